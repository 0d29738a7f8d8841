/*
 * Holds the byte codes of a device command protocol in a single lazily created instance and builds
 * the four-byte connect command from them.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy;

public class DirectiveData {

	public final byte ConnectMode = (byte) 0xaa; // 连接指令的指令id
	public final byte HeartMode = (byte) 0xff; // 心跳包命令id
	/**
	 * Also used as the zero filler for the last two bytes of the connect command.
	 */
	protected final byte HeartEndMode = 0x00; // 心跳包命令类型
	protected final byte DateTimeMode = 0x01; //发用硬件的时间集合
	protected final byte UserinfoMode = 0x02; //发送用户信息集合
	protected final byte StartPlumonaryMode = 0x03; //手机端开始肺功测试
	protected final byte EndPlumonaryMode = 0x04; //手机端停止肺功测试
	protected final byte StartOxygenMode = 0x05; //手机端开始血氧测试
	protected final byte EndOxygenMode = 0x06; //手机端停止血氧测试
	protected final byte FactoryResetMode = 0x07; //手机端恢复工厂设置，清空硬件的数据
	protected final byte UploadrecordsMode = 0x08; //上传数据
	protected final byte ChangeUserMode = 0x09; //更改用户

	/**
	 * 硬件上传时的指令类型（一级界面的实时的数据）
	 */
	protected final byte PlumonaryData = (byte) 0x81; // 0x81:肺活量，第一个字节标识肺活量数据，
	protected final byte SixOxygenData = (byte) 0x82; // 0x82:血氧数据，第一个字表示血氧参数，
	protected final byte OnlyUserData = (byte) 0x83; // 0x83:无血氧，第一个字节是表示无血氧数据，
	/**
	 * 硬件上传时的指令类型（需要上传之后的档案记录的数据）
	 */
	protected final byte UploadPlumonaryData = (byte) 0x84; // 0x84:上传特意设定模板的肺功能
	protected final byte UploadCOPDData = (byte) 0x85; // 0x85:上传COPD特意测量的肺功能
	protected final byte UploadAsthmaData = (byte) 0x86; // 0x86:上传哮喘的数据
	protected final byte UploadSixData = (byte) 0x87; // 0x87:上传六分钟的数据
	protected final byte UploadOxygenData = (byte) 0x88; // 0x88:上传血氧的数据
	protected final byte UploadOver = (byte) 0x89; // 0x89:硬件共存数据上传完毕，告知手机端上传完毕，准备关闭弹窗

	// 双重检查锁的单例
	private static DirectiveData directiveData = null;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DirectiveData() {
	}

	public static DirectiveData getInstance() {
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// threads that both passed the outer check from each creating one.
		if(directiveData == null) {
			synchronized (DirectiveData.class) { //只允许同一时刻一个线程进入
				if(directiveData == null) { // 如果此时directiveData有值，就不再创建
					directiveData = new DirectiveData();
				}
			}
		}
		return directiveData;
	}
	//连接命令 0xaa 0xff 00 00
	public byte[] connectMode() {
		// A new array is built on each call, so callers may change it without affecting later
		// calls.
		byte[] data = new byte[4];
		data[0] = ConnectMode;
		data[1] = HeartMode;
		data[2] = HeartEndMode;
		data[3] = HeartEndMode;
		return data;
	}

}
