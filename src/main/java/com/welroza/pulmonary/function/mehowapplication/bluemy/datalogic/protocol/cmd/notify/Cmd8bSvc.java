/*
 * Decodes one SVC record from a device notification into a SvcSqliteData and adds it to the
 * application-wide psdSvc cache, which Cmd89End saves. It then posts this command on EventBus, so
 * subscribers read the record from getSvcParamList.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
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

/**
 * 给app推送命令
 */
public class Cmd8bSvc extends CmdBase {
    private final String TAG = "Cmd8bSvc";
    /**
     * Cleared at the start of each parse, so it holds just the record decoded last.
     */
    private  List<SvcSqliteData> svcParamList = new LinkedList<>();

    public Cmd8bSvc() {
        super();
        this.id = ProtocolVh.CMD_SVC_UPLOAD;
    }

    public  List<SvcSqliteData> getSvcParamList() {
        return svcParamList;
    }

    public void setSvcParamList( List<SvcSqliteData> svcParamList) {
        this.svcParamList = svcParamList;
    }

    @Override
    public int parseNotifyCmd(byte[] b, int index, int len) {
        // A negative base code is returned unchanged and nothing is decoded or posted.
        int retCode =super.parseNotifyCmd(b, index, len);
        if (retCode >= 0) {
            parsePushParam(b, index, len);
            retCode = 0;
        }
        return retCode;
    }

    // 解析SVC数据：成员id(4) 年(2) 月 日 时 分 秒 VC值(2)
    public int parsePushParam(byte[] b, int index, int len) {
        svcParamList.clear();

        SvcSqliteData p= new SvcSqliteData();

        // Same 13-byte layout as the asthma record: id at +0..3, year at +4..5, month through
        // second at +6..+10, and VC at +11..12. The short cast keeps the id's low 16 bits.
        int memberIdDevice = BytesUtil.getInt(b, true, 4, index); index = index + 4;
        p.setMemberId((short) memberIdDevice);

        LogUtil.v(TAG, "解析到的SVC数据： memberIdDevice==" + memberIdDevice );

        int year = BytesUtil.getInt(b, true, 2, index);  index = index + 2;
        int month = b[index] & 0xff; index++;
        int day = b[index] & 0xff; index++;
        int hour = b[index] & 0xff; index++;
        int min  = b[index] & 0xff; index++;
        int second   = b[index] & 0xff; index++;

        p.setCreateDate(year + "-" + DateUtil.getStrHourMS(month) + "-" + DateUtil.getStrHourMS(day));
        p.setCreateTime(DateUtil.getStrHourMS(hour) + ":" + DateUtil.getStrHourMS(min) );
        // createAll includes seconds, and Cmd89End uses it with memberId as the duplicate key, so
        // two tests by one member in the same second count as one.
        p.setCreateAll(
                year + "-" + DateUtil.getStrHourMS(month)+ "-" + DateUtil.getStrHourMS(day)
                        + " " + DateUtil.getStrHourMS(hour)  + ":" + DateUtil.getStrHourMS(min) + ":" +DateUtil.getStrHourMS(second));

        // Unlike the asthma record, a timestamp is kept, built by DateUtil.dateToStamp from the
        // same full date-time text, and no current month is set.
        p.setCreateStamp(DateUtil.dateToStamp(year + "-" + DateUtil.getStrHourMS(month)+ "-" + DateUtil.getStrHourMS(day)
                + " " + DateUtil.getStrHourMS(hour)  + ":" + DateUtil.getStrHourMS(min) + ":" +DateUtil.getStrHourMS(second)));//测量时间转时间戳

        // The raw value is divided by 100 before MyUnits.sub2Nun, so 350 goes in as 3.5.
        p.setVc(MyUnits.sub2Nun(BytesUtil.getInt(b, true, 2, index) / 100f));

        WelrozaApplication.getInstance().psdSvc.add(p);

        svcParamList.add(p);
        LogUtil.v(TAG, "解析到的SVC数据：" + svcParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
