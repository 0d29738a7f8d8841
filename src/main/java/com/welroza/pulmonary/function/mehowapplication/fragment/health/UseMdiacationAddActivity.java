/*
 * Collects a medication's name, parameter, rate and time from a form and, on save, stores them as
 * a new UseMediacationContent row through LitePal. isGetMediaMessage checks that all four fields
 * are filled and copies them into the media* fields, which the save branch then reads, so it must
 * run first. The time field is filled from the TimePickerDialog callback positiveListener. After
 * saving, the preference flag is set to 1 and the screen finishes with RESULT_OK so the caller
 * reloads its list.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UseMediacationContent;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.activity.views.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UseMdiacationAddActivity extends BaseActivity implements View.OnClickListener, TimePickerDialog.TimePickerDialogInterface {
    private TextView activityUsemdiacationAddBack;
    private Button keepBtn;
    private TimePickerDialog mTimePickerDialog;
    private RelativeLayout rela_add_mediacation_time;
    private EditText tv_add_mediacation_name, tv_add_mediacation_parameter, tv_add_mediacation_rate;
    private TextView tv_add_mediacation_time;

    /**
     * These stay empty until isGetMediaMessage succeeds, which fills all five from the form.
     */
    private String mediaNameUid = "";
    private String mediaName = "";
    private String mediaNum = "";
    private String mediaTime = "";
    private String mediaMode = "";
    private UseMediacationContent useMediacationContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_use_mediacation_add);
        init();
    }

    private void init() {
        activityUsemdiacationAddBack = (TextView) findViewById(R.id.activity_health_add_mediacation_headimage_back);
        activityUsemdiacationAddBack.setOnClickListener(this);
        keepBtn = (Button) findViewById(R.id.health_use_mediacation_add_keep);
        keepBtn.setOnClickListener(this);
        mTimePickerDialog = new TimePickerDialog(this);
        tv_add_mediacation_name = (EditText) findViewById(R.id.tv_add_mediacation_name);
        tv_add_mediacation_parameter = (EditText) findViewById(R.id.tv_add_mediacation_parameter);
        tv_add_mediacation_rate = (EditText) findViewById(R.id.tv_add_mediacation_rate);
        tv_add_mediacation_time = (TextView) findViewById(R.id.tv_add_mediacation_time);
        rela_add_mediacation_time = (RelativeLayout) findViewById(R.id.rela_add_mediacation_time);
        rela_add_mediacation_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_health_add_mediacation_headimage_back:
                finish();
                break;
            case R.id.rela_add_mediacation_time:
                // The chosen time arrives in positiveListener when the picker is confirmed.
                mTimePickerDialog.showTimePickerDialog();
                break;
            case R.id.health_use_mediacation_add_keep:
                if (isGetMediaMessage()) {
                    useMediacationContent = new UseMediacationContent();
                    Intent intentkeep = new Intent();
                    intentkeep.putExtra("nameuid", mediaNameUid);
                    intentkeep.putExtra("name", mediaName);
                    intentkeep.putExtra("mode", mediaMode);
                    intentkeep.putExtra("num", mediaNum);
                    intentkeep.putExtra("time", mediaTime);
                    // The result is set before finish so the caller receives RESULT_OK; the extras
                    // hold the same values that are saved below.
                    setResult(RESULT_OK, intentkeep);
                    // Flag 1 tells the list screen to show the list instead of the placeholder.
                    ChangeViewPreferences.getInstance(getApplicationContext()).setUseMidiacation(1);
                    useMediacationContent.setUseid(mediaNameUid);
                    useMediacationContent.setMedianame(mediaName);
                    useMediacationContent.setMediamode(mediaMode);
                    useMediacationContent.setMedianum(mediaNum);
                    useMediacationContent.setMediatime(mediaTime);
                    // save inserts the row, which the list screen then reads back with
                    // DataSupport.findAll.
                    useMediacationContent.save();
                    finish();
                } else {
                    // If any field is blank, the screen shows a message and stays open, and
                    // nothing is saved.
                    ShowToast.showToast(UseMdiacationAddActivity.this, getResources().getString(R.string.med_add_write_all));
                }
                break;
        }
    }

    private String getTime(Date data) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(data);

    }
    public boolean isGetMediaMessage() {
        boolean weather = true;
        // isEmpty only checks for zero length, so text made only of spaces counts as filled.
        if (!tv_add_mediacation_name.getText().toString().isEmpty() && !tv_add_mediacation_parameter.getText().toString().isEmpty() && !tv_add_mediacation_rate.getText().toString().isEmpty() && !tv_add_mediacation_time.getText().toString().isEmpty()) {
            weather = true;
            Random random = new Random();
            // nextInt(6789) gives a number from 0 to 6788, which is appended to the name to form
            // the useid used as the delete key. For example, "Aspirin" with 42 becomes
            // "Aspirin42". Two entries with the same name can draw the same number, and a delete
            // by useid then removes both.
            int ran1 = random.nextInt(6789);
            mediaNameUid = tv_add_mediacation_name.getText().toString() + ran1;
            mediaName = tv_add_mediacation_name.getText().toString();
            mediaMode = tv_add_mediacation_parameter.getText().toString();
            mediaNum = tv_add_mediacation_rate.getText().toString();
            mediaTime = tv_add_mediacation_time.getText().toString();
        } else {
            weather = false;
        }
        return weather;
    }

    @Override
    public void positiveListener() {
        int hour = mTimePickerDialog.getHour();
        int minute = mTimePickerDialog.getMinute();
        // Only the minute is zero-padded: 9 h 5 min becomes "9:05", 14 h 30 min becomes "14:30",
        // and the hour is never padded.
        if (minute < 10) {
            tv_add_mediacation_time.setText(hour + ":0" + minute);
        } else {
            tv_add_mediacation_time.setText(hour + ":" + minute);
        }
    }

    /**
     * Cancelling the picker leaves the time field unchanged.
     */
    @Override
    public void negativeListener() {

    }

}
