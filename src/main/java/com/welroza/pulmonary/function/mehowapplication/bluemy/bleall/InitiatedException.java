/*
 * BleException preset with code 101 and a fixed message.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bleall;

public class InitiatedException extends BleException {
	public InitiatedException() {
		super(101, "Initiated Exception Occurred! ");
	}

}
