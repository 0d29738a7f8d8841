/*
 * Shows the current member's spirometry history for one month as four charts: PEF, FVC, FEV1 and
 * FEV1/FVC. Each chart plots the best reading of every day against a flat predicted value. init
 * reads the predicted values from the member profile, fixes today's date and the month's length,
 * and wires the tab radio buttons. It then fills the eight series lists through getData and hands
 * each pair to a PEFView on one page of a four-page ViewPager. The radio group and the pager drive
 * each other, and picking another month in the date popup refills the shared lists and pushes the
 * new maxima into the charts.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PefData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.view.PEFView;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The page order 0 PEF, 1 FVC, 2 FEV1, 3 FEV1/FVC is shared by mCurrentIndex, the radio listener,
 * the pager listener, setViewRadioChange and mViewList, so all of them must change together.
 */
public class PulmonaryChartFVCActivity extends BaseFragmnetActivity implements View.OnClickListener {
    private Context mContext;

    /**
     * Each measure has a Max list with one entry per day of the shown month and a Predict list
     * with the constant expected value; getData clears and refills these same list objects, and
     * the charts are given the Max lists.
     */
    private List<PefData> listPefMax = new ArrayList<>();
    private List<PefData> listPefPredict = new ArrayList<>();
    private List<PefData> listFvcMax = new ArrayList<>();
    private List<PefData> listFvcPredict = new ArrayList<>();

    private List<PefData> listFev1Max = new ArrayList<>();
    private List<PefData> listFev1Predict = new ArrayList<>();

    private List<PefData> listFev1fvcMax = new ArrayList<>();
    private List<PefData> listFev1fvcPredict = new ArrayList<>();


    private ViewPager viewPager;
    private LayoutInflater mInflater;
    private View view_01,view_02,view_03,view_04;
    private PEFView pefView;
    private PEFView fvcView;

    private PEFView fev1View;
    private PEFView fev1fvcView;

    /**
     * Index of the visible page, 0 to 3, read by setViewRadioChange to pick the highlighted tab
     * and the unit text.
     */
    private int mCurrentIndex = 0;//第几页
    private List<View> mViewList = new ArrayList<>();

    private TextView tv_month;
    private TextView tv_back;
    private RadioGroup radioGroup;
    private RadioButton rdPef;
    private RadioButton rdFvc;

    private RadioButton rdFev1;

    private RadioButton rdFev1fvc;

    private TextView tvCollent;

    private View  vieWpef;
    private View  vieWfvc;

    private View  vieWfev1;
    private View  vieWfev1fvc;


    private TextView tv_share;

    /**
     * Today's date string, set once in init and used only as the picker's starting date, so the
     * popup opens on the same date each time.
     */
    private  String currentData="";
    private  String currentMonth="";
    /**
     * Last day of the month whose records are queried; init sets it to today, and a month picked
     * in the popup sets it to that month's length.
     */
    private int  currentDay=0;
    /**
     * Number of days in the shown month; days after currentDay up to this value get blank entries
     * so the x axis spans the whole month.
     */
    private int  haveDay=0;
    private UserMember memberInfo;

    /**
     * Holds the date key of the day getData is querying, built from currentMonth and a two-digit
     * day.
     */
    private String  fvcdata="0";

    private List<MemberInfo> memberInfoList;
    /**
     * Member id used in the database filter; it is read once in onCreate, so a member change while
     * this screen is open is not picked up.
     */
    private short memId=0;

    /**
     * The four predicted values stay 0 when no current member profile exists, and then the
     * predicted series are flat at 0.
     */
    private int FVCpredict=0;
    private int FEV1predict=0;

    private int PEFpredict=0;

