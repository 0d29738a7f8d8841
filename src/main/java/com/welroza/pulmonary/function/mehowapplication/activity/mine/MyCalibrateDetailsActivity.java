/*
 * Runs a volume calibration against the Bluetooth device. Pressing start resets the counters and
 * sends a start command, and flow packets arriving over EventBus are queued in a worker thread.
 * The worker takes one packet every 4 ms into showEntry, which adds velocity times duration to a
 * running volume. Three zero-velocity packets in a row after a positive one end the run. The main
 * thread then plays a sound, sends the stop command and checks the total against 1 L or 3 L within
 * 3%. Pausing stops the worker and unregisters from EventBus; onResume restarts both.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.DataSendTransferBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.OnRespResultListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.bean.PulmonaryParam;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify.Cmd81Pulmonary;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd03PulmonaryStart;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd04PulmonaryStop;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCalibrateDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The title check ignores case, but testOverFollowing matches only exactly "one" or "three".
     * Any other value gets the three-litre title and never shows a result.
     */
    private String calibrateNum = "";
    private TextView tvTitle,tvResult;
    private TextView tvBack;
    private Button calibrateStart;
    private TextView tvData;

    private Context mContext;
    /**
     * Set by the BLE callback and the main thread, and read by the worker thread. The worker
     * consumes queued packets only while this is true.
     */
    private volatile boolean isTestBegin = false;
    private Handler mHandler = new Handler();

    private boolean monitorEndMode = false; // 振幅大于0以且结束为标记
    private int testEndMonitor = 0; // 连续判断3次都为零，则视为结束

    /**
     * Running volume in litres, grown only by packets with positive velocity and reset by
     * setStartNum.
     */
    private float mVolumeAdd = 0;
    /**
     * Per-packet values from showEntry: velocity is the raw value / 1000, duration the raw value /
     * 10000, and volume their product.
     */
    private float mEffectVelocity = 0;
    private float mEffectTime = 0;
    private float mEffectVolume = 0;
    private AssetManager assetManager;
    private MediaPlayer player = null;

    private DrawLineThread mDrawLineThread;

    @Override
    public void onResume() {
        super.onResume();
        // stopPulmonaryBiz nulls the stopped thread, and a Thread cannot be started twice, so each
        // resume creates a fresh one.
        if (mDrawLineThread == null || !mDrawLineThread.isAlive()) {
            mDrawLineThread = new DrawLineThread();
            mDrawLineThread.start();
        }
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrate_detils_layout);
        mContext = getApplicationContext();
        init();
    }

    private void init() {
        tvTitle = (TextView)findViewById(R.id.calibrate_title);
        calibrateNum = getIntent().getStringExtra("calibrateNum");
        if (calibrateNum.equalsIgnoreCase("one")) {
            tvTitle.setText(getResources().getString(R.string.calibrate_one));
        }else {
            tvTitle.setText(getResources().getString(R.string.calibrate_three));
        }

        tvBack = (TextView) findViewById(R.id.activity_calibrate_details_back);
        tvBack.setOnClickListener(this);
        calibrateStart = (Button)findViewById(R.id.calibrate_start);
        calibrateStart.setOnClickListener(this);

        tvData = (TextView) findViewById(R.id.calibrate_data);

        tvResult = (TextView) findViewById(R.id.calibrate_result);
        tvResult.setText("");
    }

    /**
     * 发送初始化蓝牙设备操作
     */
    public void initBluetoothTest(){
        // Nothing is sent while BleService.myBle is null. isTestBegin then stays false and queued
        // packets are never consumed.
        if (BleService.myBle != null) {
            Cmd03PulmonaryStart intoCmd = new Cmd03PulmonaryStart();
            DataSendTransferBle.writeBleDevice(intoCmd, new OnRespResultListener(){
                @Override
                public void onSuccess(int code) {
                    // Packet consumption starts only on the device's acknowledgement, not on the
                    // button press.
                    isTestBegin = true;
                }

                @Override
                public void onFailure(int code) {
                    // Only a timeout is shown to the user; other failure codes pass silently.
                    if (code == ProtocolVh.CODE_TIMEOUT){
                        Toast.makeText(mContext, getResources().getString(R.string.blue_connect_to), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void initBluetoothTestEnd(){
        if (BleService.myBle != null) {
            Cmd04PulmonaryStop intoCmd = new Cmd04PulmonaryStop();
            DataSendTransferBle.writeBleDevice(intoCmd, new OnRespResultListener(){
                @Override
                public void onSuccess(int code) {
                }

                @Override
                public void onFailure(int code) {
                    if (code == ProtocolVh.CODE_TIMEOUT){
                        Toast.makeText(mContext, getResources().getString(R.string.blue_connect_to), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_calibrate_details_back:
                finish();
                break;
            case R.id.calibrate_start:
                // Queued packets are dropped before the counters are reset, so leftovers from an
                // earlier run are not added to the new total.
                mDrawLineThread.clearPulmonaryParam();
                setStartNum();
                initBluetoothTest();
                calibrateStart.setText(R.string.calibrate_ing);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Cmd81Pulmonary event) {
        // The field is copied to a local because this runs on a background thread, and
        // stopPulmonaryBiz may null the field between the check and the call.
        DrawLineThread thread = mDrawLineThread;
        if (thread != null) {
            thread.addPulmonaryParam(event.getmPulmonaryParamList());
        }
    }

    /**
     * 把数据放到内存中
     */
    class DrawLineThread extends Thread {
        //肺功能信息包
        private List<PulmonaryParam> mPulmonaryParamList = new LinkedList<>();
        /**
         * 添加集合数据
         *
         * @param listdatas
         */
        private void addPulmonaryParam(List<PulmonaryParam> listdatas) {
            // Every access to the list locks the thread object, so the EventBus thread can append
            // while run drains it.
            synchronized (this) {
                mPulmonaryParamList.addAll(listdatas);
            }
        }

        /**
         * 添加集合数据
         *
         * @param listMemData
         */
        private void addSinglePulmonaryParam(List<PulmonaryParam> listMemData) {
            // Appends only the first element of the given list; an empty list throws
            // IndexOutOfBoundsException.
            synchronized (this) {
                mPulmonaryParamList.add(listMemData.get(0));
            }
        }

        /**
         * 删除xx索引的数据
         */
        private void removePulmonaryParam(int index) {
            // run calls this while already holding the lock. Java monitors are reentrant, so it
            // does not deadlock.
            synchronized (this) {
                mPulmonaryParamList.remove(index);
            }
        }

        /**
         * 清空数据
         */
        private void clearPulmonaryParam() {
            synchronized (this) {
                mPulmonaryParamList.clear();
            }
        }

        @Override
        public void run() {
            // 每4ms处理一次
            while (!isInterrupted()) {
                // Reading index 0 and removing it happen under one lock, so a concurrent append or
                // clear cannot fall between them. With a 4 ms sleep per pass, at most about 250
                // packets a second are processed.
                synchronized (this) {
                    if (mPulmonaryParamList.size() > 0 && isTestBegin) {
                        // 处理第一个数据
                        showEntry(mPulmonaryParamList.get(0));
                        // 删除第一个元素
                        removePulmonaryParam(0);
                    }
                }
                // The sleep runs outside the lock so the EventBus thread can add packets between
                // passes. The interrupt clears the thread's interrupted flag, so the break is what
                // ends the loop.
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // 清除全部任务
            mHandler.removeCallbacksAndMessages(null);
            // 清空数据
            clearPulmonaryParam();

        }

        /**
         * 停止运行
         */
        public void stopRun() {
            // Only signals the thread. It exits at its next sleep or loop check, then removes
            // pending handler posts and empties the queue itself.
            interrupt();
        }
    }

    /**
     * Runs on the worker thread and posts UI work to the main thread through mHandler. For
     * example, raw velocity 2000 and duration 500 give 2.0 × 0.05 = 0.1 L added to the total. Zero
     * packets arriving before any positive one are not counted.
     */
    private void showEntry(PulmonaryParam pulmonaryParam) {
        mEffectVelocity = (float) pulmonaryParam.getAverageVelocity() / 1000; // 平均流速
        mEffectTime = (float) pulmonaryParam.getDurationTime() / 10000;
        // 开始判断结束状态,一次在Values为零后连续3次Values都为0，则视为结束
        if (mEffectVelocity > 0.0) {
            //开始测试
            monitorEndMode = true;
            mEffectVolume = mEffectVelocity * mEffectTime;
            mVolumeAdd = mVolumeAdd + mEffectVolume;
        }

        if (monitorEndMode) {// 开始测试模式
            // A negative velocity adds no volume and does not count toward the end, but it resets
            // the zero counter because it is non-zero.
            if (mEffectVelocity == 0.0) {
                testEndMonitor++;
                // On the third zero in a row, the result task is posted instead of a volume
                // refresh. For example, velocities 1.2, 0, 0.5, 0, 0, 0 count 1, reset, then 1, 2,
                // 3 and end on the last packet.
                if (testEndMonitor == 3) {//结束了需要停止更新
                    isTestBegin = false;
                    mHandler.post(mRefreshChartTaskResult);
                    return;
                }
            } else if (mEffectVelocity != 0.0 && testEndMonitor > 0) {
                testEndMonitor = 0;
            }
        }
        // 刷新显示的体积
        mHandler.post(mRefreshChartTask);
    }

    private final Runnable mRefreshChartTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the main thread once per processed packet, showing the volume written by the
            // worker.
            tvData.setText(MyUnits.sub2Nun(mVolumeAdd)+"L"+"...");
        }
    };

    private final Runnable mRefreshChartTaskResult = new Runnable() {
        @Override
        public void run() {
            // Posted once per finished run, so the sound and the verdict happen on the main
            // thread.
            playRing();
            testOverFollowing();
        }
    };


    private void testOverFollowing() {
        isTestBegin = false;
        // Sends the stop command as soon as the run ends, before the result is judged.
        initBluetoothTestEnd();
        if (mVolumeAdd < 0) {
            mVolumeAdd = -mVolumeAdd;
        }
        if (calibrateNum.equals("one")) {
            // Passes when the total from MyUnits.sub2Nun is within 0.03 of 1.00. For example, 0.98
            // leaves 0.02 and passes, while 1.05 leaves -0.05 and fails. On failure the start
            // button is shown again for a retry.
            float result = (1.00f - MyUnits.sub2Nun(mVolumeAdd));
            if (0.03>=result && result >=-0.03) {
                tvResult.setText(R.string.calibrate_success);
                tvResult.setTextColor(getResources().getColor(R.color.colorBreathGreen));
                calibrateStart.setVisibility(View.GONE);
            }else{
                tvResult.setText(R.string.calibrate_failed);
                tvResult.setTextColor(getResources().getColor(R.color.colorAccent2));
                calibrateStart.setVisibility(View.VISIBLE);
                calibrateStart.setText(R.string.calibrate_onetime);
            }
        }else if(calibrateNum.equals("three")){
            // The same check scaled to 3 L: a tolerance of 0.09 is again 3%.
            float result = (3.00f - MyUnits.sub2Nun(mVolumeAdd));
            if (0.09>=result && result >=-0.09) {
                tvResult.setText(R.string.calibrate_success);
                tvResult.setTextColor(getResources().getColor(R.color.colorBreathGreen));
                calibrateStart.setVisibility(View.GONE);
            }else{
                tvResult.setText(R.string.calibrate_failed);
                tvResult.setTextColor(getResources().getColor(R.color.colorAccent2));
                calibrateStart.setVisibility(View.VISIBLE);
                calibrateStart.setText(R.string.calibrate_onetime);
            }
        }
    }

    // 停止测试生命周期
    private void stopPulmonaryBiz() {
        // Resets the counters and display, sends stop, then ends the worker and unregisters. No
        // further packets are queued until onResume.
        setStartNum(); // 恢复界面初始值
        initBluetoothTestEnd();

        if (mDrawLineThread != null) {
            mDrawLineThread.stopRun();
            mDrawLineThread = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Clears all run state and the shown values. It is called by the start button before the start
     * command is sent, and by stopPulmonaryBiz.
     */
    public void setStartNum() {
        monitorEndMode = false;
        testEndMonitor = 0;
        tvData.setText("0.0L"+"...");
        tvResult.setText("");
        mVolumeAdd = 0;
        mEffectVelocity = 0;
        mEffectTime = 0;
        mEffectVolume = 0;
    }

    /**
     * 检测 播放铃声
     */
    private MediaPlayer playRing() {
        // 播放mp3资源音乐代码：
        try {
            // A new player is made for each call, and the completion listener below releases it
            // after playback.
            player = new MediaPlayer();
            assetManager = mContext.getAssets();
            AssetFileDescriptor descriptor = assetManager.openFd("didi13.mp3");

            player.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp.isPlaying()) {
                    mp.pause();
                    mp.reset();/* reset()方法能在MediaPlayer加载了一个多媒体资源后，重新创建Player */
                }
                mp.release();
            }
        });
        return player;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ysh", "svc onPause");

        // Cleared first so the worker stops consuming packets even before its thread is
        // interrupted.
        isTestBegin = false;
        stopPulmonaryBiz();
    }

    @Override
    public void onDestroy() {
        Log.i("ysh", "svc_onDestroy");
        // onPause has normally already run this. The repeat is guarded, so its main effect is
        // resending the stop command.
        stopPulmonaryBiz();

        // Drops any refresh or result task still queued, so none runs against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
