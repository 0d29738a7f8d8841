/*
 * Runs a heart-rate and blood-oxygen measurement against a BLE device. Half a second after
 * creation it sends a start command. Each Cmd82Oxygen reading that EventBus then delivers on a
 * background thread is compared with the previous one to find where a run begins (a non-zero pair
 * after zeros) and where it ends (a pair of zeros after non-zero values, or the countdown running
 * out). Between those points, pairs with both values above zero are collected. procResult turns
 * them into max, min and integer averages, saves an OxygenData record and shows the result panel.
 * A single Timer counts up in real mode or down from the picked time in timing mode, and every
 * view update is posted to mHandler.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.oxygen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.OxygenData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.DataSendTransferBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.OnRespResultListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.bean.OxygenParam;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify.Cmd82Oxygen;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd05OxygenStart;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd06OxygenStop;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OxygenActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "OxygenActivity";
    /**
     * Request code for opening the list screen; onActivityResult takes no action when that screen
     * returns.
     */
    private static final int REQUEST_CODE_OXYGEN_LIST = 1;
    private TextView backoxy, tv_set_time, tv_heart_rate, tv_blood_oxygen;
    private TextView tv_rate_base_line, tv_rate_max, tv_rate_min, tv_rate_average;
    private TextView tv_oxygen_base_line, tv_oxygen_max, tv_oxygen_min, tv_oxygen_average;
    private TextView tv_total_time_min, tv_total_time_sec, tv_time_value_min, tv_time_value_sec;
    private LinearLayout llout_course, llout_result;
    private Context mContext;

    private TextView oxygenTitleData;
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread; the EventBus and Timer threads reach the views only through it.
     */
    private Handler  mHandler = new Handler();

    /**
     * Picker wheel values 0 to 59, filled by initTimeData; index and value are equal, so a
     * selected position can be used directly as minutes or seconds.
     */
    private ArrayList<Integer> minItem = new ArrayList<>();
    private ArrayList<Integer> secItem = new ArrayList<>();
    /**
     * One Timer shared by both modes; each start method cancels the previous one before creating a
     * new one.
     */
    private Timer OxygenTestTimer;
    /**
     * In real mode timeSec counts seconds elapsed, in timing mode seconds left; timeSecOriginal
     * keeps the picked total. Both are volatile because the Timer thread, the EventBus thread and
     * the UI thread all touch them.
     */
    private volatile int    timeSec, timeSecOriginal;
    /**
     * Readings of the current run, written on the EventBus thread; cleared when a run starts and
     * at the end of procResult.
     */
    private List<OxygenParam> mOxygenParamList = new LinkedList<OxygenParam>();
    //当前与前一次心率和血氧
    private int prevHeartRate = 0, currHeartRate;
    private int prevBloodOxygen = 0, currBloodOxygen;
    //算法处理结果
    private int rateBase = 0, rateMax = 0, rateMin = 0, rateAverage = 0;
    private int oxygenBase = 0, oxygenMax = 0, oxygenMin = 0, oxygenAverage = 0;
    /**
     * isTestBegin is set only when the start command succeeds and is cleared by the stop command.
     * isTimingMode is set by picking a non-zero time. isTimingOver is raised by the countdown and
     * consumed by the next reading.
     */
    private volatile boolean isTestBegin = false, isTimingMode = false, isTimingOver = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oxygen);
        initData();
        initViews();
        // The picker lists must be filled before ShowPickerView can run, since it indexes them by
        // the selected positions.
        initTimeData();
        // The application context is used for the timeout toasts in the BLE callbacks.
        mContext = getApplicationContext();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The start command is posted through mHandler 500 ms after creation. If
        // BleService.myBle is null at that moment nothing is sent, isTestBegin stays false, and
        // every reading is ignored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOxygenTestCmd();
            }
        }, 500);

    }


    private void initViews(){
        backoxy= (TextView) findViewById(R.id.activity_oxygen_theme_back);
        backoxy.setOnClickListener(this);
        oxygenTitleData= (TextView) findViewById(R.id.theme_oxygen_title_data);
        oxygenTitleData.setOnClickListener(this);
        tv_set_time = (TextView) findViewById(R.id.tv_set_time);
        tv_time_value_min = (TextView) findViewById(R.id.tv_time_value_min);
        tv_time_value_sec = (TextView) findViewById(R.id.tv_time_value_sec);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);
        tv_blood_oxygen = (TextView) findViewById(R.id.tv_blood_oxygen);

        tv_rate_base_line = (TextView) findViewById(R.id.tv_rate_base_line);
        tv_rate_max = (TextView) findViewById(R.id.tv_rate_max);
        tv_rate_min = (TextView) findViewById(R.id.tv_rate_min);
        tv_rate_average = (TextView) findViewById(R.id.tv_rate_average);

        tv_oxygen_base_line = (TextView) findViewById(R.id.tv_oxygen_base_line);
        tv_oxygen_max = (TextView) findViewById(R.id.tv_oxygen_max);
        tv_oxygen_min = (TextView) findViewById(R.id.tv_oxygen_min);
        tv_oxygen_average = (TextView) findViewById(R.id.tv_oxygen_average);

        tv_total_time_min = (TextView) findViewById(R.id.tv_total_time_min);
        tv_total_time_sec = (TextView) findViewById(R.id.tv_total_time_sec);
        llout_course = (LinearLayout) findViewById(R.id.llout_course);
        llout_result = (LinearLayout) findViewById(R.id.llout_result);

        tv_set_time.setOnClickListener(this);
    }

    private void initData(){
        prevHeartRate = 0; currHeartRate = 0;
        prevBloodOxygen = 0; currBloodOxygen = 0;

        rateBase = 0; rateMax = 0; rateMin = 0; rateAverage = 0;
        oxygenBase = 0; oxygenMax = 0; oxygenMin = 0; oxygenAverage = 0;

        isTestBegin = false; isTimingMode = false; isTimingOver = false;

        timeSecOriginal = 0; timeSec = 0;
    }

    /**activity跳转的之后的回调**/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OXYGEN_LIST:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopOxygenBiz();
        // Drops pending runnables, including the delayed start command if the activity closes
        // within 500 ms.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.activity_oxygen_theme_back:
                finish();
                break;
            case  R.id.theme_oxygen_title_data:
                Intent intentData = new Intent(this,OxygenListActivity.class);
                startActivityForResult(intentData,REQUEST_CODE_OXYGEN_LIST);
                break;
            case R.id.tv_set_time:
                ShowPickerView();
                break;
            default:
                break;
        }
    }


    /**********************蓝牙部分*******************************************/
    public void startOxygenTestCmd() {
        if (BleService.myBle != null) {
            Cmd05OxygenStart cmd = new Cmd05OxygenStart();
            // isTestBegin becomes true only in onSuccess, so readings that arrive before the
            // device confirms the start are dropped. A timeout shows a toast; any other failure is
            // only logged.
            DataSendTransferBle.writeBleDevice(cmd, new OnRespResultListener() {
                @Override
                public void onSuccess(int statusCode) {
                    isTestBegin = true;
                    LogUtil.i(TAG, "Cmd05OxygenStar onSuccess");
                }
                @Override
                public void onFailure(int statusCode) {
                    LogUtil.w(TAG, "Cmd05OxygenStar onFailure");
                    if (statusCode == ProtocolVh.CODE_TIMEOUT) {
                        Toast.makeText(mContext, "请求超时，请检查设备是否连接！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void stopOxygenTestCmd() {
        // Cleared before the command is sent, so later readings are ignored even if the stop fails
        // or the device is gone.
        isTestBegin = false;
        if (BleService.myBle != null) {
            Cmd06OxygenStop cmd = new Cmd06OxygenStop();
            DataSendTransferBle.writeBleDevice(cmd, new OnRespResultListener() {
                @Override
                public void onSuccess(int statusCode) {
                    LogUtil.i(TAG, "Cmd06OxygenSto onSuccess");
                }
                @Override
                public void onFailure(int statusCode) {
                    LogUtil.w(TAG, "Cmd06OxygenSto onFailure");
                    if (statusCode == ProtocolVh.CODE_TIMEOUT) {
                        Toast.makeText(mContext, "请求超时，请检查设备是否连接！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**关闭各种Biz**/
    private void stopOxygenBiz() {
        // The stop command, the timer cancel and the unregister together end every source of
        // further updates.
        stopOxygenTestCmd();
        stopTimer();
        if( EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /*************************算法***************************************/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Cmd82Oxygen event) {
        if (!isTestBegin) {
            LogUtil.w(TAG, "还没开始，数据不处理");
        }
        else {
            currHeartRate   = event.getmOxygenParamList().get(0).getHeartRate();
            currBloodOxygen = event.getmOxygenParamList().get(0).getBloodOxygen();

            //关键起始点
            if (prevHeartRate == 0 && prevBloodOxygen == 0 && (currHeartRate != 0 || currBloodOxygen != 0)){
                mOxygenParamList.clear();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        llout_course.setVisibility(View.VISIBLE);
                        llout_result.setVisibility(View.GONE);
                        tv_blood_oxygen.setText("0");
                        tv_heart_rate.setText("0");
                        if (isTimingMode) {
                            startOxygenTimingTimer();
                        }
                        else {
                            startOxygenRealTimer();
                        }
                    }
                });
            }

            //定时时间到
            if (isTimingOver && isTimingMode) {
                isTimingOver = false;
                isTimingMode = false;
                procResult(1);
            }

            //关键结束点
            if ((prevHeartRate != 0 || prevBloodOxygen != 0) && (currHeartRate == 0 && currBloodOxygen == 0)) {
                if (isTimingMode) {
                    if (mOxygenParamList.size() > 0) {
                        isTimingMode = false;
                        procResult(1);
                    }
                }
                else {
                    if (llout_result.getVisibility() == View.VISIBLE) {
                        LogUtil.d(TAG, "定时模式，前面已经结算");
                    }
                    else {
                        procResult(0);
                    }
                }
            }
            //UI正常刷新
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_heart_rate.setText(currHeartRate + "");
                    tv_blood_oxygen.setText(currBloodOxygen + "");
                }
            });
            //准备下次使用
            prevHeartRate = currHeartRate;
            prevBloodOxygen = currBloodOxygen;
            // Pairs with a zero value are not kept, so they cannot pull down the minimum or the
            // average.
            if (currHeartRate > 0 && currBloodOxygen > 0) {
                mOxygenParamList.addAll(event.getmOxygenParamList());
            }
        }
    }

    /**
     * @param type 0实时模式，1定时模式
     */
     private void procResult(final int type) {
         // Stopping the timer first freezes the displayed time that the real-mode total is copied
         // from.
         stopTimer();
         // A run whose readings all had a zero value kept no pair, so it has no result.
         if (mOxygenParamList.size() == 0) {
             return;
         }
         // Min starts from the first entry and max from 0. For example, heart rates 70, 80 and 75
         // give max 80, min 70 and average 225/3 = 75.
         rateMin = mOxygenParamList.get(0).getHeartRate();
         rateMax = 0;
         rateAverage = 0;
         oxygenMin = mOxygenParamList.get(0).getBloodOxygen();
         oxygenMax = 0;
         oxygenAverage = 0;

         for (int i=0; i<mOxygenParamList.size(); i++) {
             if (rateMax < mOxygenParamList.get(i).getHeartRate()) {
                 rateMax = mOxygenParamList.get(i).getHeartRate();
             }
             if (rateMin > mOxygenParamList.get(i).getHeartRate()) {
                 rateMin = mOxygenParamList.get(i).getHeartRate();
             }
             rateAverage += mOxygenParamList.get(i).getHeartRate();

             if (oxygenMax < mOxygenParamList.get(i).getBloodOxygen()) {
                 oxygenMax = mOxygenParamList.get(i).getBloodOxygen();
             }
             if (oxygenMin > mOxygenParamList.get(i).getBloodOxygen()) {
                 oxygenMin = mOxygenParamList.get(i).getBloodOxygen();
             }
             oxygenAverage += mOxygenParamList.get(i).getBloodOxygen();
         }
         // Integer division truncates, e.g. 71 and 72 average to 143/2 = 71.
         rateAverage /= mOxygenParamList.size();
         oxygenAverage /= mOxygenParamList.size();
         // The run is kept for the list screen with its average heart rate and blood oxygen.
         OxygenData oxygenData = new OxygenData();
         oxygenData.setOxydate(MyUnits.getSystemData2());
         oxygenData.setOxytime(MyUnits.getSystemTime());
         oxygenData.setOxyxin(rateAverage + "");
         oxygenData.setOxyxue(oxygenAverage + "");
         oxygenData.save();

         mHandler.post(new Runnable() {
             @Override
             public void run() {
                 llout_course.setVisibility(View.GONE);
                 llout_result.setVisibility(View.VISIBLE);

                 tv_rate_max.setText(rateMax + "");
                 tv_rate_min.setText(rateMin + "");
                 tv_rate_average.setText(rateAverage + "");

                 tv_oxygen_max.setText(oxygenMax + "");
                 tv_oxygen_min.setText(oxygenMin + "");
                 tv_oxygen_average.setText(oxygenAverage + "");
                 // Real mode copies the count-up display. Timing mode derives elapsed time, e.g.
                 // picked 300 with 120 left gives 180, shown as 3 and 0 without zero padding.
                 if (type == 0) {
                     tv_total_time_min.setText(tv_time_value_min.getText());
                     tv_total_time_sec.setText(tv_time_value_sec.getText());
                 }
                 else {
                     int keepTime = timeSecOriginal - timeSec;
                     tv_total_time_min.setText((keepTime/60) + "");
                     tv_total_time_sec.setText((keepTime%60) + "");
                 }
             }
         });

         //准备下次使用
         prevHeartRate = 0;
         prevBloodOxygen = 0;
         mOxygenParamList.clear();
    }


    /**********************控件基本处理部分*******************************************/
    private void ShowPickerView() {// 弹出选择器
        // The two wheels are minutes and seconds, e.g. positions 2 and 30 give timeSec = 150. Only
        // a total above zero switches to timing mode, so 00:00 leaves the mode as it was.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtil.d(TAG, "minItem: " + String.valueOf(minItem.get(options1)));
                LogUtil.d(TAG, "secItem: " + String.valueOf(secItem.get(options2)));
                tv_time_value_min.setText("" + String.format("%02d", minItem.get(options1)));
                tv_time_value_sec.setText("" + String.format("%02d", secItem.get(options2)));
                timeSec = minItem.get(options1)*60 + secItem.get(options2);
                if (timeSec > 0) {
                    isTimingMode = true;
                    timeSecOriginal = timeSec;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            llout_course.setVisibility(View.VISIBLE);
                            llout_result.setVisibility(View.GONE);
                        }
                    });
                }
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setNPicker(minItem, secItem, null);//添加数据源
        // Preselects the wheels from the digits on screen, so those texts must parse as integers
        // that are valid wheel positions.
        pvOptions.setSelectOptions(Integer.parseInt(tv_time_value_min.getText().toString()), Integer.parseInt(tv_time_value_sec.getText().toString()));
        pvOptions.show();
    }


    private void initTimeData(){
        // Fills both wheels with 0 to 59, keeping index equal to value.
        for (int i=0; i<60; i++) {
            minItem.add(i);
            secItem.add(i);
        }
    }


    /**定时模式查时间的函数**/
    private void startOxygenTimingTimer() {
        // Ticks every second starting one second after scheduling. With timeSec 3 the ticks show
        // 02, 01 and 00, and the fourth tick goes to -1, which clamps it to 0 and raises
        // isTimingOver.
        if (OxygenTestTimer != null) {
            OxygenTestTimer.cancel();
        }
        isTimingOver = false;
        OxygenTestTimer = new Timer();
        OxygenTestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeSec--;
                if (timeSec < 0) {
                    //取消定时器
                    cancel();
                    timeSec = 0;
                    //置一次定时结束标志
                    isTimingOver = true;
                }
                else {
                    final int m = timeSec / 60;
                    final int s = timeSec % 60;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_time_value_min.setText("" + String.format("%02d", m));
                            tv_time_value_sec.setText("" + String.format("%02d", s));
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**实时模式查时间的函数**/
    private void startOxygenRealTimer() {
        if (OxygenTestTimer != null) {
            OxygenTestTimer.cancel();
        }
        // The count-up always starts from zero, so any value left from the picker is discarded in
        // real mode.
        timeSec = 0;

        OxygenTestTimer = new Timer();
        OxygenTestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeSec++;
                final int m = timeSec / 60;
                final int s = timeSec % 60;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_time_value_min.setText("" + String.format("%02d", m));
                        tv_time_value_sec.setText("" + String.format("%02d", s));
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * 停止一切计时器
     */
    private void stopTimer() {
        // The reference is kept after cancel; cancelling an already cancelled Timer has no effect,
        // so repeated calls are harmless.
        if (OxygenTestTimer != null) {
            OxygenTestTimer.cancel();
        }
    }




}
