/*
 * Static helpers shared by lock tests. useShortWaits writes SETTINGS to a properties file,
 * remembers the previous LCT_CONFIG_FILE value and reloads LctConfiguration; restoreWaits puts
 * that value back and reloads again. configuration fills the %s of CONFIGURATION with Lock
 * elements, usually built by savedLock, and writes site.xml. useShortWaits and restoreWaits must
 * be called as a pair in that order; the remembered value is a single static field, so a second
 * useShortWaits before restoreWaits overwrites it.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.config.LctConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * What the lock tests share: short waits through a settings file named by LCT_CONFIG_FILE, and a
 * configuration file holding the profile "Office" (static IP, WPA2 Wi-Fi "Office", a PIN and a
 * 26-bit prox cardholder, Door Forced and Door Ajar alarms, a lock key) and the given saved locks.
 */
public final class LockSite {

	/** A Gainspan (GS2011) lock with a prox reader on PoE, and a GS1500 one on batteries. */
	public static final String SERIAL_A = "IT948I9423PH02CA";
	/**
	 * Second saved-lock serial for tests that need two locks in the configuration.
	 */
	public static final String SERIAL_B = "IT948I9423PG02AB";
	/**
	 * Written into every Lock element built by savedLock.
	 */
	public static final String FIRMWARE = "3_0p09_cx_v3600";

	/**
	 * The empty last element makes the joined text end with a newline.
	 */
	private static final String SETTINGS = String.join("\n", "config.default.lock.timeout=1", "config.port.scanning.handshake.timeout=1",
			"config.port.scanning.handshake.maximum.retries=1", "config.timeout.millisec.full.nvram.clear=1000", "");

	/**
	 * String.format replaces the single %s inside Locks, so any % in the text passed in is read as
	 * a format specifier.
	 */
	private static final String CONFIGURATION = """
			<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
			<Configuration><LCTGeneral><Site>Site</Site><createdDate>01012024</createdDate><inactivityTimeout>0</inactivityTimeout>
			<autoSaveProfile>-1</autoSaveProfile><Users><user><name>ADMINISTRATOR</name><password>admin</password></user></Users></LCTGeneral>
			<profiles><Profile><id>1</id><Name>Office</Name><Description>Offices</Description><Tag>office</Tag><defaultProfile>true</defaultProfile>
			<lockOnPowerFailure>false</lockOnPowerFailure><dhcp>false</dhcp><createdDate>2024-01-01T00:00:00</createdDate>
			<NetworkSetup><EAC-Setting><ipAddress>10.0.0.5</ipAddress><hostName>eac.example</hostName><port>2571</port></EAC-Setting>
			<WiFi-Manager><Network-name>Office</Network-name><authenticationType>WPA2-Personal</authenticationType><encryption>
			<type>WPA2-PERSONAL</type><wpa2Personal><type>WPA2-PERSONAL</type><keyWpa2Personal>secretpass1</keyWpa2Personal></wpa2Personal>
			</encryption></WiFi-Manager><DPAC-Settings><UserName>dpac</UserName><Password>dpac</Password><defaultWireLessRate>0</defaultWireLessRate>
			<dapcMtuSize>536</dapcMtuSize><poeMtuSize>536</poeMtuSize><alternatePoeMode>false</alternatePoeMode></DPAC-Settings></NetworkSetup>
			<Reader><readerType>Non iClass</readerType></Reader>
			<Cardholders><cardHolder><id>1</id><type>Normal</type><format>PIN</format><value>1234</value></cardHolder>
			<cardHolder><id>2</id><type>Normal</type><format>PROX</format><cardFormat>BIT_26</cardFormat><facilityCode>12</facilityCode>
			<value>345</value></cardHolder></Cardholders>
			<Alarms><alarm><itemCode>4</itemCode><name>Door Forced</name><securityMode>true</securityMode><passageMode>true</passageMode>
			<rxHeldMode>false</rxHeldMode></alarm><alarm><itemCode>7</itemCode><name>Door Ajar</name><securityMode>true</securityMode>
			<passageMode>false</passageMode><rxHeldMode>true</rxHeldMode></alarm></Alarms>
			<Encryption><lockAESKey>00112233445566778899AABBCCDDEEFF</lockAESKey><radioAESEnable>true</radioAESEnable></Encryption>
			<lockId>1</lockId><privacy>false</privacy></Profile></profiles>
			<Locks>%s</Locks></Configuration>
			""";

	/**
	 * Value before useShortWaits ran; null means the property was unset, and restoreWaits then
	 * clears it.
	 */
	private static String previous;

	/**
	 * Only static members, so no instances are made.
	 */
	private LockSite() {
	}

	/**
	 * Points LCT_CONFIG_FILE at a settings file in dir: one-second lock and handshake waits, one try
	 * per port scan and a short wait after an NVRAM reset.
	 */
	public static void useShortWaits(Path dir) throws Exception {
		Path settings = dir.resolve("lct-lock-configuration.properties");
		Files.writeString(settings, SETTINGS);
		previous = System.getProperty("LCT_CONFIG_FILE");
		System.setProperty("LCT_CONFIG_FILE", settings.toString());
		LctConfiguration.readPropertiesFile();
	}

	/**
	 * Undoes useShortWaits and reloads, so settings read afterwards come from the earlier file or
	 * the defaults.
	 */
	public static void restoreWaits() {
		if (previous == null) {
			System.clearProperty("LCT_CONFIG_FILE");
		} else {
			System.setProperty("LCT_CONFIG_FILE", previous);
		}
		LctConfiguration.readPropertiesFile();
	}

	/** Writes the configuration file with the profile and the saved locks (Lock elements) given. */
	public static Path configuration(Path dir, String locks) throws Exception {
		// Overwrites site.xml on each call and returns its path.
		return Files.writeString(dir.resolve("site.xml"), String.format(CONFIGURATION, locks));
	}

	/** A saved Lock element. */
	public static String savedLock(String serial, String name, boolean configured) {
		// The profile element is empty for an unconfigured lock; connected is always false, and
		// address, gateway and mask are left empty.
		return "<Lock><profile>" + (configured ? "Office" : "") + "</profile><Name>" + name + "</Name><Serial-Number>" + serial
				+ "</Serial-Number><SSID>Office</SSID><firmwareVersion>" + FIRMWARE + "</firmwareVersion><connectionType>Serial"
				+ "</connectionType><configured>" + configured + "</configured><connected>false</connected><lmtIPAddress>"
				+ "</lmtIPAddress><dhcp>false</dhcp><gateway></gateway><subnetMask></subnetMask></Lock>";
	}
}
