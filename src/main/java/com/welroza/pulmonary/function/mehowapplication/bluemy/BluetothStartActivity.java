/*
 * Scans for nearby BLE devices, lists them, connects to the one the user taps (or to the stored
 * device automatically), then logs in to it with a command and keeps retrying until it answers.
 * Scan results go from bleScanListener through setDevice and MyHandler into showDeviceList, which
 * drops duplicates and either auto-connects or adds the device to the adapter. A successful
 * connect calls bleLogin. Two delayed runnables guard connecting and login, and broadcasts from
 * the service reset the screen. The static BleService.myBle and BleService.isConnected are shared
 * with the service. A WriteInfoEvent opens the screen chosen by the "lable" string.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.event.WriteInfoEvent;
import com.welroza.pulmonary.function.mehowapplication.activity.mine.MyCalibrateActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.adapter.BleSearchAdapter;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.BleItemSelected;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.BleScanItem;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bleall.BleScan;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bleall.MyBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.DataSendTransferBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.OnRespResultListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.config.Cmd00BleLogin;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleConnectListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleScanListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.OnItemClickListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LoadingDialog;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;
import com.welroza.pulmonary.function.mehowapplication.bluemy.viewholder.ViewHolder;
import com.welroza.pulmonary.function.mehowapplication.fragment.asthma.AsthmaActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.MainPulmonaryActivity;
import com.welroza.pulmonary.function.mehowapplication.fragment.breath.BreathingFragment;
import com.welroza.pulmonary.function.mehowapplication.fragment.sixmin.SixRunActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetothStartActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<BleScanItem> {

	/**
	 * Application context set in onCreate, used for preferences, toasts and the service check.
	 */
	private Context mContext;
	private BleScan liteBleForScan = null;
	private RecyclerView mRecyclerView; // 搜索的设备
	private RecyclerView.LayoutManager mLayoutManager;
	private BleSearchAdapter bleSearchAdapter;
	/**
	 * Holds the 25 s connect timeout; cancelOverTimeHandler clears it together with the login
	 * timer.
	 */
	private Handler connectOverTimerHandler = new Handler();
	private Handler loginOverTimerHandler = new Handler();
	/**
	 * Login retries made so far. It is reset to 0 on each successful connect, and
	 * loginOverTimeRunnable stops re-sending once it reaches 5.
	 */
	private int retryTimers = 0;
	/**
	 * Last password passed to bleLogin; the retry runnable sends it again.
	 */
	private String password = "111111";
	private Button scanl, noscanl;
	private TextView tvBack;
	private boolean isData = false;
	/**
	 * Dialog for a connect the user started by tapping a list item.
	 */
	private Dialog mLoadingDialog = null;
	/**
	 * Dialog for an automatic connect; while it is non-null the stop button refuses to stop
	 * scanning.
	 */
	private Dialog mLoadingDialogCont = null;
	private NetworkChangeReceiver networkChangeReceiver;
	private IntentFilter intentFilter;
	private String id;
	private String name;
	/**
	 * Key that intoActivity maps to the screen opened after login; it is kept across recreation
	 * through onSaveInstanceState.
	 */
	private String lable = "";
	private BleItemSelected bleItemSelected;
	private ImageView ivVedioNo, ivVedioYes;
	/**
	 * Every named device seen in the current scan, including one taken for auto-connect;
	 * showDeviceList uses it to skip repeats, and it is cleared whenever the adapter is.
	 */
	private List<BleScanItem> mDeviceList = new ArrayList<>();
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myble);
		mContext = getApplicationContext();
		// The receiver is registered before the views exist, and onDestroy unregisters it.
		receiveBroad();
		init(savedInstanceState);
		// initBle must run before any click, because onClick and bleConnect use liteBleForScan
		// without a null check.
		initBle();
		setAdapter();
		// Registration lets onMessageEvent receive WriteInfoEvent; onDestroy undoes it.
		if (!EventBus.getDefault().isRegistered(this)) {// 一个类如果不写注册，就不需要写解绑
			EventBus.getDefault().register(this);
		}
	}

	private void init(Bundle savedInstanceState) {
		tvBack = (TextView) findViewById(R.id.activity_forgetpsd_headimage_back);
		scanl = (Button) findViewById(R.id.ac_scanl);
		noscanl = (Button) findViewById(R.id.ac_noscanl);
		tvBack.setOnClickListener(this);
		scanl.setOnClickListener(this);
		noscanl.setOnClickListener(this);

		// While the application-wide flag is set, the scan button shows the searching label from
		// the start, and onClick refuses new scans.
		if (WelrozaApplication.getInstance().isNowConnectService) {
			scanl.setText(getResources().getString(R.string.blue_scan_searching));
		}
		/* 横竖屏旋转保存数据 */
		if (savedInstanceState != null) {
			// Restored from the bundle written in onSaveInstanceState; if the key is absent the
			// value is null.
			lable = savedInstanceState.getString("lable", null);
		} else {
			lable = getIntent().getStringExtra("lable");
		}
		ivVedioNo = (ImageView) findViewById(R.id.myble_iv_vedio_no);
		ivVedioYes = (ImageView) findViewById(R.id.myble_iv_vedio_yes);
		ivVedioYes.setBackgroundResource(R.drawable.myble_ble_animation);
		// The drawable is kept so that preDrawListener can start it and onDestroy can stop it.
		animationDrawable = (AnimationDrawable) ivVedioYes.getBackground();

	}

	/**
	 * 初始化ble蓝牙
	 */
	private void initBle() {
		// Creates the scanner only once. If it already reports a scan running, that scan is
		// stopped so the screen starts idle.
		if (liteBleForScan == null) {
			liteBleForScan = new BleScan(this);
			liteBleForScan.setBleScanListener(bleScanListener);
			if (liteBleForScan.isInScanning()) {
				liteBleForScan.stopScanOn();
			}
		}

	}

	/**
	 * 设置适配器
	 */
	public void setAdapter() {
		//2.搜索到蓝牙设备
		mRecyclerView = (RecyclerView) findViewById(R.id.ac_recyclerview);
		mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter starts empty; items reach it only through showDeviceList.
		bleSearchAdapter = new BleSearchAdapter(getApplicationContext(), R.layout.list_ble_search, new ArrayList<BleScanItem>());
		bleSearchAdapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(bleSearchAdapter);
	}

	/**
	 * Hands the result to MyHandler with what = 0 instead of touching the list and adapter here.
	 */
	public void setDevice(BleScanItem bleScanItem) {
		Message msg = handler.obtainMessage();
		msg.obj = bleScanItem;
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; a
	 * message that arrives after it is collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<BluetothStartActivity> mActivity;

		public MyHandler(BluetothStartActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BluetothStartActivity activity = mActivity.get();
			if (activity != null) {
				if (msg.what == 0) {
					activity.showDeviceList((BleScanItem) msg.obj);
				}
			}
		}
	}

	private MyHandler handler = new MyHandler(this);

	/**
	 * Unnamed items and items already in mDeviceList are ignored. When the stored mode is "one"
	 * and both address and name match the stored ones (ignoring case, e.g. "aa:bb.." matches
	 * "AA:BB.."), the device is connected to at once and never listed. Otherwise it is added to
	 * the adapter.
	 */
	private void showDeviceList(BleScanItem bleScanItem) {
		if (bleScanItem.getBleName() != null) {
			if (!mDeviceList.contains(bleScanItem) && bleSearchAdapter != null) {
				mDeviceList.add(bleScanItem);
				if (ChangeViewPreferences.getInstance(mContext).getIsRelieve().equals("one")) { // 只存储了一个设备信息
					if (bleScanItem.getBleAddr().equalsIgnoreCase(ChangeViewPreferences.getInstance(mContext).getDeviceId())
							&& bleScanItem.getBleName().equalsIgnoreCase(ChangeViewPreferences.getInstance(mContext).getDeviceName())) { // 自动连接
						bleConnect(bleScanItem);
						mLoadingDialogCont = LoadingDialog.createLoadingDialog(BluetothStartActivity.this,
								getResources().getString(R.string.blue_connectting));
						mLoadingDialogCont.show();
					} else { // 只扫描到其他设备
						bleSearchAdapter.add(bleScanItem);
					}
				} else { // 未存储设备信息
					bleSearchAdapter.add(bleScanItem);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_forgetpsd_headimage_back:
				finish();
				break;
			case R.id.ac_scanl: // 开始扫描
				// While the flag is set, scanning is refused with a toast.
				if (WelrozaApplication.getInstance().isNowConnectService) {
					ShowToast.showToast(mContext, getString(R.string.auto_connect_wait));
				} else {
					// Starts BleService only if no service with that class name is already
					// running.
					if (!MyUnits.isServiceWork(mContext, "com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService")) {
						Intent bleServiceIntent = new Intent(this, BleService.class);
						startService(bleServiceIntent);
					}
					// Stops any running scan and clears both the list and the adapter before
					// restarting, so the duplicate check starts fresh.
					liteBleForScan.stopScanOn();
					mDeviceList.clear();//清空集合
					bleSearchAdapter.clear(); //清空适配器
					liteBleForScan.startScan();
					ivVedioNo.setVisibility(View.GONE);
					ivVedioYes.setVisibility(View.VISIBLE);
					scanl.setText(getResources().getString(R.string.blue_scan_searching));
					// The animation is started from the next pre-draw of the image view.
					ivVedioYes.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
				}
				break;
			case R.id.ac_noscanl:
				// If an automatic connect is in progress (mLoadingDialogCont set), the scan is
				// left running and only a toast is shown.
				if (mLoadingDialog != null) {
					mLoadingDialog.cancel();
				}
				if (mLoadingDialogCont != null) {
					ShowToast.showToast(mContext, getString(R.string.now_is_connect_ble));
				} else {
					liteBleForScan.stopScanOn();
					scanl.setText(getResources().getString(R.string.blue_connect));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(ViewHolder holder, BleScanItem item, int position) {
		// Connects to the tapped item and shows the manual-connect dialog.
		bleItemSelected = new BleItemSelected(item.getBleName(), item.getBleAddr());
		bleConnect(item);
		mLoadingDialog = LoadingDialog.createLoadingDialog(BluetothStartActivity.this, getResources().getString(R.string.blue_connectting));
		mLoadingDialog.show();
	}

	//连接设备
	public void bleConnect(final BleScanItem bleScanItem) {
		Log.i("yan410", "bleConnect:---=" + bleScanItem.getBleName());
		// Arms the timeout (25 * 1000 = 25000 ms) before connecting, so a connect that never
		// reports back still ends the scan.
		connectOverTimerHandler.postDelayed(connectOverTimeRunnable, 25 * 1000);
		if (liteBleForScan.isInScanning()) {
			liteBleForScan.stopScanOn();
		}
		// Creates the shared connection object on first use; the service reads the same static.
		if (BleService.myBle == null) {
			BleService.myBle = new MyBle(mContext);
		}
		BleService.myBle.connect(bleScanItem.getBleName(), bleScanItem.getBleAddr(), new BleConnectListener() {
			@Override
			public void onBleConnect() {
				// On connect the timeout is cancelled, address and name are remembered for
				// bleLogin's success path, and the retry count restarts before logging in with the
				// fixed password.
				Log.i("yan410", "---连接成功!");
				connectOverTimerHandler.removeCallbacks(connectOverTimeRunnable);
				id = bleScanItem.getBleAddr();
				name = bleScanItem.getBleName();
				retryTimers = 0;
				bleLogin("111111");
			}
		});
	}

	//发送认证信息
	public void bleLogin(String psd) {
		Log.i("test", "--start-bleLogin--=");
		// Arms a 1 s timer before sending; success or failure removes it. If neither arrives, the
		// runnable sends again. With retryTimers starting at 0 that gives the first send plus up
		// to 5 retries, six sends in all.
		password = psd;
		loginOverTimerHandler.postDelayed(loginOverTimeRunnable, 1 * 1000);
		Cmd00BleLogin cmd00 = new Cmd00BleLogin();
		DataSendTransferBle.configBleDevice(cmd00, new OnRespResultListener() {
			@Override
			public void onSuccess(int signal) {
				Log.i("test", "--start-登陆成功--=");
				loginOverTimerHandler.removeCallbacks(loginOverTimeRunnable);
				// Marks the shared link as usable, turns on notifications and tells the service to
				// start its heartbeat before the dialogs close.
				BleService.isConnected = true;
				BleService.myBle.enableNotify(); // ble打开通知
				Tools.broadUpdate(getApplicationContext(), "com.BleService.ACTION_BLE_SEND_HEART_DATA");
				if (mLoadingDialog != null) {
					mLoadingDialog.cancel();
				}
				if (mLoadingDialogCont != null) {
					mLoadingDialogCont.cancel();
				}
				// Stores address and name; showDeviceList compares later scan results against
				// these values to connect automatically.
				ChangeViewPreferences.getInstance(mContext).setDeviceId(id);
				ChangeViewPreferences.getInstance(mContext).setDeviceName(name);
			}

			@Override
			public void onFailure(int signal) {
				Log.i("test", "--start-登陆失败--=");
				// Resets the screen to idle. Setting mLoadingDialogCont to null lets the stop
				// button work again.
				BleService.isConnected = false;
				loginOverTimerHandler.removeCallbacks(loginOverTimeRunnable);
				ShowToast.showToast(getApplicationContext(),getString(R.string.connect_ble_failed));
				scanl.setText(getResources().getString(R.string.blue_connect));
				ivVedioNo.setVisibility(View.VISIBLE);
				ivVedioYes.setVisibility(View.GONE);
				mDeviceList.clear();
				bleSearchAdapter.clear();
				if (mLoadingDialog != null) {
					mLoadingDialog.cancel();
				}
				if (mLoadingDialogCont != null) {
					mLoadingDialogCont.cancel();
					mLoadingDialogCont = null;
				}
			}
		});
	}

	//蓝牙扫描结果回调
	BleScanListener bleScanListener = new BleScanListener() {
		@Override
		public void onScanTimeout() {
			// This activity's own receiver handles the broadcast and resets the screen.
			Tools.broadUpdate(getApplicationContext(), "com.BleService.ACTION_BLE_STOP_SCANL");
		}

		@Override
		public void onBleScanResult(BluetoothDevice bDevice, int rssi, byte[] scanRecord) {
			Log.i("ysh", "onBleScanResult: --设备" + bDevice.getName());
			// Devices without a name are not wrapped or shown.
			if (bDevice.getName() != null) {
				BleScanItem bleScanItem = new BleScanItem(bDevice.getName(), bDevice.getAddress(), rssi, scanRecord);
				setDevice(bleScanItem);
				isData = true;
			}
		}
	};

	/**
	 * Used only for the delayed navigation; it is cleared before each post and in onDestroy.
	 */
	Handler mHandler = new Handler();
	ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		// 表示此状态下的视图即将被绘制
		@Override
		public boolean onPreDraw() {
			// Returns true so drawing goes ahead; start is called on each pre-draw while the
			// listener stays attached.
			animationDrawable.start();

			return true;
		}
	};

	Runnable connectOverTimeRunnable = new Runnable() {
		public void run() {
			// 超时未连接上，停止扫描
			if (!BleService.isConnected) {
				if (liteBleForScan.isInScanning()) {
					liteBleForScan.stopScanOn();
				}
			}
		}
	};

	//密码认证回调
	Runnable loginOverTimeRunnable = new Runnable() {
		public void run() {
			// Re-sends the login with the saved password until five retries have been used.
			if (retryTimers < 5) {
				retryTimers++;
				bleLogin(password);
			}

		}

	};

	public void receiveBroad() { // 监听ble相关的广播
		networkChangeReceiver = new NetworkChangeReceiver();
		intentFilter = new IntentFilter();
		// Three actions are handled: login success, which is only logged; disconnect; and scan
		// stop.
		intentFilter.addAction("com.BleService.ACTION_BLE_CONNECT_LOGIN_SUCCESS"); // 广播接受蓝牙连接登录成功广播
		intentFilter.addAction("com.BleService.ACTION_BLE_STOP_SCANL");
		intentFilter.addAction("com.odenble.ACTION_BLE_DISCONNECT"); // --广播接受蓝牙连接后失去连接ble-失败
		registerReceiver(networkChangeReceiver, intentFilter);
	}

	public void cancelOverTimeHandler() {
		loginOverTimerHandler.removeCallbacks(loginOverTimeRunnable);
		connectOverTimerHandler.removeCallbacks(connectOverTimeRunnable);
	}

	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.BleService.ACTION_BLE_CONNECT_LOGIN_SUCCESS".equals(action)) {
				Log.i("test", "广播接受蓝牙自动连接登录成功广播  ！");
			} else if ("com.odenble.ACTION_BLE_DISCONNECT".equals(action)) {
				Log.i("test", "广播接受蓝牙失去连接ble-disconnecnt-fail！");
				// A disconnect resets the screen only while the shared flag is false, so a drop
				// after a successful login leaves this screen unchanged.
				if (!BleService.isConnected) {
					cancelOverTimeHandler();
					if (mLoadingDialogCont != null) {
						mLoadingDialogCont.cancel();
						mLoadingDialogCont = null;
					}
					if (mLoadingDialog != null) {
						mLoadingDialog.cancel();
					}
					scanl.setText(getResources().getString(R.string.blue_connect));
					ivVedioNo.setVisibility(View.VISIBLE);
					ivVedioYes.setVisibility(View.GONE);
					ShowToast.showToast(getApplicationContext(), getString(R.string.scan_more_time));
					mDeviceList.clear();
					bleSearchAdapter.clear();
				}

			} else if ("com.BleService.ACTION_BLE_STOP_SCANL".equals(action)) { // 搜索没有结果时，提示用户是否自动
				Log.i("ysh", "广播接受蓝牙失去连接ble-stop-scanl");
				// The scan-stop path closes only the manual dialog; mLoadingDialogCont is left as
				// it is.
				if (mLoadingDialog != null) {
					mLoadingDialog.cancel();
				}
				scanl.setText(getResources().getString(R.string.blue_connect));
				ivVedioNo.setVisibility(View.VISIBLE);
				ivVedioYes.setVisibility(View.GONE);
				ShowToast.showToast(getApplicationContext(),getString(R.string.try_again_connect));
				mDeviceList.clear();
				bleSearchAdapter.clear();

			}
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
	protected void onStop() {
		super.onStop();
		// Scanning stops whenever the screen leaves view; only the scan button starts it again.
		if (liteBleForScan.isInScanning()) {
			liteBleForScan.stopScanOn();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("lable", lable);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The receiver and EventBus are released and the timers and pending navigation are removed
		// before super.onDestroy, so none of them can reach the activity after it is destroyed.
		if (networkChangeReceiver != null) {
			unregisterReceiver(networkChangeReceiver);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		cancelOverTimeHandler();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WriteInfoEvent event) {
		// Each event cancels the pending navigation and schedules a new one 500 ms later. Two
		// events 200 ms apart therefore cause a single navigation, 500 ms after the second.
		mHandler.removeCallbacksAndMessages(null);// 移除所有消息
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				intoActivity();
			}
		}, 500);
	}

	private void intoActivity() {
		Log.i("test", "登陆成功后的获取lable值--=" + lable);
		// Each known key opens its screen and finishes this one; any other value leaves the user
		// here.
		if (lable.equals("plu")) { //  肺功能检测
			Intent intentThem = new Intent(this, MainPulmonaryActivity.class); //进入肺功测一测
			startActivity(intentThem);
			finish();
		} else if (lable.equals("asy")) { // 设置哮喘时间
			Intent intentThem = new Intent(this, AsthmaActivity.class);
			startActivity(intentThem);
			finish();
		} else if (lable.equals("bre")) { // 呼吸训练
			Intent intentThem = new Intent(this, BreathingFragment.class);
			startActivity(intentThem);
			finish();
		} else if (lable.equals("min")) { // 六分钟步行
			Intent intentThem = new Intent(this, SixRunActivity.class);
			startActivity(intentThem);
			finish();
		} else if (lable.equals("calibrate")) { // 六分钟步行校准气压
			Intent intentThem = new Intent(this, MyCalibrateActivity.class);
			startActivity(intentThem);
			finish();
		}
	}

}
