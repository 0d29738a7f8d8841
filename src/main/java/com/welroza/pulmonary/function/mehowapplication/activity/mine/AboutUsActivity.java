/*
 * Shows an about screen whose back, phone and website text views all route to one click handler.
 * Back closes the screen, the phone text opens the dialer using its own text as the number, and
 * the website text switches on link handling.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvBack;
    private TextView tvPhone;
    private TextView tvWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_layout);
        init();
    }

    /**
     * Must run after setContentView, since findViewById searches the layout inflated there and
     * returns null before it.
     */
    private void init() {
        tvBack=(TextView)findViewById(R.id.activity_about_us_back);
        tvBack.setOnClickListener(this);
        tvPhone=(TextView)findViewById(R.id.phonenum);
        tvPhone.setOnClickListener(this);
        tvWeb=(TextView)findViewById(R.id.website);
        tvWeb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_about_us_back:
                finish();
                break;
            case R.id.phonenum:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                Intent dialIntent=new Intent(Intent.ACTION_DIAL
                        ,Uri.parse("tel:"+tvPhone.getText().toString()));
                startActivity(dialIntent);
                break;
            case R.id.website:
                // Link spans in the text respond to touches only once this movement method is set.
                tvWeb.setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }
}
