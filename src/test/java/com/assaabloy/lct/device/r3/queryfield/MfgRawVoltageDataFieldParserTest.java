/*
 * Checks that the parser turns the two raw reading bytes into volts, the battery first and the
 * auxiliary input second, with each byte read as unsigned.
 */
package com.assaabloy.lct.device.r3.queryfield;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;

import org.junit.jupiter.api.Test;

/**
 * The battery test of legacy locks: raw ADC readings (bytes 2 and 3 of the ADCS field) at 0.0415 V a step.
 */
class MfgRawVoltageDataFieldParserTest {

	@Test
	void rawReadingsBecomeVolts() {
		// Byte 2 holds 145, so the battery reads 145 × 0.0415 = 6.0175 V; byte 3 holds 0, so the
		// auxiliary input reads 0 V.
		final MfgRawVoltageDataField volts = MfgRawVoltageDataFieldParser.parseRawVoltageData(new byte[] {4, 1, (byte) 145, 0}).getValue();
		assertEquals(6.0175, volts.getBatteryVoltage(), 1e-9);
		assertEquals(0.0, volts.getAuxiliaryPowerInput(), 1e-9);
		// Raw bytes are unsigned: 0xFF is the top of the range, not -1.
		assertEquals(10.5825, MfgRawVoltageDataFieldParser.parseRawVoltageData(new byte[] {4, 1, 0, (byte) 0xFF}).getValue()
				.getAuxiliaryPowerInput(), 1e-9);
	}
}
