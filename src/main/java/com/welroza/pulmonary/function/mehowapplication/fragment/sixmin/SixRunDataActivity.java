/*
 * Shows stored six-minute walk records for one day chosen on a calendar, and opens a result screen
 * for a tapped record. init loads records from the LitePal database into listSixmin and wires the
 * calendar and the list. getData then fills the adapter after a short delay; picking a date runs a
 * new query, and setRefresh repeats that fill. setList turns the records into rows holding only
 * the time, and isHasData tells onItemClick whether the rows are real records or a single
 * placeholder. The remaining methods make the status bar text dark, trying vendor flags first and
 * the standard flag after.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListenerYsh;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.SixminDataRecyclerViewAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Describe: 六分钟步行的记录
 */

public class SixRunDataActivity extends BaseFragmnetActivity implements CalendarView.OnDateSelectedListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnDateLongClickListener,
        View.OnClickListener, ThemItemClickListenerYsh, PullLoadMoreRecyclerView.PullLoadMoreListener {

    TextView mTextMonthDay;

    TextView mTextYear;

    TextView mTextCurrentDay;

    CalendarView mCalendarView;

    CalendarLayout mCalendarLayout;
    private int mYear;
    private PullLoadMoreRecyclerView dtRecyclerView;
    private SixminDataRecyclerViewAdapter pdtAdapter;
    /**
     * Display rows rebuilt by setList: row i shows record i of listSixmin, and onItemClick depends
     * on that alignment.
     */
    private List<SixminData> listContent;
    private TextView tv_back;
    private List<SixminData> listSixmin = new ArrayList<>();
    /**
     * False while the list shows only the no-data placeholder, so a tap on it gives a toast
     * instead of opening a record.
     */
    private boolean isHasData = false;

    /**
     * datawhere is the key from MyUnits.getSystemData2 used for the first query; dataquery is the
     * key built from a tapped date.
     */
    private String datawhere = "";
    private String dataquery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixrun_data);
        setStatusBarDarkMode();
        init();
    }

    private void init() {
        datawhere = MyUnits.getSystemData2();
        // Queries by exact string match on the date column, so records appear only if their stored
        // date text has the same form as this key.
        listSixmin = DataSupport.where("date = ?", datawhere).find(SixminData.class);
        tv_back = (TextView) findViewById(R.id.activity_sixrun_data_back);
        tv_back.setOnClickListener(this);
        mTextMonthDay = (TextView) findViewById(R.id.tv_month_day);
        mTextYear = (TextView) findViewById(R.id.tv_year);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mTextCurrentDay = (TextView) findViewById(R.id.tv_current_day);

        // This listener reads mCalendarLayout, which is only assigned further down. That works
        // because the listener runs on a tap, after init has finished.
        mTextMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the calendar collapsed, only the year picker opens. When it is expanded,
                // the header also hides the year label and shows the year alone until a date is
                // selected again.
                if (!mCalendarLayout.isExpand()) {
                    mCalendarView.showYearSelectLayout(mYear);
                    return;
                }
                mCalendarView.showYearSelectLayout(mYear);
                mTextYear.setVisibility(View.GONE);
                mTextMonthDay.setText(String.valueOf(mYear));
            }
        });
        findViewById(R.id.fl_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();
            }
        });

        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnDateLongClickListener(this, true);
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurMonth() + getResources().getString(R.string.month) +
                mCalendarView.getCurDay() + getResources().getString(R.string.day));
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

        dtRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pulmonary_data_test_recyclerview_list);
        // Pull and push loading are switched off; the onRefresh and onLoadMore callbacks below
        // only show a toast and end the loading state.
        dtRecyclerView.setPullRefreshEnable(false);
        dtRecyclerView.setPushRefreshEnable(false);
        dtRecyclerView.setFooterViewText(getResources().getString(R.string.more_data));
        dtRecyclerView.setFooterViewTextColor(R.color.colorMainBlack);
        dtRecyclerView.setFooterViewBackgroundColor(R.color.colorMainGray);
        dtRecyclerView.setLinearLayout();
        dtRecyclerView.setOnPullLoadMoreListener(this);
        pdtAdapter = new SixminDataRecyclerViewAdapter(this);
        pdtAdapter.setOnItemClickListener(this);
        dtRecyclerView.setAdapter(pdtAdapter);

        getData();
    }

    public void getData() {
        // The Handler binds to the looper of the calling thread, here the UI thread. After the 100
        // ms delay, the adapter is filled and the loading state ended on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdtAdapter.addAllData(setList());
                        dtRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 100);
    }

    /**
     * Each row copies only the record's time into a fresh SixminData. With no records, one row
     * carrying the no-data text is returned instead, so the list is never empty. For example,
     * three records give three time rows and isHasData true, while zero records give one
     * placeholder row and isHasData false.
     */
    private List<SixminData> setList() {
        listContent = new ArrayList<>();
        if (listSixmin != null && listSixmin.size() > 0) {
            for (int i = 0; i < listSixmin.size(); i++) {
                SixminData sixminData = new SixminData();
                sixminData.time = listSixmin.get(i).getTime();
                listContent.add(sixminData);
            }
            isHasData = true;
        } else {
            SixminData sixminData = new SixminData();
            sixminData.time = getResources().getString(R.string.svc_no_test_data);
            listContent.add(sixminData);
            isHasData = false;
        }
        return listContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sixrun_data_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDateLongClick(Calendar calendar) {
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Any selection restores the year label that a header tap or year change may have hidden,
        // and updates mYear for the next year picker.
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + getResources().getString(R.string.month)
                + calendar.getDay() + getResources().getString(R.string.day));
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mYear = calendar.getYear();
        // Only calls with isClick true reload data; other selections just update the header.
        if (isClick) {
            // Month and day are each zero-padded to two digits to build a yyyy-MM-dd key. For
            // month 3 and day 12 the key ends in "-03-12"; for month 11 and day 5 it ends in
            // "-11-05".
            if (calendar.getMonth() < 10 && calendar.getDay() < 10) {
                dataquery = calendar.getYear() + "-0" + calendar.getMonth() + "-0" + calendar.getDay();
            } else if (calendar.getMonth() >= 10 && calendar.getDay() < 10) {
                dataquery = calendar.getYear() + "-" + calendar.getMonth() + "-0" + calendar.getDay();
            } else if (calendar.getMonth() >= 10 && calendar.getDay() >= 10) {
                dataquery = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            } else if (calendar.getMonth() < 10 && calendar.getDay() >= 10) {
                dataquery = calendar.getYear() + "-0" + calendar.getMonth() + "-" + calendar.getDay();
            }

            listSixmin.clear();
            listSixmin = DataSupport.where("date = ?", dataquery).find(SixminData.class);
            setRefresh();
        }
    }

    @Override
    public void onMonthChange(int year, int month) {

    }

    @Override
    public void onYearChange(int year) {
        // While the year is being changed, the header shows just the year; onDateSelected puts
        // back the month and day.
        mTextMonthDay.setText(String.valueOf(year));
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The position indexes listSixmin directly, relying on setList having built one row per
        // record in the same order.
        if (isHasData) {
            Intent intent = new Intent(SixRunDataActivity.this, SixRunDataResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("sixmindata", listSixmin.get(postion));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ShowToast.showToast(getApplicationContext(), getResources().getString(R.string.svc_no_test_data));
        }
    }

    @Override
    public void onItemLongClick(View view, int postion) {

    }

    private void setRefresh() {
        // The adapter is cleared first because getData appends with addAllData. Without this, the
        // new day's rows would follow the old ones.
        pdtAdapter.clearData();
        getData();
    }

    @Override
    public void onRefresh() {
        ShowToast.showToast(getApplicationContext(), getResources().getString(R.string.refresh));
        dtRecyclerView.setPullLoadMoreCompleted();
    }


    @Override
    public void onLoadMore() {
        ShowToast.showToast(getApplicationContext(), getResources().getString(R.string.no_more_data));
        dtRecyclerView.setPullLoadMoreCompleted();
    }

    // 直接调用
    protected void setStatusBarDarkMode() {
        // Applies dark status-bar text by the mode the probe returns: 1 uses the MIUI extra flag,
        // 2 the Flyme flag, 3 the standard light-status-bar flag, and 0 does nothing. The probe
        // has already applied the Flyme or standard flag while detecting, so for 2 and 3 this call
        // sets them a second time.
        int type = getStatusBarLightMode();
        if (type == 1) {
            setMIUIStatusBarDarkMode();
        } else if (type == 2) {
            setMeiZuDarkMode(getWindow(), true);
        } else if (type == 3) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private static boolean isMiUi = false;

    static {
        // Reads the MIUI version name through SystemProperties.get by reflection. The comparison
        // with "V6" is a plain string comparison, and the flag stays false on API 24 or later. Any
        // exception leaves isMiUi false.
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getDeclaredMethod("get", String.class);
            String versionName = (String) method.invoke(spClazz, "ro.miui.ui.version.name");
            isMiUi = versionName.compareTo("V6") >= 0 && Build.VERSION.SDK_INT < 24;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMIUIStatusBarDarkMode() {
        if (isMiUi) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                int darkModeFlag;
                // The flag value is read from MIUI's own LayoutParams class, then passed as both
                // value and mask to setExtraFlags, which sets that bit. Any exception is only
                // printed.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //状态栏亮色且黑色字体

    /**
     * 1:MIUI 2:Flyme 3:android6.0
     */
    private int getStatusBarLightMode() {
        int result = 0;
        // Checks run in the order MIUI, Flyme, then the standard flag on API 23 or later, and the
        // first that applies wins. Below API 19 the result is 0. The Flyme and standard checks
        // apply their change as they test, so this method is not a pure query.
        if (Build.VERSION.SDK_INT >= 19) {
            if (isMiUi) {
                result = 1;
            } else if (setMeiZuDarkMode(getWindow(), true)) {
                result = 2;
            } else if (android.os.Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 设置Flyme 系统状态栏字体颜色
     */
    public static boolean setMeiZuDarkMode(Window window, boolean dark) {
        boolean result = false;
        // Returns false on API 24 or later and for a null window, without touching any flags.
        if (Build.VERSION.SDK_INT >= 24) {
            return result;
        }
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field read with null, while meizuFlags is read from
                // this window's LayoutParams. For dark the bit is set, otherwise it is cleared,
                // and the attributes are written back to the window.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                // True only after the write-back succeeds. A missing field throws, is printed, and
                // leaves the result false, which lets getStatusBarLightMode fall through to the
                // next mode.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
