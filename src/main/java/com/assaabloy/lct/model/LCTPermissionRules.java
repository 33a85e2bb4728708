/*
 * Maps each application user role to the list of permissions it holds, and answers whether a role
 * holds a given set. The single INSTANCE fills the map in its constructor, using one helper per
 * restricted role. ADMINISTRATOR receives every ApplicationPermissions value, so it passes every
 * check. After construction the map is only read, by checkPermissionForUser, which requires every
 * requested permission to be present.
 */
package com.assaabloy.lct.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class has the logic for what are all operations each user in LCT has the rights to open.
 *
 */
public enum LCTPermissionRules {
    INSTANCE;

    /**
     * Built once when INSTANCE is created. Each value comes from Arrays.asList, a fixed-size list,
     * so entries cannot be added to or removed from a role's list.
     */
    private Map<ApplicationUser , List<ApplicationPermissions>> userPermissions =
            new HashMap<ApplicationUser, List<ApplicationPermissions>>();

    private LCTPermissionRules(){

        // Taking values() means any constant later added to ApplicationPermissions is granted to
        // administrators with no change here.
        userPermissions.put(ApplicationUser.ADMINISTRATOR, Arrays.asList(ApplicationPermissions.values()));

        userPermissions.put(ApplicationUser.IT, getPermissonForITUser());

        userPermissions.put(ApplicationUser.INSTALLER, getPermissonForInstallerUser());

        userPermissions.put(ApplicationUser.LOCKSMITH, getPermissonForLockSmithUser());

        userPermissions.put(ApplicationUser.MANUFACTURER, getPermissonForManufacturerUser());
    }

    /**
     * IT gets 16 permissions, covering network, profile viewing and editing, serial number setup,
     * radio tunnel and Wi-Fi manager, but not READ_ALARMS or READER_TUNNEL.
     */
    private List<ApplicationPermissions> getPermissonForITUser(){
        return Arrays.asList(ApplicationPermissions.EDIT_NETWORK_SETUP,
                ApplicationPermissions.LOCK_CONFIGURATION_LIST,
                ApplicationPermissions.LOCK_CONFIGURATION_DETAIL,
                ApplicationPermissions.LOCK_FIRMWARE_UPGRADE,
                ApplicationPermissions.VIEW_PROFILE,
                ApplicationPermissions.EDIT_PROFILE,
                ApplicationPermissions.LOCK_SERIAL_NUMBER_SETUP,
                ApplicationPermissions.PING_TEST,
                ApplicationPermissions.BATTERY_TEST,
                ApplicationPermissions.LOCK_SWITCH_STATE,
                ApplicationPermissions.VERIFY_CONNECTION,
                ApplicationPermissions.NETWORK_DEVICE_INFO,
                ApplicationPermissions.NVRAM_RESET,
                ApplicationPermissions.CONTROLLER_RESET,
                ApplicationPermissions.RADIO_TUNNEL,
                ApplicationPermissions.EDIT_WIFI_MANAGER);
    }

