package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd;

/**
 * 约束指令需实现的方法
 */
public interface CmdInterface {

    /**
     * 发送命令
     */
    boolean packDataForSend();

    /**
     * 解析设置命令
     */
    int parseConfigCmd(final byte[] cmdData, final int idx, int len);

    /**
     * 解析传递命令
     */
    int parseTransmitCmd(final byte[] cmdData, final int idx, int len);

    /**
     * 解析通知命令
     */
    int parseNotifyCmd(final byte[] cmdData,final int idx,int len);

}
