/*
 * Shows one message and one button that closes the dialog and then runs the caller's listener. The
 * constructors pick the text source by setting isRes. onCreate sets up the window before it binds
 * the text, so the content has to be supplied at construction.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.unitt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;

public class SingleButtonDialog extends Dialog {

    private TextView txt_content;

    private Button btn_ok;

    private String contentStr;

    private int contentResId;

    private View.OnClickListener mListener;

    /**
     * True when contentResId, not contentStr, supplies the text.
     */
    private boolean isRes;

    /**
     * False makes the dialog ignore back; touching outside never cancels it either way.
     */
    private boolean isCanBack = true;

    private int type = 0;

    private Window window = null;

    public SingleButtonDialog(Context context, int resContentId, boolean isCanBack, View.OnClickListener listener) {
        super(context, R.style.dialog);
        isRes = true;
        this.contentResId = resContentId;
        this.mListener = listener;
        this.isCanBack = isCanBack;
    }

    public SingleButtonDialog(Context context, String contentStr, boolean isCanBack, View.OnClickListener listener) {
        super(context, R.style.dialog);
        isRes = false;
        this.contentStr = contentStr;
        this.mListener = listener;
        this.isCanBack = isCanBack;
    }

    public SingleButtonDialog(Context context, String contentStr, boolean isCanBack, View.OnClickListener listener, int type) {
        super(context, R.style.dialog);
        isRes = false;
        this.contentStr = contentStr;
        this.mListener = listener;
        this.isCanBack = isCanBack;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android accepts window feature requests only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);
        setCanceledOnTouchOutside(false);
        if (!isCanBack) {
            this.setCancelable(false);
        }
        windowDeploy();
        initView();
    }

    private void initView() {
        txt_content = (TextView) findViewById(R.id.txt_content);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        if (isRes) {
            txt_content.setText(contentResId);
        } else {
            txt_content.setText(contentStr);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closing; with a null listener the button only closes it.
                SingleButtonDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void windowDeploy(){
        window = getWindow();//获得窗体对象
        WindowManager.LayoutParams wl = window.getAttributes();
        //对话框居中显示
        wl.gravity = Gravity.CENTER;
        WindowManager m = window.getWindowManager(); //获取屏幕宽、高用
        Display d = m.getDefaultDisplay(); //获取屏幕解析度
        // Integer division drops the remainder first: a 1085-pixel display gives 108 * 9 = 972
        // pixels.
        wl.width = d.getWidth() / 10 * 9; //宽度为屏幕宽度的 90%
        window.setAttributes(wl);//设置参数
    }
}
