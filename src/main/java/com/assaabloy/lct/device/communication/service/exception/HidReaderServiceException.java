/*
 * Tags reader failures with a type string and builds them through static factory methods, one or
 * two per operation. Overloads that take an Exception keep it as the cause. Overloads that take a
 * String carry only that message and go through the private constructor. The type strings are
 * plain text compared by value, so two constants with equal text cannot be told apart by
 * getExceptionType().
 */
package com.assaabloy.lct.device.communication.service.exception;

public class HidReaderServiceException extends Exception {

	private static final long serialVersionUID = -1284678103393384860L;

	/**
	 * Tags for failures of single card or field commands; they are used by the factories at the
	 * end of the class.
	 */
	public  static final String TYPE_PROCESS_MEDIA_CARD_COMMAND="Media Card";
	public  static final String TYPE_PROCESS_ADMIN_CARD_COMMAND="Admin Card";
	public  static final String TYPE_SCAN_FIELD_FOR_CARD_COMMAND="Scan Field";
	public  static final String TYPE_HF_FIELD_OFF_COMMAND="HF Field Off";
	public  static final String TYPE_SUSPEND_AUTONOMOUS_COMMAND="Suspend Autonomous Mode";
	public  static final String TYPE_MKYD_MOBILE_COMMAND="MKYD Mobile Card";
	public  static final String TYPE_RESET_SAM_COMMAND="Reset SAM Command";


	/**
	 * Tags for failures of whole reader operations. Changing a value changes the text that
	 * getExceptionType() returns for every factory that uses it.
	 */
	public static final String TYPE_SUSPEND_AUTONOMOUS="Suspend Autonomous Mode Error";
	public static final String TYPE_RESUME_AUTONOMOUS="Resume Autonomous Mode Error";
	public static final String TYPE_SAM_GET_VERSION_INFO="Sam Get Version Info Error";
	public static final String TYPE_SAM_GET_SERIAL_NUM="Sam Get Version Info Error";
	public static final String TYPE_CORE_GET_SERIAL_NUM="Core Get Version Info Error";
	public static final String TYPE_BLE_VERSION="Ble Get Version Info Error";
	public static final String TYPE_READER_TUNNEL_SWITCH_BAUDRATE="Reader Tunnel Switch Baudrate Error";
	public static final String TYPE_CORE_SAM="Core Reset Sam Error";
	public static final String TYPE_FIRMWARE_FILE_NOT_FOUND="Firmware File Not Found Error";
	public static final String TYPE_SAM_BACKUP_INTERNAL_DATA_STORE="Sam Command Backup Internal Data Store Error";
	public static final String TYPE_SEND_APDU_CONFIG_FILE="Send APDU Config File Error";
	public static final String TYPE_CORE_RESET_SAM ="Core Reset Sam Command Error";
	public static final String TYPE_SEND_READER_COMMAND ="Send Reader Command Error";
	public static final String TYPE_READER_SPACE="Reader Not have enoufgh Space for Desried Assembly";
	public static final String TYPE_CORE_RESET_CORE = "Core Reset Core Command Error";
	public static final String TYPE_PERSISTED_MEMEMORY_TAGS = "Persisted Memory Tags Error";
	public static final String TYPE_GET_SEGMENT_INFO_TAGS = "Get Segment Info Tags Error";
	public static final String TYPE_SEND_RAW_PACKET_COMMAND_EXCEPTION = "Send Raw Packet Command Error";
	public static final String TYPE_SEND_SNMP_FILE = "Send Snmp file error";
	public static final String TYPE_CORE_FIRMWARE_UPGRADE = "Core firmware upgrade error";
	public static final String TYPE_GET_FIRMWARE_VERSION = "Get Firmware version error";

	/**
	 * These three tags are private, so code outside this class can only get them through their
	 * factories, createCoreCommandDelayResetException, createCoreCommandStaticException and
	 * sendAssemblyFileException. It cannot compare against them by constant name.
	 */
	private static final String TYPE_CORE_COMMAND_DELAY_RESET_EXCEPTION = "Core Command Delay Reset Error";
	private static final String TYPE_CORE_COMMAND_STATIC_EXCEPTION = "Core Command Static Error";
	private static final String INVALID_ASSEMBLY_ERROR = "Send Assembly file error";


