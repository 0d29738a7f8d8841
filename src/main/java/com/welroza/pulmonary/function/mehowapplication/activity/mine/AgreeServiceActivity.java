/*
 * Displays the service-agreement text from a string resource in a custom text view, with a back
 * control that finishes the screen.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyTextView;

public class AgreeServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView activity_agree_back;
    private MyTextView tv_context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_service);
        init();
    }

    private void init() {
        activity_agree_back=(TextView)findViewById(R.id.activity_agree_headimage_back);
        activity_agree_back.setOnClickListener(this);
        tv_context=(MyTextView)findViewById(R.id.activity_agree_text_context);
        // Four leading tab characters indent the first line; the resource string itself stays
        // unchanged.
        tv_context.setText("\t\t\t\t"+getResources().getString(R.string.agree_service_content));
    }

    @Override
    public void onClick(View v) {
        // Only the back control is registered here, so this one case covers every click that
        // reaches the handler.
        switch (v.getId()){
            case R.id.activity_agree_headimage_back:
                finish();
                break;
        }
    }
    /**
     * Only delegates to the default, so the system back key finishes the screen just as the back
     * control does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
