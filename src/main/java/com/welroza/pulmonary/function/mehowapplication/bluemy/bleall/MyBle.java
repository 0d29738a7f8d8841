/*
 * Manages one BLE link to the device. connect builds a fresh LiteBle, and when service discovery
 * yields all three characteristics with the expected UUIDs, it creates the LiteBleConnector, sets
 * up notifications and reports success. Reads, writes and listener-enable calls then go through
 * that connector, so they need a completed connect first. Replies on the setting characteristic go
 * to a one-shot listener set by a write call, while raw data on the notify characteristic is
 * pushed into a circular buffer. The write methods and the notification callbacks share the
 * listener fields, replacing or clearing them.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bleall;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.analysis.CircularBuffer;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleConnectListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleDisconnectListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleOnReceiveListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleReadCallback;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleServicesListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.intor.BleWriteCallback;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.MyLog;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.HexUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;

import java.util.List;

public class MyBle {
	
	/**
	 * Replaced by init on each connect and null until the first one, which closeBle checks for.
	 */
	private LiteBle liteBle;

	private Context context;
	/**
	 * Created only once discovery finds all three characteristics; every read, write and notify
	 * method dereferences it.
	 */
	private LiteBleConnector liteBleConnector;
	private MyLog myLog = new MyLog("[MyBle] ");
	public BluetoothGattCharacteristic settingGattCharacteristic;//发送命令的characteristic
	public BluetoothGattCharacteristic notifyGattCharacteristic;//接收数据的characteristic
	/**
	 * Set in connect to the discovered characteristic whose UUID equals UUID_WRITE.
	 */
	public BluetoothGattCharacteristic writeGattCharacteristic;

	/**
	 * Guards connect's discovery callback so the connector and buffer are set up once per connect
	 * call.
	 */
	private boolean isDiscoveredService = false;

	/**
	 * Compared as strings with UUID.toString output, which is lowercase, so these constants must
	 * stay lowercase to match.
	 */
	private final String UUID_SETTING = "0000ffa0-0000-1000-8000-00805f9b34fb";
	private final String UUID_WRITE = "0000fea1-0000-1000-8000-00805f9b34fb";
	private final String UUID_NOTIFY = "0000fea2-0000-1000-8000-00805f9b34fb";
	private BleDisconnectListener bleDisconnectListener = null;

	/**
	 * Set by the four-argument writeCharacteristic; SettingBleCharactCallback and
	 * setOnReceiveListener clear it after one delivery.
	 */
	private BleOnReceiveListener bleOnReceiveListener = null;//收到一次数据后即清空的监听器
	private BleOnReceiveListener allBleOnReceiveListener = null;//用于接收所有数据的监听器
	/**
	 * While non-null it takes precedence over allBleOnReceiveListener in setOnReceiveListener, and
	 * it stays set until replaced.
	 */
	private BleOnReceiveListener commandReceiveListener = null;//一般命令条件下接收数据的监听器

	/**
	 * Recreated with capacity 256 on each successful connect.
	 */
	private CircularBuffer mCircularBuffer = null;//环形缓存区，用于接收数据之后的数据整理和分析

	/**
	 * Installs a default disconnect listener that broadcasts an action string; init hands it to
	 * LiteBle unless a caller replaces it before connect.
	 */
	public MyBle(Context context){
		this.context = context;
		setBleDisconnectListener(new BleDisconnectListener() {//链路断开时通知BleService等重新连接
			@Override
			public void onBleDisconnect(boolean peerDisconnected) {
				Tools.broadUpdate(MyBle.this.context, "com.odenble.ACTION_BLE_DISCONNECT");
			}
		});
	}
	

	/**
	 * Runs on every connect, so each connect drops the previous LiteBle reference for a new one.
	 */
	private void init(){
		liteBle = new LiteBle(context);
		if(bleDisconnectListener != null){//断开连接的监听器
			liteBle.setBleDisconnectListener(bleDisconnectListener);
		}
	}


	/**
	 * 设置所有蓝牙接收数据的监听
	 */
	public void setAllBleOnReceiveListener(BleOnReceiveListener allBleOnReceiveListener){
		this.allBleOnReceiveListener = allBleOnReceiveListener;
	}

	/**
	 * 设置断开连接的监听
	 */
	public void setBleDisconnectListener(BleDisconnectListener bleDisconnectListener){
		this.bleDisconnectListener = bleDisconnectListener;
	}

	/**
	 *
	 * 设置一般命令条件下接收数据的监听器
	 */
	public void setReceiveListener(BleOnReceiveListener bleOnReceiveListener){
		this.commandReceiveListener = bleOnReceiveListener;
	}
	/**
	 * 关闭蓝牙连接
	 */
	public void closeBle(){
		if (liteBle != null){
			liteBle.closeBluetoothGatt();
		}
	}

	public void connect(String bleName,String bleAddr, final BleConnectListener bleConnectCallback){
		myLog.setMyClassTag(bleName + ": " + bleAddr + "--->");
		isDiscoveredService = false;//初始化标志位
		init();
		// The listener below runs when LiteBle reports discovered services, and the code allows
		// for it running more than once per connect.
		liteBle.connect(bleName, bleAddr, new BleServicesListener() {//假如能够连接成功就获取services

			@Override
			public void discoverServices(List<BluetoothGattService> gattServices) {
				//保存特征值
				if (gattServices == null)
					myLog.d("gattCharacteristics:---这是空的~ ");
				else {
					// Walks every characteristic of every service and keeps the last one matching
					// each UUID.
					for (BluetoothGattService gattService : gattServices) {
						List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
						for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
							myLog.d("gattCharacteristics: " + gattCharacteristic.getUuid().toString());

							if (gattCharacteristic.getUuid().toString().equals(UUID_SETTING)) {//假如收到配置的特征值
								settingGattCharacteristic = gattCharacteristic;
								myLog.d("gattCharacteristics-----set: " + gattCharacteristic.getUuid().toString());
							}
							if (gattCharacteristic.getUuid().toString().equals(UUID_NOTIFY)) {//假如收到接收数据的特征值
								notifyGattCharacteristic = gattCharacteristic;
								myLog.d("gattCharacteristics-----notify: " + gattCharacteristic.getUuid().toString());
							}
							if (gattCharacteristic.getUuid().toString().equals(UUID_WRITE)) {//假如收到写数据的特征值
								writeGattCharacteristic = gattCharacteristic;
								myLog.d("gattCharacteristics-----write: " + gattCharacteristic.getUuid().toString());
							}

						}
					}
					// A later discovery after setup only logs, since both branches below need
					// isDiscoveredService to be false.
					if(isDiscoveredService){
						myLog.e("connect: 第二次进入服务！");
					}//假如是true说明第二次进入该方法，不做处理

					// Setup needs all three characteristics. If, say, only setting and notify are
					// found, the else branch reports a peer disconnect instead.
					if (settingGattCharacteristic != null && writeGattCharacteristic != null && notifyGattCharacteristic != null && !isDiscoveredService) {//第一次连接flag一定是false
						isDiscoveredService = true;//已经扫描到所有的服务，连接成功
						// The connector must exist before the listener and notification calls
						// below, which all go through it.
						liteBleConnector = liteBle.newBleConnector();
						setSettingOnReceiveListener(settingGattCharacteristic);
                        myLog.e("connect: 开启使能模式");
						// Only the setting characteristic gets setNotificationForCharacteristic
						// here; for the notify characteristic that call is made by enableNotify.
						liteBleConnector.setNotificationForCharacteristic(settingGattCharacteristic, true);
						setNotifyOnReceiveListener(notifyGattCharacteristic);
						bleConnectCallback.onBleConnect();//通知中枢，连接成功

						// Any buffer from an earlier connect is destroyed so its bytes are not
						// mixed with data from the new link.
						if(mCircularBuffer != null){
							myLog.e("destroyBuffer");
							mCircularBuffer.destroyBuffer();
							mCircularBuffer = null;
						}
						mCircularBuffer = new CircularBuffer(256);//初始化接收数据的环形缓存区

					}else if(!isDiscoveredService){//假如有某一个服务没有成功的发现，通知中枢

						myLog.e("connect: 发现的服务不全");
						if(bleDisconnectListener != null) {
							// Passing true reuses the disconnect path, which with the default
							// listener broadcasts the disconnect action.
							bleDisconnectListener.onBleDisconnect(true);
						}
					}
				}

			}
		});
	}


	/**
	 * Write success is forwarded to bleWriteCallback, while a failure is only logged. The caller
	 * hears nothing on failure, and with a null callback no result is reported at all.
	 */
	public void writeCharacteristic(byte[] data, BluetoothGattCharacteristic bluetoothGattCharacteristic,
                                    final BleWriteCallback bleWriteCallback){
		if (bleWriteCallback != null){//发出写命令，如果能获取返回的数据自然很好
			liteBleConnector.writeCharacteristic(data, bluetoothGattCharacteristic, new BleCharactCallback() {

				@Override
				public void onSuccess(BluetoothGattCharacteristic characteristic) {
					bleWriteCallback.onWriteSuccess();
				}

				@Override
				public void onFailure(BleException exception) {
					myLog.e("writeCharacteristic exception: " + exception);
					 }

			});
		}else {
			liteBleConnector.writeCharacteristic(data, bluetoothGattCharacteristic, null);
		}
	}

	/**
	 * Same as the three-argument form, but it first stores bleOnReceiveListener as the one-shot
	 * listener, so it is in place before the reply on the setting characteristic can arrive. A
	 * null argument clears any pending one.
	 */
	public void writeCharacteristic(byte[] data, BluetoothGattCharacteristic bluetoothGattCharacteristic, final BleWriteCallback bleWriteCallback, BleOnReceiveListener bleOnReceiveListener){
		myLog.d("writeCharacteristic");
		this.bleOnReceiveListener = bleOnReceiveListener;
		if (bleWriteCallback != null){//发出写命令，如果能获取返回的数据自然很好
			liteBleConnector.writeCharacteristic(data, bluetoothGattCharacteristic, new BleCharactCallback() {

				@Override
				public void onSuccess(BluetoothGattCharacteristic characteristic) {
					bleWriteCallback.onWriteSuccess();
				}

				@Override
				public void onFailure(BleException exception) {
					myLog.e("writeCharacteristic exception: " + exception);
					}

			});
		}else {
			liteBleConnector.writeCharacteristic(data, bluetoothGattCharacteristic, null);

		}
	}


	/**
	 * Stores the listener as commandReceiveListener, which stays until replaced and, while
	 * non-null, stops allBleOnReceiveListener from getting data in setOnReceiveListener.
	 */
	public void writeCommandCharacteristic(byte[] data, BluetoothGattCharacteristic bluetoothGattCharacteristic, final BleWriteCallback bleWriteCallback, BleOnReceiveListener bleOnReceiveListener){
		myLog.d("writeCharacteristic");
		this.commandReceiveListener = bleOnReceiveListener;

		if (bleWriteCallback != null){//发出写命令，如果能获取返回的数据自然很好
			liteBleConnector.writeCharacteristic(data, bluetoothGattCharacteristic, new BleCharactCallback() {

				@Override
				public void onSuccess(BluetoothGattCharacteristic characteristic) {
					bleWriteCallback.onWriteSuccess();
				}

				@Override
				public void onFailure(BleException exception) {
					myLog.e("writeCharacteristic exception: " + exception);
					}
			});
		}else {
			liteBleConnector.writeCharacteristic(data, bluetoothGattCharacteristic, null);
		}
	}


	/**
	 * bleReadCallback is dereferenced on success and must not be null; on failure it is never
	 * called.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic, final BleReadCallback bleReadCallback){
		liteBleConnector.readCharacteristic(bluetoothGattCharacteristic, new BleCharactCallback() {

			@Override
			public void onSuccess(final BluetoothGattCharacteristic characteristic) {
				bleReadCallback.onReadSuccess(characteristic.getValue());
			}

			@Override
			public void onFailure(BleException exception) {
				myLog.e("readCharacteristic exception: " + exception);
			}

		});
	}
	
	/**
	 * Routes notifications from one characteristic: the one-shot listener first, then the command
	 * listener or, if there is none, the all-data listener. Matching uses reference equality, so
	 * the argument must be the same object the connector reports.
	 */
	public void setOnReceiveListener(final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		liteBleConnector.enableCharacteristicNotification(bluetoothGattCharacteristic, new BleCharactCallback() {

			@Override
			public void onSuccess(BluetoothGattCharacteristic characteristic) {
		         //如果是需要监听的characteristic
				if(characteristic == bluetoothGattCharacteristic ){
					myLog.d("bleOnReceiveListener: " + HexUtil.encodeHexStr(characteristic.getValue()));
					if (bleOnReceiveListener != null) {//声明过一个bleOnReceiveListener，才可以回调
						bleOnReceiveListener.onReceiveListener(characteristic.getValue());
						// Cleared after the call here, so a one-shot listener installed from
						// inside that callback would be wiped at once.
						bleOnReceiveListener = null;
					}
					if (commandReceiveListener != null) {//声明过一个commandReceiveListener，才可以回调
						commandReceiveListener.onReceiveListener(characteristic.getValue());
					}else if(allBleOnReceiveListener != null){
						allBleOnReceiveListener.onReceiveListener(characteristic.getValue());
					}
				}

			}
			
			@Override
			public void onFailure(BleException exception) {
				myLog.e("setOnReceiveListener onFailure");}
		});
	}

	/**
	 * Needs a completed connect, since both the connector and notifyGattCharacteristic come from
	 * it.
	 */
	public void enableNotify() {
		liteBleConnector.setNotificationForCharacteristic(notifyGattCharacteristic, true);
	}

	//设置监听settingCharacteristic
	public void setSettingOnReceiveListener(final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		liteBleConnector.enableCharacteristicNotification(bluetoothGattCharacteristic, new SettingBleCharactCallback(bluetoothGattCharacteristic));
	}

	//设置监听notifyGattCharacteristic
	public void setNotifyOnReceiveListener(final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		liteBleConnector.enableCharacteristicNotification(bluetoothGattCharacteristic, new NotifyBleCharactCallback(bluetoothGattCharacteristic));
	}
	/**
	 * Handles data on the notify characteristic by pushing each raw value into the shared circular
	 * buffer, so mCircularBuffer must be non-null when a value arrives.
	 */
	class NotifyBleCharactCallback extends BleCharactCallback{
		private  BluetoothGattCharacteristic mCharacteristic;
		public NotifyBleCharactCallback(BluetoothGattCharacteristic characteristic) {
			mCharacteristic = characteristic;
		}

		@Override
		public void onSuccess(BluetoothGattCharacteristic characteristic) {
			//如果是需要监听的characteristic
			if(characteristic == mCharacteristic ){
			    mCircularBuffer.pushOriginalDataToBuffer(characteristic.getValue());//将原始数据放入环形缓存区
			}

		}
		@Override
		public void onFailure(BleException exception) {
			myLog.e("setOnReceiveListener onFailure");}

	}

	/**
	 * Delivers each reply on the setting characteristic to the pending one-shot listener at most
	 * once; with no listener pending, a reply is only logged.
	 */
	class SettingBleCharactCallback extends BleCharactCallback{
		private  BluetoothGattCharacteristic mCharacteristic;
		public SettingBleCharactCallback(BluetoothGattCharacteristic characteristic) {
			mCharacteristic = characteristic;
		}

		@Override
		public void onSuccess(BluetoothGattCharacteristic characteristic) {
			//如果是需要监听的characteristic
			if(characteristic == mCharacteristic ){
				myLog.w("bleOnReceiveListener Setting : " + HexUtil.encodeHexStr(characteristic.getValue()));
				if (bleOnReceiveListener != null) {//声明过一个bleOnReceiveListener，才可以回调
					BleOnReceiveListener listener = bleOnReceiveListener;
					// Cleared before the call, so a listener that starts another command from
					// inside its callback can install a new one-shot listener without it being
					// erased.
					bleOnReceiveListener = null;
					listener.onReceiveListener(characteristic.getValue());
				}
			}

		}
		@Override
		public void onFailure(BleException exception) {
			myLog.e("setOnReceiveListener onFailure");}

	}

}
