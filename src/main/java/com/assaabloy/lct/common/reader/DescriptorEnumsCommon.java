/*
 * Groups four enums that pair reader firmware types, reader types, card types and card data types
 * with display strings, and each enum maps a string back to its constant. The lookups treat an
 * unknown string differently: the firmware and reader lookups throw IllegalArgumentException, the
 * card type lookup returns null, and the data type lookup falls back to NONE. Descriptor combines
 * one reader type, one card type and one data type into the key of its index table.
 */
package com.assaabloy.lct.common.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescriptorEnumsCommon {
    
   
        
   public enum ReaderFwTypeCommon {
        
        DESFIRE_REV_A("DESFire Rev A","DESFire Rev A"),
        DESFIRE_MKII("DESFire MKII","DESFire MKII"),
        SEOS_REV_A("Seos Rev A","Seos Rev A"),
        SEOS_MKII("Seos MKII","Seos MKII"),
        SEOS_MKII_1007("Seos MKII 1007","Seos MKII 1007"),
        SEOS_MKII_1026("Seos MKII 1026","Seos MKII 1026");
        
        private final String version;
        private final String name;
        
        public String getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        ReaderFwTypeCommon(String name,String version) {
            this.version = version;
            this.name=name;
        }
        
        /**
         * Matches the name field, not the constant's identifier. So "Seos MKII" gives SEOS_MKII,
         * while "SEOS_MKII" or null matches nothing and throws.
         */
        public static ReaderFwTypeCommon fromValue(String name) {
            for (ReaderFwTypeCommon c: ReaderFwTypeCommon.values()) {
                if (c.name.equals(name)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(name);
        }
    }
   
    public enum ReaderTypeCommon {

        NON_I_CLASS("Non iClass"),
        I_CLASS_APPLICATION_DATA("iClass Application Data"),
        I_CLASS_CSN_FELICA_CSN("iClass CSN/Felica CSN"),
        MIFARE_CLASSIC_CSN("MIFARE Classic CSN"),
        MIFARE_DES_FIRE_EV_1_CSN("MIFARE DESFire EV1 CSN"),
        MULTI_CLASS("MultiClass"),
        /**
         * ReaderFwDescriptor drops a descriptor whose reader type and card type are both
         * DISABLE_ENTRY.
         */
        DISABLE_ENTRY("DisableEntry");

        private final String value;

        ReaderTypeCommon(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        /**
         * Compares the whole string exactly, so "MultiClass" gives MULTI_CLASS. Any other text,
         * including null, throws IllegalArgumentException.
         */
        public static ReaderTypeCommon fromValue(String value) {
            for (ReaderTypeCommon c: ReaderTypeCommon.values()) {
                if (c.value.equals(value)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(value);
        }

    }
     
    
    public enum CardTypeCommon {
        DISABLE_ENTRY(0,"<Disable Entry>"),
        ICLASS_H1030X(1,"iCLASS/iCLASS SE"),
        LF_1030X(2,"HID Prox"),
        MIFARE_CLASSIC_1K(3,"MIFARE Classic 1K"),
        MIFARE_DESFIRE_EV1(4,"MIFARE DESFire EV1"),
        MIFARE_PLUS_S(5,"MIFARE Plus S"),
        SEOS_H1030X(6,"Seos\u1D3F"),
        MIFARE_CLASSIC_4K(7,"MIFARE Classic 4K"),
        MIFARE_ULTRALIGHT(8,"MIFARE Ultralight"),
        MIFARE_PLUS_X(9,"MIFARE Plus X"),
        SMARTMX_CFG(10,"SmartMX CFG"),
        MIFARE_CLASSIC_1K_4K(11,"MIFARE Classic 1K / 4K"),
        MIFARE_PLUS_S_X(12,"MIFARE Plus  S / X"),
        FELICA_OCTO_NON_C(13,"FeliCa"),
        BLE_H1030X(14,"HID Mobile Access"),
        PIV_PAC(15,"PIV");

        private final int code;
        private final String label;

        /**
         * Label-to-constant map, built on the first call to getCardTypeFromLabel and reused after
         * that.
         */
        private static Map<String, CardTypeCommon> mapCardType;

        CardTypeCommon(int code, String label) {
            this.code = code;
            this.label = label;
        }
        
        public int getCode() {
            return this.code;
        }
        
        public String getLabel() {
            return this.label;
        }
        
        /**
         * Looks up the exact label, so spacing counts: "MIFARE Plus  S / X" with two spaces finds
         * MIFARE_PLUS_S_X. A label that is not in the enum gives null.
         */
        public static CardTypeCommon getCardTypeFromLabel(String label) {
            if (mapCardType == null) {
                initCardTypeMap();
            }
            return mapCardType.get(label);
        }

        private static void initCardTypeMap() {
            mapCardType = new HashMap<>();

            for (CardTypeCommon type: CardTypeCommon.values() ) {
                mapCardType.put(type.label, type);
            }
        }
        
        /**
         * True only for the three MIFARE Classic constants and MIFARE_DESFIRE_EV1. A null argument
         * gives false.
         */
        public static boolean isMifareClassicOrDesfire(CardTypeCommon cardType) {
            return (
                    (cardType == CardTypeCommon.MIFARE_CLASSIC_1K) ||
                    (cardType == CardTypeCommon.MIFARE_CLASSIC_4K) ||
                    (cardType == CardTypeCommon.MIFARE_CLASSIC_1K_4K) ||
                    (cardType == CardTypeCommon.MIFARE_DESFIRE_EV1)
                    );
        }
        
        
    }
    
    public enum CardDataTypesWithPacsCommon {

        NONE("None"),
        APPLICATION("Application"),
        CSN("CSN"),
        PACS("PACS");

        private final String value;

        CardDataTypesWithPacsCommon(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        /**
         * Unlike the other lookups, an unknown or null value returns NONE instead of throwing.
         */
        public static CardDataTypesWithPacsCommon fromValue(String value) {
            for (CardDataTypesWithPacsCommon c: CardDataTypesWithPacsCommon.values()) {
                if (c.value.equals(value)) {
                    return c;
                }
            }
            return NONE;
        }

        /**
         * Builds a new list on each call, in declaration order and without NONE: ["Application",
         * "CSN", "PACS"].
         */
        public static List<String> labels() {
            List<String> labels = new ArrayList<>();
            for (CardDataTypesWithPacsCommon c: CardDataTypesWithPacsCommon.values()) {
                if (!c.equals(CardDataTypesWithPacsCommon.NONE)) {
                    labels.add(c.value);
                }
            }
            return labels;
        }

    }

}
