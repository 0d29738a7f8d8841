/*
 * Collects the patient details and resting readings taken before a six-minute walk and hands them
 * to the walk screen. onCreate captures the current date and time, getPersonList loads the active
 * member from the application object, and init binds the form and pre-fills it from that member.
 * On submit, isDataTrue checks each field in turn. Only if all are filled does it build a
 * SixminData, which onClick passes to SixRunStartActivity as a Serializable extra.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;

import java.util.List;

/**
 * Describe:六分钟步行初始化输入
 */

public class SixRunBeforeActivity extends BaseFragmnetActivity implements View.OnClickListener {
    private TextView tv_back;
    private Context mContext;
    /**
     * Rebuilt on every call to isDataTrue and filled only when every check passes, so onClick
     * reads it right after a true result.
     */
    private SixminData sixminData;
    private Button btnCommint;
    private EditText sixExcelName, sixExcelAge, sixHigh, sixWeight;
    private CheckBox checkBoxMan, checkBoxWoman;
    private EditText tvStartXinlv, tvStartXueya, tvStartOxygen;
    /**
     * dataMin and dataThis are taken once in onCreate, so the stored date and time mark when the
     * form was opened, not when it was submitted.
     */
    private String dataMin;
    private String dataThis;
    private TextView tvBirthday;
    private List<MemberInfo> memberInfoList;
    private String personNum;

