/*
 * Turns a three-byte device software version notification into a string such as "V1.2.3", stores
 * it in the application's device_Vesion field and posts this command on EventBus.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.BytesUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 给app推送命令
 */
public class Cmd87DeviceVesion extends CmdBase {
    private final String TAG = "Cmd87DeviceVesion";

    public Cmd87DeviceVesion() {
        super();
        this.id = ProtocolVh.CMD_DEVICE_VESION_SOFT;
    }


    @Override
    public int parseNotifyCmd(byte[] b, int index, int len) {
        // The version bytes are read at the same index given to the base parse, and a negative
        // base code skips them.
        int retCode =super.parseNotifyCmd(b, index, len);
        if (retCode >= 0) {

            parsePushParam(b, index, len);
            retCode = 0;
        }
        return retCode;
    }

    // 解析设备软件版本号，三个字节组成 "V x.y.z"
    public int parsePushParam(byte[] b, int index, int len) {


        // The locals month, day and hour hold the three version parts. Each byte is masked with
        // 0xff, so 0xC8 gives 200, not -56, and bytes 1, 2, 3 produce "V1.2.3".
        int month = b[index] & 0xff; index++;
        int day = b[index] & 0xff; index++;
        int hour = b[index] & 0xff;

        WelrozaApplication.getInstance().device_Vesion = "V"+month+"."+day+"."+hour;
        LogUtil.v(TAG, "解析到的软件版本数据87878787=：" + BytesUtil.BytestoHexStringPrintf(b));


        EventBus.getDefault().post(this);
        return 0;
    }
}
