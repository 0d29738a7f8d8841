/*
 * Decodes blood-oxygen notify packets as consecutive byte pairs and posts itself on the EventBus
 * so subscribers can read them from getmOxygenParamList. That list is cleared on each parse and
 * holds only the newest packet's readings.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.bean.OxygenParam;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Cmd82Oxygen extends CmdBase {


    public Cmd82Oxygen() {
        id = ProtocolVh.CMD_OXYGEN;
    }

    private final String TAG = "Cmd82Oxygen";

    private List<OxygenParam> mOxygenParamList = new LinkedList<OxygenParam>();

    public List<OxygenParam> getmOxygenParamList() {
        return mOxygenParamList;
    }

    public void setmOxygenParamList(List<OxygenParam> mOxygenParamList) {
        this.mOxygenParamList = mOxygenParamList;
    }

    @Override
    public int parseNotifyCmd(byte[] cmdData, int idx, int len) {
        int retCode = super.parseNotifyCmd(cmdData, idx, len);

        if (retCode >= 0) {
            parsePushParam(cmdData, idx, len);
            retCode = 0;
        }
        return retCode;
    }

    public int parsePushParam(byte[] cmdData, int idx, int len) {

        // Two bytes per reading, so an odd trailing byte is ignored: len 7 gives 3 readings.
        int nCnt = len / 2;

        mOxygenParamList.clear();
        for (int i = 0; i < nCnt; i++) {
            OxygenParam p = new OxygenParam();
            // Both bytes are read unsigned, so oxygen and heart rate each range from 0 to 255.
            p.setBloodOxygen(cmdData[idx+i*2]&0xff);
            p.setHeartRate(cmdData[idx+1+i*2]&0xff);
            mOxygenParamList.add(p);
        }

        LogUtil.v(TAG, "解析到的血氧数据：" + mOxygenParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
