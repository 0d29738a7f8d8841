/*
 * Runs as a started Android service that keeps a single BLE link to the device whose name and
 * address are stored in ChangeViewPreferences, reacting to the broadcasts it registers for in
 * onStartCommand. A connect attempt leads to a login command; login success sets isConnected,
 * enables notify and broadcasts ACTION_BLE_SEND_HEART_DATA back to this service, which starts a
 * thread that asks mHandler for a heartbeat every 5 seconds while isConnected holds. Disconnect,
 * reconnect and Bluetooth-on broadcasts replace MyBle and connect again. The static fields myBle,
 * isConnected, the heartbeat thread and the counters outlive any one instance and can be read from
 * outside.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.servicer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.welroza.pulmonary.function.mehowapplication.activity.mine.StatusTipsActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.BleScanItem;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bleall.MyBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.DataSendTransferBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.OnRespResultListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.config.Cmd00BleLogin;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd01DataTime;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd02UserBasicInfo;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.CmdFFHeartbeat;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleConnectListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;

/**
 * 蓝牙service服务
 */

public class BleService extends Service {
	private static final String TAG = "BleService";
	private Context mContext;
	private BleserviceChangegReceiver bleserviceChangegReceiver;
	public static final String ACTION_BLE_CLOSE_BLESERVICE = "com.BleService.ACTION_BLE_CLOSE_BLESERVICE";//关闭服务
	public static final String ACTION_BLE_STOP_SCANL = "com.BleService.ACTION_BLE_STOP_SCANL";
	public static final String ACTION_BLE_CONNECT_AGAIN = "com.BleService.ACTION_BLE_CONNECT_AGAIN";//重新连接
	public static final String ACTION_BLE_CONNECT_LOGIN_SUCCESS= "com.BleService.ACTION_BLE_CONNECT_LOGIN_SUCCESS";//登录
	public static final String ACTION_BLE_SEND_HEART_DATA= "com.BleService.ACTION_BLE_SEND_HEART_DATA";//心跳
	public static final String ACTION_BLE_USER_LOGIN = "com.BleService.ACTION_BLE_USER_LOGIN";//用户登录
	//初始化
	public static MyBle myBle;
	/**
	 * Both timeout handlers are made with no looper argument, so they use the looper of the thread
	 * that builds the service.
	 */
	private Handler connectOverTimerHandler = new Handler();
	private Handler loginOverTimerHandler = new Handler();
	/**
	 * Counts login retries made by loginOverTimeRunnable. It is reset to 0 only when a connection
	 * succeeds, and retrying stops once it reaches 5.
	 */
	private int retryTimers = 0;
	/**
	 * Holds the last value given to bleLogin so that the retry runnable can repeat the same call.
	 */
	private String password = "111111";
	public static BleServiceThread bleServiceThread;//心跳线程
	/**
	 * Set to true only on login success. It is cleared on a disconnect, when Bluetooth turns off,
	 * when login fails, on close and on each start command, and the heartbeat loop and every
	 * handler case check it.
	 */
	public static boolean isConnected = false;//用于判断是否还是连接状态
	//数据
	private static CmdFFHeartbeat heartbeat = new CmdFFHeartbeat();
	private static Cmd01DataTime cmd01DataTime = new Cmd01DataTime();
	private static Cmd02UserBasicInfo cmd02UserBasicInfo = new Cmd02UserBasicInfo();
	/**
	 * count is the number of heartbeat successes since the last heartbeat start, and a value of 0
	 * opens the status screen. countTime and countUser count failures of the time and user-info
	 * sends; they are static and reset only in onCreate.
	 */
	public static int count = 0;
	public static int countTime = 0;
	public static int countUser = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// A null binder means the service can only be started, never bound.
		return null;
	}
	/**
	 * 初始化
	 */
	private void init() {
		//蓝牙初始化
		myBle = new MyBle(this);
		//心跳发送
		bleServiceThread = new BleServiceThread();
	}
	/**
	 * 创建服务
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The counters are static and outlive an instance, so each new service starts from zero.
		count = 0;
		countTime = 0;
		countUser = 0;
		//初始化
		init();
	}
	/**
	 * 启动服务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("test","--service-onStartCommand--=");
		// mContext is first set here, not in onCreate, so the reconnect paths that read
		// preferences through it need a start command first.
		mContext = getApplicationContext();
		isConnected = false;
		// The receiver is registered once per instance, so repeated start commands do not register
		// it twice.
		if(bleserviceChangegReceiver==null){
			setBroadcastNew();
		}
		// START_NOT_STICKY means the system does not recreate the service after it is killed.
		return START_NOT_STICKY;
	}
	//广播接收
	public void  setBroadcastNew(){
		bleserviceChangegReceiver = new BleserviceChangegReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// This disconnect action is a plain literal, not one of the constants above.
		intentFilter.addAction("com.odenble.ACTION_BLE_DISCONNECT");//自动重新连接
		intentFilter.addAction(ACTION_BLE_CLOSE_BLESERVICE);//关闭服务
		intentFilter.addAction(ACTION_BLE_SEND_HEART_DATA);//心跳链接
		intentFilter.addAction(ACTION_BLE_CONNECT_AGAIN);//重新连接
		intentFilter.addAction(ACTION_BLE_USER_LOGIN);//用户登录账户成功后发送广播登录蓝牙
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙关闭开启
		// From API 33 on, the receiver is registered as not exported, so other apps cannot send it
		// these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bleserviceChangegReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bleserviceChangegReceiver, intentFilter);
		}
	}
	/**
	 * 配置连接
	 */
	private void setAutoConnect(){
		// Connects only when getIsRelieve is "one" and the id and name differ from their
		// placeholder values "id" and "name". The old MyBle is closed and replaced so that each
		// attempt starts on a fresh instance.
		if(ChangeViewPreferences.getInstance(mContext).getIsRelieve().equals("one")
				&& !ChangeViewPreferences.getInstance(mContext).getDeviceId().equals("id")
				&& !ChangeViewPreferences.getInstance(mContext).getDeviceName().equals("name")){
			//绑定蓝牙
			BleScanItem bleScanItem= new BleScanItem(ChangeViewPreferences.getInstance(mContext).getDeviceName(), ChangeViewPreferences.getInstance(mContext).getDeviceId(), 0, null);
			if(myBle!=null){
				myBle.closeBle();
				myBle = new MyBle(mContext);
			}
			//正在链接
			WelrozaApplication.getInstance().isNowConnectService = true;
			//连接
			bleConnect(bleScanItem);
		}
	}
	/**
	 * 重新配置连接
	 */
	private void setAutoConnectAgain(){
		// Unlike setAutoConnect this skips the getIsRelieve check. When no device is stored it
		// only resets the state and MyBle, without connecting.
		if(ChangeViewPreferences.getInstance(mContext).getDeviceId().equals("id")
				|| ChangeViewPreferences.getInstance(mContext).getDeviceName().equals("name")){
			isConnected = false;
			if(myBle!=null){
				myBle.closeBle();
				myBle = new MyBle(mContext);
			}
		}else{
			//绑定蓝牙
			BleScanItem bleScanItem= new BleScanItem(ChangeViewPreferences.getInstance(mContext).getDeviceName(), ChangeViewPreferences.getInstance(mContext).getDeviceId(), 0, null);
			if(myBle!=null){
				myBle.closeBle();
				myBle = new MyBle(mContext);
			}
			//正在链接
			WelrozaApplication.getInstance().isNowConnectService = true;
			//连接
			bleConnect(bleScanItem);
		}
	}
	/**
	 * 心跳
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 sends a heartbeat, 1 sends the date and time, and 2 sends user
			// basic info.
			switch (msg.what) {
				case 0:
					if(isConnected){
						DataSendTransferBle.writeBleDevice(heartbeat, new OnRespResultListener() {
							@Override
							public void onSuccess(int order) {
								Log.i("心跳","--接收-onSuccess--=");
								Log.i("心跳","--接收-onSuccess--=count=="+count);
								// count is reset when the heartbeat starts, so the status activity
								// opens once, on the first success after each start.
								if(count == 0){
									startStatusActivity();
								}
								count++;
							}

							@Override
							public void onFailure(int order) {
								Log.i("心跳","--接收-onFailure--=");
								// A failed heartbeat is resent at once instead of waiting for the
								// next 5-second tick, and there is no retry limit while
								// isConnected is true.
								Message message = new Message();
								message.what = 0;
								mHandler.sendMessage(message);
							}
						});
					}
					break;
				case 1:
					if(isConnected) {
						DataSendTransferBle.writeBleDevice(cmd01DataTime, new OnRespResultListener() {
							@Override
							public void onSuccess(int order) {
								LogUtil.d(TAG, "cmd01DataTime onSuccess");
								// A successful time send chains straight into the user-info send.
								Message message = new Message();
								message.what = 2;
								mHandler.sendMessage(message);
							}
							@Override
							public void onFailure(int order) {
								LogUtil.d(TAG, "cmd01DataTime onFailure");
								countTime++;
								// Trace: the first failure makes countTime 1, so it resends; the
								// next failure makes it 2, so it resends; the third makes it 3, so
								// it stops. That gives three attempts in all, and the counter is
								// not reset between connections.
								if (countTime <= 2) {
									//失败了再发送
									Message message = new Message();
									message.what = 1;
									mHandler.sendMessage(message);
								}
							}
						});
					}
					break;
				case 2:
					if(isConnected) {
						DataSendTransferBle.writeBleDevice(cmd02UserBasicInfo, new OnRespResultListener() {
							@Override
							public void onSuccess(int order) {
								LogUtil.d("Cmd02UserBasicInfo22", "cmd02UserBasicInfo onSuccess");
							}
							@Override
							public void onFailure(int order) {
								LogUtil.d("Cmd02UserBasicInfo22", "cmd02UserBasicInfo onFailure");
								countUser++;
								// Same cap as the time send: at most three attempts before
								// countUser passes 2.
								if (countUser<= 2) {
									//失败了再发送
									Message message = new Message();
									message.what = 2;
									mHandler.sendMessage(message);
								}
							}
						});
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 启动心跳
	 */
	public void timerHeartStart(){
		// The old thread is interrupted first so that only one heartbeat loop posts messages.
		if (bleServiceThread != null){
			bleServiceThread.interrupt();
			bleServiceThread = null;
		}
		bleServiceThread =  new BleServiceThread();
		bleServiceThread.start();
	}

	public class BleServiceThread extends Thread{
		@Override
		public void run() {
			// The do-while posts at least one heartbeat even if isConnected is already false. The
			// loop ends when isConnected is false after a sleep, or when an interrupt during sleep
			// breaks out.
			do {
				if (!isInterrupted()) {
					try {
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			} while (isConnected);
		}
	}

	/**
	 * 连接蓝牙
	 * @param bleScanItem
	 */
	public void bleConnect(BleScanItem bleScanItem){
		Log.i("test", "---getBleName!"+bleScanItem.getBleName());
		Log.i("test", "---getBleAddr!"+bleScanItem.getBleAddr());
		// The 25-second timeout does not cancel the attempt; it only clears isNowConnectService if
		// login has not set isConnected by then.
		connectOverTimerHandler.postDelayed(connectOverTimeRunnable, 25000);
		myBle.connect(bleScanItem.getBleName(), bleScanItem.getBleAddr(), new BleConnectListener() {
			@Override
			public void onBleConnect() {
				Log.i("test", "---连接成功!");
				// 连接计时器移除
				connectOverTimerHandler.removeCallbacks(connectOverTimeRunnable);
				retryTimers = 0;
				//正在链接
				WelrozaApplication.getInstance().isNowConnectService = true;
				// After a connection, login is always called with the literal "111111".
				bleLogin("111111");
			}
		});
	}
	/**
	 * 连接超时
	 */
	Runnable connectOverTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isConnected) {
				//连接失败
				WelrozaApplication.getInstance().isNowConnectService = false;
			}
		}
	};
	// 密码登录超时
	Runnable loginOverTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each retry calls bleLogin, which posts this runnable again, so retryTimers counts
			// 0→5 across five retries (six login sends in all) before it stops.
			if (retryTimers<5) {
				retryTimers++;
				bleLogin(password);
			}
		}
	};
	/**
	 * 登录
	 */
	public void bleLogin(String passwords){
		Log.i("test","--start-bleLogin--=");
		WelrozaApplication.getInstance().isNowConnectService = true;
		password = passwords;
		// The timeout is posted before sending. Both success and failure remove it, so a retry
		// happens only when no reply arrives within 1 second.
		loginOverTimerHandler.postDelayed(loginOverTimeRunnable, 1000);
		Cmd00BleLogin cmd00 = new Cmd00BleLogin();
		DataSendTransferBle.configBleDevice(cmd00, new OnRespResultListener() {
			@Override
			public void onSuccess(int code) {
				Log.i("test","--start蓝牙-登陆成功--=");
				// 登录计时器移除
				loginOverTimerHandler.removeCallbacks(loginOverTimeRunnable);
				// isConnected must be true before the heartbeat broadcast, because both the
				// thread's loop condition and handler case 0 check it.
				isConnected = true;
				myBle.enableNotify();
				//通知开始发送心跳
				Tools.broadUpdate(getApplicationContext(), ACTION_BLE_SEND_HEART_DATA);
				WelrozaApplication.getInstance().isNowConnectService = false;

			}
			@Override
			public void onFailure(int code) {
				Log.i("test","--start蓝牙-登陆失败--=");
				// 登录计时器移除
				loginOverTimerHandler.removeCallbacks(loginOverTimeRunnable);
				//连接失败
				WelrozaApplication.getInstance().isNowConnectService = false;
				isConnected = false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("test","--service-onDestroy--=");
		if(bleserviceChangegReceiver!=null){
			unregisterReceiver(bleserviceChangegReceiver);
		}
		closeBle();
		closebleservice();
	}

	private void closeBle(){
		// Removes both timeouts and every message and runnable on mHandler, including a pending
		// 2-second reconnect. MyBle is then closed and set to null.
		isConnected = false;
		connectOverTimerHandler.removeCallbacks(connectOverTimeRunnable);
		loginOverTimerHandler.removeCallbacks(loginOverTimeRunnable);
		mHandler.removeCallbacksAndMessages(null);
		if(myBle!=null){
			myBle.closeBle();
			myBle = null;
		}

	}


	/**
	 * 关闭服务
	 */
	private void closebleservice() {
		isConnected = false;
		// The interrupt stops the heartbeat thread if it is sleeping; the reference is cleared so
		// timerHeartStart builds a new one.
		if(bleServiceThread !=null){
			bleServiceThread.interrupt();
			bleServiceThread = null;
		}
		Log.i("test","--service-关闭service--=");
		stopSelf();
	}

	public class BleserviceChangegReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.e("test", "Bleservice ChangegReceiver: "+action);
			if(ACTION_BLE_USER_LOGIN.equals(action)){
				//用户登录，
				Log.i("test","--service-00-用户登录账户成功后-=");
				// Same stored-device check as setAutoConnect, but the current MyBle is reused
				// instead of replaced.
				if(ChangeViewPreferences.getInstance(mContext).getIsRelieve().equals("one")
						&& !ChangeViewPreferences.getInstance(mContext).getDeviceId().equals("id")
						&& !ChangeViewPreferences.getInstance(mContext).getDeviceName().equals("name")){
					//绑定蓝牙
					BleScanItem bleScanItem= new BleScanItem(ChangeViewPreferences.getInstance(mContext).getDeviceName(), ChangeViewPreferences.getInstance(mContext).getDeviceId(), 0, null);
					//正在链接
					WelrozaApplication.getInstance().isNowConnectService = true;
					//连接
					bleConnect(bleScanItem);
				}
			}else if("com.odenble.ACTION_BLE_DISCONNECT".equals(action)){
				//蓝牙断开连接后，自动重新连接配置的蓝牙
				WelrozaApplication.getInstance().isNowConnectService = false;
				isConnected = false;
				Log.i("test","--service-重新尝试连接--=");
				//重新连接蓝牙
				setAutoConnect();
			}else if(ACTION_BLE_CONNECT_AGAIN.equals(action)){
				//连接失败后，重新连接
				WelrozaApplication.getInstance().isNowConnectService = false;
				// The reconnect is delayed 2 seconds and posted on mHandler, so closeBle can still
				// cancel it.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setAutoConnectAgain();
					}
				},2000);
			}else if(ACTION_BLE_CLOSE_BLESERVICE.equals(action)){
				//关闭服务以及心跳
				Log.i("test","--service-33-关闭服务-=");
				closeBle();
				closebleservice();
			}else if(ACTION_BLE_SEND_HEART_DATA.equals(action)){
				Log.i("心跳","--心跳-发送--=");
				//通知开始发送心跳
				count = 0;
				// Because count was reset just above, the next heartbeat success opens the status
				// activity again.
				timerHeartStart();
			}else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
				/**
				 * 蓝牙状态发生改变：打开后自动重新连接，关闭时更新连接状态
				 */
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				// A missing EXTRA_STATE falls back to 0, which matches no case and is ignored.
				switch (blueState){
					case BluetoothAdapter.STATE_TURNING_ON:
						Log.i("test","onReceive---------蓝牙正在打开中");
						break;
					case BluetoothAdapter.STATE_ON:
						Log.i("test","onReceive---------蓝牙已经打开");
						// Bluetooth being switched back on triggers the same stored-device
						// reconnect as a disconnect broadcast.
						setAutoConnect();
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						Log.i("test","onReceive---------蓝牙正在关闭中");
						break;
					case BluetoothAdapter.STATE_OFF:
						Log.i("test","onReceive---------蓝牙已经关闭");
						isConnected = false;
						WelrozaApplication.getInstance().isNowConnectService = false;
						break;
				}
			}
		}
	}



	private void startStatusActivity() {
		Intent dialogIntent = new Intent(getBaseContext(), StatusTipsActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context
		// instead of an activity.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(dialogIntent);
	}
}
