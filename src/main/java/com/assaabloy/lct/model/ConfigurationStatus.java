/*
 * Enumerates configuration and upgrade steps, pairing each constant with a fixed display text that
 * getDescription returns.
 */
package com.assaabloy.lct.model;

public enum ConfigurationStatus {

    INITIALIZING("Initializing configuration..."),
    SET_ENCRYPTION_KEY("Setting the encryption key..."),
    CONFIGURE_ALARMS("Configuring alarms..."),
    SET_DATE_TIME("Setting date and time..."),
    SET_DESCRIPTION("Setting lock description..."),
    SET_AUDIBLE_ACCESS("Settting audible access..."),
    SET_RADIO_HOUSEKEEPING("Setting radio houseKeeping..."),
    SET_EARLY_ACK("Setting early ack..."),
    SET_RADIO_MODE("Setting radio mode..."),
    SET_RETRY_TIMEOUTS("Setting retry timeouts..."),
    SET_SESSION_TIMEOUTS("Setting session timeouts..."),
    SET_FAILED_SECURE_MODE("Setting failed secure mode..."),
    CONFIGURE_ICLASS_READER("Configuring iClass reader..."),
    SET_SENTINEL_BIT("Setting sentinel bit for prox cards..."),
    SMART_CARD_READER_POWER_CYCLE_OFF("Initiating smart card reader power cycle, power off..."),
    SMART_CARD_READER_POWER_CYCLE_ON("Initiating smart card reader power cycle, power on..."),
    ADDING_USERS("Configuring Users..."),
    SETTING_SERIAL_NUMBER("Setting serial number..."),
    READING_SERIAL_NUMBER("Reading serial number..."),
    LOCK_SWITCH_STATES("Reading lock switch states from lock..."),
    RESET_NVRAM("Resetting NVRAM..."),
    VERIFY_HOST("Verifying lock connection with host"),
    SET_PRIVACY_MODE("Setting privacy mode..."),
    GET_NETWORK_DEVICE_INFO("Get Network Device Info..."),
    CONFIGURE_DEVICE("Configuring Device..."),
    CONFIGURE_READER("Configuring Reader..."),
    CONFIGURE_NETWORK_INTERFACE("Configuring Network Interface..."),
    OPENING_EXTERNAL_TUNNEL("Opening External Tunnel..."),
    /**
     * Shares its text with OPENING_EXTERNAL_TUNNEL, so a description does not identify a single
     * constant; compare the constants themselves, not their texts.
     */
    OPEN_READER_TUNNEL("Opening External Tunnel..."),
    CLOSE_READER_TUNNEL("Closing External Tunnel..."),
    RESET_CONTROLLER("Resetting Controller..."),
    OPEN_TUNNEL("Opening Radio Tunnel..."),
    CLOSE_TUNNEL("Closing Radio Tunnel..."),
    REMOVING_USERS("Removing users..."),
    /**
     * The text speaks of a controller reset rather than a port. The constant name and its
     * displayed text therefore differ, and renaming one leaves the other unchanged.
     */
    VARIFYING_PORT("Verifying Controller Reset..."),
    FETCHING_READER_FIRMWARE_INFO("Fetching reader firmware version..."),
    FETCHING_CREDENTIALCTRL_FIRMWARE_INFO("Fetching CredentialCtrl firmware version..."),
    PROGRAM_CREDENTIALCTRL_FIRMWARE("program CredentialCtrl firmware..."),
    /**
     * This text and the next three end without an ellipsis, unlike most others. SENDING_SNMP_FILE
     * and SENDING_CORE_FILE display as SAM and Core upgrades.
     */
    SENDING_SNMP_FILE("Upgrading SAM"),
    SENDING_CORE_FILE("Upgrading Core"),
    SENDING_APDU_FILE("Sending APDU File"),
    SENDING_ASSEMBLY_FILE("Sending Assembly File"),
    FETCHING_GAINSPAN_FIRMWARE_INFO("Fetching gainspan firmware version..."),
    RETRIEVE_LOGS("Performing NVRAM Dump..."),
    RETRIEVE_USAGE_LOGS("Retrieving Usage Logs..."),
    CHANGING_USER_LIMITS("Changing user limits..."),
    CONFIGURE_ASSEMBLY("Configuring Assemblies...");

    /**
     * Set once by the constructor and never reassigned, so each constant's text stays fixed for
     * the whole run.
     */
    private String description;

    ConfigurationStatus(final String description){
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
