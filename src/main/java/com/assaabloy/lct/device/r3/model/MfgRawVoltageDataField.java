package com.assaabloy.lct.device.r3.model;

/**
 * A class to represent raw voltage values of the battery, the auxiliary power input and the coin cell.
 *
 */
public class MfgRawVoltageDataField {
	
	/**
	 * The fields are primitive doubles, so an unset reading is 0.0. A reading of zero cannot be
	 * told apart from a missing one.
	 */
	private double batteryVoltage;
	private double auxiliaryPowerInput;
	private double voltageCoinCell;
	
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
	
	public double getVoltageCoinCell() {
		return voltageCoinCell;
	}
	
	public void setVoltageCoinCell(double voltageCoinCell) {
		this.voltageCoinCell = voltageCoinCell;
	}
}