	/**
	 * Final and set exactly once by either constructor; neither constructor checks it, so a caller
	 * of the public constructor may pass null or any other string.
	 */
	private final String exceptionType;

	/**
	 * Throwable(Throwable) sets the message to cause.toString(), the class name followed by the
	 * cause's own message. A null cause leaves the message null.
	 */
	public HidReaderServiceException(Exception cause, String exceptionType) {
		super(cause);
		this.exceptionType = exceptionType;
	}

	/**
	 * Private, so message-only instances can come only from the String factories below, and they
	 * never have a cause attached.
	 */
	private HidReaderServiceException(String message, String exceptionType)
	{
		super(message);
		this.exceptionType=exceptionType;
	}

	public String getExceptionType()
	{
		return exceptionType;
	}

	/**
	 * Exception and String overloads share the tag TYPE_SUSPEND_AUTONOMOUS. They differ only in
	 * whether a cause is kept or just a message.
	 */
	public static HidReaderServiceException getSuspendAutonomousModeException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_SUSPEND_AUTONOMOUS);
	}

	/**
	 * No cause is attached; getCause() on the result returns null.
	 */
	public static HidReaderServiceException getSuspendAutonomousModeException(String msg) {
		return new HidReaderServiceException(msg, TYPE_SUSPEND_AUTONOMOUS);
	}

	public static HidReaderServiceException getResumeAutonomousModeException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_RESUME_AUTONOMOUS);
	}

	public static HidReaderServiceException getResumeAutonomousModeException(String msg) {
		return new HidReaderServiceException(msg, TYPE_RESUME_AUTONOMOUS);
	}

	public static HidReaderServiceException getSamGetVersionInfoException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_SAM_GET_VERSION_INFO);
	}

	/**
	 * Uses TYPE_SAM_GET_SERIAL_NUM, whose text is compared as-is by anyone checking the type.
	 */
	public  static HidReaderServiceException getSamSerialNumberException(Exception e) {
		return new HidReaderServiceException(e, TYPE_SAM_GET_SERIAL_NUM);
	}
	
	/**
	 * Tagged with TYPE_CORE_GET_SERIAL_NUM, not a version-info constant.
	 */
	public static HidReaderServiceException getCoreGetVersionInfoException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_CORE_GET_SERIAL_NUM);
	}

	public static HidReaderServiceException getBleVersionInfoException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_BLE_VERSION);
	}

	public static HidReaderServiceException switchReaderTunnelBaudRateException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_READER_TUNNEL_SWITCH_BAUDRATE);
	}

	/**
	 * Uses TYPE_CORE_SAM. coreResetSamException below uses the separate tag TYPE_CORE_RESET_SAM,
	 * so callers checking the type must match whichever factory was used.
	 */
	public static HidReaderServiceException getCoreResetSamException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_CORE_SAM);
	}

	public static HidReaderServiceException firmwareFileNotFoundError(Exception e)
	{
		return new HidReaderServiceException(e,TYPE_FIRMWARE_FILE_NOT_FOUND);
	}

	public static HidReaderServiceException samBackupInternalDataStore(Exception e){
		return new HidReaderServiceException(e,TYPE_SAM_BACKUP_INTERNAL_DATA_STORE);
	}

	/**
	 * Paired with the String overload sendApduConfigFileException(String). Both carry
	 * TYPE_SEND_APDU_CONFIG_FILE.
	 */
	public static HidReaderServiceException sendApduConfigFileException(Exception e)
	{
		return new HidReaderServiceException(e,TYPE_SEND_APDU_CONFIG_FILE);
	}

	/**
	 * Produces TYPE_CORE_RESET_SAM, which has different text from the TYPE_CORE_SAM tag of
	 * getCoreResetSamException.
	 */
	public static HidReaderServiceException coreResetSamException(Exception e)
	{
		return new HidReaderServiceException(e,TYPE_CORE_RESET_SAM);
	}

	public static HidReaderServiceException sendReaderCommandException(Exception e)
	{
		return new HidReaderServiceException(e,TYPE_SEND_READER_COMMAND);
	}

	public static HidReaderServiceException coreResetCoreException(Exception e)
	{
		return new HidReaderServiceException(e,TYPE_CORE_RESET_CORE);
	}

	/**
	 * The overload pair shares TYPE_PERSISTED_MEMEMORY_TAGS; the String version keeps no cause.
	 */
	public static HidReaderServiceException getPersistentMemoryTagsInfoException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_PERSISTED_MEMEMORY_TAGS);
	}

	public static HidReaderServiceException getPersistentMemoryTagsInfoException(String msg) {
		return new HidReaderServiceException(msg, TYPE_PERSISTED_MEMEMORY_TAGS);
	}

	public static HidReaderServiceException getSegmentInfoTagsException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_GET_SEGMENT_INFO_TAGS);
	}

	/**
	 * Message-only; any underlying exception must be folded into msg by the caller, because none
	 * is kept.
	 */
	public static HidReaderServiceException samCommandSendRawPacketException(String msg) {
		return new HidReaderServiceException(msg, TYPE_SEND_RAW_PACKET_COMMAND_EXCEPTION);
	}

	/**
	 * One of three factories using a private tag, here TYPE_CORE_COMMAND_DELAY_RESET_EXCEPTION.
	 */
	public static HidReaderServiceException createCoreCommandDelayResetException(Exception e)
	{
		return new HidReaderServiceException(e, TYPE_CORE_COMMAND_DELAY_RESET_EXCEPTION);
	}

	/**
	 * Tagged with the private TYPE_CORE_COMMAND_STATIC_EXCEPTION.
	 */
	public static HidReaderServiceException createCoreCommandStaticException(Exception e) {
		return new HidReaderServiceException(e, TYPE_CORE_COMMAND_STATIC_EXCEPTION);
	}

	/**
	 * The SNMP, firmware-version and firmware-upgrade factories below take only a message, so they
	 * keep no cause.
	 */
	public static HidReaderServiceException sendSnmpFileException(String msg) {
		return new HidReaderServiceException(msg, TYPE_SEND_SNMP_FILE);
	}

	public static HidReaderServiceException getFirmwareVersionException(String msg) {
		return new HidReaderServiceException(msg, TYPE_GET_FIRMWARE_VERSION);
	}

	public static HidReaderServiceException coreFirmwareUpgradeException(String msg) {
		return new HidReaderServiceException(msg, TYPE_CORE_FIRMWARE_UPGRADE);
	}

	/**
	 * Tagged with the private INVALID_ASSEMBLY_ERROR, whose text is "Send Assembly file error".
	 */
	public static HidReaderServiceException sendAssemblyFileException(String msg) {
		return new HidReaderServiceException(msg, INVALID_ASSEMBLY_ERROR);
	}

	/**
	 * Message-only counterpart of the Exception overload above, with the same
	 * TYPE_SEND_APDU_CONFIG_FILE tag.
	 */
	public static HidReaderServiceException sendApduConfigFileException(String message) {
		return new HidReaderServiceException(message,TYPE_SEND_APDU_CONFIG_FILE);
	}

	/**
	 * Tagged with TYPE_READER_SPACE; the message describes the shortfall and no cause is attached.
	 */
	public static HidReaderServiceException getInsufficientSpaceError(String message) {
		return new HidReaderServiceException(message,TYPE_READER_SPACE);
	}
	
		/**
		 * The factories from here to the end all wrap a cause and use the command-level tags
		 * declared at the top of the class.
		 */
		public static HidReaderServiceException getHfFieldOffCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_HF_FIELD_OFF_COMMAND);
		}

		public static HidReaderServiceException getProcessMediaCardCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_PROCESS_MEDIA_CARD_COMMAND);
		}

		public static HidReaderServiceException getProcessAdminCardCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_PROCESS_ADMIN_CARD_COMMAND);
		}

		public static HidReaderServiceException getScanFieldForCardCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_SCAN_FIELD_FOR_CARD_COMMAND);
		}

		/**
		 * Uses TYPE_SUSPEND_AUTONOMOUS_COMMAND, which is different from the
		 * TYPE_SUSPEND_AUTONOMOUS tag of getSuspendAutonomousModeException.
		 */
		public static HidReaderServiceException getSuspendAutonomousModeCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_SUSPEND_AUTONOMOUS_COMMAND);
		}

		public static HidReaderServiceException getProcessMKYDMobileCardCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_MKYD_MOBILE_COMMAND);
		}

		public static HidReaderServiceException getProcessResetSAMCommandException(Exception e) {
		return new HidReaderServiceException(e, TYPE_RESET_SAM_COMMAND);
		}

}
