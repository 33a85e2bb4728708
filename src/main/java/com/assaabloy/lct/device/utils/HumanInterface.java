/*
 * Maps reader hardware types to two-digit hex codes and display labels, and tests lock serial
 * numbers for reader features. Codes combine feature bits, so KEYPAD_PROX "03" is KEYPAD 0x01 ORed
 * with PROX 0x02. Lookups by code or label share one lazily built map that is filled on first use.
 * The feature checks all decode characters 12–13 of a serial as one hex byte and test it against a
 * bit mask.
 */
package com.assaabloy.lct.device.utils;

import com.assaabloy.lct.common.util.LCTUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum HumanInterface {

    /**
     * Declaration order is the order labels() returns, and every code and every label here is
     * distinct, so no map entry overwrites another.
     */
    KEYPAD("01", "Keypad"),
    PROX("02", "Prox"),
    ICLASS("04", "iClass"),
    MAGNETIC_CARD("08", "Magnetic Card Reader"),
    BIOMETRICS("10", "Biometrics Reader"),
    MULTICLASS("20", String.format("%1$s Reader", "multiCLASS")),
    KEYPAD_PROX("03", "Keypad and Prox"),
    REPLACEMENT_CONTROLLER("00", "Replacement"),
    KEYPAD_ICLASS("05", "Keypad and iClass"),
    KEYPAD_MAGCARD("09", "Keypad and Mag Card Reader"),
    KEYPAD_PROX_MAGCARD("0B", "Keypad, Prox and Mag Card Reader"),
    ICLASS_MAGCARD("0C", "iClass and Mag Card Reader"),
    KEYPAD_ICLASS_MAGCARD("0D", "Keypad, iClass and Mag Card Reader"),
    KEYPAD_ICLASS_BIOMETRICS("13", "Keypad, Prox and Biometrics"),
    KEYPAD_MULTICLASS("21", String.format("Keypad, %1$s Reader", "multiCLASS")),
    MAG_CARD_AND_MULTICLASS("28", String.format("Mag Card and %1$s Reader", "multiCLASS")),
    KEYPAD_MAGCARD_MULTICLASS("29", String.format("Keypad, Magcard and %1$s reader", "multiCLASS")),
    CREDENTIAL_CONTROLLER("61", String.format("Keypad, Credential Controller and %1$s reader ", "multiCLASS")),
    BD_KEYPAD_PN_UNIT("E1", String.format("BD, Keypad, Credential Controller and %1$s reader ", "multiCLASS")),
    BD_PN_UNIT("E0", String.format("BD,Credential Controller and %1$s reader ", "multiCLASS"));

    private final static int KEYPAD_HUMAN_INTERFACE_QUALIFIER = 0x01;
    private static final int HEX_BASE = 16;
    private static final int HUMAN_INTERFACE_END_INDEX = 14;
    private static final int HUMAN_INTERFACE_START_INDEX = 12;
    private static final int SERIAL_NUMBER_MAX_LENGTH = 14;
    private static final int ICLASS_HUMAN_INTERFACE_QUALIFIER = 0x04;
    private static final int CREDENTIAL_CONTROLLER_HUMAN_INTERFACE_QUALIFIER = 0x40;
    private static final int MUTICLASS_HUMAN_INTERFACE_QUALIFIER = 0x60;
    private final static int BD_HUMAN_INTERFACE_QUALIFIER = 0x80;
    private final static int PROX_HUMAN_INTERFACE_QUALIFIER = 0x02;
    private final static int MAG_CARD_AND_MULTICLASS_QUALIFIER = 0x28;
    private final static int MAG_CARD_AND_MULTICLASS_AND_KEYPAD_QUALIFIER = 0x29;
    private final static int MULTICLASS_QUALIFIER = 0x20;

    /**
     * Stays null until the first lookup. It then holds two entries per constant, one keyed by
     * label and one by code.
     */
    private static Map<String, HumanInterface> humanInterfaces;

    /**
     * Matches when either bit of 0x28 is set, not only both. For serial byte 0xE1 this is true,
     * because 0xE1 & 0x28 = 0x20.
     */
    public static boolean islockHumanInterfaceMagAndMulitclassType(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, MAG_CARD_AND_MULTICLASS_QUALIFIER);
    }

    public static boolean islockHumanInterfaceMagAndMulitclassAndKeypadType(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, MAG_CARD_AND_MULTICLASS_AND_KEYPAD_QUALIFIER);
    }

    public static boolean islockHumanInterfaceMulitclassOnlyType(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, MULTICLASS_QUALIFIER);
    }

    private final String code;
    private final String label;

    HumanInterface(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Accepts either form, so "03" and "Keypad and Prox" both give KEYPAD_PROX. Keys must match
     * exactly, so "0b" finds nothing, and any unknown key gives null.
     */
    public static HumanInterface getHumanInterfaceFromLabelOrCode(String label) {
        if (humanInterfaces == null) {
            initHumanInterfacesMap();
        }
        return humanInterfaces.get(label);
    }

    private static void initHumanInterfacesMap() {
        humanInterfaces = new HashMap<>();
        for (HumanInterface type : HumanInterface.values()) {
            humanInterfaces.put(type.label, type);
            humanInterfaces.put(type.code, type);
        }
    }

    /**
     * Builds a new list on each call, so callers may change it freely.
     */
    public static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (HumanInterface val : values()) {
            labels.add(val.label);
        }
        return labels;
    }

    public static boolean islockHumanInterfaceKeypadSupport(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, KEYPAD_HUMAN_INTERFACE_QUALIFIER);
    }

    public static boolean islockHumanInterfaceBDType(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, BD_HUMAN_INTERFACE_QUALIFIER);
    }

    public static boolean islockHumanInterfaceMulticlassType(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, MUTICLASS_HUMAN_INTERFACE_QUALIFIER);
    }

    public static boolean islockHumanInterfaceIclassType(final String serialNumber) {
        return  ishumanInterfaceMatchesQualifier(serialNumber, ICLASS_HUMAN_INTERFACE_QUALIFIER);
    }

    public static boolean islockHumanInterfaceProxType(final String serialNumber) {
        return ishumanInterfaceMatchesQualifier(serialNumber, PROX_HUMAN_INTERFACE_QUALIFIER);
    }

    /**
     * Requires LCTUtils.isNotBlank to pass and a length of at least 14, so substring(12, 14)
     * always exists. The two characters are parsed as hex, and non-hex characters throw
     * NumberFormatException. Worked example: "PC721S0940PGE1AA" yields "E1", which is 0xE1. ANDed
     * with 0x60 (multiCLASS), 0x80 (BD) or 0x01 (keypad) it is nonzero, so those checks pass. With
     * 0x04 (iClass) or 0x02 (prox) it is zero, so they fail.
     */
    private static boolean ishumanInterfaceMatchesQualifier(final String serialNumber, final int humanInterfaceTypeQualifier) {
        return LCTUtils.isNotBlank(serialNumber) && serialNumber.length() >= SERIAL_NUMBER_MAX_LENGTH
                && 0 != (HexStringUtils.toByteArray(serialNumber.substring(HUMAN_INTERFACE_START_INDEX,
                HUMAN_INTERFACE_END_INDEX))[0] & humanInterfaceTypeQualifier);
    }

    public static boolean islockHumanInterfaceCredentialControllerType(final String serialNumber){
        return ishumanInterfaceMatchesQualifier(serialNumber, CREDENTIAL_CONTROLLER_HUMAN_INTERFACE_QUALIFIER);
    }

    /**
     * Prints the interface byte of a sample serial, -31 for "E1", then its AND with 16, which is
     * 0.
     */
    public static void main(String[] args){
        String s = "PC721S0940PGE1AA";
        int q = 16;
        byte res = HexStringUtils.toByteArray(s.substring(HUMAN_INTERFACE_START_INDEX, HUMAN_INTERFACE_END_INDEX))[0];
        byte res1 = (byte) (0x60 & Integer.parseInt("E1", 16));
        System.out.println(res);
        System.out.println(res & q);
    }
}
