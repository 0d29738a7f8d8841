/*
 * Handles the FVC curve notify command by posting itself on the EventBus once the base parse
 * accepts a packet.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Cmd85FvcTre extends CmdBase {


    public Cmd85FvcTre() {
        id = ProtocolVh.CMD_FVC_TRE;
    }

    private final String TAG = "Cmd85FvcTre";

    private List<FvcSqliteData> fvcParamList = new LinkedList<FvcSqliteData>();

    public List<FvcSqliteData> getFvcParamList() {
        return fvcParamList;
    }

    public void setFvcParamList(List<FvcSqliteData> fvcParamList) {
        this.fvcParamList = fvcParamList;
    }

    @Override
    public int parseNotifyCmd(byte[] cmdData, int idx, int len) {
        int retCode = super.parseNotifyCmd(cmdData, idx, len);

        // A negative base result is returned unchanged and nothing is posted; any non-negative
        // result becomes 0.
        if (retCode >= 0) {
            parsePushParam(cmdData, idx, len);
            retCode = 0;
        }
        return retCode;
    }

    /**
     * No payload bytes are read here; the list logged and exposed holds only what setFvcParamList
     * last stored, or the empty list it starts with.
     */
    public int parsePushParam(byte[] cmdData, int idx, int len) {
        LogUtil.v(TAG, "解析到的FVC曲线数据：" + fvcParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
