/*
 * Handles the asthma curve notification without reading its payload: once the base parse succeeds,
 * it logs its list and posts itself on EventBus for subscribers.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 给app推送命令
 */
public class Cmd8aAsthmaTre extends CmdBase {
    private final String TAG = "Cmd8aAsthmaTre";
    /**
     * Nothing in this class adds to this list; it stays empty unless setAsthmaTreParamList stores
     * another list, which subscribers then read through getAsthmaTreParamList.
     */
    private List<AsthmaData> asthmaParamList = new LinkedList<>();

    public Cmd8aAsthmaTre() {
        super();
        this.id = ProtocolVh.CMD_ASTHMA_TRE;
    }

    public List<AsthmaData> getAsthmaTreParamList() {
        return asthmaParamList;
    }

    public void setAsthmaTreParamList(List<AsthmaData> asthmaParamList) {
        this.asthmaParamList = asthmaParamList;
    }

    @Override
    public int parseNotifyCmd(byte[] b, int index, int len) {
        // A negative base result is passed back unchanged and no event is posted.
        int retCode = super.parseNotifyCmd(b, index, len);
        if (retCode >= 0) {
            // The result of parsePushParam is not used, so any non-negative base result is 0.
            parsePushParam(b, index, len);
            retCode = 0;
        }
        return retCode;
    }

    // 只记录当前列表并发送事件，不解析数据
    public int parsePushParam(byte[] b, int index, int len) {
        // The event carries whatever list was set beforehand, since b, index and len play no part
        // here.
        LogUtil.v(TAG, "解析到的哮喘曲线数据：" + asthmaParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
