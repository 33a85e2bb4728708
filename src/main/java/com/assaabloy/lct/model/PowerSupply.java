package com.assaabloy.lct.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This enumeration contains possible determinations of power supply where a digital lock is installed.
 */
public enum PowerSupply {
	
	/** The batteries. */
	BATTERIES("A", "Batteries"),
	
	/** The external power. */
	EXTERNAL_POWER("B", "External Power"),
	
	/** The poe. */
	POE("C", "POE"),
	
	/** The external power with battery backup. */
	EXTERNAL_POWER_WITH_BATTERY_BACKUP("D", "External Power w/ Battery Backup"),
	
	/** The poe with battery backup. */
	POE_WITH_BATTERY_BACKUP("E", "POE w/ Battery Backup");
	
    /**
     * Each code is the one-character serial number code, and each label is display text. Both go
     * into one lookup map, so no code may equal another constant's label.
     */
    private final String code;
    private final String label;
    
    PowerSupply(String result, String label) {
        this.code = result;
        this.label = label;
    }
    
    /**
     * Returns a Character code which represents current constant in the serial number
     *
     * @return the code
     */
    public String getCode() {
    	return code;
    }
    
    /**
     * Returns a String representation of power supply source of specific constant
     *
     * @return the label
     */
    public String getLabel(){
    	return this.label;
    }
    
    private static Map<String, PowerSupply> powerSupplies;
    
    /**
     * Returns an instance of PowerSupply for label or code.<br>
     * e.g. value "A" returns BATTERIES, value "Batteries" returns BATTERIES
     * 
     * @param label the label or code
     * @return the {@link PowerSupply} selected.
     */
    public static PowerSupply getPowerSupplyFromLabelOrCode(String label){
    	
    	// The map is built on the first lookup instead of at class load. An input that matches no
    	// code or label returns null.
    	if(powerSupplies == null){
    		initPowerSupplyMap();
    	}
    	return powerSupplies.get(label);
    }
    
    /**
     * Extract power supply code from serial number and then determine power supply using that code.
     *
     * @param serialNumber the serial number
     * @return the power supply
     */
    public static PowerSupply getPowerSupply(String serialNumber){
    	
    	// At least 15 characters are needed because the code is the character at index 14. For
    	// example, 'C' there gives POE. A null serial number throws NullPointerException.
    	if(serialNumber.length() < 15){
    		throw new IllegalArgumentException("Invalid Serial Number");
    	}
    	return getPowerSupplyFromLabelOrCode(serialNumber.substring(14, 15));
    }
    
    /**
     * Initialise maps to retrieve Power supply information without loop
     */
    private static void initPowerSupplyMap(){
    	powerSupplies = new HashMap<String, PowerSupply>();
    	for(PowerSupply powerSupply :PowerSupply.values()){
    		// Each constant is stored under both its label and its code, so five constants give
    		// ten entries.
    		powerSupplies.put(powerSupply.label, powerSupply);
    		powerSupplies.put(powerSupply.code, powerSupply);
    	}
    }
    
    /**
     * Returns labels of all members of this enum
     *
     * @return list which contains labels
     */
    public static List<String> labels() {
    	List<String> list = new ArrayList<String>();
    	for (PowerSupply tc : values()) {
    		list.add(tc.label);
    	}
    	return list;
    }
}
