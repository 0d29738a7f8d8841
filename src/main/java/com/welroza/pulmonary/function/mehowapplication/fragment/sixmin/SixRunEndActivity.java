/*
 * Collects the end-of-test readings of a six-minute walk, merges them with the start readings
 * passed in the "sixminstart" extra, and stores the result. Tapping the commit button runs
 * isDataTrue, which checks the form field by field and, on success, fills sixminDataEnd. onClick
 * then saves that record twice, once as SixminData and once as a SixminShortData copy. startIntent
 * then hands it to SixRunDataResultActivity. onClick keeps the two stop checkboxes mutually
 * exclusive, and isDataTrue reads them together with the two symptom boxes to build the coded
 * fields.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;

public class SixRunEndActivity extends BaseFragmnetActivity implements View.OnClickListener{

    private Context mContext;

    private TextView tv_back;
    private EditText tvEndXinlv;
    private EditText tvEndXueya;
    private EditText tvEndOxygen;
    private EditText resultDistance;
    private EditText  roadDistance;
    private CheckBox checkBoxStopYes;
    private CheckBox checkBoxStopNo;
    private CheckBox checkBoxAngina;
    private CheckBox CheckBoxGiddily;

    private CheckBox checkBoxOpen;
    private LinearLayout linearLayoutArtical;



    private Button btnCommint;
    /**
     * A new instance is built on every isDataTrue call and is complete only when that call returns
     * true; onClick and startIntent read it only after such a call.
     */
    private  SixminData sixminDataEnd;

    /**
     * Start-of-test values; init replaces this default with the "sixminstart" extra.
     */
    private SixminData sixminData=new SixminData();
    /**
     * Copy of sixminDataEnd stored as a second record, holding only the fields whose names match.
     */
    private SixminShortData sixminShortData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixrun_end);
        mContext=getApplicationContext();

        init();

    }

    private void init(){

        // Must hold the start-of-test record, because isDataTrue copies identity and start
        // readings from it.
        sixminData=(SixminData) getIntent().getSerializableExtra("sixminstart");

        tv_back=(TextView)findViewById(R.id.activity_sixrun_end_back);
        tv_back.setOnClickListener(this);

        btnCommint=(Button)findViewById(R.id.activity_sixrun_end_btn);
        btnCommint.setOnClickListener(this);


        tvEndXinlv=(EditText) findViewById(R.id.sixmin_end_end_xinlv);
        tvEndXueya=(EditText)findViewById(R.id.sixmin_end_end_xueya);
        tvEndOxygen=(EditText)findViewById(R.id.sixmin_end_end_oxygen);
        roadDistance=(EditText)findViewById(R.id.sixmin_end_run_data);
        resultDistance=(EditText)findViewById(R.id.sixmin_result);
        checkBoxStopYes=(CheckBox)findViewById(R.id.sixmin_check_test_ok);
        checkBoxStopNo=(CheckBox)findViewById(R.id.sixmin_check_test_no);
        // Both stop boxes go through onClick, which leaves exactly one of them checked after
        // either is tapped.
        checkBoxStopYes.setOnClickListener(this);
        checkBoxStopNo.setOnClickListener(this);

        checkBoxAngina =(CheckBox)findViewById(R.id.sixmin_check_heart);
        CheckBoxGiddily=(CheckBox)findViewById(R.id.sixmin_check_test_head);
        // The symptom boxes share this listener, but onClick has no case for their ids, so each
        // one toggles on its own as a plain checkbox.
        checkBoxAngina.setOnClickListener(this);
        CheckBoxGiddily.setOnClickListener(this);


        checkBoxOpen=(CheckBox)findViewById(R.id.six_end_open_article);
        checkBoxOpen.setOnClickListener(this);
        linearLayoutArtical=(LinearLayout)findViewById(R.id.six_end_article);

    }

    /**
     * Returns true only when every required field is filled and the score is within range. On the
     * first failing check it shows one toast and returns false, and the user's input stays in the
     * form.
     */
    public boolean isDataTrue()
    {
        boolean dataOk=false;

        sixminDataEnd=new SixminData();
        String heartRateEnd = tvEndXinlv.getText().toString();
        String bloodPressEnd = tvEndXueya.getText().toString();
        String oxygenEnd = tvEndOxygen.getText().toString();
        String distance=roadDistance.getText().toString();
        String result=resultDistance.getText().toString();

        // "2" means neither stop option has been chosen yet
        String isDoTest="2";
        String isAngina ="0";
        String isGiddily ="0";
        // 0 = none, 1 = giddiness only, 2 = angina only, 3 = both
        String other="0";

        if (checkBoxStopYes.isChecked())
        {
            isDoTest="1";
        }
        // This check runs after the yes check, so if both stop boxes were checked the code would
        // be "0".
        if (checkBoxStopNo.isChecked())
        {
            isDoTest="0";
        }
        if (checkBoxAngina.isChecked())
        {
            isAngina ="1";
        }
        if (CheckBoxGiddily.isChecked())
        {
            isGiddily ="1";
        }
        // At most one of these branches runs. With neither box ticked, other stays "0".
        if (isAngina .equals("1")&&!isGiddily.equals("1"))
        {
            other="2";
        }
        else if (!isAngina .equals("1")&&isGiddily.equals("1"))
        {
            other="1";
        }
        else if (isAngina .equals("1")&&isGiddily.equals("1"))
        {
            other="3";
        }

        // The checks run in screen order: end heart rate, blood pressure, oxygen, distance, stop
        // choice, then score. The user is told about the first gap only.
        if (heartRateEnd==null|| heartRateEnd.isEmpty() || heartRateEnd == "") {
            ShowToast.showToast(mContext,getString(R.string.choice_xinlu));
        }
        else if (bloodPressEnd==null|| bloodPressEnd.isEmpty() || bloodPressEnd == "") {
            ShowToast.showToast(mContext,getString(R.string.choice_bleed));
        }
        else if (oxygenEnd==null|| oxygenEnd.isEmpty() || oxygenEnd == "") {
            ShowToast.showToast(mContext,getString(R.string.choice_oxy));
        }
        else if (distance==null|| distance.isEmpty() || distance == "") {
            ShowToast.showToast(mContext,getString(R.string.pls_six_dis));
        }
        else if(isDoTest.equals("2"))
        {
            ShowToast.showToast(mContext,getString(R.string.pls_ok_i_ok));
        }
        else if (result==null|| result.isEmpty() || result == "") {
            ShowToast.showToast(mContext,getString(R.string.pls_wri));
        }
        else if (Integer.parseInt(result)>10) {
            ShowToast.showToast(mContext,getString(R.string.pls_10_more));
        }
        else {

            // The account id comes from the stored user phone, not from the start record, so the
            // saved row belongs to the current account.
            sixminDataEnd.setAccId(ChangeViewPreferences.getInstance(mContext).getUserPhone());

            // Identity, date, time and start readings are carried over unchanged from the start
            // record. SixRunInDataActivity later uses time together with accId to pick the rows it
            // deletes.
            sixminDataEnd.setName(sixminData.getName());
            sixminDataEnd.setAge(sixminData.getAge());
            sixminDataEnd.setSex(sixminData.getSex());
            sixminDataEnd.setHigh(sixminData.getHigh());
            sixminDataEnd.setWeight(sixminData.getWeight());
            sixminDataEnd.setDate(sixminData.getDate());
            sixminDataEnd.setTime(sixminData.getTime());


            sixminDataEnd.setHeartRateStart(sixminData.getHeartRateStart());
            sixminDataEnd.setOxygenStart(sixminData.getOxygenStart());
            sixminDataEnd.setBloodPressStart(sixminData.getBloodPressStart());

            // The values read from the end fields go into the End setters.
            sixminDataEnd.setHeartRateEnd(heartRateEnd);
            sixminDataEnd.setOxygenEnd(oxygenEnd);
            sixminDataEnd.setBloodPressEnd(bloodPressEnd);

            // These are the coded values that SixRunDataResultActivity turns back into labels.
            sixminDataEnd.setStopMiddle(isDoTest);
            sixminDataEnd.setDistance(distance);
            sixminDataEnd.setOther(other);
            sixminDataEnd.setResult(result);
            dataOk=true;
        }

        return dataOk;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_sixrun_end_back:
                finish();
                break;
            case R.id.sixmin_check_test_ok:
                checkBoxStopYes.setChecked(true);
                checkBoxStopNo.setChecked(false);
                break;
            case R.id.sixmin_check_test_no:
                checkBoxStopYes.setChecked(false);
                checkBoxStopNo.setChecked(true);
                break;
            case R.id.six_end_open_article:
                // The article panel follows the box: checked shows the panel with the open label,
                // and unchecked hides it with the close label.
                if (checkBoxOpen.isChecked())
                {
                    linearLayoutArtical.setVisibility(View.VISIBLE);
                    checkBoxOpen.setText(R.string.open );
                }
                else {
                    linearLayoutArtical.setVisibility(View.GONE);
                    checkBoxOpen.setText( R.string.close );
                }
                break;
            case R.id.activity_sixrun_end_btn:
                if (isDataTrue())
                {
                    // An account id of "1" is never saved. In that case the button does nothing
                    // further and shows no message.
                    if (!sixminDataEnd.getAccId().equals("1")) {
                        sixminDataEnd.save();
                        // Gson writes the full record to a JSON tree and reads it back as
                        // SixminShortData. Only fields whose names match are copied, and the rest
                        // keep their defaults.
                        sixminShortData = new Gson().fromJson(new Gson().toJsonTree(sixminDataEnd), SixminShortData.class);
                        sixminShortData.save();
                        startIntent();
                    }
                }
                break;
        }
    }

    /**
     * Passes the saved record under the "sixmindata" key that SixRunDataResultActivity reads. It
     * then finishes, so pressing back from the result screen does not return to the filled form.
     */
    private void startIntent()
    {
        Intent intentEnd = new Intent(this, SixRunDataResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sixmindata", sixminDataEnd);
        intentEnd.putExtras(bundle);
        startActivity(intentEnd);
        finish();
    }
}
