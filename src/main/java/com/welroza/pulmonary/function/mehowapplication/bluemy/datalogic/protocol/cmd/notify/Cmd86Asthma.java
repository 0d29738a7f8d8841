/*
 * Decodes one asthma PEF record from a device notification into an AsthmaData and adds it to the
 * application-wide psdAsthma cache, which Cmd89End saves. It then posts this command on EventBus,
 * so subscribers read the record through getAsthmaParamList. Decoding only happens after the base
 * parse returns a non-negative code.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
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
public class Cmd86Asthma extends CmdBase {
    private final String TAG = "Cmd86Asthma";
    /**
     * Holds just the record decoded last, because parsePushParam clears it first; that includes
     * any list stored through the setter.
     */
    private  List<AsthmaData> asthmaParamList = new LinkedList<>();

    public Cmd86Asthma() {
        super();
        this.id = ProtocolVh.CMD_ASTHMA;
    }

    public  List<AsthmaData> getAsthmaParamList() {
        return asthmaParamList;
    }

    public void setAsthmaParamList( List<AsthmaData> asthmaParamList) {
        this.asthmaParamList = asthmaParamList;
    }

    @Override
    public int parseNotifyCmd(byte[] b, int index, int len) {
        // A negative base code is returned unchanged and nothing is decoded; parsePushParam starts
        // its offsets at the same index.
        int retCode =super.parseNotifyCmd(b, index, len);
        if (retCode >= 0) {
            // The result of parsePushParam is not used, so any non-negative result from the base
            // parse is reported as 0.
            parsePushParam(b, index, len);
            retCode = 0;
        }
        return retCode;
    }

    // 解析哮喘数据：成员id(4) 年(2) 月 日 时 分 秒 PEF值(2)
    public int parsePushParam(byte[] b, int index, int len) {
        asthmaParamList.clear();

        AsthmaData p= new AsthmaData();

        // The payload is 13 bytes from index: member id at +0..3, year at +4..5, month, day, hour,
        // minute and second at +6..+10, and PEF at +11..12. The short cast keeps only the id's low
        // 16 bits.
        int memberIdDevice = BytesUtil.getInt(b, true, 4, index); index = index + 4;
        p.setMemberId((short) memberIdDevice);

        int year = BytesUtil.getInt(b, true, 2, index);  index = index + 2;
        int month = b[index] & 0xff; index++;
        int day = b[index] & 0xff; index++;
        int hour = b[index] & 0xff; index++;
        int min  = b[index] & 0xff; index++;
        int second   = b[index] & 0xff; index++;

        p.setCreateDate(year + "-" + DateUtil.getStrHourMS(month)+ "-" + DateUtil.getStrHourMS(day));
        p.setCurrentMonth(year + DateUtil.getStrHourMS(month));
        p.setCreateTime(DateUtil.getStrHourMS(hour)+ ":" + DateUtil.getStrHourMS(min));
        p.setCreateAll(
                year + "-" + DateUtil.getStrHourMS(month)+ "-" + DateUtil.getStrHourMS(day)
                        +" "+DateUtil.getStrHourMS(hour)+ ":" + DateUtil.getStrHourMS(min)+ ":"+DateUtil.getStrHourMS(second));

        // 上午的测量记为晨间PEF，其余记为晚间PEF
        if(hour>=0&&hour<12){
            // The raw two-byte value is divided by 100 before MyUnits.sub2Nun, so a raw 45000 goes
            // in as 450.0. Hour 11 fills the morning slot and hour 12 the evening one; the other
            // slot stays 0.0, so Cmd89End's per-day maximum never lets it replace a stored value.
            p.setPefMorning(MyUnits.sub2Nun(BytesUtil.getInt(b, true, 2, index) / 100f));
            p.setPefEvening(0.0f);
        }else {
            p.setPefMorning(0.0f);
            p.setPefEvening(MyUnits.sub2Nun(BytesUtil.getInt(b, true, 2, index) / 100f));
        }

        WelrozaApplication.getInstance().psdAsthma.add(p);

        asthmaParamList.add(p);
        LogUtil.v(TAG, "解析到的哮喘数据：" + asthmaParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
