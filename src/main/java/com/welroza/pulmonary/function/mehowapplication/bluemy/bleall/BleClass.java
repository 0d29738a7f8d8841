/*
 * Defines one-byte command identifiers and builds framed command packets from them. getCommand
 * puts a total-length byte and the command id in front of a string's bytes.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bleall;

import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.MyLog;

public class BleClass {
     MyLog myLog = new MyLog("[BleClass]");
    /**
     * 登录
     */
    public static final byte COMMAND_LOGIN = 0X00;
    /**
     * 修改密码
     */
    public static final byte COMMAND_CHANGE_PASSWORD = 0X01;
    /**
     * 修改名称
     */
    public static final byte COMMAND_RENAME = 0X07;
    /**
     * 恢复出厂设置
     */
    public static final byte COMMAND_FACTORY_RESET = 0X03;
    /**
     * 波特率设置
     */
    public static final byte COMMAND_BAUD = 0X05;
    /**
     * 设置广播周期
     */
    public static final byte COMMAND_BROAD_PERIOD = 0X09;

    /**
     * 广播内容设置
     */
    public static final byte COMMAND_BROAD_DATA = 0X0A;
    /**
     * 连接周期
     */
    public static final byte COMMAND_CONNECT_PERIOD = 0X0B;

    public static final byte COMMAND_RESET = 0X02;
    public static final byte COMMAND_GET_VERSION = 0X04;

    /**
     * Shares the value 0X07 with COMMAND_RENAME.
     */
    public static final byte COMMAND_DEVICE_NAME = 0X07;

    /**
     * 设置发射功率
     */
    public static final byte COMMAND_TX_POWER = 0X0C;

    /**
     * Encodes command with the platform default charset. For example, COMMAND_RENAME with "AB"
     * gives 4 bytes: length 4, id 0X07, then 0X41 and 0X42. The length byte is a plain cast, so a
     * total above 127 reads as negative, and above 255 only the low 8 bits remain.
     */
    public static byte[] getCommand(byte comId, String command){
        byte[] commandByte = command.getBytes();
        byte[] commandFinal = new byte[commandByte.length + 2];
        commandFinal[0] = (byte) (commandByte.length + 2);
        commandFinal[1] = comId;
        System.arraycopy(commandByte, 0 , commandFinal , 2 , commandByte.length);
        return commandFinal;
    }
}
