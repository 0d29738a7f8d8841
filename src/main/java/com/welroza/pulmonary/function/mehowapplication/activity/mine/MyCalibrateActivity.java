/*
 * Shows a screen offering two calibrations and a back button. Tapping a choice opens
 * MyCalibrateDetailsActivity with the extra "calibrateNum" set to "one" or "three"; that screen
 * reads it to choose its title and its target volume. Back closes this screen.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.views.RoundRelativeLayout;

public class MyCalibrateActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private RoundRelativeLayout calibrateOne,calibrateThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrate_layout);
        init();
    }

    private void init() {

        tvBack=(TextView)findViewById(R.id.activity_calibrate_back);
        tvBack.setOnClickListener(this);

        calibrateOne=(RoundRelativeLayout)findViewById(R.id.calibrate_one);
        calibrateOne.setOnClickListener(this);
        calibrateThree=(RoundRelativeLayout)findViewById(R.id.calibrate_three);
        calibrateThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every view registered in init routes here, and an id matched by no case does nothing.
        switch (v.getId()) {
            case R.id.calibrate_one:
                intent = new Intent(this, MyCalibrateDetailsActivity.class);
                // The detail screen matches this value case-sensitively when judging the result,
                // so it must stay exactly "one" or "three".
                intent.putExtra("calibrateNum","one");
                startActivity(intent);
                break;
            case R.id.calibrate_three:
                intent = new Intent(this, MyCalibrateDetailsActivity.class);
                intent.putExtra("calibrateNum","three");
                startActivity(intent);
                break;
            case R.id.activity_calibrate_back:
                finish();
                break;
        }
    }

}
