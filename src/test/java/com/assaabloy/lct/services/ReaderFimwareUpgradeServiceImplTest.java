/*
 * Checks how the reader firmware upgrade configuration is read and queried. The reading test
 * builds several install folders, each a copy of stubs/install/SE32 with one text edit to the
 * configuration. It then runs this class's main in a child JVM whose PATH starts with stubs/bin
 * and whose STANDIN_REGISTRY names a registry file. main rewrites that file for each folder in
 * turn, so readReaderFirmwareUpgradeConfig finds each install, and prints one OK or INVALID line
 * per folder in argument order, which the parent matches by position. The second test parses the
 * shipped file directly and picks versions by reader type and executions by version id.
 */
package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareType;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeConfig;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareVersion;
import com.assaabloy.lct.services.exception.InvalidReaderFirmwareUpgradeConfigException;
import com.assaabloy.lct.storage.util.XMLParserUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reader firmware configuration: the schema and the checks made when the tab reads it from the install folder
 * (found through the registry, here the reg stand-in), and the choice of a version and its tasks.
 */
class ReaderFimwareUpgradeServiceImplTest {

	/**
	 * Resolved against the working directory, so the tests must run from the folder that holds
	 * stubs.
	 */
	private static final Path SE32 = Paths.get("stubs", "install", "SE32").toAbsolutePath();
	private static final String CONFIG = "reader-firmware-upgrade-config.xml";

	private final ReaderFimwareUpgradeServiceImpl service = new ReaderFimwareUpgradeServiceImpl();

	/**
	 * Run in a JVM that has the reg stand-in on its PATH: for each install folder, points LCT_HOME at it in the
	 * registry file and reads the configuration, printing "OK id,id" or "INVALID message".
	 */
	public static void main(final String[] args) throws Exception {
		// Must be set by the parent; when it is missing, Paths.get receives null and throws.
		final Path registry = Paths.get(System.getenv("STANDIN_REGISTRY"));
		for (final String install : args) {
			// Overwritten for each folder, so each read sees only the current install as LCT_HOME.
			Files.writeString(registry, "LctInfo LCT_HOME=" + install + "\n");
			try {
				final ReaderFirmwareUpgradeConfig config = new ReaderFimwareUpgradeServiceImpl().readReaderFirmwareUpgradeConfig();
				// Version ids in document order joined by commas, e.g. two ids for the shipped
				// file.
				System.out.println("OK " + config.getReaderFirmwareVersions().getReaderFirmwareVersion().stream()
						.map(ReaderFirmwareVersion::getId).collect(Collectors.joining(",")));
			} catch (final InvalidReaderFirmwareUpgradeConfigException e) {
				// Only this exception is turned into a line; any other ends main with a nonzero
				// exit, which fails the parent's exit check.
				System.out.println("INVALID " + e.getMessage());
			}
		}
	}

	/** A copy of the shipped SE32 folder in its own install folder, with the configuration changed by the edit. */
	private static String install(final Path dir, final String name, final String from, final String to) throws Exception {
		// Each edit gets its own named folder with SE32 beneath it, so the installs do not share
		// files.
		final Path se32 = dir.resolve(name).resolve("SE32");
		// Only the parent is created; the walk visits SE32 itself first and directories before
		// their files, and copying a directory creates it empty, so every target folder exists
		// before its files are copied.
		Files.createDirectories(se32.getParent());
		try (Stream<Path> files = Files.walk(SE32)) {
			for (final Path file : (Iterable<Path>) files::iterator) {
				// The relative path goes through a string so it can be resolved against the target
				// folder.
				Files.copy(file, se32.resolve(SE32.relativize(file).toString()));
			}
		}
		final Path config = se32.resolve(CONFIG);
		final String text = Files.readString(config);
		// Fails when the edit text is absent, so a replace that changes nothing cannot pass
		// unnoticed; with empty from and to, as for the shipped copy, it always passes and the
		// text stays unchanged.
		assertTrue(text.contains(from), from);
		Files.writeString(config, text.replace(from, to));
		// The install folder, the parent of SE32, is what main writes as LCT_HOME.
		return dir.resolve(name).toString();
	}

