/*
 * Serves as a menu of stored test records. Five rows on one layout each open a different record
 * screen, and a back label closes this screen. initViews binds every row and the back label to
 * this activity as one shared click listener. onClick then picks the target screen from the id of
 * the clicked view.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.asthma.AsthmaPefDataTwoActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.MainPulmonaryDataActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.breath.BreathingDataActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.oxygen.OxygenListActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.sixmin.SixRunInDataActivity;

/**
 * Describe:数据记录
 */

public class DataRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * There is one row per record type. Each is looked up in initViews and routed through onClick,
     * so a new row needs both a lookup there and a case there.
     */
    private RelativeLayout relativeLayoutPlu;
    private RelativeLayout relativeLayoutAst;
    private RelativeLayout relativeLayoutBre;
    private RelativeLayout relativeLayoutSix;
    private RelativeLayout relativeLayoutOxy;
    private Context mContext;
    private TextView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_record);
        mContext = getApplicationContext();
        initViews();
    }

    /**
     * Every findViewById here must find its id in activity_data_record, since each result is
     * dereferenced at once to attach the listener.
     */
    private void initViews() {
        tvBack = (TextView) findViewById(R.id.activity_record_back);
        tvBack.setOnClickListener(this);
        relativeLayoutPlu = (RelativeLayout) findViewById(R.id.re_plu);
        relativeLayoutAst = (RelativeLayout) findViewById(R.id.re_ast);
        relativeLayoutBre = (RelativeLayout) findViewById(R.id.re_bre);
        relativeLayoutSix = (RelativeLayout) findViewById(R.id.re_sixmin);
        relativeLayoutPlu.setOnClickListener(this);
        relativeLayoutAst.setOnClickListener(this);
        relativeLayoutBre.setOnClickListener(this);
        relativeLayoutSix.setOnClickListener(this);
        relativeLayoutOxy = (RelativeLayout)findViewById(R.id.re_oxy);
        relativeLayoutOxy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id only. Any id without a case falls to default and does nothing.
        switch (v.getId()) {
            case R.id.re_plu:
                Intent intentRecord = new Intent(DataRecordActivity.this, MainPulmonaryDataActivity.class);
                startActivity(intentRecord);
                break;
            case R.id.re_ast:
                // Each target gets its own "name" extra: "2" for asthma, breathing and oxygen, "1"
                // for six-minute, and none for the pulmonary screen. Keep these values in step
                // with what the target screens read.
                Intent intentRecordAst = new Intent(DataRecordActivity.this, AsthmaPefDataTwoActivity.class);
                intentRecordAst.putExtra("name", "2");
                startActivity(intentRecordAst);
                break;
            case R.id.re_bre:
                Intent intentRecordBre = new Intent(DataRecordActivity.this, BreathingDataActivity.class);
                intentRecordBre.putExtra("name", "2");
                startActivity(intentRecordBre);
                break;
            case R.id.re_sixmin:
                Intent intentRecordSix = new Intent(DataRecordActivity.this, SixRunInDataActivity.class);
                intentRecordSix.putExtra("name", "1");
                startActivity(intentRecordSix);
                break;
            // Back finishes only this screen; the record screens opened above are separate
            // activities started on top of it.
            case R.id.activity_record_back:
                DataRecordActivity.this.finish();
                break;
            // The re_oxy row opens the list of stored oxygen runs, as the oxygen screen's data button does.
            case R.id.re_oxy:
                Intent intentRecordOxy = new Intent(DataRecordActivity.this, OxygenListActivity.class);
                intentRecordOxy.putExtra("name", "2");
                startActivity(intentRecordOxy);
                break;
            default:
                break;
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
