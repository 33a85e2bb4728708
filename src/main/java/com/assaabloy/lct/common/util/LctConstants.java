/*
 * Holds the shared text and numbers of a desktop configuration tool: file kinds, extensions and
 * file-chooser patterns, card-format labels, validation ranges shown as tooltips, window titles,
 * view resource names, prompts, status messages, role names, and templates filled in with
 * String.format. The class has no behaviour of its own; every member is static, and the private
 * constructor stops it from being instantiated. Almost every field is a final literal, and javac
 * copies those into each class that reads them, so changing one means recompiling its readers.
 * HEADER_LOG_FORMAT_COMMANDLOGS_V2 is instead built at class initialization, the Integer fields
 * are boxed, and FILEID_MINVALUE_FOR_DESFIREEV1 is a writable static shared by all readers.
 */
package com.assaabloy.lct.common.util;

/**
 * This class contains all constants.
 */
public class LctConstants
{

    /**
     * CLEAR_TEXT_FILE and ENC_TEXT_FILE are labels for the two file kinds. The extensions come in
     * two forms: with the dot (".exml") for appending to or testing the end of a full name, and
     * bare ("exml") for comparing against text already split off after the dot. So
     * "site.exml".endsWith(ENC_TEXT_FILE_EXTENSION) is true, while EXML equals only the part after
     * the dot.
     */
    public final static String CLEAR_TEXT_FILE = "Clear Text";
    public final static String ENC_TEXT_FILE = "Encrypted";
    public final static String ENC_TEXT_FILE_EXTENSION = ".exml";
    public final static String CLEAR_TEXT_FILE_EXTENSION = ".xml";
    public final static String XML = "xml";
    public final static String EXML = "exml";

    /**
     * Display strings and glob patterns come in pairs, such as FILE_EXTENSION_XML_DISPLAY with
     * INITIAL_XML_FILE_NAME, in the description-plus-pattern shape that a JavaFX
     * FileChooser.ExtensionFilter takes. Such a filter matches files by its pattern, and the text
     * in parentheses is only shown to the user, so editing one half of a pair alone makes the
     * label disagree with the files listed.
     */
    public final static String FILE_EXTENSION_XML_DISPLAY = "XML(*.xml)";
    public static final String FILE_EXTENSION_BIN_DISPLAY = "Firmware files(*.bin)";
    public static final String FILE_EXTENSION_SERIAL_DISPLAY = "Assembly files(*.serial)";
    public static final String FILE_EXTENSION_SNMP_DISPLAY = "SNMP(*.snmp)";
    public static final String FILE_EXTENSION_APDU_DISPLAY = "APDU(*.apdu)";
    public static final String FILE_EXTENSION_FW_DISPLAY = "FW(*.fw)";
	public final static String FILE_EXTENSION_BIN = "*.bin";
	public final static String FILE_EXTENSION_SERIAL = "*.serial";
    public final static String FILE_EXTENSION_EXML_DISPLAY = "Encrypted XML(*.exml)";
    public final static String INITIAL_XML_FILE_NAME = "*.xml";
    public final static String INITIAL_EXML_FILE_NAME = "*.exml";
    public final static String INITIAL_SNMP_FILE_NAME = "*.snmp";
    public final static String INITIAL_APDU_FILE_NAME = "*.apdu";
    public final static String INITIAL_FW_FILE_NAME = "*.fw";
    
