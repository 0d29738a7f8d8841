/*
 * Holds the Bluetooth protocol constants (status codes, frame markers, byte offsets and command
 * ids) and converts member ids between app and device. The device-side id is the app-side id plus
 * a number taken from the last eight characters of the logged-in user's phone. convertMemberId and
 * parseMemberId are therefore inverses only while the stored phone stays the same between the two
 * calls.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol;

import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.tools.StringUtil;

public class ProtocolVh {
    public static final boolean enableCMD81Test = true;

    public static String TAG = "ProtocolVh";


    /**
     * 指令状态
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    public static final int CODE_EXCEPTION = -2;
    public static final int CODE_TIMEOUT = -3;
    public static final int CODE_DATA_NULL = -4;

    /**
     * 心跳包
     */
    public static final int CMD_HEARTBEAT = 0xFF;

    public static final int DIST_FLAG_2_LEN = 2;
    public static final int EXTRA_DATA_CNT = 3; //非内容数据的额外数据个数

    /**
     * Header and end markers share one value.
     */
    public static final int SYNC_FLAG_HEADER = 0xAA;
    public static final int SYNC_FLAG_END = 0xAA;

    public static final int INDEX_CMD = 1;  //发送命令，以及接收notify指令的数据 index
    public static final int INDEX_CONTENT = 3; //发送命令，以及接收notify指令的数据 index
    public static final int INDEX_CHECK_CODE = 1; //发送命令，以及接收notify指令的数据 index

    // 蓝牙命令
    //肺活量
    public static final int CMD_PULMONARY = 0x81;
    public static final int CMD_PULMONARY_START = 0x03;
    public static final int CMD_PULMONARY_STOP = 0x04;
    //血氧
    public static final int CMD_OXYGEN = 0x82;
    public static final int CMD_OXYGEN_START = 0x05;
    public static final int CMD_OXYGEN_STOP = 0x06;
    //数据上传
    public static final int CMD_DATA_UPLOAD = 0x08;
    public static final int CMD_USER_BASIC_INFO = 0x02;    //用户的基本资料
    public static final int CMD_SVC_UPLOAD = 0x8B;  //SVC上传
    //时间
    public static final int CMD_DATA_TIME = 0x01;
    //设备版本查询
    public static final int CMD_DEVICE_VESION = 0x09;

    //肺活量 FVC曲线
    public static final int CMD_FVC_TRE = 0x85;
    //肺活量 FVC数据
    public static final int CMD_FVC_UPLOAD = 0x84;
    //设备版本查询
    public static final int CMD_DEVICE_VESION_SOFT = 0x87;
    //哮喘 ASTHMA
    public static final int CMD_ASTHMA = 0x86;
    //哮喘 ASTHMA_TRE
    public static final int CMD_ASTHMA_TRE = 0x8A;
    //结束命令  END
    public static final int CMD_END = 0x89;


    /**
     * 手机号取后8位转int
     *
     * @return phone
     */
    public static int convertPhoneNumber() {
        String strPhone = WelrozaApplication.getInstance().getUserPhone();

        int phone;
        // Rejects a missing phone and any phone of eight characters or fewer, returning -1 so
        // callers only need to test for a negative result.
        if (StringUtil.isEmpty(strPhone) || strPhone.length() <= 8) {
            LogUtil.w(TAG, "账户错误，无法同步1");
            return -1;
        }

        // Keeps only the last eight characters; eight decimal digits reach at most 99999999, which
        // fits in an int, so a nine-character string ending in 12345678 yields 12345678.
        String subPhone = strPhone.substring(strPhone.length() - 8);
        LogUtil.d(TAG, "subPhone: " + subPhone);

        try {
            // A non-numeric character in those eight makes parseInt throw, which is also reported
            // as -1.
            phone = Integer.parseInt(subPhone);
        } catch (Exception e) {
            LogUtil.w(TAG, "账户错误，无法同步2");
            return -1;
        }

        LogUtil.d(TAG, "intPhone: " + phone);
        return phone;
    }

    /**
     * App端的memberId加上手机号转换值
     *
     * @param memberId App端的memberId
     * @return 设备端的memberId
     */
    public static int convertMemberId(int memberId) {
        int phone = convertPhoneNumber();
        if (phone < 0) {
            return CODE_FAILURE;
        }
        // Example: app memberId 5 with phone value 12345678 gives device id 12345683.
        return memberId + phone;
    }

    /**
     * 设备端的memberId减去手机号转换值
     *
     * @param memberIdDevice 设备端的memberId
     * @return App端的memberId
     */
    public static int parseMemberId(int memberIdDevice) {
        int phone = convertPhoneNumber();
        if (phone < 0) {
            return CODE_FAILURE;
        }
        // Reverses convertMemberId, so 12345683 - 12345678 = 5; a failed phone lookup returns
        // CODE_FAILURE, which is -1.
        return memberIdDevice - phone;
    }

}
