/*
 * Exercises how FirmwareVersion splits a version string into a type and a comparable value, its
 * threshold checks and its firmware-type detection. The configuration is loaded once first.
 * Versions are paired just inside and just outside each threshold, so a shifted bound shows.
 */
package com.assaabloy.lct.device.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.model.FirmwareVersion.FirmwareType;
import com.assaabloy.lct.device.r3.generated.VersionType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * How a lock's firmware version string is read and compared with the thresholds that decide what the lock and the
 * firmware upgrade allow (the thresholds' defaults: no settings file).
 */
class FirmwareVersionTest {

	@BeforeAll
	static void readSettings() {
		LctConfiguration.readPropertiesFile();
	}

	@Test
	void aCxVersionIsTheNumberAfterCxVComparedWithInclusiveThresholds() {
		FirmwareVersion version = FirmwareVersion.createFirmwareVersion("3_0p09_cx_v3600");
		assertEquals(VersionType.CURRENT, version.getVersionType());
		// Only the number after the CX marker is kept, and it is compared numerically.
		assertEquals("3600", version.getCurrentFirmwareVersion());
		assertTrue(version.isGainspanFwUpgradeAvailable());

		// Upgrades need at least 1258; up to 1294 the bootloader may be an old one.
		assertTrue(FirmwareVersion.createFirmwareVersion("3_0p01_cx_v1258").isFwUpgradeAvailable());
		assertFalse(FirmwareVersion.createFirmwareVersion("3_0p01_cx_v1257").isFwUpgradeAvailable());
		// 1294 still counts as a possible old bootloader and 1295 does not, so this bound is
		// inclusive too.
		assertTrue(FirmwareVersion.createFirmwareVersion("3_0p01_cx_v1294").isPossibleOldBootloader());
		assertFalse(FirmwareVersion.createFirmwareVersion("3_0p01_cx_v1295").isPossibleOldBootloader());
	}

	@Test
	void aLegacyVersionIsTheSixCharactersFromItsMarkerComparedAsText() {
		FirmwareVersion version = FirmwareVersion.createFirmwareVersion("fw3_0n04x");
		assertEquals(VersionType.LEGACY, version.getVersionType());
		// The six characters from the marker are kept, so the leading fw and the trailing x fall
		// away.
		assertEquals("3_0n04", version.getCurrentFirmwareVersion());
		assertTrue(version.isFwUpgradeAvailable());
		assertTrue(version.isConfigItemReg166Prox37Sentinel());

		FirmwareVersion older = FirmwareVersion.createFirmwareVersion("3_0n03");
		// 3_0n04 passes the Reg166 check and 3_0n03 fails it, so that threshold lies between them.
		assertFalse(older.isConfigItemReg166Prox37Sentinel());
		assertTrue(older.isConfigItemReg157Sentinel());
		// As text, 3_0m09 sorts below 3_0n03 because m comes before n, even though 09 is larger
		// than 03.
		assertFalse(FirmwareVersion.createFirmwareVersion("3_0m09").isConfigItemReg157Sentinel());
	}

	@Test
	void theTypeIsCxBeforeLegacyAndUnknownWithoutEitherMarker() {
		// The CX marker is checked first, so a string that fits both kinds is CX.
		assertEquals(FirmwareType.CX, FirmwareVersion.getFirmwareType("3_0p09_cx_v3600"));
		assertEquals(FirmwareType.SX_PX, FirmwareVersion.getFirmwareType("3_0n14_px"));
		assertEquals(FirmwareType.UNKNOWN, FirmwareVersion.getFirmwareType("v1.2"));
		assertNull(FirmwareVersion.createFirmwareVersion("v1.2").getVersionType());
		// Blank input is rejected outright, while an unmarked string such as v1.2 is UNKNOWN and
		// gives no version type.
		assertThrows(IllegalArgumentException.class, () -> FirmwareVersion.getFirmwareType(" "));
		// Non-digits after the CX marker reach a number parse and fail there.
		assertThrows(NumberFormatException.class, () -> FirmwareVersion.createFirmwareVersion("3_0p09_cx_vABCD"));
	}
}