    private int FEV1_FVCpredict=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_pulmonary_chart);
        // The application context outlives this activity and is used for resource colours, the
        // language check and toasts.
        mContext = getApplicationContext();
        // memId must be set before init runs, because init calls getData, which filters the
        // records by it.
        memId= WelrozaApplication.getInstance().getMemberId();
        init();
    }

    private void init() {
        memberInfo=WelrozaApplication.getInstance().getUserMemberNow();
        if(memberInfo!=null){
            // Each predicted value comes from the member profile through MyPredicted and is then
            // passed through sub2Nun and getIntegerNumber before being stored as an int.
            FVCpredict=MyUnits.getIntegerNumber(MyUnits.sub2Nun(MyPredicted.getFvc(memberInfo)));//预计值
            FEV1predict=MyUnits.getIntegerNumber(MyUnits.sub2Nun(MyPredicted.getFev1(memberInfo)));//预计值
            PEFpredict=MyUnits.getIntegerNumber(MyUnits.sub2Nun(MyPredicted.getPef(memberInfo)));//预计值
            FEV1_FVCpredict=MyUnits.getIntegerNumber(MyUnits.sub2Nun(MyPredicted.getFev1toFvc(memberInfo)));//预计值
        }

        // These four values fix the initial month: records are read from day 1 to today, and the
        // rest of the month is padded.
        currentData=MyUnits.getSystemData2();
        currentMonth= DateUtil.getYearAndMonth();
        currentDay=MyUnits.getSystemDay();
        haveDay=MyUnits.getSystemDataHaveDay(MyUnits.getSystemYear(), MyUnits.getSystemMonth());

        tv_back= (TextView) findViewById(R.id.fvc_chart_back);
        tv_back.setOnClickListener(this);

        tv_share=(TextView) findViewById(R.id.share);
        tv_share.setOnClickListener(this);

        tv_month= (TextView) findViewById(R.id.fvc_chart_month);
        tv_month.setOnClickListener(this);
        // Chinese locales show the month number followed by the month suffix string; other locales
        // show the English month name from Tools.
        if(Tools.isZh(mContext)){
            tv_month.setText(MyUnits.getSystemMonth()+getResources().getString(R.string.month));
        }else {
            tv_month.setText(Tools.getMonthEn(MyUnits.getSystemMonth()));
        }


        tvCollent= (TextView) findViewById(R.id.fvc_chart_name);


        vieWpef= findViewById(R.id.radio_view_pef);
        vieWfvc= findViewById(R.id.radio_view_fvc);
        vieWfev1= findViewById(R.id.radio_view_fev1);
        vieWfev1fvc= findViewById(R.id.radio_view_fev1_fvc);

        radioGroup= (RadioGroup) findViewById(R.id.fvc_chart_radio_group);
        rdPef= (RadioButton) findViewById(R.id.fvc_chart_radio_pef);
        rdFvc= (RadioButton) findViewById(R.id.fvc_chart_radio_fvc);
        rdFev1= (RadioButton) findViewById(R.id.fvc_chart_radio_fev1);
        rdFev1fvc= (RadioButton) findViewById(R.id.fvc_chart_radio_fev1_fvc);
        // A tab click sets the index, repaints the underline and label, and then moves the pager.
        // viewPager is assigned later in init, which is fine because this callback only runs after
        // a user click.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.fvc_chart_radio_pef:
                        mCurrentIndex=0;
                        setViewRadioChange();
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.fvc_chart_radio_fvc:
                        mCurrentIndex=1;
                        setViewRadioChange();
                        viewPager.setCurrentItem(1);
                        break;

                    case R.id.fvc_chart_radio_fev1:
                        mCurrentIndex=2;
                        setViewRadioChange();
                        viewPager.setCurrentItem(2);
                        break;

                    case R.id.fvc_chart_radio_fev1_fvc:
                        mCurrentIndex=3;
                        setViewRadioChange();
                        viewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });

        // Must run before the PEFView objects are given the lists below, otherwise the first frame
        // would show empty series.
        getData();
        viewPager = (ViewPager) findViewById(R.id.fvc_chart_viewpager);
        mInflater = getLayoutInflater();
        // 将要分页显示的View装入数组中
        view_01 = mInflater.inflate(R.layout.activity_pulmonary_fvc_data_vp_pef, null);
        view_02 = mInflater.inflate(R.layout.activity_pulmonary_fvc_data_vp_fvc, null);
        view_03 = mInflater.inflate(R.layout.activity_pulmonary_fvc_data_vp_fev1, null);
        view_04 = mInflater.inflate(R.layout.activity_pulmonary_fvc_data_vp_fev1fvc, null);

        // Each PEFView gets references to the Max and Predict lists for its measure; later refills
        // in getData change these same list objects.
        pefView=(PEFView) view_01.findViewById(R.id.pef_data_view);
            pefView.setListValueAll(listPefMax,listPefPredict);
        fvcView=(PEFView) view_02.findViewById(R.id.fvc_data_view);
            fvcView.setListValueAll(listFvcMax,listFvcPredict);

        fev1View=(PEFView) view_03.findViewById(R.id.fev1_data_view);
            fev1View.setListValueAll(listFev1Max,listFev1Predict);
        fev1fvcView=(PEFView) view_04.findViewById(R.id.fev1fvc_data_view);
            fev1fvcView.setListValueAll(listFev1fvcMax,listFev1fvcPredict);

        mViewList.add(view_01);
        mViewList.add(view_02);
        mViewList.add(view_03);
        mViewList.add(view_04);


        // 填充ViewPager的数据适配器
        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        // Keeps one page on each side of the current one attached, so swiping to a neighbour does
        // not re-add its view.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Swiping updates mCurrentIndex and checks the matching radio button, which in turn calls
        // the radio listener above and asks the pager for the page it already shows.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex=position;
                setViewRadioChange();
                // Each branch checks one button and clears the other three, keeping exactly one
                // tab marked for the four pages.
                if(position==0){
                    rdPef.setChecked(true);
                    rdFvc.setChecked(false);
                    rdFev1.setChecked(false);
                    rdFev1fvc.setChecked(false);
                }else  if(position==1){
                    rdPef.setChecked(false);
                    rdFvc.setChecked(true);
                    rdFev1.setChecked(false);
                    rdFev1fvc.setChecked(false);
                }else if(position==2){
                    rdPef.setChecked(false);
                    rdFvc.setChecked(false);
                    rdFev1.setChecked(true);
                    rdFev1fvc.setChecked(false);
                }else if(position==3){
                    rdPef.setChecked(false);
                    rdFvc.setChecked(false);
                    rdFev1.setChecked(false);
                    rdFev1fvc.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share:
                // Share only shows a toast message here; nothing is sent.
                ShowToast.showToast(mContext,getString(R.string.fvc_share));
                break;
            case R.id.fvc_chart_back:
                finish();
                break;
            case R.id.fvc_chart_month:
                showDateDialog();
                break;
            default:
                break;
        }
    }


