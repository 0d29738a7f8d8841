/*
 * Shows one saved asthma peak-flow (PEF) record that the starting intent passes in as the
 * "asthmadata" object and the "asthmapefmax" list. init reads both extras, titles the screen with
 * the record's date and time, and gives the list to the PEF chart. It fills in the actual and
 * percentage PEF values, and sets the medication rows from three separate flags. The symptom rows
 * go into either the morning or the night column, chosen by the record's morning flag. The
 * whole-number part of the percentage drives the arc gauge, and the back view closes the screen.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.asthma;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.czp.library.ArcProgress;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PefData;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.view.PEFView;

import java.util.ArrayList;
import java.util.List;

public class AsthmaPefListActivity extends BaseFragmnetActivity implements View.OnClickListener{

	/**
	 * The empty default is replaced in init by the "asthmadata" extra, so every later read goes
	 * through the passed-in record.
	 */
	private AsthmaData asthmaData=new AsthmaData();
	
	/**
	 * Copied from getDatemoring: "0" sends the symptom flags to the morning column, and any other
	 * value sends them to the night column.
	 */
	private String dataMroing="0";// 0表示早上，1表示晚上
	
	/**
	 * Copied from getPefastPen and shown as-is. It must contain a '.', because the gauge value is
	 * cut at the first dot.
	 */
	private String pefPrenect="0.0";//pef百分比
	
	private TextView tv_back,tv_title;
	
	private PEFView pefView;//pef视图
	
	/**
	 * Replaced by the "asthmapefmax" extra and handed straight to the PEF chart.
	 */
	private List<PefData> listPefMax=new ArrayList<PefData>();
	
	private TextView tvPefreal,tvPefpre;//pef实际值百分比值
	
	private TextView tvIsMediamo,tvIsMediaot,tvIsMediani;//是否吃药
	
	private TextView tvcoughastmo,tvcoughastni,tvcoughastot;//咳嗽
	
	private TextView tvchestastmo,tvchestastni,tvchestastot;//胸闷
	
	private TextView tvgaspastmo,tvgaspastni,tvgaspastot;//喘息
	
	private TextView tvpantastmo,tvpantastni,tvpantastot;//气短
	
	private TextView tvurineastmo,tvurineastni,tvurineastot;
	
	private TextView tvlomastmo,tvlomastni,tvlomastot;
	
	private TextView tvdyspneaastmo,tvdyspneaastni,tvdyspneaastot;//呼吸困难
	
	private TextView tvothermo,tvotherni,tvotherot;//其他不适
	
	private TextView tvothercontentmo,tvothercontentni,tvothercontentot;//具体内容
	
	private ArcProgress arcProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, because every findViewById call there resolves
		// against it.
		setContentView(R.layout.activity_asthma_data_list);
		init();
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so the back id is the only case handled.
		switch (v.getId()) {
		case R.id.ast_list_back:
			AsthmaPefListActivity.this.finish();
			break;
		}
	}
	
	private void init(){
		// getSerializableExtra returns null when the key is absent, so a caller that omits
		// "asthmadata" makes the next read throw a NullPointerException.
		asthmaData=(AsthmaData) getIntent().getSerializableExtra("asthmadata");
		listPefMax=(List<PefData>) getIntent().getSerializableExtra("asthmapefmax");
		dataMroing=asthmaData.getDatemoring();
		pefPrenect=asthmaData.getPefastPen();
		tv_back=(TextView) findViewById(R.id.ast_list_back);
		tv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.ast_list_fvc_title);
		// The title is the date and time joined by a dash, for example "2024-05-01" and "08:30"
		// give "2024-05-01-08:30".
		tv_title.setText(asthmaData.getDateast()+"-"+asthmaData.getTimeast());
		pefView=(PEFView) findViewById(R.id.ast_pef_data_view);
		pefView.setListValue(listPefMax);
		tvPefreal=(TextView) findViewById(R.id.ast_list_pef_real);
		tvPefpre=(TextView) findViewById(R.id.ast_list_pef_precent);
		// Concatenating with an empty string turns the actual PEF value into text for the view.
		tvPefreal.setText(""+asthmaData.getPefast());
		tvPefpre.setText(pefPrenect);
		tvIsMediamo=(TextView) findViewById(R.id.apl_ismedia_moring);
		tvcoughastmo=(TextView) findViewById(R.id.apl_kesou_moring);
		tvchestastmo=(TextView) findViewById(R.id.apl_xiongmen_moring);
		tvgaspastmo=(TextView) findViewById(R.id.apl_chuanxi_moring);
		tvpantastmo=(TextView) findViewById(R.id.apl_qiduan_moring);
		tvurineastmo=(TextView) findViewById(R.id.apl_bieniao_moring);
		tvlomastmo=(TextView) findViewById(R.id.apl_hdsx_moring);
		tvdyspneaastmo=(TextView) findViewById(R.id.apl_hxkn_moring);
		tvothermo=(TextView) findViewById(R.id.apl_qita_moring);
		
		tvIsMediani=(TextView) findViewById(R.id.apl_ismedia_night);
		tvcoughastni=(TextView) findViewById(R.id.apl_kesou_night);
		tvchestastni=(TextView) findViewById(R.id.apl_xiongmen_night);
		tvgaspastni=(TextView) findViewById(R.id.apl_chuanxi_night);
		tvpantastni=(TextView) findViewById(R.id.apl_qiduan_night);
		tvurineastni=(TextView) findViewById(R.id.apl_bieniao_night);
		tvlomastni=(TextView) findViewById(R.id.apl_hdsx_night);
		tvdyspneaastni=(TextView) findViewById(R.id.apl_hxkn_night);
		tvotherni=(TextView) findViewById(R.id.apl_qita_night);
		
		tvIsMediaot=(TextView) findViewById(R.id.apl_ismedia_other);
		tvcoughastot=(TextView) findViewById(R.id.apl_kesou_other);
		tvchestastot=(TextView) findViewById(R.id.apl_xiongmen_other);
		tvgaspastot=(TextView) findViewById(R.id.apl_chuanxi_other);
		tvpantastot=(TextView) findViewById(R.id.apl_qiduan_other);
		tvurineastot=(TextView) findViewById(R.id.apl_bieniao_other);
		tvlomastot=(TextView) findViewById(R.id.apl_hdsx_other);
		tvdyspneaastot=(TextView) findViewById(R.id.apl_hxkn_other);
		tvotherot=(TextView) findViewById(R.id.apl_qita_other);
		
		// Each medication flag shows the yes string only when it equals "1". Any other value
		// leaves the layout's default text, and a null flag throws because equals is called on it.
		if (asthmaData.getMoringMedia().equals("1")) {
			tvIsMediamo.setText(getResources().getString(R.string.pef_yes));
		}
		if (asthmaData.getNightMedia().equals("1")) {
			tvIsMediani.setText(getResources().getString(R.string.pef_yes));
		}
		if (asthmaData.getNeedMedia().equals("1")) {
			tvIsMediaot.setText(getResources().getString(R.string.pef_med_now));
		}
		
		// Only one time column gets the symptom results. For example, a record whose morning flag
		// is "1" fills the night rows, and the morning rows keep their defaults.
		if (dataMroing.equals("0")) {//早上
			if (asthmaData.getCoughast().equals("1")) {
				tvcoughastmo.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getChestast().equals("1")) {
				tvchestastmo.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getGaspast().equals("1")) {
				tvgaspastmo.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getPantast().equals("1")) {
				tvpantastmo.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getUrineast().equals("1")) {
				tvurineastmo.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getLomast().equals("1")) {
				tvlomastmo.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getDyspneaast().equals("1")) {
				tvdyspneaastmo.setText(getResources().getString(R.string.pef_yes));
			}
			// The "other discomfort" row is always set to the no string for the chosen column,
			// whatever the record holds.
			tvothermo.setText(getResources().getString(R.string.pef_no));
		}else{
			if (asthmaData.getCoughast().equals("1")) {
				tvcoughastni.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getChestast().equals("1")) {
				tvchestastni.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getGaspast().equals("1")) {
				tvgaspastni.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getPantast().equals("1")) {
				tvpantastni.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getUrineast().equals("1")) {
				tvurineastni.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getLomast().equals("1")) {
				tvlomastni.setText(getResources().getString(R.string.pef_yes));
			}
			if (asthmaData.getDyspneaast().equals("1")) {
				tvdyspneaastni.setText(getResources().getString(R.string.pef_yes));
			}
			// Night counterpart of the morning branch: the same checks and the same fixed no
			// string for "other discomfort".
			tvotherni.setText(getResources().getString(R.string.pef_no));
		}
		
		arcProgress=(ArcProgress) findViewById(R.id.ast_list_myProgress02);
		// Keeps the digits before the first dot. For example, "85.3" gives indexOf 2, substring
		// "85" and progress 85. A string with no dot makes indexOf return -1, and substring(0, -1)
		// throws.
		int pefprompre=Integer.parseInt(pefPrenect.substring(0, pefPrenect.indexOf(".")));
		arcProgress.setProgress(pefprompre);
		
	}
}