    public final static String NONE = "None";
    /**
     * These labels are plain display text and compare case-sensitively with equals. "Prox" and
     * "Prox/iClass" are therefore distinct values, and a stored "prox" would match neither.
     */
    public final static String CSN = "CSN";
    public final static String PROX_ICLASS = "Prox/iClass";
    public final static String FACILITY_CODE_CARD_NUM = "Facility Code & Card Number";
    public final static String NON_FORMATTED_CARD_NUMBER = "Non Formatted Card Number";
    public final static String PROX = "Prox";
    public final static String MAGNETIC = "Magnetic";
    public final static String PIN = "Pin";
    public final static String CSCARD = "CSCard";
    public final static String BIT_26 = "26 bit";
    public final static String BIT_33 = "33 bit";
    public final static String BIT_34 = "34 bit";
    public final static String BIT_37 = "37 bit";
    public final static String CORPORATE_1000 = "Corporate 1000";
    public final static String ICLASS_CSN_AND_FELCIA_CSN = "iClass CSN/Felica CSN";
    public final static String MIFARE_CSN = "MiFare CSN";
    public final static String DESFIRE_CSN = "DesFire CSN";
    /**
     * Six decimal digits give exactly the range 0 to 999999, that is 10^6 possible PINs.
     */
    public final static String PIN_NUMBER_TOOLTIP = "Pin Number of Cardholder. Maximum 6 digits allowed, between 0 to 999999.";
    public final static String MAGNETIC_CARD_NUMBER_TOOLTIP = "Card Number of Cardholder. Maximum 37 hexadecimal characters are allowed.";
    /**
     * Each hex character holds 4 bits, so 16 characters hold 8 bytes, 8 characters hold 4 bytes
     * and 26 characters hold 13 bytes. In each tooltip and error-tooltip pair, both state the same
     * limit, and the error wording adds that the field may not be blank.
     */
    public final static String CSN_NUMBER_TOOLTIP_FOR_ICLASS_CSN_FELICA = "CSN Number. Maximum 16 hexadecimal characters are allowed.";
    public final static String CSN_NUMBER_ERROR_TOOLTIP_FOR_ICLASS_CSN_FELICA = "Invalid CSN Number. Must not be blank and maximum 16 hexadecimal characters are allowed.";
    public final static String CSN_NUMBER_TOOLTIP_FOR_MIFARE = "CSN Number.Maximum 8 hexadecimal characters are allowed.";
    public final static String CSN_NUMBER_ERROR_TOOLTIP_FOR_MIFARE = "Invalid CSN Number. Must not be blank and maximum 8 hexadecimal characters are allowed.";
    public final static String CSN_NUMBER_TOOLTIP_FOR_DESFIRE = "CSN Number. Maximum 26 hexadecimal characters are allowed.";
    public final static String CSN_NUMBER_ERROR_TOOLTIP_FOR_DESFIRE = "Invalid CSN Number. Must not be blank and maximum 26 hexadecimal characters are allowed.";
    /**
     * Each facility-code bound is 2^n − 1, the largest unsigned n-bit value: 255 (n=8), 127 (7),
     * 1023 (10), 4095 (12), 65535 (16), 1048575 (20) and 4194303 (22). These strings hold no check
     * of their own, so editing a number here changes only the message.
     */
    public final static String FACILITY_CODE_TOOLTIP_FOR_26_BIT_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 255.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_26_BIT_PROX_CARD = "Invalid Facility Code. Must be between 0 to 255.";
    public final static String FACILITY_CODE_TOOLTIP_FOR_33_BIT_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 1023";
    public final static String FACILITY_CODE_TOOLTIP_FOR_33_BIT_D10202_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 127";
    /**
     * This format allows a single value rather than a range. The 17 in the text matches
     * FACILITY_CODE_FOR_BIT_33_DSX_D10202_FC_17, and the two must stay equal for the tooltip to
     * stay true.
     */
    public final static String FACILITY_CODE_TOOLTIP_FOR_BIT_33_DSX_D10202_FC_17_PROX_CARD = "Facility Code of Cardholder. Must be 17 for this card format.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_33_BIT_PROX_CARD = "Invalid Facility Code. Must be between 0 to 1023.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_33_BIT_D10202_PROX_CARD = "Invalid Facility Code. Must be between 0 to 127.";
    public final static String FACILITY_CODE_TOOLTIP_FOR_34_AND_37_BIT_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 65535.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_34_AND_37_BIT_PROX_CARD = "Invalid Facility Code. Must be between 0 to 65535.";
    public final static String FACILITY_CODE_TOOLTIP_FOR_1000_CORPORATE_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 4095.";
    public final static String FACILITY_CODE_TOOLTIP_FOR_1000_48_CORPORATE_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 4194303.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_1000_CORPORATE_PROX_CARD = "Invalid Facility Code. Must be between 0 to 4095.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_1000_48_CORPORATE_PROX_CARD = "Invalid Facility Code. Must be between 0 to 4194303.";
    public final static String FACILITY_CODE_TOOLTIP_FOR_56_BIT_PROX_CARD = "Facility Code of Cardholder. Must be between 0 to 1048575.";
    public final static String FACILITY_CODE_ERROR_TOOLTIP_FOR_56_BIT_PROX_CARD = "Invalid Facility Code. Must be between 0 to 1048575.";
    /**
     * Card-number ranges start at 1 rather than 0. Their upper bounds are again 2^n − 1: 65535
     * (n=16), 2097151 (21), 16777215 (24), 524287 (19), 1048575 (20) and 8388607 (23).
     */
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_26_AND_34_BIT_PROX_CARD = "Prox Card Number of Cardholder. Must be between 1 to 65535.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_26_AND_34_BIT_PROX_CARD = "Invalid Prox Card Number. Must be between 1 to 65535.";
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_33_BIT_PROX_CARD = "Prox Card Number of Cardholder. Must be between 1 to 2097151.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_33_BIT_PROX_CARD = "Invalid Prox Card Number. Must be between 1 to 2097151.";
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_33_BIT_D10202_PROX_CARD = "Prox Card Number of Cardholder. Must be between 1 to 16777215.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_33_BIT_D10202_PROX_CARD = "Invalid Prox Card Number. Must be between 1 to 16777215.";
    /**
     * 9223372036854775807 is Long.MAX_VALUE, so every positive Java long falls in this range. The
     * bound has 19 digits and does not fit in an int.
     */
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_37_BIT_PROX_CARD = "Prox Card Number of Cardholder.Must be between 1 and 9223372036854775807";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_37_BIT_PROX_CARD = "Invalid Prox Card Number. Must be between 1 and 9223372036854775807.";
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_37_BIT_H10304_PROX_CARD = "Prox Card Number of Cardholder.Must be between 1 and 524287.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_37_BIT_H10304_PROX_CARD = "Invalid Prox Card Number. Must be between 1 and 524287";
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_1000_CORPORATE_PROX_CARD = "Prox Card Number of Cardholder. Must be between 1 to 1048575.";
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_1000_48_CORPORATE_PROX_CARD = "Prox Card Number of Cardholder. Must be between 1 to 8388607.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_1000_CORPORATE_PROX_CARD = "Invalid Prox Card Number. Must be between 1 to 1048575.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_1000_48_CORPORATE_PROX_CARD = "Invalid Prox Card Number. Must be between 1 to 8388607.";
    /**
     * 9999999999 is ten nines, above Integer.MAX_VALUE (2147483647) but well inside a long. Unlike
     * the other card-number ranges, this one also admits 0.
     */
    public final static String PROX_CARD_NUMBER_TOOLTIP_FOR_56_BIT_PROX_CARD = "Prox Card Number of Cardholder. Must be between 0 to 9999999999.";
    public final static String PROX_CARD_NUMBER_ERROR_TOOLTIP_FOR_56_BIT_PROX_CARD = "Invalid Prox Card Number. Must be between 0 to 9999999999.";
    public final static String DUPLICATE_CARDHOLDER_POPUP_MESSAGE = "Duplicate cardholder can't be added. _ user with same credentials already exist.";
    public final static String UNSAVED_CHANGES_CONFIRMATION_MESSAGE = "You have unsaved changes. Do you want to save your changes before exit ?";
    public final static String SAVE_CONFIGURATION_FILE_TITLE = "Save Configuration File";
    public final static String UNIQUE_PROFILE = "Profile name must be unique.";
    public final static String EDIT_GENERAL_INFORMATION_TITLE="Edit General Information";
    public final static String EDIT_GENERAL_INFORMATION_FXML="edit-general-info.fxml";
    public final static String OPEN_CONFIGURATION_FILE_TITLE="Open Configuration File";
    public final static String OPEN_CONFIGURATION_FILE_FXML="OpenConfigFileController.fxml";
    public final static String NEW_CONFIGURATION_FILE_TITLE="New Configuration File";
    public final static String NEW_CONFIGURATION_FILE_POPUP_FXML="new-file-popup.fxml";
    public final static String CONFIRMATION_MESSAGE_LOAD_OTHER_CONFIG_FILE = "You have unsaved changes. Click Ok and save changes or click Cancel to proceed without saving.";
    /**
     * The adjacent literals are joined at compile time into one constant string. The embedded \n
     * characters split the prompt into three lines.
     */
    public static final String CONFIRMATION_MESSAGE_CONFIGURE_LOCK = "The configuration file must be saved before configuring the lock. \n"
            + "Press OK to save configuration file.\n" + "Press Cancel to abort the operation.";
    public static final String FILE_SAVED_SUCCESSFULLY = "Configuration saved successfully.";
    public static final String CONFIRM_CANCEL_MESSAGE = "Are you sure you want to cancel the changes ?";
    //Roles
    public static final String ADMINISTRATOR = "ADMINISTRATOR";
    public static final String MANUFACTURER = "MANUFACTURER";
    public static final String LOCKSMITH="LOCKSMITH";
    public static final String IT="IT";
    public static final String INSTALLER="INSTALLER";
    /**
     * By the System.exit convention, status 0 means success and any non-zero status such as 1
     * signals failure to the calling shell.
     */
    public static final int ERROR_EXIT_CODE=1;
    public static final String FREE_RADIUS_NET_CLIENT = "FreeRADIUS.net-Client";
    public static final String PASSWORD = "password";
    public static final String FRCLIENT_PEM = "frclient.pem";
    public static final String FRCLIENT_CRT = "frclient.crt";
    public static final String FRCA_CRT = "frca.crt";
    public static final String BROWSE_PRIVATE_KEY_CERTIFICATE_FILE_TITLE = "Browse Private Key Certificate File";
    public static final String BROWSE_CLIENT_CERTIFICATE_FILE_TITLE = "Browse Client Certificate File";
    public static final String BROWSE_CA_CERTIFICATE_FILE_TITLE = "Browse CA Certificate File";
    public static final String ALARMS_FXML = "alarms.fxml";
    public static final String PROFILE_ENCRYPTION_FXML = "profile-encryption.fxml";
    public static final String READER_SETUP_FXML = "reader-setup.fxml";
	public static final String CARDHOLDERS_FXML = "cardholders.fxml";
    public static final String NETWORK_SETUP_FXML =  "network-setup.fxml";
    public static final String PROFILE_DETAILS_FXML = "profile-details.fxml";
    /**
     * These paths begin with "/", which Class.getResource resolves from the classpath root instead
     * of relative to the calling class's package.
     */
    public static final String DEFAULT_PROFILE_IMAGE_PATH =  "/images/defaultProfile.png";
    public static final String DEFAULT_INFO_IMAGE_PATH = "/images/info.png";
    public static final String TASK_PROGRESS_IMAGE_PATH =  "/images/progress.gif";
    public static final String DEFAULT_PROFILE_DELETION_MESSAGE = "Default Profile can not be deleted. Please make some other profile as default before deleting the profile.";
    public static final String LOCK_ASSOCIATED_PROFILE_DELETION_MESSAGE = "Unable to delete profile. This profile has some associated locks.";
    public static final String LOCK_ASSOCIATED_PROFILE_NAME_MESSAGE = "This profile is already associated with some locks.";
    public static final String DEFAULT_PROFILE_UNSELECTED_MESSAGE = "This is the first created profile. Make some other profile as default  to uncheck the set as default checkbox for this profile.";
    public static final String PROFILE_DELETION_CONFIRMATION_MESSAGE = "Are you sure you want to delete this profile?";
    /**
     * "4,8,16" meets the stated rule, with three values each within 1 to 255. "0,8" breaks it
     * because 0 is below 1, and seven values break the six-value limit.
     */
    public static final String TOOLTIP_FOR_ALLOWABLE_LENGTH_MAP = "Maximum six comma separated values. Each must be between (1-255).";
    public static final String TOOLTIP_FOR_FILE_START = "Must be a number from 0 to 255.";
    public static final String TOOLTIP_FOR_FILE_START_16 = "Must be a number from 0 to 16.";
    public static final String TOOLTIP_FOR_FILE_LENGTH = "Must be a number from 1 to 32.";
    public static final String TOOLTIP_FOR_FILE_LENGTH_16 = "Must be a number from 1 to 16.";
    public static final String TOOLTIP_FOR_FILE_NUMBER = "Must be a number from 0 to 15.";
    /**
     * Two hex digits make one byte. A 3-byte ID is therefore 6 digits such as "A1B2C3", and the
     * 6-byte key A or key B below is 12 digits.
     */
    public static final String TOOLTIP_FOR_APPLICATION_ID = "Must be exactly 3 byte long hexadecimal number.";
    public static final String TOOLTIP_FOR_KEY_NUMBER = "Must be a number from 0 to 15.";
    /**
     * A 16-byte key is 32 hex digits and a 24-byte key is 48 digits. The \n splits the tooltip
     * onto two lines.
     */
    public static final String TOOLTIP_FOR_KEY_16_BYTES = "Must be a 16 byte hexadecimal number unless using 3KTDES algorithm \n where a 24 byte hexadecimal number must be entered.";
    public static final String TOOLTIP_FOR_KEY_A = "Must be exactly 6 byte long hexadecimal number.";
    public static final String TOOLTIP_FOR_KEY_B = "Must be exactly 6 byte long hexadecimal number.";
    public static final String TOOLTIP_FOR_MASK_BEGIN = "Must be a number from 0 to 255.";
    public static final String TOOLTIP_FOR_MASK_COUNT = "Must be a number from 0 to 255.";
    public static final String TOOLTIP_FOR_SHIFT_COUNT = "Must be a number from 0 to 255.";
    /**
     * 16 to 48 hex characters is 8 to 24 bytes. With AES128 the minimum rises to 32 characters,
     * which is 16 bytes.
     */
    public static final String TOOLTIP_FOR_DIVERSIFICATION_VECTOR = "Must be  16 to 48 characters long hexadecimal string. Length should be between 32 to 48 characters if the Diversification Algorithm is AES128.";
    public static final String PIC12F629_POLARITY_CHANGE_VERSION = "3_0n01";
    public static final String PASSWORD_SUCCESSFULLY_CHANGED = "Password change successfully.";
    public static final String BATTERY_TEST_MESSSAGE = "Reading the battery levels from lock.";
    public static final String VERIFY_CONNECTION_MESSAGE = "Verifying the connection.";
    public static final String LOCK_SWITCH_STATE_MESSAGE = "Reading lock switch state from the lock.";
    /**
     * %1$s is filled by String.format:
     * String.format(FILE_NUMBER_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD, 15) gives "File ID should be
     * from 0 to 15.". Calling String.format with no argument throws
     * MissingFormatArgumentException.
     */
    public static final String FILE_NUMBER_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD = "File ID should be from 0 to %1$s.";
    public static final String FILE_NUMBER_ERROR_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD = "File ID should be from 0 to %1$s.";
    /**
     * Block numbers 0 to 63 cover 64 blocks and 0 to 255 cover 256 blocks. The combined 1K/4K
     * tooltips state both caps in one message.
     */
    public static final String FILE_NUMBER_TOOLTIP_FOR_MIFARE_1K_CARD = "Block Number should be from 0 to 63";
    public static final String FILE_NUMBER_ERROR_TOOLTIP_FOR_MIFARE_1K_CARD = "Block Number should be from 0 to 63.";
    public static final String FILE_NUMBER_TOOLTIP_FOR_MIFARE_4K_CARD = "Block Number should be from 0 to 255.";
    public static final String FILE_NUMBER_ERROR_TOOLTIP_FOR_MIFARE_4K_CARD = "Block Number should be from 0 to 255.";
    public static final String FILE_NUMBER_TOOLTIP_FOR_MIFARE_1K4K_CARD = "Block Number should be from 0 to 255 ( Max 1K/63, 4K.255).";
    public static final String FILE_NUMBER_ERROR_TOOLTIP_FOR_MIFARE_1K4K_CARD = "Block Number should be from 0 to 255 ( Max 1K/63, 4K.255).";
    public static final String OPEN_RADIO_TUNNEL_MESSAGE = "The Radio is in Full Tunnel Mode. You can open a 3rd party application on this COM port. Make sure to close the 3rd application when done first, then Click[OK] to exit the tunnel mode.";
    public static final String OPEN_READER_TUNNEL_MESSAGE = "The Reader is in Full Tunnel Mode 115200. You can open a 3rd party application on this COM port. Make sure to close the 3rd application when done first, then Click[OK] to exit the tunnel mode.";
    public static final String OPEN_READER_TUNNEL_MESSAGE_9600 = "The Reader is in Full Tunnel Mode 9600. You can open a 3rd party application on this COM port. Make sure to close the 3rd application when done first, then Click[OK] to exit the tunnel mode.";
    public static final String RADIO_TUNNEL_NOT_SUPPORTED_MESSAGE = "This Lock Model does not support Radio Tunnel Mode.";
    public static final String READER_TUNNEL_NOT_SUPPORTED_MESSAGE = "This Lock Model does not support Reader Tunnel Mode.";
    public static final String RADIO_TUNNEL_CLOSING_MESSAGE = "Tunnel Closed Successfully.";
    public static final String READER_TUNNEL_CLOSING_MESSAGE = "Reader Tunnel Closed Successfully.";
    /**
     * The port name fills %1$s, so String.format(RETRY_CLOSE_TUNNEL_MESSAGE, "COM3") names COM3 in
     * the text.
     */
    public static final String RETRY_CLOSE_TUNNEL_MESSAGE = "A third party application is running on this port: %1$s. Please close the 3rd Party application, then Click OK to retry, Cancel to abort.";
    public static final String AT_COMMAND_RESPONSE_NOT_FOUND = "Network Device: Never saw an 'OK' response for the AT+command";
    public static final String KEYAB_TEXTFIELD_TOOLTIP_MESSAGE = "Must be exactly 6 byte long hexadecimal number.";
    public static final String BROWSE_SNMP_FILE_TITLE = "Browse SNMP file.";
    public static final String BROWSE_APDU_FILE_TITLE = "Browse APDU file.";
    public static final String BROWSE_FW_FILE_TITLE = "Browse FW file.";
    public static final String BROWSE_BIN_FILE_TITLE = "Browse firmware file.";
    public static final String BROWSE_SERIAL_FILE_TITLE = "Browse Assembly file.";
    public static final String BROWSE_FOLDER_TITLE = "Browse Folder";
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String REMOVING_USERS = "Removing Users...";
    public static final String USER_REMOVED_MESSAGE = "All the users removed successfully.";
    public static final String RX_HELD_MODE_ERROR_MESSAGE = "Cannot turn off the RX Held Alarm in RX Held Mode until it is ON in Passage Mode or the Security Mode.";    
    public static final String MSG_CUSTOMER_SERVICE_SUPPORT = "For additional support, please contact 800-555-0199.";
    public static final String FETCHING_READER_FIRMWARE_VERSION_INFO = "Fetching reader firmware version info.";
    public static final String FETCHING_CC_FIRMWARE_VERSION_INFO = "Fetching credential controller info.";
    public static final String FETCHING_GAINSPAN_FIRMWARE_VERSION_INFO = "Fetching gainspan firmware version info.";
    public static final String SENDING_READER_FIRMWARE_SNMP_FILES = "Sending reader firmware snmp file.";
    public static final String HEADER_EXT_NODE_TO_PRIMARY_SAM_STRING = "440A44000000";
    public static final String HEADER_DIRECT_ACCESS_PRIMARY_SAM_STRING = "445844000000";
    public static final String ASSEMBLY = "Assembly";
    public static final String SAM = "Sam";
    public static final String CORE = "Core";
	public static final String ERROR_MESSAGE_ICLASS_READER_NON_ICLASS = "Failed to configure lock. Cannot configure iClass reader with the Non iClass reader configuration. Return to the Lock Profile/Reader Setup screen and select appropriate Reader.";
	public static final String ERROR_MESSAGE_PROX_READER_ICLASS_DATA = "Failed to configure lock. Cannot configure Prox reader with the iClass/Multi-Class reader configuration. Return to the Lock Profile/Reader Setup screen and select appropriate Reader.";
    public static final String INVALID_FILE_FOR_FIRMWARE = "No valid firmware file found for the selected firmware version.";
	public static final String READ_ALARM_CONFIGURATION = "Read Alarm Configuration";
	/**
	 * FILE_NAME and FILE_LOCATION carry their own spaces and colons for concatenation. "File : " +
	 * "a.bin" + FILE_LOCATION + "C:\\fw" reads "File : a.bin does not exist on this location:
	 * C:\fw".
	 */
	public static final String FILE_NAME = "File : ";
	public static final String FILE_LOCATION = " does not exist on this location: ";
	public static final String CONFIRM_MESSAGE_REPLACEMENT_CONTROLLER = "This controller's serial number indicates it is a generic replacement controller.\n"
			+ "Please use the 'Serial Number Setup' and select the appropriate human interface, power supply, and door hardware for this opening.";
	public static final String UNCOMPATIBLE_DIVERSIFICATION_ALGO_AES128_AUTH_MODE = "AES128 diversification algorithm is not supported for Native Authentication Mode. Please select any other Diversification Algorithm type or change the Authentication Mode.";
	public static final String READER_TUNNEL_MODE="Reader Tunnel Mode";
	public static final String ERROR_MESSAGE_READER_FIRMWARE_UPGRADE_NOT_APPLICABLE = "This lock model does not support Reader Firmware Upgrade. Click on [Ok] to navigate back to the Configuration screen.";
	public static final String ERROR_MESSAGE_CREDENTIAL_CONTROLLER_FIRMWARE_UPGRADE_NOT_APPLICABLE = "This lock model does not support Credential Controller Firmware Upgrade. Click on [Ok] to navigate back to the Configuration screen.";
	public static final String GET_NETWORK_DEVICE_INFO = "Get Network Device Info...";
	public static final String GET_DUMP_LOGS_MESSAGE = "Get Dump logs...";
    public static final String FILE_EXTENSION_RADIO_RECOVERY_DISPLAY = "Recovery files(*.bin)";
    public static final String FILE_EXTENSION_RADIO_RELEASE_DISPLAY = "Release files(*.bin)";
    public static final String FILE_EXTENSION_RADIO_APP1_DISPLAY = "App1 files(*.bin)";
    public static final String FILE_EXTENSION_RADIO_APP2_DISPLAY = "App2 files(*.bin)";
    /**
     * These are four literal question marks; Java has no trigraph processing, so the string stays
     * "????".
     */
    public static final String UNKNOWN_READER_FW_VERSION = "????";
    /**
     * In these globs "*" matches any run of characters and every other character must match
     * exactly. So "s2w*app1.bin" accepts "s2w_v2_app1.bin" but not "s2w_v2_app2.bin", and the
     * recovery and release patterns differ in "_" versus "-" separators.
     */
    public static final String RADIO_RECOVERY_FILE_EXTENSION = "WFW_GS1500_RECOVERY*.bin";
    public static final String RADIO_RELEASE_FILE_EXTENSION = "WFW-GS1500-REL*.bin";
    public static final String RADIO_APP1_FILE_EXTENSION = "s2w*app1.bin";
    public static final String RADIO_APP2_FILE_EXTENSION = "s2w*app2.bin";
    /**
     * This text and ADVANCE_SETUP_CONFIRM_INFO_MSG end in a space so that a version or an action
     * phrase can be appended directly after them.
     */
    public static final String THE_LOCK_FIRMWARE_VERSION_NEEDS_TO_BE_OR_HIGHER = "The lock firmware version needs to be or higher: ";
    public static final String ADVANCE_SETUP_CONFIRM_INFO_MSG = "Are you sure you want to ";
    /**
     * With SERIAL_NUMBER_LENGTH at 16, a zero-based index of 15 is the last character position.
     * charAt(15) on a shorter string throws StringIndexOutOfBoundsException.
     */
    public static final int LOCK_BODY_CHAR_LOCATION=15;
    public static final int SERIAL_NUMBER_LENGTH = 16;
    public static final String MULTI_CLASS_DISPLAY = "multiCLASS";
    public static final String SELECT_KEY_TOOLTIP_MESSAGE = "Select one of the key from Drop down.";
    public static final String RADIO_KEY_AB_TOOLTIP_MESSAGE = "One of the key must be selected.";
    
