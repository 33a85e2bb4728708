/*
 * Names a self-test outcome by ordinal: PASS is 0, FAIL is 1 and LAST is 2.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SelfTestResult {
	SELFTESTRESULT_PASS,
	SELFTESTRESULT_FAIL,
	// LAST
	SELFTESTRESULT_LAST;

	/**
	 * Any other int gives null.
	 */
	public static SelfTestResult intToEnum(int ordinal) {
		SelfTestResult response = null;
		for (SelfTestResult x : SelfTestResult.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