/**
 * 获得pef  fvc  fev1 fev1/fvc 数据
 */
    private void getData(){
        // Clearing first keeps the lists from growing across month changes, since the same list
        // objects are reused and held by the charts.
        listPefMax.clear();
        listFvcMax.clear();
        listFev1Max.clear();
        listFev1fvcMax.clear();
        listPefPredict.clear();
        listFvcPredict.clear();
        listFev1Predict.clear();
        listFev1fvcPredict.clear();
        // One PefData per predicted series is created outside the day loop and reused on every
        // pass of the predicted loop below.
        PefData pfpefPredict=new PefData();
        PefData pffvcPredict=new PefData();
        PefData pffev1Predict=new PefData();
        PefData pffev1fvcPredict=new PefData();

        // When currentDay is below 1, nothing is added and all eight lists stay empty.
        if(currentDay>=1){
            //获取到某个月的第几天的最大值
            for ( int i = 1; i <= currentDay; i++) {
                PefData pfpefdata=new PefData();
                PefData pffvcdata=new PefData();
                PefData pffev1data=new PefData();
                PefData pffev1fvcdata=new PefData();

                // Maxima start at 0 and compare with <=, so readings of 0 or below never raise
                // them, and a day with no readings keeps 0.
                float pefmax=0;
                float fvcmax=0;
                float  fev1max=0;
                float   fev1fvcmax=0;

                // Day numbers below 10 get a leading zero so the key matches the stored
                // createDate; day 5 gives "<month>-05" and day 12 gives "<month>-12".
                if(i<10){
                   fvcdata= currentMonth+"-"+"0"+i;
                }else {
                    fvcdata= currentMonth+"-"+i;
                }
                // LitePal query for all rows of this member on this exact date, ordered by id; the
                // order only decides which equal reading is kept last.
                List<FvcSqliteData> listPfDataF=DataSupport.where("memberId = ? and createDate = ?",""+memId
                            ,fvcdata).order("id asc").find(FvcSqliteData.class);
                if(listPfDataF!=null&&listPfDataF.size()>0){
                    for (int ii=0;ii<listPfDataF.size();ii++){
                        // For each row, the running maximum of PEF, FVC and FEV1 is kept
                        // separately, so one day's three maxima may come from different tests.
                        if(pefmax<=listPfDataF.get(ii).getPef()){
                            pefmax=listPfDataF.get(ii).getPef();
                        }
                        //当前的fvc
                        if(fvcmax<=listPfDataF.get(ii).getFvc()){
                            fvcmax=listPfDataF.get(ii).getFvc();
                        }
                        //当前的fev1
                        if(fev1max<=listPfDataF.get(ii).getFev1()){
                            fev1max=listPfDataF.get(ii).getFev1();
                        }
                        //当前的fev1fvc
                        //获取当前的fev1与fvc 的商值
                        if(listPfDataF.get(ii).getFvc()!=0.0f){
                            if(fev1fvcmax<=(listPfDataF.get(ii).getFev1()*100/listPfDataF.get(ii).getFvc())){
                                fev1fvcmax=(listPfDataF.get(ii).getFev1()*100/listPfDataF.get(ii).getFvc());
                            }
                        }

                    }
                }

                    pfpefdata.setDate(i+"");
                    // A zero maximum leaves the value unset, so a day without data keeps the
                    // PefData default value but still gets its date entry.
                    if(pefmax!=0.0f){
                        pfpefdata.setValue(MyUnits.getIntegerNumber(pefmax));
                    }
                    listPefMax.add(pfpefdata);

                    pffvcdata.setDate(i+"");
                    if(fvcmax!=0.0f){
                        pffvcdata.setValue(MyUnits.getIntegerNumber(fvcmax));
                    }
                    listFvcMax.add(pffvcdata);

                    pffev1data.setDate(i+"");
                    if(fev1max!=0.0f){
                        pffev1data.setValue(MyUnits.getIntegerNumber(fev1max));
                    }
                    listFev1Max.add(pffev1data);

                    pffev1fvcdata.setDate(i+"");
                    if(fev1fvcmax!=0.0f){
                        pffev1fvcdata.setValue(MyUnits.getIntegerNumber(fev1fvcmax));
                    }
                    listFev1fvcMax.add(pffev1fvcdata);

            }

            // On day 12 of a 30-day month, days 1 to 12 are queried and days 13 to 30 get
            // date-only entries, giving 30 entries in each Max list.
            if(currentDay<haveDay){
                for ( int i = currentDay+1; i <= haveDay; i++) {
                    PefData pfpefdata=new PefData();
                    PefData pffvcdata=new PefData();
                    PefData pffev1data=new PefData();
                    PefData pffev1fvcdata=new PefData();

                    pfpefdata.setDate(i+"");
                    listPefMax.add(pfpefdata);

                    pffvcdata.setDate(i+"");
                    listFvcMax.add(pffvcdata);

                    pffev1data.setDate(i+"");
                    listFev1Max.add(pffev1data);

                    pffev1fvcdata.setDate(i+"");
                    listFev1fvcMax.add(pffev1fvcdata);

                }
            }
            //预计值
            for ( int a = 1; a <= haveDay; a++) {
                // Runs for every day of the month, including days after today, so the predicted
                // series always has haveDay entries.
                pfpefPredict.setDate(a+"");
                pfpefPredict.setValue(PEFpredict);
                listPefPredict.add(pfpefPredict);

                pffvcPredict.setDate(a+"");
                    pffvcPredict.setValue(FVCpredict);
                listFvcPredict.add(pffvcPredict);

                pffev1Predict.setDate(a+"");
                    pffev1Predict.setValue(FEV1predict);
                listFev1Predict.add(pffev1Predict);

                pffev1fvcPredict.setDate(a+"");
                    pffev1fvcPredict.setValue( FEV1_FVCpredict);
                listFev1fvcPredict.add(pffev1fvcPredict);
            }

        }
    }

