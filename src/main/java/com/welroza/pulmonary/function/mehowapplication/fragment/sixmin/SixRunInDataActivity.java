/*
 * Lists the six-minute walk records stored for the current account, newest first, and lets the
 * user open or delete them. onCreate reads the "name" extra, which picks the title and empty-state
 * text, and takes the account id from the stored user phone. init sets up the
 * PullLoadMoreRecyclerView and its adapter. getDataSqlite loads rows from the LitePal database
 * through setList into both the adapter and listContent. Row taps and long presses use the adapter
 * position as an index into listContent, so the two must hold the same rows in the same order.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListenerYsh;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.SixminDataRecyclerViewAdapter;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SixRunInDataActivity extends BaseFragmnetActivity implements View.OnClickListener, ThemItemClickListenerYsh, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context mContext;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvContent;
    private RelativeLayout relayoutImage;

    private PullLoadMoreRecyclerView btRecyclerView;
    private SixminDataRecyclerViewAdapter btAdapter;
    /**
     * The latest query result; adapter positions index straight into it.
     */
    private List<SixminData> listContent;

    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;

    /**
     * Picks the screen variant: "1" for the six-minute test, anything else for the other title.
     * onCreate overwrites this default from the extra.
     */
    private String name = "1";
    /**
     * Account whose records are listed; with "1" no query is made.
     */
    private String  accid="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixrun_in_data);
        mContext = getApplicationContext();
        name=getIntent().getStringExtra("name");
        accid= ChangeViewPreferences.getInstance(mContext).getUserPhone();

        init();
    }

    private void init() {
        // This is called before any view is found, which works only because getDataSqlite posts
        // its work. The posted code runs after onCreate returns, by which time btAdapter,
        // btRecyclerView and relayoutImage are assigned.
        getDataSqlite();

        tvTitle = (TextView) findViewById(R.id.six_title);
        tvContent = (TextView) findViewById(R.id.health_tv_use_medicatio_meaning);

        tvBack = (TextView) findViewById(R.id.sixrun_in_test_back);
        tvBack.setOnClickListener(this);
        relayoutImage = (RelativeLayout) findViewById(R.id.relayout_image);

        btRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.sixrun_in_recyclerview_list);
        btRecyclerView.setRefreshing(false);
        // Pull-down refresh is off and push-up load-more is on, but onLoadMore is empty because
        // setList loads every matching record at once.
        btRecyclerView.setPullRefreshEnable(false);
        btRecyclerView.setPushRefreshEnable(true);

        btRecyclerView.setFooterViewText(getResources().getString(R.string.more_data));
        btRecyclerView.setFooterViewTextColor(R.color.colorMainBlue);
        btRecyclerView.setFooterViewBackgroundColor(R.color.colorMainGray);
        btRecyclerView.setLinearLayout();
        btRecyclerView.setOnPullLoadMoreListener(this);
        btAdapter = new SixminDataRecyclerViewAdapter(this);
        btAdapter.setOnItemClickListener(this);
        btRecyclerView.setAdapter(btAdapter);

        if ((name.equals("1")))
        {
            tvTitle.setText(getResources().getString(R.string.main_six));
            tvContent.setText(getResources().getString(R.string.no_recode_6mwt));
        }
        else
        {
            // Any name other than "1" gets this title and a fixed literal empty-state text instead
            // of a string resource.
            tvTitle.setText(getResources().getString(R.string.oxy_heart));
            tvContent.setText("暂无心率血氧数据");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sixrun_in_test_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Opens the tapped record in the result screen under the same "sixmindata" key that
        // SixRunEndActivity uses.
        Intent intent = new Intent(this, SixRunDataResultActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("sixmindata", listContent.get(postion));

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, final int postion) {
        // Confirmation dialog; the negative button only closes it.
        builder = new AlertDialog.Builder(this);
        alert = builder.setIcon(R.mipmap.ac_alert_title)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_recode)
                .setNegativeButton(R.string.detailed_native, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.detailed_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every record of this account whose time matches the tapped one,
                        // then clears the adapter and reloads from the database.
                        DataSupport.deleteAll(SixminData.class, "time = ? and accId = ?", listContent.get(postion).getTime(), accid);
                        // The adapter is cleared before the reload, so it is refilled only from
                        // the fresh query.
                        btAdapter.clearData();
                        getDataSqlite();
                    }
                })
                .create();
        alert.show();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    private void getDataSqlite() {
        // A zero-delay post on the main looper defers the load until the current message, here
        // onCreate, has finished. The inner runOnUiThread then runs at once, since the code is
        // already on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btAdapter.addAllData(setList());
                        // Ends the list's load-more state after each load.
                        btRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 0);

    }

    /**
     * Reuses or creates listContent and, for a real account, replaces it with a fresh query in
     * descending id order, so the latest saved record comes first. With accid "1" it returns the
     * emptied list and does not show the placeholder.
     */
    private  List<SixminData> setList() {
        if (listContent != null) {
            listContent.clear();
        } else {
            listContent = new ArrayList<>();
        }

        if (!accid.equals("1")) {

            listContent = DataSupport.where("accId = ?", accid).order("id desc").find(SixminData.class);
            if (listContent.size()>0) {

            }
            // No records for the account, for example after the last one is deleted: show the
            // placeholder and hide the list.
            if (listContent.size()==0) {
                relayoutImage.setVisibility(View.VISIBLE);
                btRecyclerView.setVisibility(View.GONE);
            }

        }

        return listContent;

    }

}
