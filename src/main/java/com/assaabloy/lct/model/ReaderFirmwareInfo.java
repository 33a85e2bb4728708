package com.assaabloy.lct.model;

import java.util.List;

/**
 * The Class ReaderFirmwareInfo. This is a receptacle object that holds all
 * firmware related information for a reader.
 */
public class ReaderFirmwareInfo {
    private String samRevision;
    private String coreRevision;
    private String samFirmwareId;
    private String coreFirmwareId;
    private String samCpuType;
    private String coreCpuType;
    private String samSerialNumber;
    private String coreBoradType;
    /**
     * This flag starts true while every other flag starts false, so a reader counts as dot net
     * architecture until set otherwise.
     */
    private boolean dotNetArchitecture = true;
    private boolean felicaReader = false;
    private String bleVersion;
    private boolean isBle;
    private boolean purgeRequired = false; 
    private boolean isBootLoaderMode = false;
    
    /**
     * This has no default, so getListSegmentInfo returns null until a list is set. Package-private
     * access lets classes in this package read and write it directly.
     */
    List<String> listSegmentInfo;
    /**
     * This starts at 0 rather than null, but setTotalMemory accepts null, after which
     * getTotalMemory returns null.
     */
    Integer totalMemory = 0;
    
    private boolean isPiv = false;
    private boolean isMKII = false;

    /**
     * @return the isElite
     */
    public boolean isElite() {
        return isElite;
    }

    /**
     * @param isElite the isElite to set
     */
    public void setElite(boolean isElite) {
        this.isElite = isElite;
    }

    /**
     * This is declared after its accessors and starts false, like the other mode flags.
     */
    private boolean isElite = false;
    private boolean isSAMLoaderMode = false;
    /**
     * This defaults to false, so the name sameRecoverAt115200 holds only when explicitly set.
     */
    private boolean sameRecoverAt115200 = false;
    
    

    /**
     * @return the sameRecoverAt115200
     */
    public boolean isSameRecoverAt115200() {
        return sameRecoverAt115200;
    }



    /**
     * @param sameRecoverAt115200 the sameRecoverAt115200 to set
     */
    public void setSameRecoverAt115200(boolean sameRecoverAt115200) {
        this.sameRecoverAt115200 = sameRecoverAt115200;
    }



    /**
     * @return the isSAMLoaderMode
     */
    public boolean isSAMLoaderMode() {
        return isSAMLoaderMode;
    }



    /**
     * @param isSAMLoaderMode the isSAMLoaderMode to set
     */
    public void setSAMLoaderMode(boolean isSAMLoaderMode) {
        this.isSAMLoaderMode = isSAMLoaderMode;
    }



    /**
     * @return the isPiv
     */
    public boolean isPiv() {
        return isPiv;
    }



    /**
     * @param isPiv the isPiv to set
     */
    public void setPiv(boolean isPiv) {
        this.isPiv = isPiv;
    }



    /**
     * @return the isMKII
     */
    public boolean isMKII() {
        return isMKII;
    }



    /**
     * @param isMKII the isMKII to set
     */
    public void setMKII(boolean isMKII) {
        this.isMKII = isMKII;
    }



    /**
     * Gets the total memory.
     *
     * @return the totalMemory
     */
    public Integer getTotalMemory() {
        return totalMemory;
    }

    /**
     * Sets the total memory.
     *
     * @param totalMemory the totalMemory to set
     */
    public void setTotalMemory(Integer totalMemory) {
        this.totalMemory = totalMemory;
    }

    /**
     * @return the listSegmentInfo
     */
    public List<String> getListSegmentInfo() {
        // This returns the held list itself, so changes made by the caller show up in this object.
        return listSegmentInfo;
    }

    /**
     * @param listSegmentInfo the listSegmentInfo to set
     */
    public void setListSegmentInfo(List<String> listSegmentInfo) {
        // This stores the caller's list reference, not a copy.
        this.listSegmentInfo = listSegmentInfo;
    }

    /**
     * @return the isBootLoaderMode
     */
    public boolean isBootLoaderMode() {
        return isBootLoaderMode;
    }

    /**
     * @param isBootLoaderMode
     *            the isBootLoaderMode to set
     */
    public void setBootLoaderMode(boolean isBootLoaderMode) {
        this.isBootLoaderMode = isBootLoaderMode;
    }

    /**
     * Checks whether the Firmware need to be purged before programing.
     */
    public boolean isPurgeRequired() {
        // This defaults to false, so no purge happens unless setPurgeRequired(true) was called.
        return purgeRequired;
    }

    /**
     * Set purge for the current Firmware.
     * @param purge the purge flag
     */
    public void setPurgeRequired(boolean purge) {
        this.purgeRequired = purge;
    }

    /**
     * Gets the sam revision.
     *
     * @return the sam revision
     */
    public final String getSamRevision() {
        // The SAM and core accessors are final, so subclasses cannot override them, while the
        // other accessors can be overridden.
        return samRevision;
    }

    /**
     * Sets the sam revision.
     *
     * @param samRevision the new sam revision
     */
    public final void setSamRevision(String samRevision) {
        this.samRevision = samRevision;
    }

