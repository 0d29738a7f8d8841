/*
 * Shows a screen with a back button and a share button: back closes the activity, and share only
 * shows a short toast.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.oxygen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;

public class OxygenDataActivity extends BaseFragmnetActivity implements View.OnClickListener{

    private TextView tv_share,tv_back,tv_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxygen_data);
        init();
    }

    private void init() {
        tv_share= (TextView) findViewById(R.id.theme_breath_in_title_share);
        tv_share.setOnClickListener(this);
        tv_back= (TextView) findViewById(R.id.activity_oxygen_data_back);
        tv_back.setOnClickListener(this);
        tv_date= (TextView) findViewById(R.id.oxygen_data_date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_oxygen_data_back:
                finish();
                break;
            case R.id.theme_breath_in_title_share:
                // The share button shares nothing; it always shows the same message.
                Toast.makeText(getApplicationContext(),"暂无数据可以分享",Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
