/*
 * Shows one saved six-minute walk record without letting it be edited. init takes a SixminData
 * from the "sixmindata" intent extra and copies its fields into the views of
 * activity_sixrun_data_result. Along the way it turns the coded strings for sex, mid-test stop and
 * symptoms into resource text. Both SixRunEndActivity, right after a record is saved, and
 * SixRunInDataActivity, when a list row is tapped, start it with that extra. The back view closes
 * the screen and the share view only shows a toast.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;

public class SixRunDataResultActivity extends BaseFragmnetActivity implements View.OnClickListener{

    /**
     * Application context, used only for the share toast.
     */
    private Context mContext;

    private TextView tv_back;
    private TextView tv_share;
    private TextView  tvTitle;
    private TextView  tvName;
    private CheckBox  checkBoxSex;
    private TextView  tvAge;
    private TextView  tvBirthday;
    private TextView  tvHigh;
    private TextView  tvWeight;
    private TextView  tvStartXinlv;
    private TextView  tvStartXueya;
    private TextView  tvStartOxygen;
    private TextView  tvEndXinlv;
    private TextView  tvEndXueya;
    private TextView  tvEndOxygen;
    private TextView  tvRunLoad;
    private TextView  tvAfter;
    private TextView  tv_result;
    private CheckBox checkBoxYes;


    /**
     * This default instance is discarded, because init overwrites it with whatever the
     * "sixmindata" extra holds, and that may be null.
     */
    private SixminData sixminData=new SixminData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixrun_data_result);
        mContext=getApplicationContext();

        init();
    }

    private void init(){
        sixminData=(SixminData) getIntent().getSerializableExtra("sixmindata");

        tv_back=(TextView)findViewById(R.id.activity_sixrun_result_back);
        tv_back.setOnClickListener(this);
        tv_share=(TextView)findViewById(R.id.share);
        tv_share.setOnClickListener(this);

        tvTitle=(TextView)findViewById(R.id.title);
        tvName=(TextView)findViewById(R.id.sixmin_data_show_name);
        checkBoxSex =(CheckBox) findViewById(R.id.sixmin_data_show_sex);
        tvAge=(TextView)findViewById(R.id.sixmin_data_show_age);
        tvBirthday=(TextView)findViewById(R.id.sixmin_data_show_time);
        tvHigh=(TextView)findViewById(R.id.sixmin_data_show_high);
        tvWeight=(TextView)findViewById(R.id.sixmin_data_show_weight);
        tvStartXinlv=(TextView)findViewById(R.id.sixmin_data_show_start_xinlv);
        tvStartXueya=(TextView)findViewById(R.id.sixmin_data_show_start_xueya);
        tvStartOxygen=(TextView)findViewById(R.id.sixmin_data_show_start_oxygen);
        tvEndXinlv=(TextView)findViewById(R.id.sixmin_data_show_end_xinlv);
        tvEndXueya=(TextView)findViewById(R.id.sixmin_data_show_end_xueya);
        tvEndOxygen=(TextView)findViewById(R.id.sixmin_data_show_end_oxygen);
        tvRunLoad=(TextView)findViewById(R.id.sixmin_data_show_run_data);
        checkBoxYes=(CheckBox)findViewById(R.id.sixmin_data_show_end_test_ok);
        tvAfter =(TextView)findViewById(R.id.sixmin_data_show_end_test_after);
        tv_result=(TextView)findViewById(R.id.sixmin_data_show_run_score);

        // With no extra the cast gives null, and every view keeps the text from the layout.
        if (sixminData!=null)
        {
            tvName.setText(sixminData.getName());

            // Sex is stored as a string code: "2" selects the female label and any other value
            // selects the male one. Only the checkbox text changes; its checked state is left as
            // the layout sets it.
            if (sixminData.getSex().equals("2"))
            {
                checkBoxSex.setText(getResources().getString(R.string.detailed_womam));
            }
            else
            {
                checkBoxSex.setText(getResources().getString(R.string.detailed_man));
            }

            tvAge.setText(sixminData.getAge());
            tvHigh.setText(sixminData.getHigh());
            tvWeight.setText(sixminData.getWeight());
            // The record date fills both the date field and the screen title.
            tvBirthday.setText(sixminData.getDate());
            tvTitle.setText(sixminData.getDate());

            tvStartXinlv.setText(sixminData.getHeartRateStart());
            tvStartOxygen.setText(sixminData.getOxygenStart());
            tvStartXueya.setText(sixminData.getBloodPressStart());

            tvEndXinlv.setText(sixminData.getHeartRateEnd());
            tvEndOxygen.setText(sixminData.getOxygenEnd());
            tvEndXueya.setText(sixminData.getBloodPressEnd());

            tvRunLoad.setText(sixminData.getDistance());

            // A stop-in-middle code of "1" shows the yes label, and "0" or any other value shows
            // the no label.
            if (sixminData.getStopMiddle().equals("1"))
            {
                checkBoxYes.setText(getResources().getString(R.string.pef_yes));
            }
            else
            {
                checkBoxYes.setText(getResources().getString(R.string.pef_no));
            }

            // The symptom code is the one SixRunEndActivity builds. For example, a record with
            // both symptom boxes ticked has "3" and shows both labels joined by a comma. A code
            // outside 0 to 3 matches no branch, so the field keeps its layout text.
            if (sixminData.getOther().equals("3")) {
                tvAfter.setText(getResources().getString(R.string.six_excle_xjiaot)+","+getResources().getString(R.string.six_excle_touyun));
            }
            else if (sixminData.getOther().equals("2")) {
                tvAfter.setText(getResources().getString(R.string.six_excle_xjiaot));
            }
            else if (sixminData.getOther().equals("1")) {
                tvAfter.setText(getResources().getString(R.string.six_excle_touyun));
            }
            else if (sixminData.getOther().equals("0")) {
                tvAfter.setText(getResources().getString(R.string.six_excle_no));
            }
            // The score is read straight from the result field rather than through a getter.
            tv_result.setText(sixminData.result);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Share only shows a toast; nothing is sent anywhere.
            case R.id.share:
                ShowToast.showToast(mContext,getResources().getString(R.string.fvc_share));
                break;
            // Closing returns to whichever screen started this one.
            case R.id.activity_sixrun_result_back:
                finish();
                break;

        }
    }
}
