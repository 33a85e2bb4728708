package com.assaabloy.lct.common.util;

import com.assaabloy.lct.config.LctConfiguration;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LCT Utils class containing common utility methods, including wrappers
 * around third party utility classes.
 */
public class LCTUtils {
	
	/** The Constant LCT_TEMP_LOCATION. */
	private static final String LCT_TEMP_LOCATION = File.separator + "ASSAABLOY"
			+ File.separator + "LCT";

	/** The Constant LOG_FILE_LOCATION. */
	private static final String LOG_FILE_LOCATION = File.separator + "dumps";
	
	/** The Constant Debug LOG_FILE_LOCATION. */
	private static final String DEBUGLOG_FILE_LOCATION = File.separator + "log";

	/** The Constant LCT_LOG4J_LOCATION. */
	private static final String LCT_LOG4J_LOCATION = File.separator + "Lock Configuration Tool" + File.separator + "log";

	/** The Constant LOG4J_File_NAME. */
	private static final String LOG4J_File_NAME = "log4j.properties";
	
	/** The Constant VALUE_SEPARATOR. */
	private static final String VALUE_SEPARATOR = ",";
	
	/** The Constant BLANK_STRING. */
	private static final String BLANK_STRING = " ";


	/** The Constant EXTENSION_SEPARATOR. */
	public static final char EXTENSION_SEPARATOR = '.';
	/** The Constant EMPTY_STRING. */
	public static final String EMPTY_STRING = "";
	
	/** The Constant ERROR_CODE. */
	private static final int ERROR_CODE = -100;
	private static final String DOT = ".";


	/** The logger. */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(LCTUtils.class);

	/** The Constant UNIX_SEPARATOR. */
	private static final char UNIX_SEPARATOR = '/';

	/** The Constant WINDOWS_SEPARATOR. */
	public static final char WINDOWS_SEPARATOR = '\\';
	
	/** The Constant DATE_FORMAT. */
	private static final String DATE_FORMAT = "MM-dd-yyyy HH:mm:ss";

	/** The Constant USER_HOME_LOC. */
	public static final String USER_HOME_LOC = System.getProperty("user.home") + File.separator + "Desktop" +  File.separator;

	/**
	 * Gets the index of last separator.
	 *
	 * @param filename the filename
	 * @return the index of last separator
	 */
	public static int indexOfLastSeparator(String filename) {
		if (filename == null) {
			return -1;
		}
		// Both separators are searched on every platform. Example: "a/b\c" gives max(1, 3) = 3.
		int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
		int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
		return Math.max(lastUnixPos, lastWindowsPos);
	}

	/**
	 * Index of extension.
	 *
	 * @param filename the filename
	 * @return the int
	 */
	public static int indexOfExtension(String filename) {
		if (filename == null) {
			return -1;
		}
		int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
		int lastSeparator = indexOfLastSeparator(filename);
		// A dot that comes before the last separator belongs to a directory, not to the file.
		// Example: "dir.v1/file" has its dot at 3 and its separator at 6, which gives -1.
		return lastSeparator > extensionPos ? -1 : extensionPos;
	}