    /**
     * Installer has the widest restricted set, 25 permissions, and is the only listed role with
     * cardholder, reader setup, encryption and DELETE_ALL_USER rights.
     */
    private List<ApplicationPermissions> getPermissonForInstallerUser(){

        return Arrays.asList(ApplicationPermissions.DELETE_PROFILE,
                ApplicationPermissions.EDIT_PROFILE,
                ApplicationPermissions.VIEW_PROFILE,
                ApplicationPermissions.VIEW_CARDHOLDERS,
                ApplicationPermissions.EDIT_CARDHOLDER,
                ApplicationPermissions.PROFILE_DETAIL,
                ApplicationPermissions.EDIT_READER_SETUP,
                ApplicationPermissions.EDIT_NETWORK_SETUP,
                ApplicationPermissions.EDIT_ENCRYPTION,
                ApplicationPermissions.LOCK_CONFIGURATION_LIST,
                ApplicationPermissions.LOCK_CONFIGURATION_DETAIL,
                ApplicationPermissions.LOCK_FIRMWARE_UPGRADE,
                ApplicationPermissions.LOCK_SERIAL_NUMBER_SETUP,
                ApplicationPermissions.PING_TEST,
                ApplicationPermissions.BATTERY_TEST,
                ApplicationPermissions.LOCK_SWITCH_STATE,
                ApplicationPermissions.VERIFY_CONNECTION,
                ApplicationPermissions.NETWORK_DEVICE_INFO,
                ApplicationPermissions.READ_ALARMS,
                ApplicationPermissions.NVRAM_RESET,
                ApplicationPermissions.CONTROLLER_RESET,
                ApplicationPermissions.RADIO_TUNNEL,
                ApplicationPermissions.READER_TUNNEL,
                ApplicationPermissions.DELETE_ALL_USER,
                ApplicationPermissions.EDIT_WIFI_MANAGER);
    }

    /**
     * Manufacturer gets the 11 locksmith permissions plus RADIO_TUNNEL and READER_TUNNEL.
     */
    private List<ApplicationPermissions> getPermissonForManufacturerUser(){

        return Arrays.asList(ApplicationPermissions.LOCK_CONFIGURATION_LIST,
                ApplicationPermissions.LOCK_CONFIGURATION_DETAIL,
                ApplicationPermissions.LOCK_FIRMWARE_UPGRADE,
                ApplicationPermissions.PING_TEST,
                ApplicationPermissions.BATTERY_TEST,
                ApplicationPermissions.LOCK_SWITCH_STATE,
                ApplicationPermissions.VERIFY_CONNECTION,
                ApplicationPermissions.NETWORK_DEVICE_INFO,
                ApplicationPermissions.READ_ALARMS,
                ApplicationPermissions.NVRAM_RESET,
                ApplicationPermissions.CONTROLLER_RESET,
                ApplicationPermissions.RADIO_TUNNEL,
                ApplicationPermissions.READER_TUNNEL);
    }

    /**
     * Locksmith's 11 entries are the first 11 of the manufacturer list, without either tunnel
     * permission.
     */
    private List<ApplicationPermissions> getPermissonForLockSmithUser(){
        return Arrays.asList(ApplicationPermissions.LOCK_CONFIGURATION_LIST,
                ApplicationPermissions.LOCK_CONFIGURATION_DETAIL,
                ApplicationPermissions.LOCK_FIRMWARE_UPGRADE,
                ApplicationPermissions.PING_TEST,
                ApplicationPermissions.BATTERY_TEST,
                ApplicationPermissions.LOCK_SWITCH_STATE,
                ApplicationPermissions.VERIFY_CONNECTION,
                ApplicationPermissions.NETWORK_DEVICE_INFO,
                ApplicationPermissions.READ_ALARMS,
                ApplicationPermissions.NVRAM_RESET,
                ApplicationPermissions.CONTROLLER_RESET);
    }

    /**
     * Starts from true and ANDs in one membership test per requested permission, so an empty list
     * returns true for any user, even one with no entry or null. A role missing from the map has a
     * null list and fails any non-empty request. Example: LOCKSMITH with [PING_TEST, RADIO_TUNNEL]
     * passes PING_TEST, fails RADIO_TUNNEL, and returns false.
     */
    public boolean checkPermissionForUser(ApplicationUser user, List<ApplicationPermissions> permission){
        boolean hasPermission = true;

        for (ApplicationPermissions applicationPermissions : permission){
        	List<ApplicationPermissions> permissionsForUser = userPermissions.get(user);
        	// Once hasPermission is false, the && short-circuits the contains call, but the loop
        	// still visits the remaining entries.
        	hasPermission = hasPermission && permissionsForUser != null && permissionsForUser.contains(applicationPermissions);
        }
        return hasPermission;
    }
}
