/*
 * Decodes lung-capacity notify packets into 4-byte samples, tracks the packet frame number across
 * calls to log gaps, and posts itself on the EventBus so subscribers read the samples from
 * getmPulmonaryParamList. The list is cleared at the start of each parse, so it holds only the
 * newest packet.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.bean.PulmonaryParam;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.BytesUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Cmd81Pulmonary extends CmdBase {

    public Cmd81Pulmonary() {
        id = ProtocolVh.CMD_PULMONARY;
    }


    private final String TAG = "Cmd81Pulmonary";

    private List<PulmonaryParam> mPulmonaryParamList = new LinkedList<PulmonaryParam>();

    /**
     * -1000 means no packet seen yet, and it can never sit one below a real frame number of 0 to
     * 255.
     */
    int prevFrameNumber = -1000;
    int currFrameNumber;

    public List<PulmonaryParam> getmPulmonaryParamList() {
        return mPulmonaryParamList;
    }

    public void setmPulmonaryParamList(List<PulmonaryParam> mPulmonaryParamList) {
        this.mPulmonaryParamList = mPulmonaryParamList;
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

        int nCnt = len / 4;
        int iCnt = len % 4;

        if (iCnt == 0) {
            // Frame number is the array's last byte when len is a multiple of 4, else one byte
            // earlier; len 20 gives 5 samples and reads the last byte, len 21 gives 5 samples and
            // reads the second-to-last.
            currFrameNumber = cmdData[cmdData.length - 1] & 0xff;
        } else {
            currFrameNumber = cmdData[cmdData.length - 1 - 1] & 0xff;
        }

        LogUtil.w(TAG, "currFrameNumber: " + currFrameNumber+" 点数：" +nCnt);
        // Any step other than +1 is logged as first packet, wrap from 255 to 0, or a loss such as
        // 7 followed by 9.
        if (currFrameNumber - prevFrameNumber != 1) {
            if (prevFrameNumber == -1000){
                LogUtil.w(TAG,"帧序收到第一条数据"+currFrameNumber);
            }else if(currFrameNumber == 0 && prevFrameNumber == 255) {
                LogUtil.w(TAG,"帧序从0开始");
            } else {
                LogUtil.e(TAG, "帧序丢失 prevFrameNumber：" + prevFrameNumber + " currFrameNumber: " + currFrameNumber);
            }
        }
        prevFrameNumber = currFrameNumber;

        mPulmonaryParamList.clear();
        for (int i = 0; i < nCnt; i++) {
            PulmonaryParam p = new PulmonaryParam();
            p.setSequence(currFrameNumber);
            // Each sample holds an unsigned 2-byte value at idx+i*4 and a 2-byte value at
            // idx+2+i*4.
            p.setAverageVelocity(BytesUtil.getIntWithoutSignBit(cmdData, true, 2, idx + i * 4));
            p.setDurationTime(BytesUtil.getInt(cmdData, true, 2,idx+2+i*4));

            // Sign comes from the byte at i*4+4 of the whole array; when its top bit is set the
            // stored magnitude is negated.
            if(cmdData[i*4+4]<0){
                p.setAverageVelocity(-p.getAverageVelocity());
            }

            mPulmonaryParamList.add(p);
        }

        LogUtil.v(TAG, "解析到的肺活量数据：" + mPulmonaryParamList);
        EventBus.getDefault().post(this);
        return 0;
    }
}
