/*
 * Decides whether a lock body has a deadbolt switch from one character of its serial number. It
 * checks that character against a list of suffixes read from configuration once, when the
 * singleton enum is first initialised.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;

import java.util.List;

public enum LockBodySwitchMappings {
    
    INSTANCE;
    
     private  List<String> lockBodiesWithDeadboltSwitch;

     private LockBodySwitchMappings() {
         // Loaded once; configuration changes after first use are not seen.
         lockBodiesWithDeadboltSwitch = LctConfiguration.getLockBodiesSuffixWithDeadboltSwitch();
    }

    public boolean containsDeadBoltSwitch(String serialNumber) {
        // Serial numbers must be non-blank and at least 16 characters long; otherwise the call
        // throws.
        if (LCTUtils.isBlank(serialNumber)||(serialNumber.length()<16)) {
          throw new IllegalArgumentException("Invalid serial number.");
        }
        // Only the character at index 15 matters, uppercased, while list entries are compared as
        // stored. For example, a serial whose sixteenth character is 'd' is looked up as "D".
        return lockBodiesWithDeadboltSwitch.contains(serialNumber.substring(15, 16).toUpperCase());
    }
}