    /**
     * Gets the core revision.
     *
     * @return the core revision
     */
    public final String getCoreRevision() {
        return coreRevision;
    }

    /**
     * Sets the core revision.
     *
     * @param coreRevision the new core revision
     */
    public final void setCoreRevision(String coreRevision) {
        this.coreRevision = coreRevision;
    }

    /**
     * Gets the sam firmware id.
     *
     * @return the sam firmware id
     */
    public final String getSamFirmwareId() {
        return samFirmwareId;
    }

    /**
     * Sets the sam firmware id.
     *
     * @param samFirmwareId the new sam firmware id
     */
    public final void setSamFirmwareId(String samFirmwareId) {
        this.samFirmwareId = samFirmwareId;
    }

    /**
     * Gets the core firmware id.
     *
     * @return the core firmware id
     */
    public final String getCoreFirmwareId() {
        return coreFirmwareId;
    }

    /**
     * Sets the core firmware id.
     *
     * @param coreFirmwareId the new core firmware id
     */
    public final void setCoreFirmwareId(String coreFirmwareId) {
        this.coreFirmwareId = coreFirmwareId;
    }

    /**
     * Gets the sam cpu type.
     *
     * @return the sam cpu type
     */
    public final String getSamCpuType() {
        return samCpuType;
    }

    /**
     * Sets the sam cpu type.
     *
     * @param samCpuType the new sam cpu type
     */
    public final void setSamCpuType(String samCpuType) {
        this.samCpuType = samCpuType;
    }

    /**
     * Gets the core cpu type.
     *
     * @return the core cpu type
     */
    public final String getCoreCpuType() {
        return coreCpuType;
    }

    /**
     * Sets the core cpu type.
     *
     * @param coreCpuType the new core cpu type
     */
    public final void setCoreCpuType(String coreCpuType) {
        this.coreCpuType = coreCpuType;
    }

    /**
     * Gets the sam serial number.
     *
     * @return the sam serial number
     */
    public final String getSamSerialNumber() {
        return samSerialNumber;
    }

    /**
     * Sets the sam serial number.
     *
     * @param samSerialNumber the new sam serial number
     */
    public final void setSamSerialNumber(String samSerialNumber) {
        this.samSerialNumber = samSerialNumber;
    }

    /**
     * Gets the core borad type.
     *
     * @return the core borad type
     */
    public final String getCoreBoradType() {
        return coreBoradType;
    }

    /**
     * Sets the core borad type.
     *
     * @param coreBoradType the new core borad type
     */
    public final void setCoreBoradType(String coreBoradType) {
        // This stores the value as given; coreBoradType keeps its spelling in the getter, setter
        // and toString.
        this.coreBoradType = coreBoradType;
    }

    /**
     * Checks if is dot net architecture.
     *
     * @return true, if is dot net architecture
     */
    public boolean isDotNetArchitecture() {
        return dotNetArchitecture;
    }

    /**
     * Sets the dot net architecture.
     *
     * @param dotNetArchitecture the new dot net architecture
     */
    public void setDotNetArchitecture(boolean dotNetArchitecture) {
        this.dotNetArchitecture = dotNetArchitecture;
    }

	/**
	 * @return the felicaReader
	 */
	public boolean isFelicaReader() {
		return felicaReader;
	}

	/**
	 * @param felicaReader the felicaReader to set
	 */
	public void setFelicaReader(boolean felicaReader) {
		this.felicaReader = felicaReader;
	}

    /**
     * @return the bleVersion
     */
    public String getBleVersion() {
        return bleVersion;
    }

    /**
     * @param bleVersion the bleVersion to set
     */
    public void setBleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
    }
    
    /**
     * This flag and bleVersion are set independently; nothing here keeps them consistent.
     */
    public boolean isBle() {
        return isBle;
    }

    public void setBle(boolean isBle) {
        this.isBle = isBle;
    }

    /**
     * The text covers every field except isSAMLoaderMode and sameRecoverAt115200. A field added
     * later appears only if added here.
     */
    @Override
    public String toString() {
        // A null listSegmentInfo or totalMemory prints as "null"; the list otherwise prints
        // through its own toString.
        return "ReaderFirmwareInfo [samRevision=" + samRevision + ", coreRevision=" + coreRevision
                + ", samFirmwareId=" + samFirmwareId + ", coreFirmwareId=" + coreFirmwareId + ", samCpuType="
                + samCpuType + ", coreCpuType=" + coreCpuType + ", samSerialNumber=" + samSerialNumber
                + ", coreBoradType=" + coreBoradType + ", dotNetArchitecture=" + dotNetArchitecture
                + ", felicaReader=" + felicaReader + ", bleVersion=" + bleVersion
                + ", isBle=" + isBle + ", purgeRequired="
                + purgeRequired + ", isBootLoaderMode=" + isBootLoaderMode + ", listSegmentInfo=" + listSegmentInfo
                + ", totalMemory=" + totalMemory + ", isPiv=" + isPiv + ", isMKII=" + isMKII + ", isElite=" + isElite
                + "]";
    }
    

}
