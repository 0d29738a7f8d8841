package com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit;

import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.CmdBase;

/**
 * Frame is header 0xaa, command id 6, length 0 and a zero checksum for the empty payload.
 */
public class Cmd06OxygenStop extends CmdBase {

	public Cmd06OxygenStop() {
		id=6;
	}

	@Override
	public boolean packDataForSend() {
		value=new byte[4];
		value[0]=(byte) (0xaa);
		value[1]=6;
		value[2]=0;
		value[3]=0;
		return false;
	}

	@Override
	public int parseTransmitCmd(byte[] resp, int respId,int dataLen) {
		int supPar=super.parseTransmitCmd(resp,respId, dataLen);
		// A negative base result passes through; otherwise result is 0 whatever the reply holds.
		if (supPar>=0) {
			result=0;
			supPar=result;
		}
		return supPar;
	}

}
