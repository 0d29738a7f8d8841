/*
 * Builds the login command for sending and checks the device's reply to it.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.config;

import com.welroza.pulmonary.function.mehowapplication.bluemy.bleall.BleClass;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;

public class Cmd00BleLogin extends CmdBase {

    public Cmd00BleLogin() {
        id = BleClass.COMMAND_LOGIN;
    }

    /**
     * 密码长度6
     */
    String password = "111111";

    @Override
    public boolean packDataForSend() {
         // Stores the encoded login command with the fixed password in value; the method returns
         // false either way.
         this.value = BleClass.getCommand((byte)id,password);
        return false;
    }

    @Override
    public int parseConfigCmd(byte[] cmdData, int idx, int len) {
        int retCode = super.parseConfigCmd(cmdData, idx, len);
        if(retCode >=0){
           // Status is read at absolute byte 2 of the buffer; 1 maps to result 0 and anything else
           // to -1, and that result becomes the return code.
           int code = cmdData[2]&0xff;
           if(code == 1){
               this.result = 0;
           }else{
             this.result = -1;
           }
          retCode = this.result;
        }

        return retCode;
    }
}
