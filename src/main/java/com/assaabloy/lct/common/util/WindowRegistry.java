/*
 * Reads and writes string values under one fixed HKLM key by running the Windows reg command as a
 * child process. get builds a "reg query" line for the quoted key path and value name, drains the
 * process output on a StreamReader thread while waiting for exit, and returns the trimmed text
 * after the first REG_SZ marker. It returns an empty string when the marker is absent or the call
 * fails. put builds a "reg add" line and waits for the process, only logging failures. The public
 * constants are the subkey and value names callers pass to both methods.
 */
package com.assaabloy.lct.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class WindowRegistry.
 */
public class WindowRegistry {

	public static final String LCT_USERMANUAL = "USERMANUAL";
	
	public static final String LCT_ADVANCE_READER_FILES_LOCATION = "AdvanceReaderFilesLocation";

	public static final String LCT_ADVANCE_RADIO_FILES_LOCATION = "AdvanceRadioFilesLocation";
	
	public static final String LCT_INFO = "LctInfo";
	
	public static final String CERTIFICATE_LOC = "LCT_CERTIFICATE_LAST_LOC";
	
	public static final String LCT_INFO_LCT_HOME = "LCT_HOME";
	
	public static final String USER_MANUAL_INFO_KEY = "assaabloyAEHG.lct.usermanual.info";

	public static final String FIRMWARE_UPGRADE_DIRECTORY_KEY = "assaabloyAEHG.lct.lock.firmware.upgrade.directory";
	
	public static final String READER_FILE_DIRECTORY_KEY = "assaabloyaehg.lct.advance.reader.files.location";
	
	public static final String APPLICATION_FW_CORE_READER_FILE_KEY = "assaabloyaehg.lct.advance.reader.fw.core.reader.file";
	
	public static final String APPLICATION_SNMP_SAM_READER_FILE_KEY = "assaabloyaehg.lct.advance.reader.snmp.sam.reader.file";
	
	public static final String LOADER_APDU_SAM_READER_FILE_KEY = "assaabloyaehg.lct.advance.reader.loader.apdu.sam.reader.file";
	
	public static final String LOADER_APDU_CORE_READER_FILE_KEY = "assaabloyaehg.lct.advance.reader.loader.apdu.core.reader.file";
	
	public static final String RADIO_FILE_DIRECTORY_KEY = "assaabloyaehg.lct.advance.radio.files.location";
	public static final String GAINSPAN_ROOT_FILE_DIRECTORY_KEY = "assaabloyaehg.lct.advance.radio.files.location.gainspan";
	
	public static final String RADIO_RECOVERY_FILENAME_KEY = "assaabloyaehg.lct.radio.recovery.filename";
	
	public static final String RADIO_RELEASE_FILENAME_KEY = "assaabloyaehg.lct.radio.release.filename";
	
	public static final String RADIO_APP_1_FILENAME_KEY = "assaabloyaehg.lct.radio.app1.filename";
	
	public static final String RADIO_APP_2_FILENAME_KEY = "assaabloyaehg.lct.radio.app2.filename";
	
	/**
	 * Shared with the nested StreamReader, which logs its read failures here too.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(WindowRegistry.class);
	
	/** The Constant HKLM_SOFTWARE_ASSA_ABLOY_AEHG_LCT. */
	private static final String HKLM_SOFTWARE_ASSA_ABLOY_AEHG_LCT ="HKLM\\SOFTWARE\\AssaAbloyAEHG\\LCT\\";
	
	private static final String REGSTR_TOKEN = "REG_SZ";
	
	private static final String REGQUERY_UTIL = "reg query ";
	
