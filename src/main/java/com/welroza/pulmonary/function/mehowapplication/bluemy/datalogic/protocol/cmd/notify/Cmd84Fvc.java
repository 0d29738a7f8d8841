/*
 * Decodes one FVC result record from a notify packet into a FvcSqliteData, adds it to the
 * application's psdFvc and to this command's list, then posts itself on the EventBus. The record
 * spans 17 bytes from idx (member id, timestamp, then three measured values), so the buffer must
 * hold at least idx+17 bytes.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.BytesUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Cmd84Fvc extends CmdBase {




    public Cmd84Fvc() {
        id = ProtocolVh.CMD_FVC_UPLOAD;
    }

    private final String TAG = "Cmd84Fvc";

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

        if (retCode >= 0) {
            parsePushParam(cmdData, idx, len);
            retCode = 0;
        }
        return retCode;
    }

    public int parsePushParam(byte[] cmdData, int idx, int len) {

        fvcParamList.clear();

        FvcSqliteData p = new FvcSqliteData();
        // The 4-byte member id is narrowed to short when stored, so only its low 16 bits survive:
        // 70000 becomes 4464.
        int memberId = BytesUtil.getInt(cmdData, true, 4, idx);
        p.setMemberId((short) memberId);//用户id

        // Timestamp: 2-byte year at idx+4, then one unsigned byte each for month, day, hour,
        // minute and second at idx+6 through idx+10.
        int year = BytesUtil.getInt(cmdData, true, 2, idx + 4);//年
        int month = cmdData[idx + 4 + 2] & 0xff;//月
        int day = cmdData[idx + 4 + 2 + 1] & 0xff;//日
        int hour = cmdData[idx + 4 + 2 + 1 + 1] & 0xff;//时
        int min = cmdData[idx + 4 + 2 + 1 + 1 + 1] & 0xff;//分
        int sec = cmdData[idx + 4 + 2 + 1 + 1 + 1 + 1] & 0xff;//秒

        // Date, time and full timestamp strings are built from the same fields with
        // DateUtil.getStrHourMS; the time string drops seconds, while createAll and the stamp
        // include them.
        p.setCreateDate(year + "-" + DateUtil.getStrHourMS(month) + "-" + DateUtil.getStrHourMS(day));
        p.setCreateTime(DateUtil.getStrHourMS(hour) + ":" + DateUtil.getStrHourMS(min));
        p.setCreateAll(year + "-" + DateUtil.getStrHourMS(month) + "-" + DateUtil.getStrHourMS(day) + " " + DateUtil.getStrHourMS(hour) + ":" + DateUtil.getStrHourMS(min) + ":" + DateUtil.getStrHourMS(sec));

        p.setCreateStamp(DateUtil.dateToStamp(year + "-" + DateUtil.getStrHourMS(month) + "-" + DateUtil.getStrHourMS(day) + " " + DateUtil.getStrHourMS(hour) + ":" + DateUtil.getStrHourMS(min) + ":" + DateUtil.getStrHourMS(sec)));
        // Three 2-byte values at idx+11, idx+13 and idx+15 are divided by 100 as floats before
        // MyUnits.sub2Nun, so raw 345 becomes 3.45.
        p.setFvc(MyUnits.sub2Nun((float) BytesUtil.getInt(cmdData, true, 2, idx + 4 + 2 + 1 + 1 + 1 + 1 + 1) / 100));//肺活量 fVC
        p.setFev1(MyUnits.sub2Nun((float) BytesUtil.getInt(cmdData, true, 2, idx + 4 + 2 + 1 + 1 + 1 + 1 + 1 + 2) / 100));//最大一秒呼气容积  FEV1
        p.setPef(MyUnits.sub2Nun((float) BytesUtil.getInt(cmdData, true, 2, idx + 4 + 2 + 1 + 1 + 1 + 1 + 1 + 2 + 2) / 100));//最高呼气流速  PEF

        // psdFvc keeps growing across packets, unlike fvcParamList, which is cleared above and
        // ends with just this record.
        WelrozaApplication.getInstance().psdFvc.add(p);

        fvcParamList.add(p);

        LogUtil.v(TAG, "解析到的FVC数据：" + fvcParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
