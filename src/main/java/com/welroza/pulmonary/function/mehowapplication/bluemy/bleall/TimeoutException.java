/*
 * BleException with fixed code 1 and a timeout message.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.bleall;

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(1, "Timeout Exception Occurred! ");
    }
}