	@Test
	void configurationIsCheckedAgainstTheSchemaAndTheInstallFolder(@TempDir final Path dir) throws Exception {
		// The child uses the same java binary and class path as this JVM.
		final List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), ReaderFimwareUpgradeServiceImplTest.class.getName()));
		// The order of these adds is the order of the result lines checked below.
		command.add(install(dir, "shipped", "", ""));
		command.add(install(dir, "unknown-type", "<readerFirmwareType>Seos Mobile MKII</readerFirmwareType>",
				"<readerFirmwareType>Seos Mobile MKIII</readerFirmwareType>"));
		// Swaps the id and type elements so the schema's element order is broken.
		command.add(install(dir, "out-of-order", "<id>Seos MKII</id>\n\t\t\t<readerFirmwareType>Seos Mobile MKII</readerFirmwareType>",
				"<readerFirmwareType>Seos Mobile MKII</readerFirmwareType>\n\t\t\t<id>Seos MKII</id>"));
		// Points the task at a programming file that does not exist in the folder.
		command.add(install(dir, "missing-file", "<readerFirmwareProgrammingfile>SeosMKII.apdu<", "<readerFirmwareProgrammingfile>Seos.apdu<"));
		// Changes the extension the check expects; the error names the file it expected to find.
		command.add(install(dir, "wrong-extension", "<fileExtension>fw</fileExtension>", "<fileExtension>snmp</fileExtension>"));
		// Changes the version so it has no matching upgradeExecution element.
		command.add(install(dir, "no-execution", "<version>Seos MKII</version>", "<version>R8.8.1.1</version>"));
		final ProcessBuilder builder = new ProcessBuilder(command);
		// stubs/bin comes first so the reg command is found there before any other on PATH.
		builder.environment().put("PATH", Paths.get("stubs", "bin").toAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		builder.environment().put("STANDIN_REGISTRY", dir.resolve("registry.txt").toString());
		// Merging stderr means reading one stream cannot stall on the other; the filter then drops
		// log lines that are not results.
		builder.redirectErrorStream(true);
		final Process process = builder.start();
		final List<String> results = Arrays.stream(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"))
				.filter(line -> line.startsWith("OK") || line.startsWith("INVALID")).collect(Collectors.toList());
		// Exit code 0 shows main finished every folder without an uncaught exception.
		assertEquals(0, process.waitFor());
		assertEquals(6, results.size(), results.toString());
		assertEquals("OK R8.8.1.1,Seos MKII", results.get(0));
		assertTrue(results.get(1).startsWith("INVALID"), results.get(1));
		assertTrue(results.get(2).startsWith("INVALID"), results.get(2));
		assertTrue(results.get(3).contains("The programming file") && results.get(3).contains("Seos.apdu"), results.get(3));
		assertTrue(results.get(4).contains("PROD-CORE-0210.fw"), results.get(4));
		assertTrue(results.get(5).contains("<upgradeExecution> element for each"), results.get(5));
	}

	@Test
	void versionIsChosenByReaderTypeAndItsTasksByVersion() throws Exception {
		final ReaderFirmwareUpgradeConfig config = (ReaderFirmwareUpgradeConfig) XMLParserUtil.parseXmlToObject(
				SE32.resolve(CONFIG).toUri().toURL(), ReaderFirmwareUpgradeConfig.class);
		final List<ReaderFirmwareVersion> versions = service.getFirmwareVersionsByReaderType(config,
				Arrays.asList(ReaderFirmwareType.SEOS_MOBILE_MKII, ReaderFirmwareType.AW));
		// Two reader types are asked for, but only one version lists either of them.
		assertEquals(1, versions.size());
		assertEquals("Seos MKII", versions.get(0).getId());
		assertEquals("R8.8.1.1", service.getFirmwareVersionsByReaderType(config, ReaderFirmwareType.R_8_8_1_1_EAT_RC_2).getId());
		// Null for a type that no version lists.
		assertNull(service.getFirmwareVersionsByReaderType(config, ReaderFirmwareType.RECOVERY_DES_FIRE_MOBILE_REV_A));
		assertEquals("Seos MKII", service.getReaderFirmwareExecutionByReaderVersion(config, "Seos MKII").getBaseFolder());
		assertEquals(4, service.getReaderFirmwareExecutionByReaderVersion(config, "R8.8.1.1").getReaderFirmwareProgrammingTask().size());
		// Null for a version id with no execution.
		assertNull(service.getReaderFirmwareExecutionByReaderVersion(config, "R8.8.1.2"));
	}
}
