/*
 * Tells whether a device's limit record equals a record built from the configured maximum values.
 * The reference record is rebuilt on every call by parsing each configured maximum from its string
 * form, and the comparison depends entirely on how SystemInfoLimitItemsRecord implements equals.
 */
package com.assaabloy.lct.services.util;

import com.assaabloy.lct.config.SetSystemLimitConfiguration;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;

public class SystemLimitValidationUtil {

	/**
	 * Compare device max limits with system limit configuration
	 */
	public static boolean isLimitsSetMax(SystemInfoLimitItemsRecord systemUserLimits) {

		// A configured value that is not a decimal integer makes Integer.parseInt throw
		// NumberFormatException, which propagates to the caller.
		SystemInfoLimitItemsRecord maxLimitRecord = prepareMaxLimitRecord();
		return maxLimitRecord.equals(systemUserLimits);

	}

	/**
	 * Prepare maximum limit record set
	 */
	private static SystemInfoLimitItemsRecord prepareMaxLimitRecord() {
		// Only the nine totals below are set; any other fields of the record keep whatever the
		// no-argument constructor gives them.
		SystemInfoLimitItemsRecord maxLimitRecord = new SystemInfoLimitItemsRecord();
		maxLimitRecord.setTotalUsers(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfUsers()));
		maxLimitRecord.setTotalTimezones(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfTimezone()));
		maxLimitRecord
				.setTotalExceptionGroups(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfExceptionsGroups()));
		maxLimitRecord.setTotalExceptions(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfExceptions()));
		maxLimitRecord.setTotalAlarmRecords(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfAlarmLogs()));
		maxLimitRecord
				.setTotalDeclinedRecords(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfDeclinedLogs()));
		maxLimitRecord.setTotalEventRecords(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfEventLogs()));
		maxLimitRecord.setTotalNetworkRecords(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfNetworkLogs()));
		maxLimitRecord.setTotalCommandRecords(Integer.parseInt(SetSystemLimitConfiguration.getMaxNumberOfCommandLogs()));

		return maxLimitRecord;
	}

}
