/*
 * Shows one member's asthma diary for a single month: a chart of daily morning and evening PEF
 * against a flat predicted-PEF line, and six rows of 31 day cells that turn blue for the
 * medication and symptom codes saved that day. Loading happens in two halves: querySqlite reads
 * the member's AsthmaData rows for the chosen month into dataList, then the receiver's callback
 * runs showView, which copies those rows into three 31-slot lists (slot = day − 1) and paints the
 * cells. The day-cell fields must be bound by initOther before any painting or reset runs.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.asthma;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PefData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;
import com.welroza.pulmonary.function.mehowapplication.fragment.view.AstPEFView;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The activity is its own click listener, so the single onClick below serves the back, share and
 * month views that init registers; any new clickable view needs both a setOnClickListener(this)
 * call and a matching case there.
 */
public class AsthmaPefDataTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the application context rather than the activity, and both registerReceiver and
     * unregisterReceiver go through it, so the two calls always act on the same Context object.
     */
    private Context mContext;
    /**
     * tvMonth shows the chosen month and also opens the month picker when tapped; its text is set
     * in init for the current month and again whenever a month is picked.
     */
    private TextView tvBack, tvShare,tvMonth;
    /**
     * Morning PEF per day: always 31 entries, entry i holding day i + 1, with 0 standing for no
     * reading; showView writes into it and the same list object is passed to pefView.
     */
    private List<PefData> listPefMax=new ArrayList<>();
    /**
     * Evening PEF per day, laid out exactly like listPefMax (31 entries, index = day − 1, 0 when
     * no reading was saved).
     */
    private List<PefData> listPefMaxEvening=new ArrayList<>();
    /**
     * Predicted PEF per day: every one of the 31 entries carries the same value PEFpredict, which
     * gives the chart a flat reference line.
     */
    private List<PefData> listPefPredict=new ArrayList<>();
    /**
     * Scratch references reused by each pass of init's fill loop; once the loop ends they point at
     * the day-31 entries of the three lists.
     */
    private PefData pefdata,pefPredict,pefdataEventing;
    private AstPEFView pefView;
    /**
     * Predicted PEF as a whole number; it keeps 0 when no current member is available in init, so
     * the reference line then lies on zero.
     */
    private int PEFpredict=0;
    /**
     * Passed to the picker's dateChose as the date it opens on; nothing in this class assigns it
     * after construction.
     */
    private String currentData="";
    /**
     * Month key matched against the currentMonth column; when set by the picker it is the year
     * followed by a two-digit month, for example 2018 and 3 give "201803".
     */
    private String queryMonth="";
    /**
     * Written by querySqlite and read later by showView from the receiver callback; if the action
     * arrives again without a new query, showView repaints from this same list.
     */
    private List<AsthmaData> dataList;
    /**
     * Non-null exactly while a receiver is registered, which lets startBroadcastData and onDestroy
     * each act at most once per registration.
     */
    private AsthmaDataReceiver asthmaDataReceiver;
    /**
     * The member used in init to derive PEFpredict; it is read once, so a change of member after
     * init does not move the predicted line.
     */
    private UserMember memberInfo;
    private List<MemberInfo> memberInfoList;
    /**
     * Starts as "1" but onCreate overwrites it with the "name" intent extra, which is null when
     * the starting intent carries no such extra.
     */
    private String name="1";
    /**
     * Morning-medication row: field tvMediaMorningN is the cell for day N, bound in initOther and
     * turned blue by setMorningMediaChoice when a day's medication list holds code 1.
     */
    private TextView tvMediaMorning1,tvMediaMorning2,tvMediaMorning3,tvMediaMorning4,tvMediaMorning5,tvMediaMorning6,
            tvMediaMorning7,tvMediaMorning8,tvMediaMorning9,tvMediaMorning10,tvMediaMorning11,tvMediaMorning12,
            tvMediaMorning13,tvMediaMorning14,tvMediaMorning15,tvMediaMorning16,tvMediaMorning17,tvMediaMorning18,
            tvMediaMorning19,tvMediaMorning20,tvMediaMorning21,tvMediaMorning22,tvMediaMorning23,tvMediaMorning24,
            tvMediaMorning25,tvMediaMorning26,tvMediaMorning27,tvMediaMorning28,tvMediaMorning29,tvMediaMorning30,
            tvMediaMorning31;
    /**
     * Evening-medication row, one cell per day N, painted by setNightMediaChoice for medication
     * code 2.
     */
    private TextView tvMediaNight1,tvMediaNight2,tvMediaNight3,tvMediaNight4,tvMediaNight5,tvMediaNight6,
            tvMediaNight7,tvMediaNight8,tvMediaNight9,tvMediaNight10,tvMediaNight11,tvMediaNight12,
            tvMediaNight13,tvMediaNight14,tvMediaNight15,tvMediaNight16,tvMediaNight17,tvMediaNight18,
            tvMediaNight19,tvMediaNight20,tvMediaNight21,tvMediaNight22,tvMediaNight23,tvMediaNight24,
            tvMediaNight25,tvMediaNight26,tvMediaNight27,tvMediaNight28,tvMediaNight29,tvMediaNight30,
            tvMediaNight31;
    /**
     * Cough row, one cell per day N, painted by setCoughChoice when a day's symptom list holds
     * code 1.
     */
    private TextView tvCough1,tvCough2,tvCough3,tvCough4,tvCough5,tvCough6,tvCough7,tvCough8,tvCough9,tvCough10,
            tvCough11,tvCough12,tvCough13,tvCough14,tvCough15,tvCough16,tvCough17,tvCough18,tvCough19,tvCough20,
            tvCough21,tvCough22,tvCough23,tvCough24,tvCough25,tvCough26,tvCough27,tvCough28,tvCough29,tvCough30,
            tvCough31;
    /**
     * Breath row, one cell per day N, painted by setBreathChoice for symptom code 2.
     */
    private TextView tvBreath1,tvBreath2,tvBreath3,tvBreath4,tvBreath5,tvBreath6,tvBreath7,tvBreath8,tvBreath9,tvBreath10,
            tvBreath11,tvBreath12,tvBreath13,tvBreath14,tvBreath15,tvBreath16,tvBreath17,tvBreath18,tvBreath19,tvBreath20,
            tvBreath21,tvBreath22,tvBreath23,tvBreath24,tvBreath25,tvBreath26,tvBreath27,tvBreath28,tvBreath29,tvBreath30,
            tvBreath31;
    /**
     * Sleep row, one cell per day N, painted by setSleepChoice for symptom code 3.
     */
    private TextView tvSleep1,tvSleep2,tvSleep3,tvSleep4,tvSleep5,tvSleep6,tvSleep7,tvSleep8,tvSleep9,tvSleep10,
            tvSleep11,tvSleep12,tvSleep13,tvSleep14,tvSleep15,tvSleep16,tvSleep17,tvSleep18,tvSleep19,tvSleep20,
            tvSleep21,tvSleep22,tvSleep23,tvSleep24,tvSleep25,tvSleep26,tvSleep27,tvSleep28,tvSleep29,tvSleep30,
            tvSleep31;
    /**
     * Aid row, one cell per day N, painted by setNeedMediaChoice when a day's medication list
     * holds code 3, so it is a medication row even though it sits after the symptom rows.
     */
    private TextView tvAid1,tvAid2,tvAid3,tvAid4,tvAid5,tvAid6,tvAid7,tvAid8,tvAid9,tvAid10,
            tvAid11,tvAid12,tvAid13,tvAid14,tvAid15,tvAid16,tvAid17,tvAid18,tvAid19,tvAid20,
            tvAid21,tvAid22,tvAid23,tvAid24,tvAid25,tvAid26,tvAid27,tvAid28,tvAid29,tvAid30,
            tvAid31;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because every findViewById call in init and
        // initOther returns null without it and the later setBackgroundResource calls would then
        // fail.
        setContentView(R.layout.activity_asthma_pef_data_two);
        // An application context outlives the activity, so a receiver registered on it keeps
        // receiving until onDestroy removes it explicitly.
        mContext = getApplicationContext();
        // Read before init so the field is set before any other method of this class runs.
        name=getIntent().getStringExtra("name");
        init();
    }

    @Override
    protected void onDestroy() {
        // The null check keeps a second onDestroy, or one that runs when registration never
        // happened, from calling unregisterReceiver on a receiver that is not registered, which
        // the platform rejects with an exception.
        if (asthmaDataReceiver != null) {
            // Unregistering through the same application context used for registering; if this
            // were skipped, the receiver would stay alive after the activity and could run
            // showView against views of a finished screen.
            mContext.unregisterReceiver(asthmaDataReceiver);
            // Clearing the field restores the "not registered" state that startBroadcastData tests
            // for.
            asthmaDataReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Registers the receiver for the single action that querySqlite's follow-up uses; init calls
     * it before the first querySqlite, because a receiver added after that point would miss the
     * first load.
     */
    public void startBroadcastData() {
        // Registering only when the field is null means repeated calls do not add a second
        // receiver, which would run showView twice per broadcast.
        if (asthmaDataReceiver == null) {
            asthmaDataReceiver = new AsthmaDataReceiver();
            IntentFilter it = new IntentFilter();
            // This action string must match character for character the one in onReceive and the
            // one querySqlite hands to Tools.broadUpdate, or the refresh never reaches showView.
            it.addAction("com.welroza.record.ACTION_RECORD_DATA_PEF_DATA");
            mContext.registerReceiver(asthmaDataReceiver, it);
        }
    }

    /**
     * A non-static inner class, so each instance holds its activity and can call showView on it
     * directly; it is registered on the application context and therefore lives until onDestroy
     * removes it.
     */
    public class AsthmaDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler gets onReceive on the main thread, which is
            // what lets showView touch views and the chart here.
            String action = intent.getAction();
            // The filter already limits delivery to this action, and the check repeats that rule;
            // any other sender of this action string also triggers showView with the current
            // dataList.
            if ("com.welroza.record.ACTION_RECORD_DATA_PEF_DATA".equals(action)) {
                showView();
            }
        }
    }

    /**
     * Reloads after the user picks a different month: it resets the three chart lists to 31 blank
     * days, clears every cell's colour and then starts the query, whose result showView applies
     * once the action comes back.
     */
    private void getData(String monthNow) {
        // The lists are cleared in place, so the objects handed to pefView in init stay the same;
        // only their contents are replaced.
        listPefMax.clear();
        listPefMaxEvening.clear();
        listPefPredict.clear();
        // The loop runs for i = 1 to 31 (32 is exclusive), so each list again has exactly 31
        // entries whatever the real length of the month.
        for (int i=1;i<32;i++){
            PefData pfpefdata=new PefData();
            pfpefdata.setValue(0);
            // The date is the day number as text, "1" to "31", matching the index rule entry = day
            // − 1.
            pfpefdata.setDate(""+i);
            listPefMax.add(pfpefdata);

            PefData pfpefdataEventing=new PefData();
            pfpefdataEventing.setValue(0);
            pfpefdataEventing.setDate(""+i);
            listPefMaxEvening.add(pfpefdataEventing);

            PefData pfpefPredict=new PefData();
            // Every predicted entry gets the same PEFpredict computed in init, so the reference
            // line stays flat across the month.
            pfpefPredict.setValue(PEFpredict);
            pfpefPredict.setDate(""+i);
            listPefPredict.add(pfpefPredict);
        }
        // The reset must come before the query, because showView only ever turns cells blue and
        // never clears them; without it, marks from the previous month would remain.
        setAllBgNull();
        // querySqlite replaces dataList and leads to showView, which fills the freshly blanked
        // lists.
        querySqlite(monthNow);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids with no case here do nothing.
        switch (v.getId()){
            case  R.id.ast_chart_back :
                // Finishing the activity leads to onDestroy, which unregisters the receiver.
                finish();

                break;
            case R.id.ast_chart_month:
                // Opens the month picker; the reload happens later, in its completion callback.
                showDateDialog();

                break;
            case R.id.share:
                // Share only shows a message from the string resources and sends nothing.
                ShowToast.showToast(mContext,getResources().getString(R.string.fvc_share));
                break;
        }
    }

    /**
     * Shows a year and month picker and, on confirmation, updates the month label and reloads only
     * when the picked month differs from queryMonth; the picked day is ignored.
     */
    private void showDateDialog() {
        // The picker is limited to years 2017 to 2055 and opens at currentData; the callback
        // receives year, month and day as ints, of which only year and month are used.
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(AsthmaPefDataTwoActivity.this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Chinese locales show the month number followed by the localized month string;
                // other locales get the English month name from Tools.getMonthEn.
                if (Tools.isZh(mContext)){
                    tvMonth.setText(month+getResources().getString(R.string.month));
                }else{
                    tvMonth.setText(Tools.getMonthEn(month));
                }
                // Months below 10 get a leading zero so every key is six characters: year 2018 and
                // month 3 give "201803", not "20183".
                if (month<10){
                    // Picking the month already shown only changes the label; no query runs and
                    // the lists and cells stay as they are.
                    if (!queryMonth.equals(year+"0"+month)){
                        queryMonth=year+"0"+month;
                        getData(queryMonth);
                    }
                }else{
                    // The leading "" makes the whole expression string concatenation: year 2018
                    // and month 11 give "201811", whereas year + month alone would add the ints to
                    // 2029.
                    if (!queryMonth.equals(""+year+month)){
                        queryMonth=""+year+month;
                        getData(queryMonth);
                    }

                }
            }
        }).textConfirm(getResources().getString(R.string.detailed_positive)) //text of confirm button
                .textCancel(getResources().getString(R.string.detailed_native)) //text of cancel button
                .btnTextSize(17) // button text size
                .viewTextSize(20) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(2017)
                .maxYear(2055) // max year in loop
                .showDayMonthYear(false) // shows like dd mm yyyy
                .dateChose(currentData) // date chose when init popwindow
                .build();
        // The picker is shown over this activity; nothing further happens until the user confirms
        // or cancels.
        pickerPopWin.showPopWin(this);
    }


    /**
     * Sets up the screen in a fixed order: predicted PEF first (the fill loop needs it), then the
     * receiver (before the first query), then the views, the chart lists and finally the first
     * query for the current month.
     */
    private void init() {
        // The member is taken from the application object; when it is null the predicted value
        // keeps its default 0.
        memberInfo= WelrozaApplication.getInstance().getUserMemberNow();
        if (memberInfo != null) {
            // MyPredicted.getPef derives the predicted PEF for this member, and sub2Nun and
            // getIntegerNumber turn that result into the int used for every predicted entry.
            PEFpredict =MyUnits.getIntegerNumber(MyUnits.sub2Nun((MyPredicted.getPef(memberInfo))));
        }
        // Registration must come before querySqlite at the end of this method, because the first
        // refresh depends on the receiver already being in place.
        startBroadcastData();
        tvBack=(TextView)findViewById(R.id.ast_chart_back);
        tvBack.setOnClickListener(this);
        tvShare=(TextView)findViewById(R.id.share);
        tvShare.setOnClickListener(this);
        // The chart view that receives the three day lists through setListValueAll.
        pefView=(AstPEFView)findViewById(R.id.ast_ptf_view);

        // initOther binds all 186 day cells (6 rows × 31); it must run before setAllBgNull or any
        // set...Choice call, since those methods dereference the fields it fills.
        initOther();

        tvMonth=(TextView)findViewById(R.id.ast_chart_month);
        tvMonth.setOnClickListener(this);

        // The label logic matches the picker callback, except that the month comes from the system
        // clock.
        if (Tools.isZh(mContext)){
            tvMonth.setText(MyUnits.getSystemMonth()+getResources().getString(R.string.month));
        }else{
            tvMonth.setText(Tools.getMonthEn(MyUnits.getSystemMonth()));
        }
        // The same 31-entry fill as in getData, but appending to the empty initial lists instead
        // of clearing them first; init does not call setAllBgNull, so the first display uses the
        // backgrounds set in the layout.
        for (int i=1;i<32;i++){
            pefdata=new PefData();

            pefdata.setValue(0);
            pefdata.setDate(""+i);
            listPefMax.add(pefdata);


            pefdataEventing=new PefData();

            pefdataEventing.setValue(0);
            pefdataEventing.setDate(""+i);
            listPefMaxEvening.add(pefdataEventing);


            pefPredict=new PefData();

            pefPredict.setValue(PEFpredict);
            pefPredict.setDate(""+i);
            listPefPredict.add(pefPredict);
        }

        // The initial key for the current month; the picker later compares its own year +
        // two-digit-month string with this value, so picking the current month skips a reload only
        // if getCurrMon returns that same form.
        queryMonth = DateUtil.getCurrMon(DateUtil.getStringDateShort());
        // The chart receives the zero-filled lists before any data arrives, so it can draw an
        // empty month while the query and the broadcast are in progress.
        pefView.setListValueAll(listPefMax,listPefMaxEvening,listPefPredict);
        // The first load; its result reaches the screen through the receiver and showView.
        querySqlite(queryMonth);
    }



    // loads the month's records; the view is refreshed when the broadcast comes back to the receiver
    private void querySqlite(String queryDate) {
        // Rows are matched by the current member id, converted to int and then to text, and by an
        // exact string match of currentMonth against queryDate, so both sides must use the same
        // month format.
        dataList = DataSupport
                .where("memberId = ? and currentMonth =?", ""+(int)WelrozaApplication.getInstance().getMemberId(),queryDate)
                .find(AsthmaData.class);
        // Logs the list's string form, which for a large month can be long.
        Log.i("test","ast-dataList++="+dataList);
        // dataList is assigned before this call, so when the receiver runs showView it reads this
        // month's rows; Tools.broadUpdate is given the same action string that the receiver
        // filters on.
        Tools.broadUpdate(mContext, "com.welroza.record.ACTION_RECORD_DATA_PEF_DATA");
    }

    /**
     * Copies each record of dataList into the chart lists and day cells, then refreshes the chart;
     * it only adds values and blue marks, and relies on getData having reset them when the month
     * changes.
     */
    private void showView() {
        // With no rows (null or empty) nothing is written, but the chart is still redrawn below,
        // showing the blank lists.
        if (dataList!=null && dataList.size()>0){
            for (int i=0;i<dataList.size();i++){
                // The day is the text after the last '-' in createDate, so "2018-03-07" gives 7
                // and slot 6; createDate must end in a day from 1 to 31, otherwise parseInt or the
                // list lookup below throws.
                int currentDate = Integer.parseInt(dataList.get(i).getCreateDate().substring(dataList.get(i).getCreateDate().lastIndexOf("-")+1));
                // A zero reading means nothing was recorded, so the slot is left unchanged; when
                // two records share a day, the later one in dataList wins for each non-zero value.
                if(dataList.get(i).getPefMorning()!=0.0f){
                    // The float is cast to int, which drops the fraction: 412.8 becomes 412.
                    listPefMax.get(currentDate-1).setValue((int)dataList.get(i).getPefMorning());
                }
                if (dataList.get(i).getPefEvening()!=0.0f){
                    listPefMaxEvening.get(currentDate-1).setValue((int)dataList.get(i).getPefEvening());
                }
                // Medication and symptom are stored as JSON arrays of ints and parsed into lists
                // here; a null result or an empty array skips the matching block below.
                List<Integer> listMedication= MyGson.parseJsonArray(dataList.get(i).getMedication(),Integer.class);
                List<Integer> listSymptom=MyGson.parseJsonArray(dataList.get(i).getSymptom(),Integer.class);
                if (listMedication!=null && listMedication.size()>0){
                    for(int j=0;j<listMedication.size();j++){
                        // Medication code 1 marks the morning row, code 2 the evening row and code
                        // 3 the aid row; any other code is ignored, and a repeated code just
                        // paints the same cell again.
                        if (listMedication.get(j)==1){
                            setMorningMediaChoice(currentDate);
                        }else if (listMedication.get(j)==2){
                            setNightMediaChoice(currentDate);
                        }else if (listMedication.get(j)==3){
                            setNeedMediaChoice(currentDate);
                        }
                    }
                }

                if (listSymptom!=null && listSymptom.size()>0){
                    for(int j=0;j<listSymptom.size();j++){
                        // Symptom code 1 marks the cough row, code 2 the breath row and code 3 the
                        // sleep row; any other code is ignored.
                        if (listSymptom.get(j)==1){
                            setCoughChoice(currentDate);
                        }else if (listSymptom.get(j)==2){
                            setBreathChoice(currentDate);
                        }else if (listSymptom.get(j)==3){
                            setSleepChoice(currentDate);
                        }
                    }
                }
            }
        }
        // Requests a redraw of the chart; the lists are then passed again, so the view gets this
        // month's values even if it copies its input rather than keeping references.
        pefView.invalidate();
        pefView.setListValueAll(listPefMax,listPefMaxEvening,listPefPredict);
    }

    /**
     * Binds the six rows of 31 day cells from the layout, using ids whose number is the day of the
     * month; any of these ids missing from the layout leaves its field null and makes the first
     * reset or paint of that cell fail.
     */
    private void initOther() {
        // Morning-medication cells, day 1 to 31.
        tvMediaMorning1=(TextView)findViewById(R.id.use_media_tv_1_mor);
        tvMediaMorning2=(TextView)findViewById(R.id.use_media_tv_2_mor);
        tvMediaMorning3=(TextView)findViewById(R.id.use_media_tv_3_mor);
        tvMediaMorning4=(TextView)findViewById(R.id.use_media_tv_4_mor);
        tvMediaMorning5=(TextView)findViewById(R.id.use_media_tv_5_mor);
        tvMediaMorning6=(TextView)findViewById(R.id.use_media_tv_6_mor);
        tvMediaMorning7=(TextView)findViewById(R.id.use_media_tv_7_mor);
        tvMediaMorning8=(TextView)findViewById(R.id.use_media_tv_8_mor);
        tvMediaMorning9=(TextView)findViewById(R.id.use_media_tv_9_mor);
        tvMediaMorning10=(TextView)findViewById(R.id.use_media_tv_10_mor);
        tvMediaMorning11=(TextView)findViewById(R.id.use_media_tv_11_mor);
        tvMediaMorning12=(TextView)findViewById(R.id.use_media_tv_12_mor);
        tvMediaMorning13=(TextView)findViewById(R.id.use_media_tv_13_mor);
        tvMediaMorning14=(TextView)findViewById(R.id.use_media_tv_14_mor);
        tvMediaMorning15=(TextView)findViewById(R.id.use_media_tv_15_mor);
        tvMediaMorning16=(TextView)findViewById(R.id.use_media_tv_16_mor);
        tvMediaMorning17=(TextView)findViewById(R.id.use_media_tv_17_mor);
        tvMediaMorning18=(TextView)findViewById(R.id.use_media_tv_18_mor);
        tvMediaMorning19=(TextView)findViewById(R.id.use_media_tv_19_mor);
        tvMediaMorning20=(TextView)findViewById(R.id.use_media_tv_20_mor);
        tvMediaMorning21=(TextView)findViewById(R.id.use_media_tv_21_mor);
        tvMediaMorning22=(TextView)findViewById(R.id.use_media_tv_22_mor);
        tvMediaMorning23=(TextView)findViewById(R.id.use_media_tv_23_mor);
        tvMediaMorning24=(TextView)findViewById(R.id.use_media_tv_24_mor);
        tvMediaMorning25=(TextView)findViewById(R.id.use_media_tv_25_mor);
        tvMediaMorning26=(TextView)findViewById(R.id.use_media_tv_26_mor);
        tvMediaMorning27=(TextView)findViewById(R.id.use_media_tv_27_mor);
        tvMediaMorning28=(TextView)findViewById(R.id.use_media_tv_28_mor);
        tvMediaMorning29=(TextView)findViewById(R.id.use_media_tv_29_mor);
        tvMediaMorning30=(TextView)findViewById(R.id.use_media_tv_30_mor);
        tvMediaMorning31=(TextView)findViewById(R.id.use_media_tv_31_mor);

        // Evening-medication cells, day 1 to 31.
        tvMediaNight1=(TextView)findViewById(R.id.use_media_tv_1_night);
        tvMediaNight2=(TextView)findViewById(R.id.use_media_tv_2_night);
        tvMediaNight3=(TextView)findViewById(R.id.use_media_tv_3_night);
        tvMediaNight4=(TextView)findViewById(R.id.use_media_tv_4_night);
        tvMediaNight5=(TextView)findViewById(R.id.use_media_tv_5_night);
        tvMediaNight6=(TextView)findViewById(R.id.use_media_tv_6_night);
        tvMediaNight7=(TextView)findViewById(R.id.use_media_tv_7_night);
        tvMediaNight8=(TextView)findViewById(R.id.use_media_tv_8_night);
        tvMediaNight9=(TextView)findViewById(R.id.use_media_tv_9_night);
        tvMediaNight10=(TextView)findViewById(R.id.use_media_tv_10_night);
        tvMediaNight11=(TextView)findViewById(R.id.use_media_tv_11_night);
        tvMediaNight12=(TextView)findViewById(R.id.use_media_tv_12_night);
        tvMediaNight13=(TextView)findViewById(R.id.use_media_tv_13_night);
        tvMediaNight14=(TextView)findViewById(R.id.use_media_tv_14_night);
        tvMediaNight15=(TextView)findViewById(R.id.use_media_tv_15_night);
        tvMediaNight16=(TextView)findViewById(R.id.use_media_tv_16_night);
        tvMediaNight17=(TextView)findViewById(R.id.use_media_tv_17_night);
        tvMediaNight18=(TextView)findViewById(R.id.use_media_tv_18_night);
        tvMediaNight19=(TextView)findViewById(R.id.use_media_tv_19_night);
        tvMediaNight20=(TextView)findViewById(R.id.use_media_tv_20_night);
        tvMediaNight21=(TextView)findViewById(R.id.use_media_tv_21_night);
        tvMediaNight22=(TextView)findViewById(R.id.use_media_tv_22_night);
        tvMediaNight23=(TextView)findViewById(R.id.use_media_tv_23_night);
        tvMediaNight24=(TextView)findViewById(R.id.use_media_tv_24_night);
        tvMediaNight25=(TextView)findViewById(R.id.use_media_tv_25_night);
        tvMediaNight26=(TextView)findViewById(R.id.use_media_tv_26_night);
        tvMediaNight27=(TextView)findViewById(R.id.use_media_tv_27_night);
        tvMediaNight28=(TextView)findViewById(R.id.use_media_tv_28_night);
        tvMediaNight29=(TextView)findViewById(R.id.use_media_tv_29_night);
        tvMediaNight30=(TextView)findViewById(R.id.use_media_tv_30_night);
        tvMediaNight31=(TextView)findViewById(R.id.use_media_tv_31_night);

        // Cough cells, day 1 to 31.
        tvCough1=(TextView)findViewById(R.id.cough_tv_1);
        tvCough2=(TextView)findViewById(R.id.cough_tv_2);
        tvCough3=(TextView)findViewById(R.id.cough_tv_3);
        tvCough4=(TextView)findViewById(R.id.cough_tv_4);
        tvCough5=(TextView)findViewById(R.id.cough_tv_5);
        tvCough6=(TextView)findViewById(R.id.cough_tv_6);
        tvCough7=(TextView)findViewById(R.id.cough_tv_7);
        tvCough8=(TextView)findViewById(R.id.cough_tv_8);
        tvCough9=(TextView)findViewById(R.id.cough_tv_9);
        tvCough10=(TextView)findViewById(R.id.cough_tv_10);
        tvCough11=(TextView)findViewById(R.id.cough_tv_11);
        tvCough12=(TextView)findViewById(R.id.cough_tv_12);
        tvCough13=(TextView)findViewById(R.id.cough_tv_13);
        tvCough14=(TextView)findViewById(R.id.cough_tv_14);
        tvCough15=(TextView)findViewById(R.id.cough_tv_15);
        tvCough16=(TextView)findViewById(R.id.cough_tv_16);
        tvCough17=(TextView)findViewById(R.id.cough_tv_17);
        tvCough18=(TextView)findViewById(R.id.cough_tv_18);
        tvCough19=(TextView)findViewById(R.id.cough_tv_19);
        tvCough20=(TextView)findViewById(R.id.cough_tv_20);
        tvCough21=(TextView)findViewById(R.id.cough_tv_21);
        tvCough22=(TextView)findViewById(R.id.cough_tv_22);
        tvCough23=(TextView)findViewById(R.id.cough_tv_23);
        tvCough24=(TextView)findViewById(R.id.cough_tv_24);
        tvCough25=(TextView)findViewById(R.id.cough_tv_25);
        tvCough26=(TextView)findViewById(R.id.cough_tv_26);
        tvCough27=(TextView)findViewById(R.id.cough_tv_27);
        tvCough28=(TextView)findViewById(R.id.cough_tv_28);
        tvCough29=(TextView)findViewById(R.id.cough_tv_29);
        tvCough30=(TextView)findViewById(R.id.cough_tv_30);
        tvCough31=(TextView)findViewById(R.id.cough_tv_31);

        // Breath cells, day 1 to 31.
        tvBreath1=(TextView)findViewById(R.id.breath_tv_1);
        tvBreath2=(TextView)findViewById(R.id.breath_tv_2);
        tvBreath3=(TextView)findViewById(R.id.breath_tv_3);
        tvBreath4=(TextView)findViewById(R.id.breath_tv_4);
        tvBreath5=(TextView)findViewById(R.id.breath_tv_5);
        tvBreath6=(TextView)findViewById(R.id.breath_tv_6);
        tvBreath7=(TextView)findViewById(R.id.breath_tv_7);
        tvBreath8=(TextView)findViewById(R.id.breath_tv_8);
        tvBreath9=(TextView)findViewById(R.id.breath_tv_9);
        tvBreath10=(TextView)findViewById(R.id.breath_tv_10);
        tvBreath11=(TextView)findViewById(R.id.breath_tv_11);
        tvBreath12=(TextView)findViewById(R.id.breath_tv_12);
        tvBreath13=(TextView)findViewById(R.id.breath_tv_13);
        tvBreath14=(TextView)findViewById(R.id.breath_tv_14);
        tvBreath15=(TextView)findViewById(R.id.breath_tv_15);
        tvBreath16=(TextView)findViewById(R.id.breath_tv_16);
        tvBreath17=(TextView)findViewById(R.id.breath_tv_17);
        tvBreath18=(TextView)findViewById(R.id.breath_tv_18);
        tvBreath19=(TextView)findViewById(R.id.breath_tv_19);
        tvBreath20=(TextView)findViewById(R.id.breath_tv_20);
        tvBreath21=(TextView)findViewById(R.id.breath_tv_21);
        tvBreath22=(TextView)findViewById(R.id.breath_tv_22);
        tvBreath23=(TextView)findViewById(R.id.breath_tv_23);
        tvBreath24=(TextView)findViewById(R.id.breath_tv_24);
        tvBreath25=(TextView)findViewById(R.id.breath_tv_25);
        tvBreath26=(TextView)findViewById(R.id.breath_tv_26);
        tvBreath27=(TextView)findViewById(R.id.breath_tv_27);
        tvBreath28=(TextView)findViewById(R.id.breath_tv_28);
        tvBreath29=(TextView)findViewById(R.id.breath_tv_29);
        tvBreath30=(TextView)findViewById(R.id.breath_tv_30);
        tvBreath31=(TextView)findViewById(R.id.breath_tv_31);

        // Sleep cells, day 1 to 31.
        tvSleep1=(TextView)findViewById(R.id.sleep_tv_1);
        tvSleep2=(TextView)findViewById(R.id.sleep_tv_2);
        tvSleep3=(TextView)findViewById(R.id.sleep_tv_3);
        tvSleep4=(TextView)findViewById(R.id.sleep_tv_4);
        tvSleep5=(TextView)findViewById(R.id.sleep_tv_5);
        tvSleep6=(TextView)findViewById(R.id.sleep_tv_6);
        tvSleep7=(TextView)findViewById(R.id.sleep_tv_7);
        tvSleep8=(TextView)findViewById(R.id.sleep_tv_8);
        tvSleep9=(TextView)findViewById(R.id.sleep_tv_9);
        tvSleep10=(TextView)findViewById(R.id.sleep_tv_10);
        tvSleep11=(TextView)findViewById(R.id.sleep_tv_11);
        tvSleep12=(TextView)findViewById(R.id.sleep_tv_12);
        tvSleep13=(TextView)findViewById(R.id.sleep_tv_13);
        tvSleep14=(TextView)findViewById(R.id.sleep_tv_14);
        tvSleep15=(TextView)findViewById(R.id.sleep_tv_15);
        tvSleep16=(TextView)findViewById(R.id.sleep_tv_16);
        tvSleep17=(TextView)findViewById(R.id.sleep_tv_17);
        tvSleep18=(TextView)findViewById(R.id.sleep_tv_18);
        tvSleep19=(TextView)findViewById(R.id.sleep_tv_19);
        tvSleep20=(TextView)findViewById(R.id.sleep_tv_20);
        tvSleep21=(TextView)findViewById(R.id.sleep_tv_21);
        tvSleep22=(TextView)findViewById(R.id.sleep_tv_22);
        tvSleep23=(TextView)findViewById(R.id.sleep_tv_23);
        tvSleep24=(TextView)findViewById(R.id.sleep_tv_24);
        tvSleep25=(TextView)findViewById(R.id.sleep_tv_25);
        tvSleep26=(TextView)findViewById(R.id.sleep_tv_26);
        tvSleep27=(TextView)findViewById(R.id.sleep_tv_27);
        tvSleep28=(TextView)findViewById(R.id.sleep_tv_28);
        tvSleep29=(TextView)findViewById(R.id.sleep_tv_29);
        tvSleep30=(TextView)findViewById(R.id.sleep_tv_30);
        tvSleep31=(TextView)findViewById(R.id.sleep_tv_31);

        // Aid cells, day 1 to 31.
        tvAid1=(TextView)findViewById(R.id.aid_tv_1);
        tvAid2=(TextView)findViewById(R.id.aid_tv_2);
        tvAid3=(TextView)findViewById(R.id.aid_tv_3);
        tvAid4=(TextView)findViewById(R.id.aid_tv_4);
        tvAid5=(TextView)findViewById(R.id.aid_tv_5);
        tvAid6=(TextView)findViewById(R.id.aid_tv_6);
        tvAid7=(TextView)findViewById(R.id.aid_tv_7);
        tvAid8=(TextView)findViewById(R.id.aid_tv_8);
        tvAid9=(TextView)findViewById(R.id.aid_tv_9);
        tvAid10=(TextView)findViewById(R.id.aid_tv_10);
        tvAid11=(TextView)findViewById(R.id.aid_tv_11);
        tvAid12=(TextView)findViewById(R.id.aid_tv_12);
        tvAid13=(TextView)findViewById(R.id.aid_tv_13);
        tvAid14=(TextView)findViewById(R.id.aid_tv_14);
        tvAid15=(TextView)findViewById(R.id.aid_tv_15);
        tvAid16=(TextView)findViewById(R.id.aid_tv_16);
        tvAid17=(TextView)findViewById(R.id.aid_tv_17);
        tvAid18=(TextView)findViewById(R.id.aid_tv_18);
        tvAid19=(TextView)findViewById(R.id.aid_tv_19);
        tvAid20=(TextView)findViewById(R.id.aid_tv_20);
        tvAid21=(TextView)findViewById(R.id.aid_tv_21);
        tvAid22=(TextView)findViewById(R.id.aid_tv_22);
        tvAid23=(TextView)findViewById(R.id.aid_tv_23);
        tvAid24=(TextView)findViewById(R.id.aid_tv_24);
        tvAid25=(TextView)findViewById(R.id.aid_tv_25);
        tvAid26=(TextView)findViewById(R.id.aid_tv_26);
        tvAid27=(TextView)findViewById(R.id.aid_tv_27);
        tvAid28=(TextView)findViewById(R.id.aid_tv_28);
        tvAid29=(TextView)findViewById(R.id.aid_tv_29);
        tvAid30=(TextView)findViewById(R.id.aid_tv_30);
        tvAid31=(TextView)findViewById(R.id.aid_tv_31);

    }

    /**
     * Turns the aid cell for day i blue (medication code 3); days outside 1 to 31 match no case
     * and change nothing, and the colour stays until setAllBgNull runs.
     */
    private void setNeedMediaChoice(int i) {
        // The case number is the day of the month, matching both the field suffix and the day
        // parsed in showView.
        switch (i){
            case 1:
                tvAid1.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 2:
                tvAid2.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 3:
                tvAid3.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 4:
                tvAid4.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 5:
                tvAid5.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 6:
                tvAid6.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 7:
                tvAid7.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 8:
                tvAid8.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 9:
                tvAid9.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 10:
                tvAid10.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 11:
                tvAid11.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 12:
                tvAid12.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 13:
                tvAid13.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 14:
                tvAid14.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 15:
                tvAid15.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 16:
                tvAid16.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 17:
                tvAid17.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 18:
                tvAid18.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 19:
                tvAid19.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 20:
                tvAid20.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 21:
                tvAid21.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 22:
                tvAid22.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 23:
                tvAid23.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 24:
                tvAid24.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 25:
                tvAid25.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 26:
                tvAid26.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 27:
                tvAid27.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 28:
                tvAid28.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 29:
                tvAid29.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 30:
                tvAid30.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 31:
                tvAid31.setBackgroundResource(R.color.colorMainBlue);
                break;


        }

    }

    /**
     * Turns the sleep cell for day i blue (symptom code 3); any i outside 1 to 31 is ignored.
     */
    private void setSleepChoice(int i) {
        switch (i){
            // Case N targets tvSleepN, the cell bound from sleep_tv_N in initOther.
            case 1:
                tvSleep1.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 2:
                tvSleep2.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 3:
                tvSleep3.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 4:
                tvSleep4.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 5:
                tvSleep5.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 6:
                tvSleep6.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 7:
                tvSleep7.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 8:
                tvSleep8.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 9:
                tvSleep9.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 10:
                tvSleep10.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 11:
                tvSleep11.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 12:
                tvSleep12.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 13:
                tvSleep13.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 14:
                tvSleep14.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 15:
                tvSleep15.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 16:
                tvSleep16.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 17:
                tvSleep17.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 18:
                tvSleep18.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 19:
                tvSleep19.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 20:
                tvSleep20.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 21:
                tvSleep21.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 22:
                tvSleep22.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 23:
                tvSleep23.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 24:
                tvSleep24.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 25:
                tvSleep25.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 26:
                tvSleep26.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 27:
                tvSleep27.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 28:
                tvSleep28.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 29:
                tvSleep29.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 30:
                tvSleep30.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 31:
                tvSleep31.setBackgroundResource(R.color.colorMainBlue);
                break;



        }
    }

    /**
     * Turns the breath cell for day i blue (symptom code 2); any i outside 1 to 31 is ignored.
     */
    private void setBreathChoice(int i) {
        switch (i){
            // Case N targets tvBreathN, the cell bound from breath_tv_N.
            case 1:
                tvBreath1.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 2:
                tvBreath2.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 3:
                tvBreath3.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 4:
                tvBreath4.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 5:
                tvBreath5.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 6:
                tvBreath6.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 7:
                tvBreath7.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 8:
                tvBreath8.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 9:
                tvBreath9.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 10:
                tvBreath10.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 11:
                tvBreath11.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 12:
                tvBreath12.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 13:
                tvBreath13.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 14:
                tvBreath14.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 15:
                tvBreath15.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 16:
                tvBreath16.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 17:
                tvBreath17.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 18:
                tvBreath18.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 19:
                tvBreath19.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 20:
                tvBreath20.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 21:
                tvBreath21.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 22:
                tvBreath22.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 23:
                tvBreath23.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 24:
                tvBreath24.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 25:
                tvBreath25.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 26:
                tvBreath26.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 27:
                tvBreath27.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 28:
                tvBreath28.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 29:
                tvBreath29.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 30:
                tvBreath30.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 31:
                tvBreath31.setBackgroundResource(R.color.colorMainBlue);
                break;


        }

    }

    /**
     * Turns the cough cell for day i blue (symptom code 1); any i outside 1 to 31 is ignored.
     */
    private void setCoughChoice(int i) {
        switch (i){
            // Case N targets tvCoughN, the cell bound from cough_tv_N.
            case 1:
                tvCough1.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 2:
                tvCough2.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 3:
                tvCough3.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 4:
                tvCough4.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 5:
                tvCough5.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 6:
                tvCough6.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 7:
                tvCough7.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 8:
                tvCough8.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 9:
                tvCough9.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 10:
                tvCough10.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 11:
                tvCough11.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 12:
                tvCough12.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 13:
                tvCough13.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 14:
                tvCough14.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 15:
                tvCough15.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 16:
                tvCough16.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 17:
                tvCough17.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 18:
                tvCough18.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 19:
                tvCough19.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 20:
                tvCough20.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 21:
                tvCough21.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 22:
                tvCough22.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 23:
                tvCough23.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 24:
                tvCough24.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 25:
                tvCough25.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 26:
                tvCough26.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 27:
                tvCough27.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 28:
                tvCough28.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 29:
                tvCough29.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 30:
                tvCough30.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 31:
                tvCough31.setBackgroundResource(R.color.colorMainBlue);
                break;
        }

    }

    /**
     * Turns the morning-medication cell for day i blue (medication code 1); any i outside 1 to 31
     * is ignored.
     */
    private void setMorningMediaChoice(int i) {

        switch (i){
            case 1:
                // Case N targets tvMediaMorningN, the cell bound from use_media_tv_N_mor.
                tvMediaMorning1.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 2:
                tvMediaMorning2.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 3:
                tvMediaMorning3.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 4:
                tvMediaMorning4.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 5:
                tvMediaMorning5.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 6:
                tvMediaMorning6.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 7:
                tvMediaMorning7.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 8:
                tvMediaMorning8.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 9:
                tvMediaMorning9.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 10:
                tvMediaMorning10.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 11:
                tvMediaMorning11.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 12:
                tvMediaMorning12.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 13:
                tvMediaMorning13.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 14:
                tvMediaMorning14.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 15:
                tvMediaMorning15.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 16:
                tvMediaMorning16.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 17:
                tvMediaMorning17.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 18:
                tvMediaMorning18.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 19:
                tvMediaMorning19.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 20:
                tvMediaMorning20.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 21:
                tvMediaMorning21.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 22:
                tvMediaMorning22.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 23:
                tvMediaMorning23.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 24:
                tvMediaMorning24.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 25:
                tvMediaMorning25.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 26:
                tvMediaMorning26.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 27:
                tvMediaMorning27.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 28:
                tvMediaMorning28.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 29:
                tvMediaMorning29.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 30:
                tvMediaMorning30.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 31:
                tvMediaMorning31.setBackgroundResource(R.color.colorMainBlue);
                break;
        }


    }

    /**
     * Turns the evening-medication cell for day i blue (medication code 2); any i outside 1 to 31
     * is ignored.
     */
    private void setNightMediaChoice(int i) {

        switch (i){
            case 1:
                // Case N targets tvMediaNightN, the cell bound from use_media_tv_N_night.
                tvMediaNight1.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 2:
                tvMediaNight2.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 3:
                tvMediaNight3.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 4:
                tvMediaNight4.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 5:
                tvMediaNight5.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 6:
                tvMediaNight6.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 7:
                tvMediaNight7.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 8:
                tvMediaNight8.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 9:
                tvMediaNight9.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 10:
                tvMediaNight10.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 11:
                tvMediaNight11.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 12:
                tvMediaNight12.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 13:
                tvMediaNight13.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 14:
                tvMediaNight14.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 15:
                tvMediaNight15.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 16:
                tvMediaNight16.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 17:
                tvMediaNight17.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 18:
                tvMediaNight18.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 19:
                tvMediaNight19.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 20:
                tvMediaNight20.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 21:
                tvMediaNight21.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 22:
                tvMediaNight22.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 23:
                tvMediaNight23.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 24:
                tvMediaNight24.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 25:
                tvMediaNight25.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 26:
                tvMediaNight26.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 27:
                tvMediaNight27.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 28:
                tvMediaNight28.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 29:
                tvMediaNight29.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 30:
                tvMediaNight30.setBackgroundResource(R.color.colorMainBlue);
                break;
            case 31:
                tvMediaNight31.setBackgroundResource(R.color.colorMainBlue);
                break;
        }
    }

    // restores every cell to its alternating default border
    private void setAllBgNull() {
        // Odd days get textview_border and even days textview_border_white, so day 1 and day 31
        // use the plain border and day 2 the white one; the same pattern repeats in each row.
        tvMediaMorning1.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning2.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning3.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning4.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning5.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning6.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning7.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning8.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning9.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning10.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning11.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning12.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning13.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning14.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning15.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning16.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning17.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning18.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning19.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning20.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning21.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning22.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning23.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning24.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning25.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning26.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning27.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning28.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning29.setBackgroundResource(R.drawable.textview_border);
        tvMediaMorning30.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaMorning31.setBackgroundResource(R.drawable.textview_border);

        // Evening-medication row, with the same odd/even pattern as the morning row.
        tvMediaNight1.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight2.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight3.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight4.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight5.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight6.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight7.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight8.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight9.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight10.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight11.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight12.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight13.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight14.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight15.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight16.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight17.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight18.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight19.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight20.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight21.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight22.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight23.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight24.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight25.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight26.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight27.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight28.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight29.setBackgroundResource(R.drawable.textview_border);
        tvMediaNight30.setBackgroundResource(R.drawable.textview_border_white);
        tvMediaNight31.setBackgroundResource(R.drawable.textview_border);

        // Cough row, with the same odd/even pattern.
        tvCough1.setBackgroundResource(R.drawable.textview_border);
        tvCough2.setBackgroundResource(R.drawable.textview_border_white);
        tvCough3.setBackgroundResource(R.drawable.textview_border);
        tvCough4.setBackgroundResource(R.drawable.textview_border_white);
        tvCough5.setBackgroundResource(R.drawable.textview_border);
        tvCough6.setBackgroundResource(R.drawable.textview_border_white);
        tvCough7.setBackgroundResource(R.drawable.textview_border);
        tvCough8.setBackgroundResource(R.drawable.textview_border_white);
        tvCough9.setBackgroundResource(R.drawable.textview_border);
        tvCough10.setBackgroundResource(R.drawable.textview_border_white);
        tvCough11.setBackgroundResource(R.drawable.textview_border);
        tvCough12.setBackgroundResource(R.drawable.textview_border_white);
        tvCough13.setBackgroundResource(R.drawable.textview_border);
        tvCough14.setBackgroundResource(R.drawable.textview_border_white);
        tvCough15.setBackgroundResource(R.drawable.textview_border);
        tvCough16.setBackgroundResource(R.drawable.textview_border_white);
        tvCough17.setBackgroundResource(R.drawable.textview_border);
        tvCough18.setBackgroundResource(R.drawable.textview_border_white);
        tvCough19.setBackgroundResource(R.drawable.textview_border);
        tvCough20.setBackgroundResource(R.drawable.textview_border_white);
        tvCough21.setBackgroundResource(R.drawable.textview_border);
        tvCough22.setBackgroundResource(R.drawable.textview_border_white);
        tvCough23.setBackgroundResource(R.drawable.textview_border);
        tvCough24.setBackgroundResource(R.drawable.textview_border_white);
        tvCough25.setBackgroundResource(R.drawable.textview_border);
        tvCough26.setBackgroundResource(R.drawable.textview_border_white);
        tvCough27.setBackgroundResource(R.drawable.textview_border);
        tvCough28.setBackgroundResource(R.drawable.textview_border_white);
        tvCough29.setBackgroundResource(R.drawable.textview_border);
        tvCough30.setBackgroundResource(R.drawable.textview_border_white);
        tvCough31.setBackgroundResource(R.drawable.textview_border);



        // Breath row, with the same odd/even pattern.
        tvBreath1.setBackgroundResource(R.drawable.textview_border);
        tvBreath2.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath3.setBackgroundResource(R.drawable.textview_border);
        tvBreath4.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath5.setBackgroundResource(R.drawable.textview_border);
        tvBreath6.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath7.setBackgroundResource(R.drawable.textview_border);
        tvBreath8.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath9.setBackgroundResource(R.drawable.textview_border);
        tvBreath10.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath11.setBackgroundResource(R.drawable.textview_border);
        tvBreath12.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath13.setBackgroundResource(R.drawable.textview_border);
        tvBreath14.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath15.setBackgroundResource(R.drawable.textview_border);
        tvBreath16.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath17.setBackgroundResource(R.drawable.textview_border);
        tvBreath18.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath19.setBackgroundResource(R.drawable.textview_border);
        tvBreath20.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath21.setBackgroundResource(R.drawable.textview_border);
        tvBreath22.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath23.setBackgroundResource(R.drawable.textview_border);
        tvBreath24.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath25.setBackgroundResource(R.drawable.textview_border);
        tvBreath26.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath27.setBackgroundResource(R.drawable.textview_border);
        tvBreath28.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath29.setBackgroundResource(R.drawable.textview_border);
        tvBreath30.setBackgroundResource(R.drawable.textview_border_white);
        tvBreath31.setBackgroundResource(R.drawable.textview_border);

        // Sleep row, with the same odd/even pattern.
        tvSleep1.setBackgroundResource(R.drawable.textview_border);
        tvSleep2.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep3.setBackgroundResource(R.drawable.textview_border);
        tvSleep4.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep5.setBackgroundResource(R.drawable.textview_border);
        tvSleep6.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep7.setBackgroundResource(R.drawable.textview_border);
        tvSleep8.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep9.setBackgroundResource(R.drawable.textview_border);
        tvSleep10.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep11.setBackgroundResource(R.drawable.textview_border);
        tvSleep12.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep13.setBackgroundResource(R.drawable.textview_border);
        tvSleep14.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep15.setBackgroundResource(R.drawable.textview_border);
        tvSleep16.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep17.setBackgroundResource(R.drawable.textview_border);
        tvSleep18.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep19.setBackgroundResource(R.drawable.textview_border);
        tvSleep20.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep21.setBackgroundResource(R.drawable.textview_border);
        tvSleep22.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep23.setBackgroundResource(R.drawable.textview_border);
        tvSleep24.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep25.setBackgroundResource(R.drawable.textview_border);
        tvSleep26.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep27.setBackgroundResource(R.drawable.textview_border);
        tvSleep28.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep29.setBackgroundResource(R.drawable.textview_border);
        tvSleep30.setBackgroundResource(R.drawable.textview_border_white);
        tvSleep31.setBackgroundResource(R.drawable.textview_border);

        // Aid row, the last of the six; after this every cell is back to its default, ready for
        // showView to mark the newly queried month.
        tvAid1.setBackgroundResource(R.drawable.textview_border);
        tvAid2.setBackgroundResource(R.drawable.textview_border_white);
        tvAid3.setBackgroundResource(R.drawable.textview_border);
        tvAid4.setBackgroundResource(R.drawable.textview_border_white);
        tvAid5.setBackgroundResource(R.drawable.textview_border);
        tvAid6.setBackgroundResource(R.drawable.textview_border_white);
        tvAid7.setBackgroundResource(R.drawable.textview_border);
        tvAid8.setBackgroundResource(R.drawable.textview_border_white);
        tvAid9.setBackgroundResource(R.drawable.textview_border);
        tvAid10.setBackgroundResource(R.drawable.textview_border_white);
        tvAid11.setBackgroundResource(R.drawable.textview_border);
        tvAid12.setBackgroundResource(R.drawable.textview_border_white);
        tvAid13.setBackgroundResource(R.drawable.textview_border);
        tvAid14.setBackgroundResource(R.drawable.textview_border_white);
        tvAid15.setBackgroundResource(R.drawable.textview_border);
        tvAid16.setBackgroundResource(R.drawable.textview_border_white);
        tvAid17.setBackgroundResource(R.drawable.textview_border);
        tvAid18.setBackgroundResource(R.drawable.textview_border_white);
        tvAid19.setBackgroundResource(R.drawable.textview_border);
        tvAid20.setBackgroundResource(R.drawable.textview_border_white);
        tvAid21.setBackgroundResource(R.drawable.textview_border);
        tvAid22.setBackgroundResource(R.drawable.textview_border_white);
        tvAid23.setBackgroundResource(R.drawable.textview_border);
        tvAid24.setBackgroundResource(R.drawable.textview_border_white);
        tvAid25.setBackgroundResource(R.drawable.textview_border);
        tvAid26.setBackgroundResource(R.drawable.textview_border_white);
        tvAid27.setBackgroundResource(R.drawable.textview_border);
        tvAid28.setBackgroundResource(R.drawable.textview_border_white);
        tvAid29.setBackgroundResource(R.drawable.textview_border);
        tvAid30.setBackgroundResource(R.drawable.textview_border_white);
        tvAid31.setBackgroundResource(R.drawable.textview_border);


    }

}
