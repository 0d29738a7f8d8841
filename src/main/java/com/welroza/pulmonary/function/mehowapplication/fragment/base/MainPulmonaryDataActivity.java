/*
 * Shows the stored test records of the current member for the three tests (SVC, FVC, MVV),
 * switched by the same kind of radio group as the test screen. On creation it loads the three
 * record lists from LitePal by memberId, passes each list to WelrozaApplication, and then lets
 * setViewRadioChange build the horizontal strip for the selected tab. Each strip is built only
 * once, on the first visit to a tab that has records, and the svcHas, fvcHas and mvvHas flags
 * record this. After that, later tab switches only toggle visibility. When the centered item of a
 * strip changes, its position is broadcast through Tools.broadUpdate with an action for that test
 * and the extra "recorddata".
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welbelio.loop.widget.HorizontalLoopView;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.HorizontaViewAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.HorizontaViewFvcAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.HorizontaViewMvvAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.MainPulmonaryDataFragmentAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.FvcDataFragment;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.MvvDataFragment;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.PulmonaryChartFVCActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary.SvcDataFagment;
import com.welroza.pulmonary.function.mehowapplication.fragment.view.AutoLocateHorizontalView;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MainPulmonaryDataActivity extends BaseFragmnetActivity implements View.OnClickListener {
    private List<BaseFragment> baseFragmentList = null;
    private SvcDataFagment svcFragment;
    private FvcDataFragment fvcFragment;
    private MvvDataFragment mvvFragment;
    /**
     * 0 is SVC, 1 is FVC and 2 is MVV, matching the order in baseFragmentList and the chart's
     * "dataid" extra.
     */
    private int mCurrentIndex = 0;
    public MainPulmonaryDataFragmentAdapter mainPulmonaryFragmentAdapter;
    private TextView tvBack, tvChart, tvShare;
    private View vieWsvc, vieWfvc, vieWmvv;
    private Context mContext;
    /**
     * Replaced in onCreate by the application's current member. If that is null, no database query
     * runs.
     */
    private UserMember memberInfo = new UserMember();
    private HorizontalLoopView hlv1;
    private List<SvcSqliteData> svcSqliteDataList;
    private List<FvcSqliteData> fvcSqliteDataList;
    private List<MvvSqliteData> mvvSqliteDataList;
    private HorizontaViewAdapter svcStripAdapter;
    private HorizontaViewFvcAdapter fvcStripAdapter;
    private HorizontaViewMvvAdapter mvvStripAdapter;
    private AutoLocateHorizontalView svcStrip, fvcStrip, mvvStrip;
    /**
     * Only mvvHas is written with an initializer, but all three boolean fields start false. Each
     * becomes true once its strip is built and is never reset.
     */
    private boolean svcHas, fvcHas, mvvHas = false;
    private List<MemberInfo> memberInfoList = new ArrayList<>();
    /**
     * Created at construction on the activity's thread; getSqlite uses it to defer the first strip
     * setup.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulmonary_data_fragment);

        mContext = getApplicationContext();
        // Read before initFragments, because initFragments uses it to choose between querying and
        // showing empty strips.
        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();
        initFragments();
    }

    private void initFragments() {
        //表示初始化页面了
        tvBack = (TextView) findViewById(R.id.activity_pulmonary_test_back);
        tvBack.setOnClickListener(this);
        tvShare = (TextView) findViewById(R.id.share);
        tvShare.setOnClickListener(this);
        tvChart = (TextView) findViewById(R.id.activity_pulmonary_chart);
        tvChart.setOnClickListener(this);
        svcStrip = (AutoLocateHorizontalView) findViewById(R.id.recyleview);
        fvcStrip = (AutoLocateHorizontalView) findViewById(R.id.recyleview2);
        mvvStrip = (AutoLocateHorizontalView) findViewById(R.id.recyleview3);
        vieWsvc = findViewById(R.id.radio_view_svc);
        vieWfvc = findViewById(R.id.radio_view_fvc);
        vieWmvv = findViewById(R.id.radio_view_mvv);
        //SVC、FVC、MVV三个数据fragment的初始化
        baseFragmentList = new ArrayList<>();
        svcFragment = new SvcDataFagment();
        fvcFragment = new FvcDataFragment();
        mvvFragment = new MvvDataFragment();
        baseFragmentList.add(svcFragment);
        baseFragmentList.add(fvcFragment);
        baseFragmentList.add(mvvFragment);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pulmoary_activity_main_radio_group);
        mainPulmonaryFragmentAdapter = new MainPulmonaryDataFragmentAdapter(this, baseFragmentList, radioGroup, R.id.pulmoary_fragment_main_content_data);
        // Same tab-change protocol as the test screen: re-clicks are ignored, and each fragment is
        // told whether it was the one being left before the index updates.
        mainPulmonaryFragmentAdapter.setOnRadioBtnCheckListener(new MainPulmonaryDataFragmentAdapter.OnRadioBtnCheckListener() {
            @Override
            public void onRadioBtnClick(RadioGroup view, int checkId, int index) {
                if (mCurrentIndex != index) {
                    for (int i = 0; i < baseFragmentList.size(); i++) {
                        baseFragmentList.get(i).onFragmentChange(i == mCurrentIndex, index);
                    }
                    mCurrentIndex = index;
                    setViewRadioChange();
                }
            }
        });
        // Start with empty lists so the size checks in setViewRadioChange work even when no member
        // is set and getSqlite never runs.
        svcSqliteDataList = new ArrayList<>();
        fvcSqliteDataList = new ArrayList<>();
        mvvSqliteDataList = new ArrayList<>();
        //获取数据库中当前成员的数据
        if (memberInfo != null) {
            // getSqlite replaces these lists with query results and then schedules the first
            // setViewRadioChange.
            getSqlite();
        } else {
            // With no member, all three lists are empty, so all three strips are hidden.
            setViewRadioChange();
        }
    }

    private void getSqlite() {
        // The memberId is concatenated into a string for the placeholder. Ordering by createStamp
        // ascending puts the oldest record at index 0 and the newest at size - 1, which the
        // strip's initial position relies on.
        svcSqliteDataList = DataSupport
                .where("memberId = ?", "" + memberInfo.getMemberId())
                .order("createStamp asc")
                .find(SvcSqliteData.class);
        // The same list instance is kept in the application object alongside this field.
        WelrozaApplication.getInstance().setListSvc(svcSqliteDataList);

        fvcSqliteDataList = DataSupport
                .where("memberId = ?", "" + memberInfo.getMemberId())
                .order("createStamp asc")
                .find(FvcSqliteData.class);
        WelrozaApplication.getInstance().setListFvc(fvcSqliteDataList);

        // MVV records are ordered by row id rather than createStamp.
        mvvSqliteDataList = DataSupport
                .where("memberId = ?", "" + memberInfo.getMemberId())
                .order("id asc")
                .find(MvvSqliteData.class);
        WelrozaApplication.getInstance().setListMvv(mvvSqliteDataList);
        // Posted rather than called directly, so the first strip setup runs on a later pass of the
        // message loop, after onCreate has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setViewRadioChange();
            }
        });

    }


    /**
     * On the first visit to a tab, the strip is built if that test has records. If it has none,
     * all three strips are hidden. On later visits the matching strip is shown and the others
     * hidden. For example, at index 1 with fvcHas false and four FVC records, initFvcStrip runs,
     * shows fvcStrip and sets fvcHas to true.
     */
    private void setViewRadioChange() {
        if (mCurrentIndex == 0) {
            tvChart.setVisibility(View.GONE);
            vieWsvc.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
            vieWfvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWmvv.setBackgroundColor(getResources().getColor(R.color.white));
            if (!svcHas) {
                //判断一下 里面有没有数据
                if (svcSqliteDataList != null && svcSqliteDataList.size() > 0) {
                    initSvcStrip();
                } else {
                    // No records for SVC, so no strip is shown at all.
                    svcStrip.setVisibility(View.GONE);
                    fvcStrip.setVisibility(View.GONE);
                    mvvStrip.setVisibility(View.GONE);
                }
            } else {
                // Already built, so the strip keeps its adapter and scroll state and is only made
                // visible.
                svcStrip.setVisibility(View.VISIBLE);
                fvcStrip.setVisibility(View.GONE);
                mvvStrip.setVisibility(View.GONE);
            }

        } else if (mCurrentIndex == 1) {
            tvChart.setVisibility(View.VISIBLE);
            vieWfvc.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
            vieWsvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWmvv.setBackgroundColor(getResources().getColor(R.color.white));
            if (!fvcHas) {
                if (fvcSqliteDataList != null && fvcSqliteDataList.size() > 0) {
                    initFvcStrip();
                } else {
                    svcStrip.setVisibility(View.GONE);
                    fvcStrip.setVisibility(View.GONE);
                    mvvStrip.setVisibility(View.GONE);
                }
            } else {
                svcStrip.setVisibility(View.GONE);
                fvcStrip.setVisibility(View.VISIBLE);
                mvvStrip.setVisibility(View.GONE);
            }

        } else if (mCurrentIndex == 2) {
            tvChart.setVisibility(View.GONE);
            vieWsvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWfvc.setBackgroundColor(getResources().getColor(R.color.white));
            vieWmvv.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
            if (!mvvHas) {
                if (mvvSqliteDataList != null && mvvSqliteDataList.size() > 0) {
                    initMvvStrip();
                } else {
                    svcStrip.setVisibility(View.GONE);
                    fvcStrip.setVisibility(View.GONE);
                    mvvStrip.setVisibility(View.GONE);
                }
            } else {
                svcStrip.setVisibility(View.GONE);
                fvcStrip.setVisibility(View.GONE);
                mvvStrip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called only when svcSqliteDataList is non-empty. It shows the SVC strip, hides the other two
     * and gives it a horizontal LinearLayoutManager, a selection listener, an item count and a
     * starting position before attaching the adapter.
     */
    private void initSvcStrip() {
        svcStrip.setVisibility(View.VISIBLE);
        fvcStrip.setVisibility(View.GONE);
        mvvStrip.setVisibility(View.GONE);
        svcStripAdapter = new HorizontaViewAdapter(this, svcSqliteDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        svcStrip.setLayoutManager(linearLayoutManager);
        svcStrip.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {
                // 获取数据为最中间的item，下标为position
                Log.d("test", "position=svc==" + position);
                // This listener broadcasts on every position change, with no check of
                // mCurrentIndex.
                Tools.broadUpdate(mContext, "com.welroza.record.ACTION_RECORD_DATA_SVC", "recorddata", position);

            }
        });
        svcStrip.setItemCount(3);
        // Each branch sets the starting position to size - 1, the newest record: 5 records give 4,
        // 2 give 1 and 1 gives 0. An empty list never reaches this method.
        if (svcSqliteDataList.size() >= 3) {
            svcStrip.setInitPos(svcSqliteDataList.size() - 1);
        } else if (svcSqliteDataList.size() == 2) {
            svcStrip.setInitPos(1);

        } else if (svcSqliteDataList.size() == 1) {
            svcStrip.setInitPos(0);

        }
        svcStrip.setAdapter(svcStripAdapter);
        // Later visits to the SVC tab then skip this setup and only toggle visibility.
        svcHas = true;
    }

    private void initFvcStrip() {
        fvcStrip.setVisibility(View.VISIBLE);
        svcStrip.setVisibility(View.GONE);
        mvvStrip.setVisibility(View.GONE);
        fvcStripAdapter = new HorizontaViewFvcAdapter(this, fvcSqliteDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fvcStrip.setLayoutManager(linearLayoutManager);
        fvcStrip.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {
                // Broadcasts only while the FVC tab is current, so a strip that is built but
                // hidden sends nothing.
                if (mCurrentIndex == 1) {
                    // 获取数据为最中间的item，下标为position
                    Log.d("test", "position=fvc==" + position);
                    Tools.broadUpdate(mContext, "com.welroza.record.ACTION_RECORD_DATA_FVC", "recorddata", position);
                }

            }
        });
        fvcStrip.setItemCount(3);
        // As with SVC, the start is the last and newest FVC record, at size - 1.
        if (fvcSqliteDataList.size() >= 3) {
            fvcStrip.setInitPos(fvcSqliteDataList.size() - 1);
        } else if (fvcSqliteDataList.size() == 2) {
            fvcStrip.setInitPos(1);

        } else if (fvcSqliteDataList.size() == 1) {
            fvcStrip.setInitPos(0);

        }
        fvcStrip.setAdapter(fvcStripAdapter);
        // Marks the FVC strip as built, so later visits to that tab only toggle visibility.
        fvcHas = true;
    }

    private void initMvvStrip() {
        mvvStrip.setVisibility(View.VISIBLE);
        svcStrip.setVisibility(View.GONE);
        fvcStrip.setVisibility(View.GONE);
        mvvStripAdapter = new HorizontaViewMvvAdapter(this, mvvSqliteDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mvvStrip.setLayoutManager(linearLayoutManager);
        mvvStrip.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {
                // Broadcasts only while the MVV tab is current.
                if (mCurrentIndex == 2) {
                    // 获取数据为最中间的item，下标为position
                    Log.d("test", "position=mvv==" + position);
                    Tools.broadUpdate(mContext, "com.welroza.record.ACTION_RECORD_DATA_MVV", "recorddata", position);
                }

            }
        });
        mvvStrip.setItemCount(3);
        // Starts at the highest-id MVV record, at size - 1, given the id ascending order of the
        // query.
        if (mvvSqliteDataList.size() >= 3) {
            mvvStrip.setInitPos(mvvSqliteDataList.size() - 1);
        } else if (mvvSqliteDataList.size() == 2) {
            mvvStrip.setInitPos(1);

        } else if (mvvSqliteDataList.size() == 1) {
            mvvStrip.setInitPos(0);
        }
        mvvStrip.setAdapter(mvvStripAdapter);
        // Marks the MVV strip as built, so later visits to that tab only toggle visibility.
        mvvHas = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // Share only shows a toast message.
                ShowToast.showToast(mContext, getResources().getString(R.string.fvc_share));
                break;
            case R.id.activity_pulmonary_test_back:
                finish();
                break;
            case R.id.activity_pulmonary_chart:
                Intent intentData = new Intent(this, PulmonaryChartFVCActivity.class);
                // The chart button is visible only at index 1, so the chart normally receives 1
                // here.
                intentData.putExtra("dataid", mCurrentIndex);
                startActivity(intentData);
                break;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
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

        // This activity registers no receiver, so there is nothing to release before the
        // superclass call.
        super.onDestroy();
    }

}
