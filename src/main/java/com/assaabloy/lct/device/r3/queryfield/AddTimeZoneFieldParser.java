/*
 * Converts a time zone record between an eight-byte wire form and a TimeZone model. The bytes hold
 * position, start hour, start minute, end hour, end minute, a weekday bitmap, an exception group
 * number and a mode byte, in that order. Either the full constructor or loadFromByteArray fills
 * the fields, and both then call createInternalTimeZone, so getValue returns a model built from
 * the same fields that toByteArray writes back. The mode byte packs the mode ordinal into its low
 * nibble, with calendar and UAPM relock flags above it.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.TimeZoneMode;
import com.assaabloy.lct.device.r3.model.TimeZone;
import com.assaabloy.lct.device.r3.model.WeekDay;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AddTimeZoneFieldParser implements FieldParser<TimeZone> {

    private int position;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int exceptionGroupNr;

    private Calendar calendar;
    private boolean calendarOn;
    /**
     * Starts as true, and parsing a UAPM record sets it from the relock bit. It is written out only in UAPM mode.
     */
    private boolean uapmRelock = true;

    private TimeZoneMode timeZoneMode;

    private Set<WeekDay> weekDays;

    /**
     * Built by createInternalTimeZone and returned by getValue; the no-argument constructor leaves
     * it null until loadFromByteArray runs.
     */
    private TimeZone timeZone;

    /**
     * Weekday bits for the bitmap byte, from Sunday in bit 0 to Saturday in bit 6; bit 0x80 is
     * never read or written.
     */
    private static final int WEEKDAY_SUNDAY    = 0x01;
    private static final int WEEKDAY_MONDAY    = 0x02;
    private static final int WEEKDAY_TUESDAY   = 0x04;
    private static final int WEEKDAY_WEDNESDAY = 0x08;
    private static final int WEEKDAY_THURSDAY  = 0x10;
    private static final int WEEKDAY_FRIDAY    = 0x20;
    private static final int WEEKDAY_SATURDAY  = 0x40;

    /**
     * Mode values in the low nibble of the mode byte are the enum ordinals, so reordering
     * TimeZoneMode changes the wire encoding.
     */
    private static final int NORMAL_MODE =      TimeZoneMode.TIMEZONEMODE_NORMAL.ordinal();
    private static final int EXCLUSION_MODE =   TimeZoneMode.TIMEZONEMODE_EXCLUSION.ordinal();
    private static final int AUTOTIME_MODE =    TimeZoneMode.TIMEZONEMODE_AUTOTIME.ordinal();
    private static final int AUTOFPT_MODE =     TimeZoneMode.TIMEZONEMODE_AUTOFPT.ordinal();
    private static final int UAPM_MODE  =       TimeZoneMode.TIMEZONEMODE_UAPM.ordinal();

    /**
     * These flags sit above the mode nibble, and toByteArray adds them to the ordinal, so a mode
     * ordinal must stay below 16 to keep the flags separate.
     */
    private static final byte ENABLED_CALENDAR = 0x10;
    private static final byte UAPM_RELOCK =      0x20;

    public AddTimeZoneFieldParser(){
    }

    /**
     * Used to build a record for writing; toByteArray only checks whether the calendar is null,
     * and a non-null calendar sets the calendar bit.
     */
    public AddTimeZoneFieldParser(int position,
                                  int startHour,
                                  int startMinute,
                                  int endHour,
                                  int endMinute,
                                  Set<WeekDay> weekDays,
                                  int exceptionGroupNr,
                                  Calendar calendar,
                                  TimeZoneMode timeZoneMode) {
        this.position = position;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.weekDays = weekDays;
        this.exceptionGroupNr = exceptionGroupNr;
        this.calendar = calendar;
        this.timeZoneMode = timeZoneMode;
        createInternalTimeZone();
    }

    @Override
    public void loadFromByteArray(byte[] incomingData) {
        // Reads from a copy, so the caller's array is left as it was; fewer than eight bytes
        // throws ArrayIndexOutOfBoundsException.
        byte[] data = incomingData.clone();
        int index = 0;
        position =          data[index++];
        startHour =         data[index++];
        startMinute =       data[index++];
        endHour =           data[index++];
        endMinute =         data[index++];
        int dayOfWeeks =    data[index++];
        weekDays =          parseWeekDayBitmap(dayOfWeeks);
        exceptionGroupNr =  data[index++];
        int tmzMode = data[index];
        parseModeAndCalendarBits(tmzMode);
        createInternalTimeZone();
    }

    /**
     * Replaces any earlier TimeZone, so field changes made after this call reach getValue only
     * when it runs again.
     */
    private void createInternalTimeZone() {
        timeZone = new TimeZone(null, null, timeZoneMode);
        timeZone.setPosition(position);
        timeZone.setStartHour(startHour);
        timeZone.setStartMinute(startMinute);
        timeZone.setEndHour(endHour);
        timeZone.setEndMinute(endMinute);
        timeZone.setWeekDays(WeekDayTranslator.translateListFromInternal(weekDays));
        timeZone.setTimeZoneMode(timeZoneMode);
    }

    /**
     * Tests each of the seven bits on its own, so 0x41 yields SUNDAY and SATURDAY, 0 yields an
     * empty set, and bit 0x80 is ignored.
     */
    private Set<WeekDay> parseWeekDayBitmap(int value) {
        Set<WeekDay> parsedWeekDays = new HashSet<>();
        int[] weekDayValues = {
            WEEKDAY_SUNDAY,
            WEEKDAY_MONDAY,
            WEEKDAY_TUESDAY,
            WEEKDAY_WEDNESDAY,
            WEEKDAY_THURSDAY,
            WEEKDAY_FRIDAY,
            WEEKDAY_SATURDAY
        };
        for (int weekDayValue : weekDayValues) {
            if ((value & weekDayValue) == weekDayValue) {
                parsedWeekDays.add(getWeekDayForValue(weekDayValue));
            }
        }
        return parsedWeekDays;
    }

    /**
     * The low four bits pick the mode by comparing them with each ordinal; if none matches,
     * timeZoneMode keeps its earlier value. The relock bit is read only for UAPM, and the calendar
     * bit only ever sets calendarOn to true.
     */
    private void parseModeAndCalendarBits(int value) {
        int lowerBits = value & 0x0f;
        if (lowerBits == NORMAL_MODE) {
            timeZoneMode = TimeZoneMode.TIMEZONEMODE_NORMAL;
        } else if (lowerBits == EXCLUSION_MODE) {
            timeZoneMode = TimeZoneMode.TIMEZONEMODE_EXCLUSION;
        } else if (lowerBits == AUTOTIME_MODE) {
            timeZoneMode = TimeZoneMode.TIMEZONEMODE_AUTOTIME;
        } else if (lowerBits == AUTOFPT_MODE) {
            timeZoneMode = TimeZoneMode.TIMEZONEMODE_AUTOFPT;
        } else if (lowerBits == UAPM_MODE) {
            timeZoneMode = TimeZoneMode.TIMEZONEMODE_UAPM;
            uapmRelock = (value & UAPM_RELOCK) == UAPM_RELOCK;
        }
        if ((value & ENABLED_CALENDAR) == ENABLED_CALENDAR) {
            calendarOn = true;
        }
    }

    @Override
    public byte[] toByteArray() {
        // Example: a mode with ordinal 2 plus the calendar flag gives 0x12, and a UAPM record with
        // relock set adds a further 0x20.
        int timeZoneModeBitMap = 0;
        timeZoneModeBitMap += timeZoneMode.ordinal();
        // The calendar flag comes from the calendar field set by the full constructor, or from the
        // parsed calendar bit.
        timeZoneModeBitMap += (calendar != null || calendarOn ? ENABLED_CALENDAR : 0);
        if (timeZoneMode == TimeZoneMode.TIMEZONEMODE_UAPM) {
            timeZoneModeBitMap += (uapmRelock ? UAPM_RELOCK : 0);
        }

        // Each day adds its own bit and the set holds no duplicates, so adding works like OR;
        // MONDAY and FRIDAY give 0x22.
        int weekDayBitMap = 0;
        for (WeekDay weekDay : weekDays) {
            weekDayBitMap += getValueForWeekDay(weekDay);
        }

        // Writes the fields in the order loadFromByteArray reads them, so parsing this output
        // restores the same fields.
        return new byte[]{
                ByteUtils.intToByte(position),
                ByteUtils.intToByte(startHour),
                ByteUtils.intToByte(startMinute),
                ByteUtils.intToByte(endHour),
                ByteUtils.intToByte(endMinute),
                ByteUtils.intToByte(weekDayBitMap),
                ByteUtils.intToByte(exceptionGroupNr),
                ByteUtils.intToByte(timeZoneModeBitMap)
        };
    }

    @Override
    public TimeZone getValue() {
        return timeZone;
    }

    /**
     * Reverses getWeekDayForValue; any WeekDay outside these seven throws.
     */
    private int getValueForWeekDay(WeekDay weekDay) {
        switch (weekDay) {
            case SUNDAY:
                return WEEKDAY_SUNDAY;
            case MONDAY:
                return WEEKDAY_MONDAY;
            case TUESDAY:
                return WEEKDAY_TUESDAY;
            case WEDNESDAY:
                return WEEKDAY_WEDNESDAY;
            case THURSDAY:
                return WEEKDAY_THURSDAY;
            case FRIDAY:
                return WEEKDAY_FRIDAY;
            case SATURDAY:
                return WEEKDAY_SATURDAY;
            default:
                throw new IllegalArgumentException("Unknown week day " + weekDay);
        }
    }

    /**
     * Takes a single bit value, not a whole bitmap, so 0x03 throws; parseWeekDayBitmap only ever
     * passes single bits.
     */
    private WeekDay getWeekDayForValue(int value) {
        switch (value) {
            case WEEKDAY_SUNDAY:
                return WeekDay.SUNDAY;
            case WEEKDAY_MONDAY:
                return WeekDay.MONDAY;
            case WEEKDAY_TUESDAY:
                return WeekDay.TUESDAY;
            case WEEKDAY_WEDNESDAY:
                return WeekDay.WEDNESDAY;
            case WEEKDAY_THURSDAY:
                return WeekDay.THURSDAY;
            case WEEKDAY_FRIDAY:
                return WeekDay.FRIDAY;
            case WEEKDAY_SATURDAY:
                return WeekDay.SATURDAY;
            default:
                throw new IllegalArgumentException("Unknown value for week day " + value);
        }
    }

    public boolean isCalendarOn() {
        return calendarOn;
    }

    /**
     * Lists every field on its own line through reflection, including the cached TimeZone.
     */
    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
    }
}