    private UserMember memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixrun_before);
        mContext = getApplicationContext();
        dataThis = MyUnits.getCurrentDate();
        dataMin = MyUnits.getSystemTime();

        // Must run before init: setUserParameter inside init reads memberInfo, which stays null if
        // this has not run.
        getPersonList();
        init();
    }

    private void getPersonList() {
        // A current member is looked up only when the stored phone value is anything other than
        // "1"; otherwise memberInfo stays null and the form starts empty.
        personNum = ChangeViewPreferences.getInstance(mContext).getUserPhone();
        if (!personNum.equals("1")) {
            memberInfo = WelrozaApplication.getInstance().getUserMemberNow();
            if (memberInfo != null && memberInfo.getMemberId() != null) {
                // Publishes the member's id on the application instance, but only when both the
                // member and its id are present.
                WelrozaApplication.getInstance().setMemberId(memberInfo.getMemberId());
            }
        }
    }

    private void init() {
        tv_back = (TextView) findViewById(R.id.activity_sixrun_excle_back);
        tv_back.setOnClickListener(this);
        btnCommint = (Button) findViewById(R.id.activity_sixrun_excle_btn);
        btnCommint.setOnClickListener(this);
        sixExcelName = (EditText) findViewById(R.id.sixmin_excel_name);
        sixExcelAge = (EditText) findViewById(R.id.sixmin_excel_age);
        sixHigh = (EditText) findViewById(R.id.sixmin_excel_high);
        sixWeight = (EditText) findViewById(R.id.sixmin_excel_weight);
        tvBirthday = (TextView) findViewById(R.id.sixmin_excel_birthday);
        tvBirthday.setText(dataThis);
        checkBoxMan = (CheckBox) findViewById(R.id.sixmin_check_man);
        checkBoxWoman = (CheckBox) findViewById(R.id.sixmin_check_women);
        checkBoxMan.setOnClickListener(this);
        checkBoxWoman.setOnClickListener(this);
        tvStartXinlv = (EditText) findViewById(R.id.sixmin_excel_start_xinlv);
        tvStartXueya = (EditText) findViewById(R.id.sixmin_excel_start_xueya);
        tvStartOxygen = (EditText) findViewById(R.id.sixmin_excel_start_oxygen);
        // Called last, after every field has been looked up, since it writes into the name, age,
        // height, weight and sex views.
        setUserParameter();
    }

    private void setUserParameter() {
        // The nickname acts as the gate: a member without one leaves every field blank, even if
        // the other details are set.
        if (memberInfo != null && memberInfo.getNickname() != null) {
            sixExcelName.setText(memberInfo.getNickname());
            // Moves the cursor to the end of the pre-filled name so typing appends to it.
            sixExcelName.setSelection(sixExcelName.getText().toString().length());

            // Gender 1 checks the man box; any other value, including 0, checks the woman box.
            if (memberInfo.getGender() == 1) {
                checkBoxMan.setChecked(true);
                checkBoxWoman.setChecked(false);
            } else {
                checkBoxMan.setChecked(false);
                checkBoxWoman.setChecked(true);
            }
            // Age is derived from the stored birthday by MyUnits.getUserAge, and appending ""
            // turns the numbers into text for the fields.
            sixExcelAge.setText(MyUnits.getUserAge(memberInfo.getBirthday()) + "");
            sixHigh.setText(memberInfo.getHeight() + "");
            sixWeight.setText(memberInfo.getWeight() + "");
        }
    }

    // 判断输入是否有误
    public boolean isDataTrue() {
        // Checks fields in a fixed order: name, sex, age, height, weight, date, heart rate, blood
        // pressure, oxygen. The first empty one shows its own toast, and the method returns false
        // without checking the rest, so the user fixes one field per tap. Only emptiness is
        // checked, so any non-empty text, such as "abc" for age, is stored as typed.
        sixminData = new SixminData();

        String name = sixExcelName.getText().toString();
        String age = sixExcelAge.getText().toString();
        String high = sixHigh.getText().toString();
        String weight = sixWeight.getText().toString();
        String birthday = tvBirthday.getText().toString();
        String xinlvStart = tvStartXinlv.getText().toString();
        String xueyaStart = tvStartXueya.getText().toString();
        String xueyangStart = tvStartOxygen.getText().toString();

        boolean isDataTrue = false;
        if (name.isEmpty() || name == null || name == "") {
            ShowToast.showToast(mContext, getResources().getString(R.string.six_excle_name));
        } else {
            if (!checkBoxMan.isChecked() && !checkBoxWoman.isChecked()) {
                ShowToast.showToast(mContext, getString(R.string.choice_sex));
            } else {
                if (age.isEmpty() || age == null || age == "") {
                    ShowToast.showToast(mContext, getString(R.string.choice_age));
                } else {
                    if (high.isEmpty() || high == null || high == "") {
                        ShowToast.showToast(mContext, getString(R.string.choice_high));
                    } else {
                        if (weight.isEmpty() || weight == null || weight == "") {
                            ShowToast.showToast(mContext, getString(R.string.choice_weight));
                        } else {
                            if (birthday.isEmpty() || birthday == null || birthday == "") {
                                ShowToast.showToast(mContext, getString(R.string.choice_date));
                            } else {
                                if (xinlvStart.isEmpty() || xinlvStart == null || xinlvStart == "") {
                                    ShowToast.showToast(mContext, getString(R.string.choice_xinlu));
                                } else {
                                    if (xueyaStart.isEmpty() || xueyaStart == null || xueyaStart == "") {
                                        ShowToast.showToast(mContext, getString(R.string.choice_bleed));
                                    } else {
                                        if (xueyangStart.isEmpty() || xueyangStart == null || xueyangStart == "") {
                                            ShowToast.showToast(mContext, getString(R.string.choice_oxy));
                                        } else {
                                            sixminData.setName(name);
                                            sixminData.setAge(age);
                                            sixminData.setHigh(high);
                                            sixminData.setWeight(weight);
                                            // Sex is stored as a string code: "1" when the man box
                                            // is checked, "2" when the woman box is checked. The
                                            // earlier check guarantees that at least one box is
                                            // checked.
                                            if (checkBoxMan.isChecked()) {
                                                sixminData.setSex("1");
                                            } else {
                                                if (checkBoxWoman.isChecked()) {
                                                    sixminData.setSex("2");
                                                }
                                            }
                                            // Date and time come from the values captured in
                                            // onCreate, not from the date label read above.
                                            sixminData.setDate(dataThis);
                                            sixminData.setTime(dataMin);
                                            sixminData.setHeartRateStart(xinlvStart);
                                            sixminData.setBloodPressStart(xueyaStart);
                                            sixminData.setOxygenStart(xueyangStart);
                                            isDataTrue = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isDataTrue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sixrun_excle_back:
                finish();
                break;
            // A tap toggles the box before this runs. Forcing both states here keeps exactly one
            // box checked, even when the already-checked box is tapped again.
            case R.id.sixmin_check_man:
                checkBoxMan.setChecked(true);
                checkBoxWoman.setChecked(false);
                break;
            case R.id.sixmin_check_women:
                checkBoxMan.setChecked(false);
                checkBoxWoman.setChecked(true);
                break;
            case R.id.activity_sixrun_excle_btn:
                // Nothing is sent unless every field passes; a failed check has already shown its
                // toast.
                if (isDataTrue()) {
                    Intent intentYes = new Intent(SixRunBeforeActivity.this, SixRunStartActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sixminexcle", sixminData);
                    intentYes.putExtras(bundle);
                    startActivity(intentYes);
                    // Finishing here removes the form from the back stack, so pressing back on the
                    // walk screen does not return to it.
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
