/*
 * Exposes the system capacity limits (users, timezones, exceptions, exception groups, calendars
 * and several log kinds) as static getters. Each getter passes one property key and its matching
 * default string to LctConfiguration.getString and returns what that call yields. The class holds
 * no state of its own, so every call repeats the lookup. All results are strings; a caller that
 * needs a number must parse it, for example Integer.parseInt on the default "10000" gives 10000.
 */
package com.assaabloy.lct.config;

/**
 * 
 * Class contains the default values for System limit configuration.
 * 
 */
public class SetSystemLimitConfiguration {

    /**
     * Property keys looked up in LctConfiguration; they must match the names used in the
     * configuration source character for character, spelling included, for example "calenders" and
     * "exceptionsgroups".
     */
    private static final String SYSTEM_LIMIT_MAX_NO_OF_USERS = "system.config.limit.max.no.of.users";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_TZ = "system.config.limit.max.no.of.timezones";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_EXCEPTIONS = "system.config.limit.max.no.of.exceptions";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_EXCEPTIONS_GROUPS = "system.config.limit.max.no.of.exceptionsgroups";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_CALENDERS = "system.config.limit.max.no.of.calenders";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_ALARM_LOGS = "system.config.limit.max.no.of.alarm.logs";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_DECLINED_LOGS = "system.config.limit.max.no.of.declined.logs";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_EVENT_LOGS = "system.config.limit.max.no.of.event.logs";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_NETWORK_LOGS = "system.config.limit.max.no.of.network.logs";
    private static final String SYSTEM_LIMIT_MAX_NO_OF_COMMAND_LOGS = "system.config.limit.max.no.of.command.logs";

    // System config limit default values.
    private static final String MAX_NO_OF_USERS = "10000";
    /**
     * Defaults are kept as strings because they are passed as the second argument of getString and
     * the getters return String; each pairs with the key of the same suffix, e.g. MAX_NO_OF_TZ
     * with SYSTEM_LIMIT_MAX_NO_OF_TZ.
     */
    private static final String MAX_NO_OF_TZ = "256";
    private static final String MAX_NO_OF_EXCEPTIONS = "256";
    private static final String MAX_NO_OF_EXCEPTIONS_GROUPS = "256";
    private static final String MAX_NO_OF_CALENDERS = "256";
    private static final String MAX_NO_OF_ALARM_LOGS = "30000";
    private static final String MAX_NO_OF_DECLINED_LOGS = "30000";
    private static final String MAX_NO_OF_EVENT_LOGS = "30000";
    private static final String MAX_NO_OF_NETWORK_LOGS = "512";
    private static final String MAX_NO_OF_COMMAND_LOGS = "2048";


    /**
     * Every getter below follows this pattern, so adding a limit takes a new key, a new default
     * and a getter that pairs them.
     */
    public static String getMaxNumberOfUsers() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_USERS, MAX_NO_OF_USERS);
    }

    public static String getMaxNumberOfTimezone() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_TZ, MAX_NO_OF_TZ);
    }

    public static String getMaxNumberOfExceptions() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_EXCEPTIONS, MAX_NO_OF_EXCEPTIONS);
    }

    public static String getMaxNumberOfExceptionsGroups() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_EXCEPTIONS_GROUPS,
                MAX_NO_OF_EXCEPTIONS_GROUPS);
    }

    public static String getMaxNumberOfCalender() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_CALENDERS, MAX_NO_OF_CALENDERS);
    }

    public static String getMaxNumberOfAlarmLogs() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_ALARM_LOGS, MAX_NO_OF_ALARM_LOGS);
    }

    public static String getMaxNumberOfDeclinedLogs() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_DECLINED_LOGS,
                MAX_NO_OF_DECLINED_LOGS);
    }

    public static String getMaxNumberOfEventLogs() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_EVENT_LOGS, MAX_NO_OF_EVENT_LOGS);
    }

    public static String getMaxNumberOfNetworkLogs() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_NETWORK_LOGS,
                MAX_NO_OF_NETWORK_LOGS);
    }

    public static String getMaxNumberOfCommandLogs() {
        return LctConfiguration.getString(SYSTEM_LIMIT_MAX_NO_OF_COMMAND_LOGS,
                MAX_NO_OF_COMMAND_LOGS);
    }

}