    /**
     * These are boxed Integer values rather than compile-time constants, so they cannot be switch
     * case labels. == on two Integers compares references and is reliable only within the cached
     * range -128 to 127, which excludes 144 and 256. Compare with equals or after unboxing.
     */
    public static final Integer CREDENTIAL_BIT_LENGTH_MIN_LENGTH = 0;
    public static final Integer CREDENTIAL_BIT_LENGTH_MAX_LENGTH_FOR_LEGACY_MODE = 144;
    public static final Integer CREDENTIAL_BIT_LENGTH_MAX_LENGTH_ADVANCED = 256;
    public static final Integer FACILITY_CODE_FOR_BIT_33_DSX_D10202_FC_17 = 17;
    
    /**
     * NEW_LINE is typed CharSequence, so it is accepted where a CharSequence is expected, such as
     * the delimiter of String.join or the argument of String.contains. Where a String is required,
     * toString() must be called.
     */
    public static final CharSequence NEW_LINE = "\n";
	/**
	 * The prefix has three characters, the last being U+0000. Its length() is 3, and getBytes with
	 * an ASCII-compatible charset yields three bytes ending in zero.
	 */
	public static final String V2_FORMAT_PREFIX = "V2\0";
    public static final String SAVE_LOG_FILE_TITLE = "Save Log File";
    public static final String FILE_EXTENSION_BINARY_DISPLAY = "Binary Files(*.bin)";
    public static final String RETRIEVE_NVRAM_LOGS = "Retrieving NVRAM data...";
    public static final String LOGS_FETCHED_MESSAGE = "Logs are fetched Successfully!!";
    public static final String ERR_MSG_PASSWORD_FIELD_NOT_BLANK = "Password field cannot be blank.";
    /**
     * The leading space lets this text be appended directly after a sentence that ends in a
     * period.
     */
    public static final String WARN_MSG_CLICK_OK_CANCEL  =" Click 'Ok' to continue or click 'Cancel' to abort";
    public static final String DEFAULT_IDENTITY_AND_PASSWORD_FOR_EAP_TLS = "dummy";
    public static final String FILE_EXTENSION_TXT = "*.txt";
    public static final String FILE_EXTENSION_TXT_DISPLAY = "Text Files(*.txt)";
    public static final String EXTENSION_TXT = ".txt";
    public final static String EXTENSION_BIN = ".bin";
    public final static String DAT_FORMAT_EXTENSION = ".dat";
    /**
     * %10s right-aligns its argument in 10 columns by padding on the left, and longer values are
     * not cut. "Date" becomes six spaces plus "Date", followed by the two literal spaces.
     */
    public final static String LOG_FORMAT_DATE  = "%10s  ";
    /**
     * The row template has 12 %s fields: one 10-wide, six 14-wide and five 25-wide, and it ends in
     * a newline. A call with fewer than 12 arguments throws MissingFormatArgumentException, and
     * extra arguments are ignored.
     */
    public final static String LOG_FORMAT_USAGELOGS_V2 = "%10s   %14s %14s  %14s %14s %14s %14s %25s %25s %25s %25s %25s\n";
    /**
     * The header is computed once, during class initialization, by passing 12 column titles
     * through the row template. Header and rows therefore share the same widths, and adding a
     * column means adding both a field and a title. Because it comes from a method call, readers
     * load it at run time rather than having it inlined.
     */
    public final static String HEADER_LOG_FORMAT_COMMANDLOGS_V2 = String.format( LOG_FORMAT_USAGELOGS_V2, "Date", "W-s APM",
            "W-s Battery", "Min vBatt", "Max vBatt", "Min vAPM", "Max vAPM", "System On", "Network On", 
            "Prox On", "Motor On", "USB Plugged");
    public final static String RETRIEVE_USAGE_LOGS = "Retrieving Usage logs...";
    public final static String ENG_SCHEDULE_WAKEUP_DESC = "Controller will start communication with engineering host ";
    /**
     * String.format(ENG_SCHEDULE_HOUR_DESC, "15") ends "at '15' minute of every hour.", and
     * String.format(ENG_SCHEDULE_DAY_DESC, "08", "30") ends "every day at '08:30'.". %s prints
     * each argument as given, so any zero padding must already be in the argument.
     */
    public final static String ENG_SCHEDULE_HOUR_DESC = "Controller will start communication with engineering host at '%1$s' minute of every hour.";
    public final static String ENG_SCHEDULE_DAY_DESC = "Controller will start communication with engineering host every day at '%1$s:%2$s'.";

