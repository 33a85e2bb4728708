/*
 * Schedule periods whose XML text is the constant name itself, so value() and fromValue() simply
 * delegate to name() and valueOf().
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "engScheduleType")
@XmlEnum
public enum EngScheduleType {

    HOUR,
    DAY,
    WEEK,
    MONTH;

    public String value() {
        return name();
    }

    public static EngScheduleType fromValue(String v) {
        return valueOf(v);
    }

}