/**
 * 日期选择
 */
    private void showDateDialog(){
        // The picker works at month level; its day is ignored and the label and month key are
        // built from year and month.
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(PulmonaryChartFVCActivity.this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                if(Tools.isZh(mContext)){
                    tv_month.setText(month+getResources().getString(R.string.month));
                }else {
                    tv_month.setText(Tools.getMonthEn(month));
                }
                String data="";
                // The month is zero-padded to the "year-MM" form, so month 3 gives "-03" and month
                // 11 gives "-11"; this is compared with currentMonth and used as the prefix of
                // each day key.
                if(month<10){
                    data=year+"-0"+month;
                }else {
                    data=year+"-"+month;
                }

                // Reloading only when the month differs skips the database work when the same
                // month is chosen again.
                if(!currentMonth.equals(data)){
                        currentMonth=data;
                        // For a picked month every day is queried, so currentDay and haveDay both
                        // become its length and no padding entries are added.
                        currentDay=MyUnits.getSystemDataHaveDay(year, month);
                        haveDay=MyUnits.getSystemDataHaveDay(year, month);
                        getData();

                        // The charts are redrawn and given the refilled Max lists; the Predict
                        // lists are refilled in place by getData and are not passed again.
                        pefView.invalidate();
                        fvcView.invalidate();
                        fev1View.invalidate();
                        fev1fvcView.invalidate();

                        pefView.setListValue(listPefMax);
                        fvcView.setListValue(listFvcMax);
                        fev1View.setListValue(listFev1Max);
                        fev1fvcView.setListValue(listFev1fvcMax);

                }

            }
        }).textConfirm(getResources().getString(R.string.detailed_positive)) // text of confirm button
                .textCancel(getResources().getString(R.string.detailed_native)) // text of cancel button
                .btnTextSize(17) // button text size
                .viewTextSize(20) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(2017) //min year in loop
                .maxYear(2055) // max year in loop
                .showDayMonthYear(false) // shows like dd mm yyyy
                .dateChose(currentData) // date chose when init popwindow
                .build();
        pickerPopWin.showPopWin(PulmonaryChartFVCActivity.this);
    }