    /**
     * The argument order is weekday, hour, then minute: ("Monday", "08", "30") ends "every Monday
     * at '08:30'.".
     */
    public final static String ENG_SCHEDULE_WEEK_DESC = "Controller will start communication with engineering host every %1$s at '%2$s:%3$s'.";

    /**
     * The argument order is day of month, hour, then minute: ("1", "08", "30") ends "on '1' of
     * every month at '08:30'.".
     */
    public final static String ENG_SCHEDULE_MONTH_DESC = "Controller will start communication with engineering host on '%1$s' of every month at '%2$s:%3$s'.";
    public final static String USER_LIMITS_CHANGE = "Setting user limits...";
    public final static String USER_LIMITS_CHANGED_SUCCESSFULLY = "User limits are changed successfully along with NVRAM reset.";
    /**
     * The source escape "\\" yields a single backslash character. The value is fixed whatever the
     * platform, unlike File.separator.
     */
    public final static String FILE_SEPRATOR = "\\";
    public final static String FIRMWARE_BEFORE_PO7 = "The attached lock controller's firmware must be updated before a reader firmware upgrade may be performed. Please upgrade to the latest p07 firmware or greater to upgrade the reader.";
    /**
     * These are display labels for command types and compare case-sensitively like the other
     * labels.
     */
    public static final String TYPE_PROCESS_MEDIA_CARD_COMMAND = "Media Card";
    public static final String TYPE_PROCESS_ADMIN_CARD_COMMAND = "Admin Card";
    public static final String TYPE_SCAN_FIELD_FOR_CARD_COMMAND = "Scan Field";
    public static final String TYPE_HF_FIELD_OFF_COMMAND = "HF Field Off";
    public static final String TYPE_SUSPEND_AUTONOMOUS_COMMAND = "Suspend Autonomous Mode";
    public static final String TYPE_MKYD_MOBILE_COMMAND = "MKYD Mobile Card";
    public static final String TYPE_RESET_SAM_COMMAND = "Reset SAM Command";
    public static final String DEBUG_LOG_DATA ="Do you want to keep DEBUG log data ?";

    /**
     * Without final, this is one writable static shared by every reader, and a write anywhere
     * changes the value seen everywhere. It is not a compile-time constant, so readers fetch it at
     * run time, and nothing here synchronizes access to it.
     */
    public static int FILEID_MINVALUE_FOR_DESFIREEV1 = 0;
    /**
     * A private constructor stops other classes from creating instances, so members are reached
     * only through the class name.
     */
    private LctConstants()
    {
        // Empty Constructor
    }
}
