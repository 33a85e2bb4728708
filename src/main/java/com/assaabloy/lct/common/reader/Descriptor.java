/*
 * Descriptor is a key of reader type, card type and card data type, compared on all three fields.
 * The class also holds a static table that maps each supported pair of reader type and card type
 * to an integer index, and getDescritorByKey looks descriptors up in it. The table is filled once
 * when the class loads. Its fields are mutable and feed hashCode, so a descriptor must not change
 * while it is a key in the table or in any hash-based collection.
 */
package com.assaabloy.lct.common.reader;

import java.util.HashMap;
import java.util.Map;

import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.CardDataTypesWithPacsCommon;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.CardTypeCommon;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderTypeCommon;

public class Descriptor {
    
    DescriptorEnumsCommon.ReaderTypeCommon readerTypeCommon;
    DescriptorEnumsCommon.CardTypeCommon cardTypeCommon;
    DescriptorEnumsCommon.CardDataTypesWithPacsCommon cardDataType;
    
    @Override
    public int hashCode() {
        // Combines the three fields in order with the multiplier 31, using 0 for a null field, so
        // that it matches equals. With all fields null the result is 31*31*31 = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cardDataType == null) ? 0 : cardDataType.hashCode());
        result = prime * result + ((cardTypeCommon == null) ? 0 : cardTypeCommon.hashCode());
        result = prime * result + ((readerTypeCommon == null) ? 0 : readerTypeCommon.hashCode());
        return result;
    }



    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Descriptor other = (Descriptor) obj;
        // Enum constants are singletons, so a reference comparison is enough, and two null fields
        // count as equal.
        if (cardDataType != other.cardDataType)
            return false;
        if (cardTypeCommon != other.cardTypeCommon)
            return false;
        if (readerTypeCommon != other.readerTypeCommon)
            return false;
        return true;
    }

    public ReaderTypeCommon getReaderTypeCommon() {
        return readerTypeCommon;
    }


    @Override
    public String toString() {
        return "Descriptor [CardTypeCommon=" + cardTypeCommon + ", cardDataType=" + cardDataType + "]";
    }

    public void setReaderTypeCommon(ReaderTypeCommon readerTypeCommon) {
        this.readerTypeCommon = readerTypeCommon;
    }

    public CardTypeCommon getCardTypeCommon() {
        return cardTypeCommon;
    }

    public void setCardTypeCommon(CardTypeCommon cardTypeCommon) {
        this.cardTypeCommon = cardTypeCommon;
    }

    public CardDataTypesWithPacsCommon getCardDataType() {
        return cardDataType;
    }

    public void setCardDataType(CardDataTypesWithPacsCommon cardDataType) {
        this.cardDataType = cardDataType;
    }

    /**
     * Returns the live table, so changes made through it change what getDescritorByKey finds.
     */
    public static Map<Descriptor, Integer> getDesmap() {
        return desmap;
    }



    /**
     * Replaces the table used by all later lookups. With null, getDescritorByKey reaches its catch
     * and returns -1.
     */
    public static void setDesmap(Map<Descriptor, Integer> desmap) {
        Descriptor.desmap = desmap;
    }



    public Descriptor(ReaderTypeCommon readerTypeCommon, CardTypeCommon cardTypeCommon, CardDataTypesWithPacsCommon cardDataType) {
        super();
        this.readerTypeCommon = readerTypeCommon;
        this.cardTypeCommon = cardTypeCommon;
        this.cardDataType = cardDataType;
    }
    
    /**
     * The two-argument form fixes the data type at NONE, which is how every key in desmap is
     * built.
     */
    public Descriptor(ReaderTypeCommon readerTypeCommon, CardTypeCommon cardTypeCommon) {
        super();
        this.readerTypeCommon = readerTypeCommon;
        this.cardTypeCommon = cardTypeCommon;
        this.cardDataType = CardDataTypesWithPacsCommon.NONE;
    }
    
    /**
     * Defaults to MULTI_CLASS, DISABLE_ENTRY and NONE, which is the key for index 6 in desmap.
     */
    public Descriptor() {
        super();
        this.readerTypeCommon = ReaderTypeCommon.MULTI_CLASS;
        this.cardTypeCommon = CardTypeCommon.DISABLE_ENTRY;
        this.cardDataType = CardDataTypesWithPacsCommon.NONE;
    }
    

    /**
     * This initializer must stay above the static block below. Static initializers run in text
     * order, so otherwise the block would put entries into a null map.
     */
    public static Map<Descriptor,Integer> desmap = new HashMap<Descriptor,Integer>();
    
    static {
        // Every key here has the data type NONE, so a lookup whose data type is APPLICATION, CSN
        // or PACS finds no entry.
        desmap.put(new Descriptor(ReaderTypeCommon.NON_I_CLASS,CardTypeCommon.DISABLE_ENTRY), 1);
        desmap.put(new Descriptor(ReaderTypeCommon.I_CLASS_APPLICATION_DATA,CardTypeCommon.DISABLE_ENTRY), 2);
        desmap.put(new Descriptor(ReaderTypeCommon.I_CLASS_CSN_FELICA_CSN,CardTypeCommon.DISABLE_ENTRY), 3);
        desmap.put(new Descriptor(ReaderTypeCommon.MIFARE_CLASSIC_CSN,CardTypeCommon.DISABLE_ENTRY), 4);
        desmap.put(new Descriptor(ReaderTypeCommon.MIFARE_DES_FIRE_EV_1_CSN,CardTypeCommon.DISABLE_ENTRY), 5);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.DISABLE_ENTRY), 6);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.ICLASS_H1030X), 7);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.LF_1030X), 8);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_CLASSIC_1K), 9);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_DESFIRE_EV1), 10);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_PLUS_S), 11);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_PLUS_X), 12);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.SMARTMX_CFG), 13);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.SEOS_H1030X), 14);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_CLASSIC_4K), 15);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_ULTRALIGHT), 16);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_CLASSIC_1K_4K), 17);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.MIFARE_PLUS_S_X), 18);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.FELICA_OCTO_NON_C), 19);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.BLE_H1030X), 20);
        desmap.put(new Descriptor(ReaderTypeCommon.MULTI_CLASS,CardTypeCommon.PIV_PAC), 21);
    }
    
    
    /**
     * Returns the index stored for an equal descriptor, or -1 when there is none. For example
     * (MULTI_CLASS, LF_1030X, NONE) gives 8 but (MULTI_CLASS, LF_1030X, CSN) gives -1. A null
     * descriptor is not found and gives -1. Any exception is printed and -1 is returned.
     */
    public static Integer getDescritorByKey(Descriptor des) {
        Integer index = -1;
        if(des == null || desmap == null){
            System.out.println("DFa");
        }
        try {
            if (desmap.containsKey(des)) {
                index = desmap.get(des);
            } else {
                System.out.println("Why");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }
    
    
    /**
     * Adds the enums' own hash codes, which are identity-based, so the value can differ between
     * JVM runs and from hashCode(). A null field throws NullPointerException.
     */
    public Integer getHash() {
        return this.readerTypeCommon.hashCode() + this.cardTypeCommon.hashCode() + this.cardDataType.hashCode();
    }
    
    /**
     * Reads only the argument, not this object, and joins the three enum names without a
     * separator, e.g. "MULTI_CLASSDISABLE_ENTRYNONE". A null argument or field throws
     * NullPointerException.
     */
    public String getEqualValue(Descriptor val) {
        return val.getReaderTypeCommon().toString() + val.getCardTypeCommon().toString() + val.getCardDataType().toString();
    }
    
}
