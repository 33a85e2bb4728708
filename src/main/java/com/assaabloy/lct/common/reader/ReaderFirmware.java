/*
 * Links reader firmware types to base folder names, and treats two ReaderFirmware objects as equal
 * when their firmware types match. The static map has entries only for SEOS_MKII and SEOS_REV_A,
 * and getBaseFolderForAssembly returns an empty string for any other type.
 */
package com.assaabloy.lct.common.reader;

import java.util.HashMap;
import java.util.Map;

import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon;

public class ReaderFirmware {
    
    DescriptorEnumsCommon.ReaderFwTypeCommon fwType ;
    String baseFolder;
    
    static Map<DescriptorEnumsCommon.ReaderFwTypeCommon,String> readerFirmwareMap = new HashMap<DescriptorEnumsCommon.ReaderFwTypeCommon,String>();
    
    static {
        readerFirmwareMap.put(ReaderFwTypeCommon.SEOS_MKII,"Seos MKII");
        readerFirmwareMap.put(ReaderFwTypeCommon.SEOS_REV_A,"R8.3.3.0_EAT_RC4");
    }
    
     /**
      * Reads only the static map and its argument. This object's fwType and baseFolder fields play
      * no part. For example DESFIRE_MKII gives "", and a null argument also gives "".
      */
     String getBaseFolderForAssembly(DescriptorEnumsCommon.ReaderFwTypeCommon fwType){
        String baseFolder ="";
        if(readerFirmwareMap.containsKey(fwType)) {
            baseFolder = readerFirmwareMap.get(fwType);
        }else {
            baseFolder =""; //default value
        }
        return baseFolder;
    }
    

   
    /**
     * Only fwType takes part, as in equals. Objects with the same type but different folders are
     * therefore equal and hash alike, and a null type hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fwType == null) ? 0 : fwType.hashCode());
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
        ReaderFirmware other = (ReaderFirmware) obj;
        if (fwType != other.fwType)
            return false;
        return true;
    }

    public ReaderFirmware(ReaderFwTypeCommon fwType, String baseFolder) {
        super();
        this.fwType = fwType;
        this.baseFolder = baseFolder;
    }
    
    public DescriptorEnumsCommon.ReaderFwTypeCommon getFwType() {
        return fwType;
    }
    public void setFwType(DescriptorEnumsCommon.ReaderFwTypeCommon fwType) {
        this.fwType = fwType;
    }
    public String getBaseFolder() {
        return baseFolder;
    }
    public void setBaseFolder(String baseFolder) {
        this.baseFolder = baseFolder;
    }

}
