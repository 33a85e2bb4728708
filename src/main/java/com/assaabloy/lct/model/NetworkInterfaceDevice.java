package com.assaabloy.lct.model;

/**
 * The Enum NetworkInterfaceDevice.
 */
public enum NetworkInterfaceDevice {
	
	/** The unknown. */
	UNKNOWN,
	
	/** The dpac. */
	DPAC,
	
	/** The wiport. */
	WIPORT,
	
	/** The zigbee. */
	ZIGBEE,
	
	/** The gprs. */
	GPRS,
	
	/** The gainspan. */
	GAINSPAN;
	
	/**
	 * Determine the type from the serial number: 
	 * BDCF correspond to DPAC interface, 
	 * A correspond to WiPort, 
	 * D correspond to ZigBee, 
	 * E correspond to GPRS and
	 * GH correspond to Gain Span.
	 *
	 * @param serialNumber the serial number
	 * @return the network interface device
	 */
	public static NetworkInterfaceDevice getNetworkInterfaceDevice(String serialNumber) {
        // The twelfth character (index 11) selects the interface, for example 'C' there gives
        // DPAC. A null serial number or one shorter than 12 characters gives UNKNOWN.
        NetworkInterfaceDevice networkInterface = UNKNOWN;
        if (serialNumber != null && serialNumber.length() >= 12) {
            char interfaceType = serialNumber.charAt(11);
            switch (interfaceType) {
            case 'A':
                networkInterface = WIPORT;
                break;
            case 'B':
            case 'C':
            case 'F':
                networkInterface = DPAC;
                break;
            case 'D':
                networkInterface = ZIGBEE;
                break;
            case 'E':
                networkInterface = GPRS;
                break;
                
            // G and H both map to GAINSPAN here; GainSpanInterfaceType tells them apart.
            case 'G':
            case 'H':
            	networkInterface = GAINSPAN;
                break;
            default:
                networkInterface = UNKNOWN;
                break;
            }
        }
        return networkInterface;
    }
	
	/**
	 * The Enum GainSpanInterfaceType.
	 */
	public enum GainSpanInterfaceType{
		
		/** The unknown. */
		UNKNOWN,
		
		/** The gainspan 1500. */
		GAINSPAN_1500,
		
		/** The gainspan 2011. */
		GAINSPAN_2011;
		
		// Method to get the correct type of interface
		/**
        * Gets the gain span interface type.
        * @param serialNumber the serial number
        * @return the gain span interface type
        */
		public static GainSpanInterfaceType getGainSpanInterfaceType(String serialNumber){
		    // This reads the same index-11 character as getNetworkInterfaceDevice. Only G and H
		    // give a known type, so these cases must stay in step with the GAINSPAN cases above.
		    GainSpanInterfaceType gainSpantype = UNKNOWN;
	        if(serialNumber != null && serialNumber.length() >= 12){
	            char interfaceType = serialNumber.charAt(11);
	            switch (interfaceType) {
	            case 'G':
	            	gainSpantype = GainSpanInterfaceType.GAINSPAN_1500;
	                break;
	            case 'H':
	            	gainSpantype = GainSpanInterfaceType.GAINSPAN_2011;
	                break;
	            default:
	            	gainSpantype = UNKNOWN;
	                break;
	            }
	        }
	        return gainSpantype;
		}
	
		/**
		 * Check whether the unit is GainSpan 2011 or not.
		 *
		 * @param serialNumber the serial number
		 * @return true, if is unit gain span 2011
		 */
		public static boolean isUnitGainSpan2011(String serialNumber){
		    
		    // A null or short serial number gives UNKNOWN, so this returns false.
		    if(getGainSpanInterfaceType(serialNumber) == GainSpanInterfaceType.GAINSPAN_2011)
		        return true;
		    else 
		        return false;
		}
		
		/**
		 * Check whether the unit Gainspan 1500 or not.
		 *
		 * @param serialNumber the serial number
		 * @return true, if is unit gain span 1500
		 */
		public static boolean isUnitGainSpan1500(String serialNumber){
		    // A null or short serial number gives UNKNOWN, so this returns false.
		    if(getGainSpanInterfaceType(serialNumber) == GainSpanInterfaceType.GAINSPAN_1500)
		        return true;
		    else 
		        return false;
		}
		
		
		/**
		 * Checks if is unit gain span.
		 *
		 * @param serialNumber the serial number
		 * @return true, if is unit gain span
		 */
		public static boolean isUnitGainSpan(String serialNumber){
		    if(getGainSpanInterfaceType(serialNumber) ==  GainSpanInterfaceType.UNKNOWN)
		        return true;
		    else 
		        return false;
		}
	}
}
