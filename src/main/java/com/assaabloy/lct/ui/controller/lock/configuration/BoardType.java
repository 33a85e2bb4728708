/*
 * Maps the one-character board code inside a lock serial number to a board type and its display
 * label. Lookups by code or label go through two maps built together on first use, created with
 * UNKNOWN as their default value. getBoardType reads the code from the sixth character of a serial
 * number at least eleven characters long. isCommWiFiUnit treats three of the types as comm Wi-Fi
 * units.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.util.DefaultValueHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration of the board types.
 */
public enum BoardType {

    UNKNOWN("?", "Unknown"),
    PG_OFFLINE("A", "PG Offline"),
    PERSONA_ONLINE("B", "Persona Online"),
    SARGENT_PFM("D", "Sargent PFM"),
    PERSONA_PFM("E", "Persona PFM"),
    CAM_BOARD("F", "CAM Board"),
    SARGENT("H", "Sargent"),
    COMM_WIFI("I", "Standard(I)"), // I is the type character for the WI-FI units.
    PERSONA("J", "Persona"),
    APERIO_HF("K", "Aperio HF"),
    APERIO_SECURE("L", "Aperio Secure"),
    APERIO_LF("M", "Aperio LF"),
    ETHERNET_PDBOARD("N", "Ethernet PDBoard"),
    RESERVED("O", "Reserved"),
    ICLASS_OEM75("P", "iCLASS OEM75"),
    HIOMORTISE("Q", "HIO Mortise"),
    HIOSENSOR("R", "HIO Sensor"),
    PXVAVE("S", "Persona(S)"),
    SXVAVE("T", "Standard(T)"),
    INCEPTAHF("U", " INCEPTA HF"),
    INCEPTALF("W", " INCEPTA LF"),
    GAINSPAIN("X", "Gainspan"),
    SE32IF("Y", "SE32 IF"),
    BASEPLATE("Z", "Base Plate");

    /**
     * The end index is exclusive, so the code is the single character at index 5.
     */
    private final static int BOARD_TYPE_SUBSTRING_START_INDEX = 5;
    private final static int BOARD_TYPE_SUBSTRING_END_INDEX = 6;

    private static final Logger LOGGER = LoggerFactory.getLogger(SerialNumberSetupController.class);

    private final String code;
    private final String label;

    private BoardType(String code, String label) {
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
     * Both maps are null until the first lookup triggers initBoardTypesMap.
     */
    private static Map<String, BoardType> boardTypesByCode;
    private static Map<String, BoardType> boardTypesByLabel;

    public static BoardType getBoardTypeFromCode(String code) {
        if (boardTypesByCode == null) {
            initBoardTypesMap();
        }
        // The code is upper-cased first, so "b" finds PERSONA_ONLINE; a null code throws
        // NullPointerException.
        return boardTypesByCode.get(code.toUpperCase());
    }

    public static BoardType getBoardTypeFromLabel(String label) {
        // Both maps are built in the same call, so checking the code map also shows the label map
        // exists.
        if (boardTypesByCode == null) {
            initBoardTypesMap();
        }
        // Matching is exact, including case and spaces; both INCEPTA labels begin with a space.
        return boardTypesByLabel.get(label);
    }

    public static BoardType getBoardType(String serialNumber) {
        BoardType type = UNKNOWN;
        // Example: for "12345B67890" the character at index 5 is "B", giving PERSONA_ONLINE. Null
        // or anything shorter than eleven characters stays UNKNOWN.
        if (serialNumber != null && serialNumber.length() >= 11) {
            String boardTypeStr = serialNumber.substring(BOARD_TYPE_SUBSTRING_START_INDEX, BOARD_TYPE_SUBSTRING_END_INDEX);
            LOGGER.debug(boardTypeStr);
            type = getBoardTypeFromCode(boardTypeStr);
        }
        return type;
    }

    public static List<String> labels() {
        List<String> labels = new ArrayList<String>();
        // Labels come back in declaration order, starting with "Unknown".
        for (BoardType val : BoardType.values()) {
            labels.add(val.label);
        }
        return labels;
    }

    public static boolean isCommWiFiUnit(String serialNumber) {
        boolean commWiFiUnit = false;
        BoardType boardType = getBoardType(serialNumber);
        // Matches the codes I, S and T.
        if(BoardType.COMM_WIFI == boardType || BoardType.PXVAVE == boardType || BoardType.SXVAVE == boardType) {
            commWiFiUnit = true;
        }
        return commWiFiUnit;
    }

    private static void initBoardTypesMap() {
        boardTypesByCode = new DefaultValueHashMap<String, BoardType>(UNKNOWN);
        boardTypesByLabel = new DefaultValueHashMap<String, BoardType>(UNKNOWN);
        for (BoardType type : BoardType.values()) {
            boardTypesByCode.put(type.code, type);
            boardTypesByLabel.put(type.label, type);
        }
    }

}