	/**
	 * Gets the extension of the given file name.
	 *
	 * @param filename the filename
	 * @return the extension
	 */
	public static String getExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int index = indexOfExtension(filename);
		if (index == -1) {
			return EMPTY_STRING;
		} else {

			// "a/b.txt" gives "txt". A name ending in a dot gives an empty string.
			return filename.substring(index + 1);
		}
	}
	
	public static String getDirectoryPath(String filename) {
		if (filename == null) {
			return null;
		}
		int index = indexOfLastSeparator(filename);
		if (index == -1) {
			return EMPTY_STRING;
		} 
		// The trailing separator is kept, so "C:\x\y.txt" gives "C:\x\". A bare name gives an
		// empty string.
		return filename.substring(0, index + 1);
	}
	
	public static String getFileName(String filename) {
		if (filename == null) {
			return null;
		}
		int index = indexOfLastSeparator(filename);
		// A name without any separator yields an empty string, not the name itself.
		if (index == -1) {
			return EMPTY_STRING;
		} 
		return filename.substring(index +1);
	}

	/**
	 * Return the hex String format of given String.
	 * 
	 * @param arg - Given String.
	 * @return Return the hex String.
	 */
	public static String toHex(String arg) {
		// Signum 1 treats the bytes, in the platform default charset, as an unsigned magnitude.
		// Leading zero bytes and a leading zero nibble are not kept, so a single byte 0x0a gives
		// "a".
		return  String.format("%x", new BigInteger(1, arg.getBytes()));
	}

	/**
	 * Removes the padded zeros.
	 *
	 * @param unpaddedString the unpadded string
	 * @return the string after zero removal.
	 */
	public static String removePaddedZeros(String unpaddedString) {
		unpaddedString = unpaddedString.trim();
		// The lookahead keeps a final zero, so "000" becomes "0" and "0042" becomes "42". Null
		// input throws.
		return unpaddedString.replaceFirst("^0+(?!$)", "");
	}

	/**
	 * Checks if is blank.
	 * 
	 * @param textValue the text value
	 * @return true, if is blank
	 */
	public static boolean isBlank(String textValue) {
		return StringUtils.isBlank(textValue);
	}
	/**
	 * Checks if is not blank.
	 *
	 * @param textValue the text value
	 * @return true, if is not blank
	 */
	public static boolean isNotBlank(String textValue) {
		return StringUtils.isNotBlank(textValue);
	}

	/**
	 * Join.
	 * 
	 * @param array the array
	 * @param separator the separator
	 * @return the string
	 */
	public static String join(Object[] array, String separator) {
		return StringUtils.join(array, separator);
	}

	/**
	 * get File
	 * 
	 * @param names the path elements
	 * @return the file
	 */
	public static File getFile(String... names) {
		return FileUtils.getFile(names);
	}


	/**
	 * Join.
	 *
	 * @param array the array
	 * @return the string
	 */
	public static String join(String[] array) {
		return StringUtils.join(array);
	}
	
	/**
	 * Copies the bean properties from source to destination.
	 *
	 * @param destination the destination
	 * @param source the source
	 */
	public static void copyObject(Object destination, Object source) {
		// Copy errors are logged, not rethrown.
		try {
			BeanUtils.copyProperties(destination, source);
		} catch (IllegalAccessException | InvocationTargetException e) {
			LOGGER.error("Error in copying object", e);
		}
	}
	
	public static String getTempDirectoryLocation() {
		return System.getProperty("java.io.tmpdir");
	}
	
	public static File getUserHomeDirectoryLocation() {
		String userHomePath = getUserHomeDirectory();
		File dir = new File(getDirectoryPath(userHomePath));
		return dir;
	}

	public static String getUserHomeDirectory() {
		// The path already ends with a separator, so getDirectoryPath returns it unchanged,
		// trailing separator included.
		String userHomePath = System.getProperty("user.home") + File.separatorChar + "Documents" + File.separator;
		return getDirectoryPath(userHomePath);
	}
	
	public static File getDesktopDirectoryLocation() {
		String desktopPath = System.getProperty("user.home") + File.separator + "Desktop" +  File.separator;
		File dir = new File(getDirectoryPath(desktopPath));
		return dir;
	}

	public static String getDesktopDirectoryPath() {
		String desktopPath = System.getProperty("user.home") + File.separator + "Desktop" + File.separator;
		return getDirectoryPath(desktopPath);
	}
	
	/**
	 * Returns the logs location path.
	 *
	 * @return the logs location path
	 */
	public static String getLogsLocationPath(){
		String programDataPath = getLctProgramDataDirectoryLocation();
		// Yields the LCT ProgramData directory followed by the dumps folder.
		if(programDataPath != null && programDataPath.length() >0){
			programDataPath = programDataPath + LOG_FILE_LOCATION;
		}
		return programDataPath;
	}
	
	/**
	 * Returns the LCT directory location inside the ProgramData directory.
	 * @return the LCT program data directory location
	 */
	public static String getLctProgramDataDirectoryLocation(){
		String programDataPath = System
				.getenv("ProgramData");
		// If ProgramData is unset, the concatenation yields a path starting with "null", so this
		// method never returns null.
		return programDataPath + LCT_TEMP_LOCATION;
	}
	
	/**
	 * Gets the execution exception message.
	 *
	 * @param executionException the execution exception
	 * @return the execution exception message
	 */
	public static String getExecutionExceptionMessage(
			ExecutionException executionException) {
		String msg = "Internal Error occurred.";
		msg = executionException.getCause() != null ? executionException
				.getCause().getMessage() : executionException.getMessage();
		return msg;
	}

	/**
	 * Gets the execution exception raw message.
	 *
	 * @param executionException the execution exception
	 * @return the execution exception raw message
	 */
	public static String getExecutionExceptionRawMessage(
			ExecutionException executionException) {
		String msg = EMPTY_STRING;
		msg = executionException.getCause() != null ? executionException
				.getCause().getMessage() : executionException.getMessage();
		return msg;
	}
	/**
	 * Return the current date in string in format MM-dd-yyyy HH:mm:ss.
	 * 
	 * @return String
	 */
	public static String getCurrentDateFormat() {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * get number of alarms by selected door min firmware .
	 *
	 * @param firmwareVersion -the doorMinFwVersion
	 * 
	 * @param customAlarms - the alarms to configure
	 * @return return number of alarms
	 */
	public static int getAlarmsCountByFirmwareVersion(
			String firmwareVersion, byte[] customAlarms) {
		// Only null is tested here. The alarm bytes themselves never affect the count.
		if (customAlarms == null) {
			LOGGER.debug("No alarm configuration required");
			return 0;
		}
		int supportedAlarms = 9;
		// Compares the first six characters as plain strings, so the order is lexicographic and a
		// version shorter than six characters throws. Example: "3_0m05" is at least "3_0k09" but
		// below "3_0p01", which gives 11 alarms.
		if (firmwareVersion.substring(0, 6)
				.compareTo("3_0k09") >= 0) {
			supportedAlarms = 11;
		}
		// This check must stay after the lower threshold so that newer firmware replaces 11 with
		// 13.
		if (firmwareVersion.substring(0, 6)
				.compareTo("3_0p01") >= 0) {
			supportedAlarms = 13;
		}
		LOGGER.debug("Number of alarms supported by device : "
				+ supportedAlarms);
		return supportedAlarms;
	} 
	
	/**
	 * Reads all the lines.
	 * 
	 * @param filepath the file path
	 * @return the lines of the file
	 * @throws IOException
	 */
	public static List<String> readAllLines(String filepath) throws IOException {
        List<String> lines = new ArrayList<String>();
		// Uses the platform default charset. Line terminators are stripped, and an empty file
		// yields an empty list.
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(filepath), Charset.defaultCharset())) {
            String lineFromFile = "";
			while((lineFromFile = reader.readLine()) != null){
				lines.add(lineFromFile);
			}
		}
		
		return lines;
		
	}
	
	/**
	 * checks whether filename has the file extension.
	 * 
	 * @param fileName the file name
	 * @param fileExtn the file extension
	 * @return true, if the file name ends with the extension
	 */
	public static boolean isFileNameHasExtension(final String fileName,
			final String fileExtn) {
		if ((isBlank(fileName)) || (isBlank(fileExtn))) {
			throw new IllegalArgumentException(
					"Invalid file name or file extension");
		}
		// The match is case-sensitive and requires the dot, so "a.TXT" with "txt" is false.
		return fileName.endsWith("." + fileExtn);
	}
	
	
	/**
	 * Runs the command in the LCT ProgramData directory and returns its raw exit code. It returns
	 * ERROR_CODE (-100) if the process could not be started or the wait was interrupted. exitValue
	 * is only logged and never compared.
	 */
	public static int executeWithWorkingDirectory(String[] command , int exitValue)
	{
		int exitCode = -1;
		Scanner s = null;
		// Print the commands
        LOGGER.debug("Execute command prompt following commands  : ");
        for (String tempStr : command) {
            LOGGER.debug(tempStr);
        }
        File workingDir = new File(getLctProgramDataDirectoryLocation());
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(workingDir.getAbsoluteFile());
        // Merging stderr into stdout lets the single scanner below drain both streams, so the
        // child cannot stall on a full error pipe.
        builder.redirectErrorStream(true);
        try {
        	LOGGER.debug("execute command prompt following commands exitCode in try block : " + exitValue);
            Process process = builder.start();
            
            // cmd (command) Reader
            s = new Scanner(process.getInputStream());        
            StringBuilder text = new StringBuilder();
            // Output is read to the end before waitFor. Otherwise a child that fills its stdout
            // pipe would never exit. Lines are joined with tabs for the log.
            while (s.hasNextLine()) {
                text.append(s.nextLine());
                text.append("\t");
            }
         // wait for the left over command to process.
            exitCode = process.waitFor();
            LOGGER.info("Process exited with result " + exitCode + " and output " + text);
            LOGGER.info("Gainspan Command captured result :  " + text);
        } catch (ExecuteException e) {
            LOGGER.error("Cmd shell command executable result : {}", e);
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
            LOGGER.error("execute command prompt following commands exitCode : " + exitValue);
            return ERROR_CODE;
        } catch (IOException e) {
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
            LOGGER.error("execute command prompt following commands exitCode : " + exitValue);
            return ERROR_CODE;
        } catch (InterruptedException e) {
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
            LOGGER.error("execute command prompt following commands exitCode : " + exitValue);
            return ERROR_CODE;
        }
        finally {
        	if (s != null) {
        		s.close();
        	}
        }
       LOGGER.debug("execute command prompt commands successfully : " + command + " with exit code : "+exitCode);
       return exitCode;
		
	} 
	
	/**
	 * Executes a Gainspan command with a timeout watchdog.
	 * @param command the command
	 * @param exitValue the expected exit value
	 * @return the exit code, or the error code on failure
	 */
	public static int executeGainspanCommands(String command, int exitValue)
	{
		int exitCode ;
		LOGGER.debug("execute command prompt following commands  : " + command);
		// The timeout comes from configuration. When it expires, the watchdog kills the process.
		ExecuteWatchdog watchdog = new ExecuteWatchdog(LctConfiguration.getTimeOutForGainspanCommand());
        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        // parse splits the command on whitespace and keeps quoted arguments together.
        CommandLine cmdLine = CommandLine.parse(command);
        
        DefaultExecutor executor = new DefaultExecutor();
        
        PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream);
       
        executor.setWatchdog(watchdog);
        executor.setStreamHandler(streamHandler); 
        // Any exit code other than exitValue makes execute throw ExecuteException, which is
        // reported as ERROR_CODE. This includes a process killed by the watchdog.
        executor.setExitValue(exitValue);
        
        try {
        	exitCode = executor.execute(cmdLine);
        	LOGGER.debug("execute command prompt following commands exitCode in try block : " + exitValue);
            LOGGER.debug("Gainspan Command captured result :  " + outputStream.toString());
        } catch (ExecuteException e) {
            LOGGER.error("Cmd shell command executable result : " + outputStream.toString());
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
            LOGGER.error("execute command prompt following commands exitCode : " + exitValue);
            return ERROR_CODE;
        } catch (IOException e) {
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
            LOGGER.error("execute command prompt following commands exitCode : " + exitValue);
            return ERROR_CODE;
        }
       LOGGER.debug("execute command prompt commands successfully : " + command);
       return exitCode;
		
	}
	
	/**
	 * Runs the command with no timeout and scans its captured output for the tool's executable
	 * name.
	 */
	public static boolean executeCommands(String command, int exitValue)
	{
		boolean isLCTRunnning =false;
		LOGGER.debug("execute command prompt following commands  : " + command);
	 
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        CommandLine cmdLine = CommandLine.parse(command);
        
        DefaultExecutor executor = new DefaultExecutor();
        
        PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream);
       
        executor.setStreamHandler(streamHandler); 
        executor.setExitValue(exitValue);
       
        try {
            executor.execute(cmdLine);
            // At least two occurrences of the executable name are needed to report true. A single
            // match is not enough, and any failure to run the command returns false.
            int countMatches=StringUtils.countMatches(outputStream.toString(), "LockConfigurationTool.exe");
            if(countMatches>1){
            	 isLCTRunnning=true;
            }
            LOGGER.debug("outputStream.toString().contains(Lock Configuration Tool.e) : " + outputStream.toString().contains("Lock Configuration Tool.e"));
        } catch (ExecuteException e) {
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
        } catch (IOException e) {
            LOGGER.error("Got exception while executing the following command  : " + command + " Exception message  " + e.getMessage());
        }
       LOGGER.debug("execute command prompt commands successfully : " + command);
       return isLCTRunnning;
		
	}
	
	/**
	 * Returns the four hex digit version number preceding the extension of a
	 * "PROD-" file, or "????" otherwise.
	 *
	 * @param filePathName the file path name
	 * @return the version number
	 */
	public static String getVersionNumber(final String filePathName) {
		String version = "????";
		String fileName = Paths.get(filePathName).getFileName().toString();
		int versionIndex = fileName.lastIndexOf('.');
		// Needs four characters before the last dot. Example: "PROD-lock_12AB.hex" gives "12AB".
		if (versionIndex >= 4) {
			String versionString = fileName.substring(versionIndex - 4,
					versionIndex);
			if (versionString.matches("[0-9a-fA-F]{4}")
					&& filePathName.toUpperCase().contains("PROD-")) {
				version = versionString;
			}
		}
		return version;
	}

	/**
	 * Checks if is hex string.
	 *
	 * @param stringToTest the string to test
	 * @return true, if is hex string
	 */
	public static boolean isHexString(String stringToTest) {
		return isNotBlank(stringToTest)
				&& stringToTest.matches("^[0-9a-fA-F]+$");
	}
	
	public static String getFirmwareFileLocationFromRegistry(){
		// Yields an empty string when the value is absent or the registry query fails.
		return WindowRegistry.get(WindowRegistry.LCT_ADVANCE_READER_FILES_LOCATION, WindowRegistry.READER_FILE_DIRECTORY_KEY);
	}
	/**
	 * This method is used to check whether string contains the text or not, case insensitive check
	 * 
	 * @param string text to be searched 
	 * @param searchTxt to be searched text
	 * @return boolean return true if string contains the text otherwise it returns false
	 */
	public static boolean containsIgnoreCase(String string, String searchTxt) {
		return StringUtils.containsIgnoreCase(string, searchTxt);
	}
	
	/**
	 * To get a sub string
	 * @param string
	 * @param startIndex
	 * @param subStringLength
	 * @return String subString.
	 */
	public static String getSubstring(String string, int startIndex, int subStringLength)
	{
        // StringUtils clamps out-of-range indexes and returns null for null input. Example:
        // ("abcdef", 2, 3) gives "cde".
        return StringUtils.substring(string, startIndex, startIndex + subStringLength);
	}
	
	/**
	 * Deletes the file at the given location.
	 *
	 */
	public static void deleteFile(String exportedFileLocation) {
		try {
			// Failures are logged at info level and swallowed, so callers cannot tell whether the
			// delete happened.
			Files.delete(Paths.get(exportedFileLocation));
		} catch (IOException e) {
			LOGGER.info("Error while deleting files : "+e.getMessage());
		}
	}
	/**
	 * Copies a file, replacing an existing destination.
	 * 
	 * @param source
	 * @param destination
	 */
	public static void copyFile(String source, String destination) {
		try {
			// An existing destination is overwritten. Failures are logged and swallowed.
			Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LOGGER.info("Error while copying files : "+e.getMessage());
		}
	}
	/**
	 * Loads the log4j properties and adds the LOGFILE appender to the root category.
	 */

	public static void updateLog4jConfiguration() {
		Properties props = new Properties();
		FileReader configStream;
		try {
			configStream = new FileReader(
					getLctProgramFilesLocation() + File.separator + LOG4J_File_NAME);
			props.load(configStream);
			configStream.close();
		} catch (IOException e) {
			System.out.println("Error loading log4j file");
		}
		// Appends LOGFILE to the root category from the file, so "INFO, stdout" becomes "INFO,
		// stdout, LOGFILE". The file is reread on every call, so repeated calls do not add LOGFILE
		// twice.
		String stdout = props.getProperty("log4j.rootCategory") + VALUE_SEPARATOR + BLANK_STRING
				+ "LOGFILE";
		props.setProperty("log4j.rootCategory", stdout);
		// Applies the merged properties to log4j at runtime.
		PropertyConfigurator.configure(props);

	}
	
	/**
	 * Returns the debug logs location path.
	 *
	 * @return the debug logs location path
	 */
	public static String getDebugLogsLocationPath() {
		String programDataPath = getLctProgramDataDirectoryLocation();
		if (programDataPath != null && programDataPath.length() > 0) {
			programDataPath = programDataPath + DEBUGLOG_FILE_LOCATION;
		}
		return programDataPath;
	}
	
	/**
	 * Return the log file location path inside Program files directory.
	 *
	 * @return the lct program files location
	 */
	public static String getLctProgramFilesLocation() {

		String programFilesPath = System.getenv("ProgramFiles");
		return programFilesPath + LCT_LOG4J_LOCATION;
	}
	
	public static boolean checkLog4jFile() {
		Path logPath = Paths.get(LCTUtils.getLctProgramFilesLocation());
		// Returns true only when both the directory and the properties file exist.
		if (Files.exists(logPath)) {
			String logFilePath = LCTUtils.getLctProgramFilesLocation() + File.separator + LOG4J_File_NAME;
			Path filePath = Paths.get(logFilePath);
			if (Files.exists(filePath)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static void clearFileContent() {
		String debugLogFileName = getDebugFileName();
		Path debugPath;
		try {
			debugPath = Paths.get(LCTUtils.getDebugLogsLocationPath() + File.separator + debugLogFileName);
			if (Files.exists(debugPath)) {
				// Opening a PrintWriter truncates an existing file to zero length. The exists
				// check means no new file is created.
				PrintWriter pw = new PrintWriter(
						LCTUtils.getDebugLogsLocationPath() + File.separator + debugLogFileName);
				pw.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getDebugFileName() {
		String name = "";
		Properties props = new Properties();
		FileReader configStream;
		try {
			configStream = new FileReader(
					getLctProgramFilesLocation() + File.separator + LOG4J_File_NAME);
			props.load(configStream);
			configStream.close();
		} catch (IOException e) {
			System.out.println("Error loading log4j file");

		}
		String fileName = props.getProperty("log4j.appender.LOGFILE.File");

		// Keeps only the text after the last forward slash, so "logs/debug.log" gives "debug.log".
		// The LOGFILE appender's File property must be set.
		name = fileName.substring(fileName.lastIndexOf("/") + 1);

		return name;

	}
	
	public static boolean isDebugLogFileEmpty(){
		String debugLogFileName = getDebugFileName();
		Path debugPath = Paths.get(LCTUtils.getDebugLogsLocationPath() + File.separator + debugLogFileName);
		// A missing file or a read failure counts as empty. Only the first line is read.
		if (Files.exists(debugPath)) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(debugPath.toString()));
				if (br.readLine() == null) {
					return true;
				}
				br.close();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
		} else
			return true;
	}
}
