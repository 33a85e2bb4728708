/*
 * Round-trips a configuration through ConfigurationFile in one test: a clear .xml save, a save as
 * .exml whose bytes must not hold the site name, and a save as clear .xml again. After each step
 * the file is re-read with init and the site compared, and the last step also checks that saveAs
 * moved the open file path to the copy.
 */
package com.assaabloy.lct.ui.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.ui.ProgramContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save, save as encrypted and save as clear text through ConfigurationFile, reopening each file.
 */
class ConfigurationFileTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	@Test
	void savedFilesReopenWithWhatWasSaved(@TempDir Path dir) throws Exception {
		String clear = dir.resolve("site.xml").toString();
		ConfigurationFile.createNew(clear).getLCTGeneral().setSite("North");
		ConfigurationFile.save();
		assertFalse(ConfigurationFile.hasUnSavedChanges());
		ConfigurationFile.init(clear);
		assertEquals("North", site());

		Path encrypted = dir.resolve("site.exml");
		ConfigurationFile.saveAs(encrypted.toString());
		// Decoded as ISO-8859-1 so every byte becomes one character without decoding errors, and a
		// clear site name could not be missed.
		assertFalse(new String(Files.readAllBytes(encrypted), StandardCharsets.ISO_8859_1).contains("North"));
		ConfigurationFile.getCurrentConfiguration().getLCTGeneral().setSite("South");
		// Flags the direct model edit as unsaved; save then writes to site.exml, the path saveAs
		// left open, as the South read back below shows.
		ConfigurationFile.modified();
		ConfigurationFile.save();
		ConfigurationFile.init(encrypted.toString());
		assertEquals("South", site());

		Path copy = dir.resolve("copy.xml");
		ConfigurationFile.saveAs(copy.toString());
		assertTrue(Files.readString(copy).contains("<Site>South</Site>"));
		ConfigurationFile.init(copy.toString());
		assertEquals("South", site());
		assertEquals(copy.toString(), ConfigurationFile.getFilePath());
	}

	private static String site() {
		return ConfigurationFile.getCurrentConfiguration().getLCTGeneral().getSite();
	}
}
