/*
 * Resets a forgotten password through two server calls made from one click handler. Tapping the
 * send-code text checks the network and an 11-character phone number, then posts a code request
 * and starts a 60-second countdown that keeps that text unclickable until it ends. Tapping the
 * reset button checks the phone, a 6-character code and two matching passwords, then retrievePwd
 * posts the encrypted new password and, on success, hands the phone and password back to the
 * caller and closes. Four text watchers switch the button's background as the fields fill or
 * empty. The m-prefixed string fields are set by onClick and read later by retrievePwd and its
 * reply handler.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.net.NetWork;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.PwdRetrieveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.VerificationCodeReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.VerificationCodeResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;
import com.welroza.pulmonary.function.mehowapplication.server.tools.RsaEncryptUtil2;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView activity_register_back;
    private EditText userPhoneEditText;
    private EditText passwordEditText;
    private EditText passwordEditTextConfirm;
    private EditText codeEditText;
    private TextView loginCode;
    private Button bt_forgetpsd;
    private Context mContext;
    /**
     * Snapshots of the trimmed field text, taken in onClick; retrievePwd relies on mPassword and
     * mPhone having been set there before it runs.
     */
    private String mPhone, mPassword, mPasswordConfirm, mVCode;

    /**
     * Runs for 60,000 ms with a tick every 1,000 ms; it is started only after a successful code
     * request and cancelled in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42,700 ms left shows as "42s".
            loginCode.setText((millisUntilFinished / 1000) + "s");
            loginCode.setTextColor(ContextCompat.getColor(mContext, R.color.colorMainBlue));
            // Kept unclickable on every tick so another code cannot be requested while the
            // countdown runs.
            loginCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the original label, colour and clickability, so a new code can be requested
            // once the 60 seconds are over.
            loginCode.setText(getResources().getString(R.string.login_code));
            loginCode.setTextColor(ContextCompat.getColor(mContext, R.color.login_color));
            loginCode.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpassword);
        // The application context is enough here because it is only used to look up colours inside
        // the timer callbacks.
        mContext = getApplicationContext();
        init();
    }

    /**
     * Binds the views by their layout ids and gives the three other inputs the phone field's
     * typeface, so all four fields render alike; the button-background watchers are attached last,
     * after every field they read has been found.
     */
    private void init() {
        loginCode = (TextView) findViewById(R.id.activity_forgetpsd_send_code);
        loginCode.setOnClickListener(this);
        activity_register_back = (TextView) findViewById(R.id.activity_forgetpsd_headimage_back);
        activity_register_back.setOnClickListener(this);
        userPhoneEditText = (EditText) findViewById(R.id.activity_forgetpsd_edit_user_phone);
        codeEditText = (EditText) findViewById(R.id.activity_forgetpsd_user_password);
        passwordEditText = (EditText) findViewById(R.id.activity_forgetpsd_user_password_confirm);
        passwordEditTextConfirm = (EditText) findViewById(R.id.activity_forgetpsd_user_name);
        codeEditText.setTypeface(userPhoneEditText.getTypeface());
        passwordEditText.setTypeface(userPhoneEditText.getTypeface());
        passwordEditTextConfirm.setTypeface(userPhoneEditText.getTypeface());
        bt_forgetpsd = (Button) findViewById(R.id.activity_forgetpsd_bt_forgetpsd);
        bt_forgetpsd.setOnClickListener(this);
        seforgetpsdBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_forgetpsd_headimage_back://返回
                ForgetPasswordActivity.this.finish();
                break;
            case R.id.activity_forgetpsd_send_code://获取验证码
                mPhone = userPhoneEditText.getText().toString().trim();
                // The network is checked before the phone here, so with no connection the phone is
                // not validated at all; the reset branch below checks the network last.
                if (!NetWork.isConnect(this)) {
                    ShowToast.showToast(this, getResources().getString(R.string.network_is_no));
                    return;
                }
                if (TextUtils.isEmpty(mPhone)) {
                    ShowToast.showToast(this, getResources().getString(R.string.forget_input_mobile_num));
                    return;
                }
                // The && short-circuits, so a 10-character entry is rejected on length alone and
                // MyUnits.isMatcheredPhone runs only on 11-character input.
                if (!(mPhone.length() == 11 && MyUnits.isMatcheredPhone(mPhone))) {
                    Toast.makeText(this, getResources().getString(R.string.forget_input_incorrect_mobile_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request goes out so a second tap cannot send a duplicate; it
                // is re-enabled either on a failed reply or by the timer's onFinish after a
                // successful one.
                loginCode.setClickable(false);
                VerificationCodeReq verificationCodeReq = new VerificationCodeReq();
                verificationCodeReq.setPhoneNumber(mPhone);
                // The request type is sent as the fixed value 2.
                verificationCodeReq.setType(2);
                DataSendTransferHttp.httpPostReq(verificationCodeReq, VerificationCodeResp.class, new OnRespHttpListener() {
                    @Override
                    public void onResponse(BaseResp resp) {
                        if (resp.getRetCode() != 0) {
                            //获取验证码失败
                            LogUtil.w("test", "req0 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                            showToastNoUiBase(getString(R.string.get_failed_code) + resp.getMsg());
                            // The reply comes on the HTTP thread; the view is changed on the UI thread.
                            loginCode.post(new Runnable() {
                                @Override
                                public void run() {
                                    loginCode.setClickable(true);
                                }
                            });
                        } else {
                            VerificationCodeResp verificationCodeResp = (VerificationCodeResp) resp;
                            LogUtil.w("test", "req0 activity : " + verificationCodeResp);
                            // Starting the countdown here, and not when the button is tapped,
                            // means a failed request never locks the text for 60 seconds.
                            timer.start();
                        }
                    }
                });
                break;
            case R.id.activity_forgetpsd_bt_forgetpsd://确定重置
                // All four fields are trimmed, so surrounding spaces are ignored throughout the
                // checks and in what is sent.
                mPhone = userPhoneEditText.getText().toString().trim();
                mPassword = passwordEditText.getText().toString().trim();
                mPasswordConfirm = passwordEditTextConfirm.getText().toString().trim();
                mVCode = codeEditText.getText().toString().trim();
                // Checks run in screen order and stop at the first failure, each moving focus to
                // the field the user must fix.
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(this, getResources().getString(R.string.forget_input_mobile_num), Toast.LENGTH_SHORT).show();
                    userPhoneEditText.requestFocus();
                    return;
                }
                if (!(mPhone.length() == 11 && MyUnits.isMatcheredPhone(mPhone))) {
                    Toast.makeText(this, getResources().getString(R.string.forget_input_incorrect_mobile_num), Toast.LENGTH_SHORT).show();
                    userPhoneEditText.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(mVCode)) {
                    Toast.makeText(this, getResources().getString(R.string.login_write_code), Toast.LENGTH_SHORT).show();
                    codeEditText.requestFocus();
                    return;
                }
                // Only the length is checked: after trimming, any 6 characters pass, so "12345" is
                // rejected but "12 456" is not.
                if (mVCode != null && mVCode.length() != 6) {
                    Toast.makeText(this, getResources().getString(R.string.login_write_code_correct), Toast.LENGTH_SHORT).show();
                    codeEditText.requestFocus();
                    return;
                }
                // Only the first password is tested for emptiness; an empty confirmation then
                // fails the equality check below, because a non-empty password cannot equal "".
                if (TextUtils.isEmpty(mPassword)) {
                    Toast.makeText(this, getResources().getString(R.string.login_password), Toast.LENGTH_SHORT).show();
                    passwordEditText.requestFocus();
                    return;
                }
                // Both sides were trimmed, so "abc " and "abc" count as matching.
                if (!mPassword.equals(mPasswordConfirm)) {
                    Toast.makeText(this, getResources().getString(R.string.forget_input_correct_two_password), Toast.LENGTH_SHORT).show();
                    passwordEditTextConfirm.requestFocus();
                    return;
                }
                if (NetWork.isConnect(this)) {
                    retrievePwd();
                } else {
                    ShowToast.showToast(this, getString(R.string.network_is_no));
                }
                break;
        }
    }

    /**
     * Each of the four watchers applies the same test: login_btn when all four fields hold text,
     * login_btn_selector as soon as any one is empty. The background changes only; the button
     * stays clickable, and onClick still validates every field.
     */
    private void seforgetpsdBackground() {//根据输入情况切换重置按钮背景
        userPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads all four fields rather than just the changed one, so clearing any field
                // switches the button back.
                if (userPhoneEditText.getText().toString() != null && !userPhoneEditText.getText().toString().isEmpty()
                        && codeEditText.getText().toString() != null && !codeEditText.getText().toString().isEmpty()
                        && passwordEditText.getText().toString() != null && !passwordEditText.getText().toString().isEmpty()
                        && passwordEditTextConfirm.getText().toString() != null && !passwordEditTextConfirm.getText().toString().isEmpty()) {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn);
                } else {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userPhoneEditText.getText().toString() != null && !userPhoneEditText.getText().toString().isEmpty()
                        && codeEditText.getText().toString() != null && !codeEditText.getText().toString().isEmpty()
                        && passwordEditText.getText().toString() != null && !passwordEditText.getText().toString().isEmpty()
                        && passwordEditTextConfirm.getText().toString() != null && !passwordEditTextConfirm.getText().toString().isEmpty()) {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn);
                } else {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userPhoneEditText.getText().toString() != null && !userPhoneEditText.getText().toString().isEmpty()
                        && codeEditText.getText().toString() != null && !codeEditText.getText().toString().isEmpty()
                        && passwordEditText.getText().toString() != null && !passwordEditText.getText().toString().isEmpty()
                        && passwordEditTextConfirm.getText().toString() != null && !passwordEditTextConfirm.getText().toString().isEmpty()) {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn);
                } else {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEditTextConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userPhoneEditText.getText().toString() != null && !userPhoneEditText.getText().toString().isEmpty()
                        && codeEditText.getText().toString() != null && !codeEditText.getText().toString().isEmpty()
                        && passwordEditText.getText().toString() != null && !passwordEditText.getText().toString().isEmpty()
                        && passwordEditTextConfirm.getText().toString() != null && !passwordEditTextConfirm.getText().toString().isEmpty()) {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn);
                } else {
                    bt_forgetpsd.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * Defers to the default back behaviour, which finishes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called only from onClick after every check has passed and a connection was found.
     */
    private void retrievePwd() {
        PwdRetrieveReq req = new PwdRetrieveReq();
        // The phone and code are read again from the fields with the same trim, so they match the
        // values onClick just validated.
        req.setPhoneNumber(userPhoneEditText.getText().toString().trim());
        req.setVerificationCode(codeEditText.getText().toString().trim());
        // Only the password is passed through RsaEncryptUtil2.encryptByPublicKey; the phone and
        // code go in the request unchanged.
        String encryptpwd = RsaEncryptUtil2.encryptByPublicKey(mPassword);
        req.setNewPwd(encryptpwd);
        // The request carries the fixed API token from Constant, not a per-user value.
        req.setToken(Constant.API_TOKEN);
        DataSendTransferHttp.httpPostReq(req, BaseResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {
                // A failed reset writes a log line and shows the server's message; the screen
                // stays open with its input kept.
                if (resp.getRetCode() != 0) {
                    //重置失败
                    LogUtil.w("test", "PwdRetrieveRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    showToastNoUiBase(resp.getMsg());
                } else {
                    // Success is a return code of 0, the same test the code request uses; any
                    // other value is handled as a failure above.
                    LogUtil.w("test", "req0 activity : " + resp);
                    Intent intent = new Intent();
                    intent.putExtra("myphonenumber", mPhone);
                    intent.putExtra("newpassword", mPassword);
                    // The caller gets the phone and the plain new password under "myphonenumber"
                    // and "newpassword".
                    setResult(RESULT_OK, intent);
                    // Closing here, after setResult, is what delivers the result to the caller.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the timer no longer updates loginCode after the
        // screen has been destroyed.
        timer.cancel();
    }
}
