/*
 * Maps each alarm constant to its label in the XML, where JAXB reads and writes the quoted label
 * rather than the constant name. value() returns that label, and fromValue() finds a label by
 * scanning the constants in declaration order.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "alarmName")
@XmlEnum
public enum AlarmName {

    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("Valid")
    VALID("Valid"),
    @XmlEnumValue("Denied")
    DENIED("Denied"),
    /**
     * Labels may hold spaces, so a constant name (DOOR_SECURED) and its XML text ("Door Secured")
     * differ; code must use value() and fromValue(), not name() and valueOf().
     */
    @XmlEnumValue("Door Secured")
    DOOR_SECURED("Door Secured"),
    @XmlEnumValue("Door Forced")
    DOOR_FORCED("Door Forced"),
    @XmlEnumValue("Key Override")
    KEY_OVERRIDE("Key Override"),
    @XmlEnumValue("Invalid Entry")
    INVALID_ENTRY("Invalid Entry"),
    @XmlEnumValue("Door Ajar")
    DOOR_AJAR("Door Ajar"),
    @XmlEnumValue("Low Battery")
    LOW_BATTERY("Low Battery"),
    @XmlEnumValue("RX Held")
    RX_HELD("RX Held"),
    @XmlEnumValue("RTC Failure")
    RTC_FAILURE("RTC Failure"),
    @XmlEnumValue("Tamper Alarm")
    TAMPER_ALARM("Tamper Alarm"),
    @XmlEnumValue("Tamper Restore")
    TAMPER_RESTORE("Tamper Restore"),
    @XmlEnumValue("Door Opened")
    DOOR_OPENED("Door Opened"),
    @XmlEnumValue("Door Closed")
    DOOR_CLOSED("Door Closed"),
    @XmlEnumValue("RX Pressed")
    RX_PRESSED("RX Pressed"),
    @XmlEnumValue("Hardware Failure")
    HARDWARE_FAILURE("Hardware Failure"),
    @XmlEnumValue("Harvest Failure")
    HARVEST_FAILURE("Harvest Failure");
    private final String value;

    AlarmName(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static AlarmName fromValue(String v) {
        for (AlarmName c: AlarmName.values()) {
            // The match is exact and case-sensitive, and a null argument matches no constant.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached on any unmatched text, such as "low battery"; that text becomes the exception
        // message.
        throw new IllegalArgumentException(v);
    }

}
