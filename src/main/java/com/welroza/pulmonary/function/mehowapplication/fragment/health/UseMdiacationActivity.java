/*
 * Lists the user's saved medication entries, read from the LitePal table of UseMediacationContent
 * rows, and lets the user add, view and delete them. A stored preference flag decides at start
 * whether the empty placeholder or the list is shown, and setList sets that flag back to 0
 * whenever the table is empty. Adding is handed to UseMdiacationAddActivity through
 * startActivityForResult. On RESULT_OK the adapter is cleared and getData reloads every row. A
 * click on an item opens a detail dialog and a long click asks before deleting; both use the
 * clicked position as an index into listContent.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UseMediacationContent;
import com.welroza.pulmonary.function.mehowapplication.activity.iof.ThemItemClickListenerYsh;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.fragment.adapter.UseMediaRecyclerViewAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class UseMdiacationActivity extends BaseActivity implements View.OnClickListener,ThemItemClickListenerYsh,PullLoadMoreRecyclerView.PullLoadMoreListener{

    private int UsemdiacationWheater=0;   //0是关闭；1是开启。
    private TextView activityUsemdiacationBack,healthTvAdd;
    private RelativeLayout relativeLayoutUsefalse,relativeLayoutBgtoggleBtn;
    private ToggleButton healthToggStartUseMediacation;
    private PullLoadMoreRecyclerView useRecyclerView;
    private UseMediaRecyclerViewAdapter useMediaRecyclerViewAdapter;
    /**
     * Request code passed to startActivityForResult for the add screen and matched again in
     * onActivityResult.
     */
    private static final int USEMDIACATION_TIXING = 1;
    private int mCount = 1;
    /**
     * Rows from the last setList call. Click and long-click positions index straight into it, so
     * its order must match the data the adapter was given.
     */
    private List<UseMediacationContent> listContent;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    private Dialog dialog;
    private TextView tvDialogName,tvDialogParameter,tvDialogNum,tvDialogTime;
    private View dialogView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_use_mediacation);
        // Read before init because init uses this flag to pick which views are visible.
        UsemdiacationWheater= ChangeViewPreferences.getInstance(getApplicationContext()).getUseMidiacation();
        init();
        getData();
    }
    private void init() {
        activityUsemdiacationBack = (TextView) findViewById(R.id.activity_health_mediacation_headimage_back);
        activityUsemdiacationBack.setOnClickListener(this);
        relativeLayoutBgtoggleBtn = (RelativeLayout) findViewById(R.id.health_rela_toggleBtn);
        healthToggStartUseMediacation = (ToggleButton) findViewById(R.id.health_start_use_mediacation);
        healthToggStartUseMediacation.setOnClickListener(this);
        healthTvAdd = (TextView) findViewById(R.id.health_use_mediacation_add);
        healthTvAdd.setOnClickListener(this);
        relativeLayoutUsefalse = (RelativeLayout) findViewById(R.id.health_use_mediacation_linelayout_false);
        useRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.use_mediation_recyclerview_list);
         // Flag 0 shows the placeholder and hides the list, and any other value shows the list;
         // the toggle container is visible in both cases.
         if (UsemdiacationWheater ==0){
             relativeLayoutUsefalse.setVisibility(View.VISIBLE);
             relativeLayoutBgtoggleBtn.setVisibility(View.VISIBLE);
             useRecyclerView.setVisibility(View.GONE);
         }else {
             relativeLayoutUsefalse.setVisibility(View.GONE);
             relativeLayoutBgtoggleBtn.setVisibility(View.VISIBLE);
             useRecyclerView.setVisibility(View.VISIBLE);
         }
        useRecyclerView.setRefreshing(false);
        // Only push-up loading is enabled, and its callback is onLoadMore below; pull-down refresh
        // is switched off.
        useRecyclerView.setPullRefreshEnable(false);
        useRecyclerView.setPushRefreshEnable(true);
        useRecyclerView.setFooterViewText(getResources().getString(R.string.more_data));
        useRecyclerView.setLinearLayout();
        useRecyclerView.setOnPullLoadMoreListener(this);
        useMediaRecyclerViewAdapter = new UseMediaRecyclerViewAdapter(UseMdiacationActivity.this);
        // This activity handles both click types itself, through onItemClick and onItemLongClick.
        useMediaRecyclerViewAdapter.setOnItemClickListener(this);
        useMediaRecyclerViewAdapter.setOnItemLongClickListener(this);
        useRecyclerView.setAdapter(useMediaRecyclerViewAdapter);
    }
    private void getData() {
        // A zero delay on a Handler created on the main thread still defers the load to a later
        // pass of the main loop, so it runs after onCreate returns. runOnUiThread then runs the
        // body at once, since it is already on that thread, and setPullLoadMoreCompleted ends the
        // footer's loading state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        useMediaRecyclerViewAdapter.addAllData(setList());
                        useRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 0);
    }
    private List<UseMediacationContent> setList() {
        if (listContent != null) {
            listContent.clear();
        }
        // Reloads the whole table on every call rather than a page at a time.
        listContent = DataSupport.findAll(UseMediacationContent.class);
        if (listContent.size()>0){
            for (int i=0;i<listContent.size();i++){
            }
        }
        // With no rows left, the placeholder comes back and flag 0 is stored, so the next launch
        // also starts with the placeholder.
        if (listContent.size()==0){
            relativeLayoutUsefalse.setVisibility(View.VISIBLE);
            relativeLayoutBgtoggleBtn.setVisibility(View.VISIBLE);
            useRecyclerView.setVisibility(View.GONE);
            ChangeViewPreferences.getInstance(getApplicationContext()).setUseMidiacation(0);
        }
        return listContent;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_health_mediacation_headimage_back:
                finish();
                break;
            case R.id.health_use_mediacation_add:
                Intent intentAdd =new Intent(this,UseMdiacationAddActivity.class);
                // The result is handled in onActivityResult under USEMDIACATION_TIXING; the add
                // screen returns RESULT_OK only after saving.
                startActivityForResult(intentAdd,USEMDIACATION_TIXING);
                break;
            case R.id.health_start_use_mediacation:
                // Only shows a message; the toggle's state is not stored anywhere here.
                if (healthToggStartUseMediacation.isChecked()){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.med_close_use_med),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.med_open_use_med),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case USEMDIACATION_TIXING:
                if (resultCode == RESULT_OK) {
                    // The add screen stores flag 1 before finishing with RESULT_OK, so this
                    // normally reveals the list when it was hidden.
                    if (ChangeViewPreferences.getInstance(getApplicationContext()).getUseMidiacation() !=0){
                        relativeLayoutUsefalse.setVisibility(View.GONE);
                        relativeLayoutBgtoggleBtn.setVisibility(View.VISIBLE);
                        useRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Cleared first because getData appends. For example, with 2 rows shown and 1
                    // added, clearing and reloading shows 3 rows instead of 5.
                    useMediaRecyclerViewAdapter.clearData();
                    getData();
                }
                break;
        }
    }
    @Override
    public void onItemClick(View view, int postion) {
        alertSelectPeopleDialog(postion);
    }
    private void alertSelectPeopleDialog(int postion) {
        // A new dialog and view are built on every click, and the text fields are rebound to the
        // new view each time.
        dialog = new Dialog(this, R.style.DiaglogNOtitle);
        dialogView = View.inflate(this, R.layout.dialog_select_mediacation,null);
        dialog.setContentView(dialogView);
        tvDialogName =(TextView)dialogView.findViewById(R.id.dialog_mediacation_name);
        tvDialogParameter =(TextView)dialogView.findViewById(R.id.dialog_mediacation_parameter);
        tvDialogNum =(TextView)dialogView.findViewById(R.id.dialog_mediacation_rate);
        tvDialogTime =(TextView)dialogView.findViewById(R.id.dialog_mediacation_time);
        // The position must be a valid index into listContent as it was last loaded by setList.
        tvDialogName.setText(listContent.get(postion).getMedianame());
        tvDialogParameter.setText(listContent.get(postion).getMediamode());
        tvDialogNum.setText(listContent.get(postion).getMedianum());
        tvDialogTime.setText(listContent.get(postion).getMediatime());
        dialog.show();

    }
    @Override
    public void onItemLongClick(View view, final int postion) {
        builder = new AlertDialog.Builder(this);
        alert = builder.setIcon(R.mipmap.ac_alert_title)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_ok)
                .setNegativeButton(R.string.detailed_native, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.detailed_positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("ysh", "删除的 =mediaNameUid="+listContent.get(postion).getUseid());
                        // Deletes every row whose useid matches and then reloads the list the same
                        // way as after an add. Removing the last row sends setList into its empty
                        // branch, which brings back the placeholder and stores flag 0.
                        DataSupport.deleteAll(UseMediacationContent.class,"useid = ?",listContent.get(postion).getUseid());
                        useMediaRecyclerViewAdapter.clearData();
                        getData();
                    }
                }).create();
        alert.show();
    }
    @Override
    public void onRefresh() {

    }
    @Override
    public void onLoadMore() {

    }
}