	private static final String REGADD_UTIL = "reg add ";

	
	/**
	 * Gets the value of the given key from the Windows registry.
	 * 
	 * @param hKey
	 *            - reference key.
	 * @param key
	 *            - sub key.
	 * @return the key value from window registry.
	 */
	public static String get(String hKey,String key) {
		// For example, get("LctInfo", "LCT_HOME") runs: reg query
		// "HKLM\SOFTWARE\AssaAbloyAEHG\LCT\LctInfo" /v LCT_HOME.
		String windowRegistryKeyLoc = new StringBuilder().append(REGQUERY_UTIL).append("\"").append(HKLM_SOFTWARE_ASSA_ABLOY_AEHG_LCT)
				.append(hKey).append("\"").append(" /v ").append(key).toString();
		
		String result = "";
		int value = 0;
		try {
			Process process = Runtime.getRuntime().exec(windowRegistryKeyLoc);
			// The reader thread starts before waitFor so the child's output is drained while it
			// runs, since a child can stall on a full output pipe; join after waitFor makes sure
			// every byte is captured before the result is read.
			StreamReader reader = new StreamReader(process.getInputStream());
			reader.start();
			process.waitFor();
			reader.join();
			result = reader.getResult();
			// The value is whatever follows the type token on the output line; output "LCT_HOME
			// REG_SZ    C:\LCT" gives "C:\LCT" once trimmed.
			value = result.indexOf(REGSTR_TOKEN);
			// A value that is absent, or stored with a type whose name lacks this token, yields an
			// empty string rather than null.
			if (value == -1) {
				return "";
			}
		} catch (InterruptedException e) {
			LOGGER.error("Exception" + e.getMessage());
			return "";
		} catch (IOException e) {
			LOGGER.error("Exception" + e.getMessage());
			return "";
		}
		return result.substring(value + REGSTR_TOKEN.length()).trim();

	}

	/**
	 * The Class StreamReader.
	 */
	static class StreamReader extends Thread {
		
		/** The input stream. */
		private InputStream inputStream;
		
		/** The string writer. */
		private StringWriter stringWriter;

		/**
		 * Instantiates a new stream reader.
		 * 
		 * @param is
		 *            the is
		 */
		StreamReader(InputStream is) {
			this.inputStream = is;
			this.stringWriter = new StringWriter();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			try {
				int value;
				// Copies byte by byte until end of stream; each byte becomes one char with the
				// same code, so no charset decoding takes place.
				while ((value = inputStream.read()) != -1) {
					stringWriter.write(value);
				}
			} catch (IOException e) {
				LOGGER.error("Exception" + e.getMessage());
			}
		}

		/**
		 * Gets the result.
		 * 
		 * @return the result
		 */
		String getResult() {
			// Complete only after the thread has finished, which is why get joins before calling
			// it.
			return stringWriter.toString();
		}
	}
	/**
	 * Puts the key value into the Windows registry.
	 * 
	 * @param hKey
	 *            - reference key.
	 * @param key
	 *            - sub key.
	 * @param value
	 *            - value key.
	 */
	public static void put(String hKey,String key, String value) {
		// For example, put("LctInfo", "LCT_HOME", "C:\x") runs: reg add
		// "HKLM\SOFTWARE\AssaAbloyAEHG\LCT\LctInfo" /v LCT_HOME /t Reg_Sz /d "C:\x" /f. The /f
		// flag overwrites an existing value without prompting.
		String windowRegistryName = new StringBuilder().append(REGADD_UTIL).append("\"").append(HKLM_SOFTWARE_ASSA_ABLOY_AEHG_LCT)
				.append(hKey).append("\"").append(" /v ").append(key)
				.append(" /t Reg_Sz /d ").append("\"").append(value).append("\"")
				.append(" /f").toString();
		
		try {
			// exec starts the reg process, and waitFor waits for it to finish.
			Process process = Runtime.getRuntime().exec(windowRegistryName);
			// The exit code is not read, so callers get no signal of whether the write took
			// effect; only a failure to start or an interrupt is logged.
			process.waitFor();
		} catch (InterruptedException e) {
			LOGGER.error("Exception" + e.getMessage());
		} catch (IOException e) {
			LOGGER.error("Exception" + e.getMessage());

		}

	}
	}
