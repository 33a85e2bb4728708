package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.ReaderType;

/**
 * This enum specifies the different reader type supported by LCT UI
 */
public enum ReaderTypeDisplayValue {

    /**
     * Mag or Proximity Reader
     */
    NON_I_CLASS("Prox or Mag Only Reader"),
    /**
     * iCLASS Appl Data
     */
    I_CLASS_APPLICATION_DATA("iCLASS Only Reader"),
    /**
     * iCLASS CSN and Felica CSN
     */
    I_CLASS_CSN_FELICA_CSN("iCLASS Only Reader(64bit CSN)"),
    /**
     * Mifare Classic CSN
     */
    MIFARE_CLASSIC_CSN("iCLASS Only Reader(32bit CSN)"),
    /**
     * Mifare DESFIRE EV1 CSN
     */
    MIFARE_DES_FIRE_EV_1_CSN("iCLASS Only Reader(56bit CSN)"),
    /**
     * Multiclass Reader
     */
    MULTI_CLASS("multiCLASS Reader");

    /**
     * Stored string value
     */
    private final String value;

    /**
     * Constructor for reader type
     *
     * @param val display value
     */
    private ReaderTypeDisplayValue(String val) {
        value = val;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the display text exactly and is case sensitive. Unknown text, or null, throws
     * IllegalArgumentException.
     */
    public static ReaderTypeDisplayValue fromValue(String val) {
        for (ReaderTypeDisplayValue c : ReaderTypeDisplayValue.values()) {
            if (c.value.equals(val)) {
                return c;
            }
        }
        throw new IllegalArgumentException(val);
    }

    /**
     * Converts display text to a ReaderType by way of the matching constant name.
     */
    public static ReaderType getReaderType(String val) {
        for (ReaderTypeDisplayValue c : ReaderTypeDisplayValue.values()) {
            if (c.value.equals(val)) {
                return getReaderTypeValueFromReaderTypeDisplayValue(c);
            }
        }
        throw new IllegalArgumentException(val);
    }

    /**
     * Get Reader Type Display Value From Reader Type
     *
     * @param readerType reader type
     * @return matching display value
     */
    public static ReaderTypeDisplayValue getReaderTypeDisplayValueFromReaderType(ReaderType readerType) {
        // Matches on toString, which for this enum is the constant name, so each constant needs a
        // ReaderType with identical text. A null argument throws NullPointerException.
        for (ReaderTypeDisplayValue c : ReaderTypeDisplayValue.values()) {
            if (c.toString().equals(readerType.toString())) {
                return c;
            }
        }
        throw new IllegalArgumentException(readerType.toString());
    }

    /**
     * Get Reader Type Value From Reader Type Display Value
     *
     * @param readerType display value
     * @return matching reader type
     */
    public static ReaderType getReaderTypeValueFromReaderTypeDisplayValue(ReaderTypeDisplayValue readerType) {
        // Throws when ReaderType has no constant with this name.
        for (ReaderType c : ReaderType.values()) {
            if (c.toString().equals(readerType.toString())) {
                return c;
            }
        }
        throw new IllegalArgumentException(readerType.toString());
    }
}
