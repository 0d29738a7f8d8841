/*
 * Sends a protocol command over BLE and reports the decoded reply as success or failure. Each
 * method packs the command and passes its value and id to the RecvCallbackManager singleton along
 * with a byte listener. When the response arrives, the listener decodes the bytes against the same
 * command. Writes use parseTransmitData and configuration uses parseConfigData.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.analysis.Decode;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.BytesUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

/*蓝牙数据传输层接口函数*/
public class DataSendTransferBle {
    public static final String TAG = "DataSendTransferBle";
    public DataSendTransferBle(){

    }

    /*通用的设置*/
    public static void writeBleDevice(final CmdBase cmd, final OnRespResultListener ResultListener){
        // Packing runs before getValue() is read for the send. cmd is captured so the reply can be
        // parsed against it.
        cmd.packDataForSend();
        RecvCallbackManager.get().sendWriteCommand(new OnRespDataListener<byte[]>() {
            @Override
            public void onResponse(byte[] resultSrc) {
                LogUtil.d(TAG, "setupDeviceParam: " + BytesUtil.BytestoHexStringPrintf(resultSrc));
                int ret = Decode.get().parseTransmitData(resultSrc,cmd);
                // Any code other than ProtocolVh.CODE_SUCCESS goes to onFailure, and both
                // callbacks receive the raw code.
                if(ret == ProtocolVh.CODE_SUCCESS)
                    ResultListener.onSuccess(ret);
                else
                    ResultListener.onFailure(ret);
            }
        }, cmd.getValue(),cmd.getId());
    }

    public static void configBleDevice(final CmdBase cmd,final OnRespResultListener ResultListener){
        LogUtil.d(TAG, "configBleDevic: " + cmd.getClass().getSimpleName());
        cmd.packDataForSend(); //增加包的头，长度，校验
        RecvCallbackManager.get().sendConfigCommand(new OnRespDataListener<byte[]>() {
            @Override
            public void onResponse(byte[] resultSrc) {
                int ret = Decode.get().parseConfigData(resultSrc,cmd);//解析接收的数据
                if(ret == ProtocolVh.CODE_SUCCESS)
                    ResultListener.onSuccess(ret);
                else
                    ResultListener.onFailure(ret);
            }
        },cmd.getValue(),cmd.getId());

    }
}
