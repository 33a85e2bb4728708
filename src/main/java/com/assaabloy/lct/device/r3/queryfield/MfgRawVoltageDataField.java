/*
 * Mutable holder for two double values, a battery voltage and an auxiliary power input, each read
 * and set through a plain getter and setter; both start at 0.0.
 */
package com.assaabloy.lct.device.r3.queryfield;

public class MfgRawVoltageDataField {

    private double batteryVoltage;
    private double auxiliaryPowerInput;

    public double getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public double getAuxiliaryPowerInput() {
        return auxiliaryPowerInput;
    }

    public void setAuxiliaryPowerInput(double auxiliaryPowerInput) {
        this.auxiliaryPowerInput = auxiliaryPowerInput;
    }
}
