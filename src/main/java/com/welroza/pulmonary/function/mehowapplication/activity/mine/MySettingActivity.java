/*
 * Drives a settings screen. It reads stored preferences and app state to fill its labels and
 * toggles, then handles every click in the single switch in onClick. The relieve toggle saves its
 * state as "one" (checked) or "two" (unchecked) in ChangeViewPreferences. The write-user-info row
 * starts a chained BLE sequence on the main-thread Handler: after connection checks it writes the
 * time command, and only after that succeeds, the user-info command, with timed pauses between
 * progress messages. Each outcome ends in a single-button status dialog, and onDestroy clears
 * pending Handler work and that dialog.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.event.WriteInfoEvent;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ApkVersionUtil;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.BluetothStartActivity;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.DataSendTransferBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.OnRespResultListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd01DataTime;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd02UserBasicInfo;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.SingleButtonDialog;
import com.welroza.pulmonary.function.mehowapplication.server.appupdate.AppUpgrade;
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.PwdModifyReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.RsaEncryptUtil2;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MySettingActivity";

    private TextView tvBack;
    private TextView tvId;
    private TextView tvVersion;
    private TextView tvLoad;
    private TextView tvDeviceVesion;

    private RelativeLayout my_setting_version_update;
    private RelativeLayout my_setting_about_us;
    private RelativeLayout my_write_user_info;
    private RelativeLayout my_setting_calibrate;
    private RelativeLayout my_setting_synchronize;

    private ToggleButton tbRelieve;
    private ToggleButton tbMessage;

    /**
     * Holds the inverse of the relieve toggle: true when the toggle is unchecked, which is stored
     * as "two", and false when checked, which is stored as "one".
     */
    private boolean isOpenRelieve = false;

    /**
     * Application context used for preferences, toasts and intents, so none of them holds a
     * reference to this activity.
     */
    private Context mContext;
    /**
     * Tracks only the most recent status dialog, so showStatusDialog can close it before opening a
     * new one.
     */
    private SingleButtonDialog statusDialog = null;

    /**
     * Created in onCreate on the main thread. Every delayed step of the write sequence is posted
     * here, so onDestroy can remove all of them at once.
     */
    private Handler mHandler;
    /**
     * Static, so one command object of each kind is shared by every instance of this screen and
     * reused for each write.
     */
    private static Cmd01DataTime cmd01DataTime = new Cmd01DataTime();
    private static Cmd02UserBasicInfo cmd02UserBasicInfo = new Cmd02UserBasicInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // Must be assigned before init(), because init reads preferences through this context.
        mContext = getApplicationContext();
        mHandler = new Handler();
        // Runs after setContentView so that the findViewById calls inside init resolve against the
        // inflated layout.
        init();

    }

    //初始化控件
    private void init() {
        tvBack = findViewById(R.id.activity_setting_back);
        tvBack.setOnClickListener(this);

        tvId = findViewById(R.id.my_setting_device_id);

        tvDeviceVesion = findViewById(R.id.tv_my_setting_device_version);
        // The version label is only overwritten when a device version has been recorded; otherwise
        // the text from the layout stays.
        if (!WelrozaApplication.getInstance().device_Vesion.equals("")){
            tvDeviceVesion.setText(WelrozaApplication.getInstance().device_Vesion);
        }


        // A stored device name of "name" is treated as no device saved, and the ID label keeps its
        // layout text.
        if (!ChangeViewPreferences.getInstance(mContext).getDeviceName().equals("name")) {
            String id = getResources().getString(R.string.set_device_id) + ChangeViewPreferences.getInstance(mContext).getDeviceName();
            tvId.setText(id);
        }

        tvVersion = findViewById(R.id.tv_my_setting_version_update);
        tvVersion.setText("V" + ApkVersionUtil.getLocalVersion(mContext));
        tvLoad = findViewById(R.id.load);


        my_setting_version_update = (RelativeLayout) findViewById(R.id.my_setting_version_update);
        my_setting_about_us = (RelativeLayout) findViewById(R.id.my_setting_about_us);
        my_write_user_info = (RelativeLayout) findViewById(R.id.my_write_user_info);
        my_setting_calibrate = (RelativeLayout) findViewById(R.id.my_setting_calibrate);
        my_setting_synchronize = (RelativeLayout) findViewById(R.id.my_setting_synchronize);

        my_setting_version_update.setOnClickListener(this);
        my_setting_about_us.setOnClickListener(this);
        my_write_user_info.setOnClickListener(this);
        my_setting_calibrate.setOnClickListener(this);
        my_setting_synchronize.setOnClickListener(this);

        tbRelieve = findViewById(R.id.mine_setting_relieve);
        tbRelieve.setOnClickListener(this);

        tbMessage = findViewById(R.id.mine_setting_message);
        tbMessage.setOnClickListener(this);

        // Restores the toggle from preferences. "one" means checked, and any other stored value,
        // including "two", means unchecked, with isOpenRelieve set to the opposite.
        if (ChangeViewPreferences.getInstance(mContext).getIsRelieve().equals("one")) {
            tbRelieve.setChecked(true);
            isOpenRelieve = false;
        } else {
            tbRelieve.setChecked(false);
            isOpenRelieve = true;
        }
    }

    //点击事件处理
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_back:
                finish();
                break;
            case R.id.mine_setting_relieve:
                // A ToggleButton flips its checked state before it calls the click listener, so
                // isChecked already reflects the state the user just chose.
                if (tbRelieve.isChecked()) {
                    if (mContext != null)
                        ShowToast.showToast(mContext, getString(R.string.set_open_device));
                    isOpenRelieve = false;
                } else {
                    if (mContext != null)
                        ShowToast.showToast(mContext, getString(R.string.set_close_device));
                    isOpenRelieve = true;
                }

                // Saved right away so that init restores the same toggle state the next time the
                // screen opens.
                if (isOpenRelieve) {
                    ChangeViewPreferences.getInstance(mContext).setIsRelieve("two");
                } else {
                    ChangeViewPreferences.getInstance(mContext).setIsRelieve("one");
                }

                break;
            case R.id.mine_setting_message:
                if (tbMessage.isChecked())
                    ShowToast.showToast(mContext, getString(R.string.set_open_mess));
                else
                    ShowToast.showToast(mContext, getString(R.string.set_close_mess));
                break;
            case R.id.my_setting_version_update:
                new AppUpgrade(this).checkUpdateAPP();
                break;
            case R.id.my_setting_calibrate:
               // Calibration opens directly only when the service is running and connected.
               // Otherwise the user goes through the Bluetooth start screen, with the extra
               // "lable" set to "calibrate".
               if (isServiceRun()) {
                   Intent intentUs = new Intent(getApplicationContext(), MyCalibrateActivity.class);
                   startActivity(intentUs);
               }else {
                   Intent intentUs = new Intent(getApplicationContext(), BluetothStartActivity.class);
                   intentUs.putExtra("lable","calibrate");
                   startActivity(intentUs);
               }

                break;
            case R.id.my_setting_synchronize:
                tvLoad.setVisibility(View.VISIBLE);
                break;
            case R.id.my_setting_about_us:
                Intent intentUs = new Intent(this, AboutUsActivity.class);
                startActivity(intentUs);
                break;
            case R.id.my_write_user_info:
                // Two guards stop the write before it starts. If the device is not connected, the
                // disconnect dialog is shown. If it is connected but BleService.count is zero or
                // less, the connecting dialog is shown. Either case returns without sending
                // anything.
                if (!BleService.isConnected) {
                    showStatusDialog(R.string.blue_disconnect);

                    return;
                }
                if (BleService.count <= 0) {
                    showStatusDialog(R.string.blue_connectting);

                    return;
                }

                //弹框提示同步时间
                showBigProgressBase(true, R.string.start_write_time);

                // If every step succeeds, the delays add up to 1000 + 1500 + 1500 + 1500 = 5500 ms
                // before the final dialog, plus the time each BLE write takes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeTimeToDevice();
                    }
                }, 1000);


                break;
        }
    }

    //检查服务是否运行
    public boolean isServiceRun() {
        // The service check matches on a fully qualified class name string, which has to stay
        // equal to BleService's real name. The static isConnected flag must also be true.
        return MyUnits.isServiceWork(getApplicationContext(), "com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService") && BleService.isConnected;
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message, so no delayed step of the write
        // sequence runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
        }
        super.onDestroy();
    }

    //写入时间，成功后再写入用户信息
    private void writeTimeToDevice() {
        // The user-info write is started only from the success callback. A failed time write
        // therefore ends the sequence without sending the user-info command.
        DataSendTransferBle.writeBleDevice(cmd01DataTime, new OnRespResultListener() {
            @Override
            public void onSuccess(int id) {
                LogUtil.d(TAG, "setting cmd01DataTime onSuccess");

                showBigProgressBase(true, R.string.write_time_succeed);

                // Two nested 1500 ms pauses keep the "time written" message and then the "start
                // writing info" message on screen before the second BLE write begins.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBigProgressBase(true, R.string.start_write_info);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                writeUserInfoToDevice();
                            }
                        }, 1500);
                    }
                }, 1500);


            }

            @Override
            public void onFailure(int id) {
                LogUtil.d(TAG, "setting  cmd01DataTime onFailure");

                // Waits 1000 ms, then calls showBigProgressBase(false, 0) and shows the
                // time-failure dialog.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBigProgressBase(false, 0);

                        showStatusDialog(R.string.write_time_failure);
                    }
                }, 1000);

            }
        });
    }


    //写入用户信息
    private void writeUserInfoToDevice() {


        // Last step of the sequence. Both of its outcomes end in showStatusDialog: the success
        // string after 1500 ms, or the failure string after 1000 ms.
        DataSendTransferBle.writeBleDevice(cmd02UserBasicInfo, new OnRespResultListener() {
            @Override
            public void onSuccess(int id) {
                LogUtil.d("Cmd02UserBasicInfo22", "cmd02UserBasicInfo onSuccess");

                showBigProgressBase(true, R.string.write_info_succeed);

                // After 1500 ms the progress call is made with false and the same success string
                // is shown again, this time in the status dialog.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBigProgressBase(false, 0);

                        showStatusDialog(R.string.write_info_succeed);
                    }
                }, 1500);

            }

            @Override
            public void onFailure(int id) {
                LogUtil.d("Cmd02UserBasicInfo22", "cmd02UserBasicInfo onFailure");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBigProgressBase(false, 0);

                        showStatusDialog(R.string.write_info_failure);
                    }
                }, 1000);


            }
        });
    }



    /**
     * Builds each dialog on the activity itself rather than mContext, because a dialog needs an
     * activity window. Any dialog still showing is dismissed, cancelled and cleared first, so only
     * one stays on screen and statusDialog always points to the newest.
     */
    private void showStatusDialog(int info) {
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
            statusDialog.cancel();
            statusDialog = null;
        }

        statusDialog = new SingleButtonDialog(this,
                info, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button posts a WriteInfoEvent on the default EventBus for any registered
                // subscriber. This listener does not dismiss the dialog itself.
                EventBus.getDefault().post(new WriteInfoEvent());
            }
        });
        statusDialog.show();

    }

    private void modifyPwd() {

        PwdModifyReq req = new PwdModifyReq();
        String encryptpwd1 = RsaEncryptUtil2.encryptByPublicKey("abcabc");

        String encryptpwd2 = RsaEncryptUtil2.encryptByPublicKey("123456");

        req.setOldPwd(encryptpwd1);
        req.setNewPwd(encryptpwd2);


        DataSendTransferHttp.httpPostReq(req, BaseResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {
                if (resp.getRetCode() != 0) {
                    LogUtil.w("test", "PwdModifyReq 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    return;
                }
                LogUtil.w("test", "req0 activity : " + resp);
            }
        });

    }


}
