/*
 * Shows the progress_dialog layout in the dialog style, without a title, centred at 175 by 165 dp.
 * The optional int is shown as the label when it is nonzero; otherwise the label is hidden.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.units.SystemUtil;

public class ProgressDialog extends Dialog {
    private TextView txt_message;

    /**
     * A string resource id; 0 means no message.
     */
    private int message = 0;

    private Window window = null;

    public ProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    public ProgressDialog(Context context, int content) {
        super(context, R.style.dialog);
        this.message = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        windowDeploy();

        txt_message = (TextView) findViewById(R.id.txt_message);
        // setText with an int looks it up as a resource id, so a nonzero value must name an
        // existing string resource.
        if (message != 0) {
            txt_message.setText(message);
        } else {
            txt_message.setVisibility(View.GONE);
        }
    }

    /**
     * 区分在Dialog主题情况下，而是悬浮窗在屏幕中央显示，控制区域的宽度和高度
     */
    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER; // 设置重力
        window.getWindowManager();
        // Sizes are converted from dp so the box keeps the same physical size across screen
        // densities.
        wl.width = SystemUtil.dip2px(getContext(),175);    // 宽度 175dp
        wl.height = SystemUtil.dip2px(getContext(),165);   // 高度 165dp
        window.setAttributes(wl);
    }
}
