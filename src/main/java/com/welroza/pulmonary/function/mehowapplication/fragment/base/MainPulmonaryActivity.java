/*
 * Hosts the three lung-function test pages (SVC, FVC, MVV) and switches between them through a
 * radio group handled by MainPulmonaryFragmentAdapter. A tab change notifies every fragment,
 * stores the new index in mCurrentIndex and recolors the indicator bars, showing the chart button
 * only on the FVC page. The chart button and the title open further activities, and the chart
 * intent carries the current index. A receiver registered in onCreate and unregistered in
 * onDestroy shows a toast whenever the BLE disconnect action is broadcast.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.SingleButtonDialog;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.MainPulmonaryFragmentAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.FvcFragment;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.MvvFragment;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.PulmonaryChartFVCActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.SvcFagment;

import java.util.ArrayList;
import java.util.List;

public class MainPulmonaryActivity extends BaseFragmnetActivity implements View.OnClickListener {
    private List<BaseFragment> baseFragmentList = null;
    private SvcFagment svcFragment;
    private FvcFragment fvcFragment;
    private MvvFragment mvvFragment;
    private TextView tvChart, backTextview, pulmonaryTitleData;
    /**
     * Index of the visible page in baseFragmentList: 0 is SVC, 1 is FVC and 2 is MVV, following
     * the order in which initFragments adds them.
     */
    private int mCurrentIndex = 0;
    public MainPulmonaryFragmentAdapter mainPulmonaryFragmentAdapter;
    private View vieWsvc, vieWfvc, vieWmvv;
    private Context mContext;
    /**
     * Only ever dismissed and cleared here; it is dismissed only when it is non-null and showing.
     */
    private SingleButtonDialog bleDisconnectDialog = null;
    private BleserviceChangegReceiver bleserviceChangegReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pulmonary_fragment);
        // Must follow setContentView, because initFragments looks up its views by id and would get
        // null before the layout is set.
        initFragments();
        mContext = getApplicationContext();
        // Registered once per creation; onDestroy unregisters this same instance.
        setBroadcastNew();
    }

    @Override
    protected void onResume() {
        // Reapplies the highlight for the stored index on every resume, including a return from
        // the chart or data screens; it relies on the views set up in initFragments.
        setViewRadioChange();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Neither orientation branch does anything, so only the superclass handles the change.
        switch (newConfig.orientation) {
            //设置成横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Colors the bar of the current page colorMainBlue and the other two white, and shows the
     * chart button only at index 1. For an index outside 0 to 2, nothing changes.
     */
    private void setViewRadioChange() {
        if (mCurrentIndex == 0) {
            tvChart.setVisibility(View.GONE);
            vieWsvc.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
            vieWfvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWmvv.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (mCurrentIndex == 1) {
            tvChart.setVisibility(View.VISIBLE);
            vieWfvc.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
            vieWsvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWmvv.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (mCurrentIndex == 2) {
            tvChart.setVisibility(View.GONE);
            vieWsvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWfvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWmvv.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        }
    }

    private void initFragments() {
        vieWsvc = findViewById(R.id.radio_view_svc);
        vieWfvc = findViewById(R.id.radio_view_fvc);
        vieWmvv = findViewById(R.id.radio_view_mvv);
        backTextview = (TextView) findViewById(R.id.activity_pulmonary_test_back);
        backTextview.setOnClickListener(this);
        pulmonaryTitleData = (TextView) findViewById(R.id.activity_pulmonary_title_data);
        pulmonaryTitleData.setOnClickListener(this);
        tvChart = (TextView) findViewById(R.id.activity_pulmonary_chart);
        tvChart.setOnClickListener(this);
        //SVC、FVC、MVV三个fragment的初始化
        baseFragmentList = new ArrayList<>();
        svcFragment = new SvcFagment();
        fvcFragment = new FvcFragment();
        mvvFragment = new MvvFragment();
        baseFragmentList.add(svcFragment);
        baseFragmentList.add(fvcFragment);
        baseFragmentList.add(mvvFragment);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pulmoary_activity_main_radio_group);
        // The adapter receives the fragment list, the radio group and the container id
        // R.id.pulmoary_fragment_main_content, and reports clicks with the tab index.
        mainPulmonaryFragmentAdapter = new MainPulmonaryFragmentAdapter(this, baseFragmentList, radioGroup, R.id.pulmoary_fragment_main_content);
        mainPulmonaryFragmentAdapter.setOnRadioBtnCheckListener(new MainPulmonaryFragmentAdapter.OnRadioBtnCheckListener() {
            @Override
            public void onRadioBtnClick(RadioGroup view, int checkId, int index) {
                // Clicking the tab that is already current does nothing. Otherwise each fragment
                // gets onFragmentChange, with true only for the page being left. For example,
                // going from 0 to 2 gives SVC (true, 2), FVC (false, 2) and MVV (false, 2). This
                // has to happen before mCurrentIndex is overwritten.
                if (mCurrentIndex != index) {
                    for (int i = 0; i < baseFragmentList.size(); i++) {
                        baseFragmentList.get(i).onFragmentChange(i == mCurrentIndex, index);
                    }
                    mCurrentIndex = index;
                    setViewRadioChange();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pulmonary_test_back:
                finish();
                break;
            case R.id.activity_pulmonary_chart:
                Intent intentData = new Intent(this, PulmonaryChartFVCActivity.class);
                // The chart button is visible only at index 1, so this extra is normally 1.
                intentData.putExtra("dataid",mCurrentIndex) ;
                startActivity(intentData);
                break;
            case R.id.activity_pulmonary_title_data:
                Intent intentActivityData = new Intent(this, MainPulmonaryDataActivity.class);
                startActivity(intentActivityData);
                break;
        }
    }

    public void setBroadcastNew() {
        bleserviceChangegReceiver = new BleserviceChangegReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.odenble.ACTION_BLE_DISCONNECT");
        registerReceiver(bleserviceChangegReceiver, filter);
    }

    public class BleserviceChangegReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the disconnect action triggers the dialog cleanup and the toast.
            if ("com.odenble.ACTION_BLE_DISCONNECT".equals(action)) {
                showBleDisconnectDialog();
            }
        }
    }

    private void showBleDisconnectDialog() {
        // Closes any disconnect dialog that is still showing and clears the reference before the
        // toast.
        if (bleDisconnectDialog != null) {
            if (bleDisconnectDialog.isShowing()) {
                bleDisconnectDialog.dismiss();
                bleDisconnectDialog.cancel();
                bleDisconnectDialog = null;
            }
        }
        // The toast appears on every disconnect broadcast, whether or not a dialog existed.
        ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Guarded so that nothing is unregistered if setBroadcastNew never ran.
        if (bleserviceChangegReceiver != null) {
            unregisterReceiver(bleserviceChangegReceiver);
        }
        super.onDestroy();
    }

}
