package com.welbelio.loop.widget;

public final class R {
	public static final class string {
		public static final int app_name = 2131296306;
	}

	public static final class id {
		public static final int horizontal_loop_view_key = 2131755013;
	}

	public static final class drawable {
		public static final int select_text_bg = 2130837867;
	}

	public static final class color {
		public static final int select_text_text_color = 2131624118;
	}
}