/**
 * 按钮选择变化时
 */
    private void setViewRadioChange(){
        // The selected tab's indicator turns main blue and the other three turn white, and the
        // label shows the unit: L/s for PEF, L for FVC and FEV1, and % for the ratio.
        if(mCurrentIndex==0){
            vieWpef.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorMainBlue));
            vieWfvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1fvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            tvCollent.setText(getString(R.string.fvc_danwei)+"："+"L/s");
        }else if(mCurrentIndex==1){
            vieWfvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorMainBlue));
            vieWpef.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1fvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            tvCollent.setText(getString(R.string.fvc_danwei)+"："+"L");
        }else if(mCurrentIndex==2){
            vieWfvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWpef.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorMainBlue));
            vieWfev1fvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            tvCollent.setText(getString(R.string.fvc_danwei)+"："+"L");
        }else if(mCurrentIndex==3){
            vieWfvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWpef.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            vieWfev1fvc.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorMainBlue));
            tvCollent.setText(getString(R.string.fvc_danwei)+"："+"%");
        }
    }


    /**
     * Serves the four prebuilt pages from mViewList; pages are never recreated, only attached to
     * and detached from the pager.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;
        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // Always 4 once init has filled mViewList, matching the four radio buttons.
            return mViewList.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as the key
            // object.
            return arg0 == arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view when the pager drops it beyond the offscreen limit; the view
            // stays in mViewList for reuse.
            container.removeView(mViewList.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view back to the container and returns it as the key that
            // isViewFromObject matches.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }
    }
}
