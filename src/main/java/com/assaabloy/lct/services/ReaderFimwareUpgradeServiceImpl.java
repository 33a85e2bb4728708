package com.assaabloy.lct.services;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.FileExtension;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareActionStrategy;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareProgramType;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareProgrammingTask;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareStrategy;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareType;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeConfig;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeExecution;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareVersion;
import com.assaabloy.lct.services.exception.InvalidReaderFirmwareUpgradeConfigException;
import com.assaabloy.lct.storage.util.XMLParserUtil;
import com.assaabloy.lct.storage.util.XmlFileParseException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Reader Firmware Upgrade service implementation which parses reader firmware
 * upgrade config xml.
 * 
 */
public class ReaderFimwareUpgradeServiceImpl implements
        ReaderFirmwareUpgradeService {

    /** ASSEMBLY file extension */
    private static final String ASSEMBLY_EXTN = "SERIAL";

    /** APDU file extension */
    private static final String APDU_EXTN = "APDU";

    /** Core file extension */
    private static final String CORE_EXTN = "FW";

    /** SNMP file extension */
    private static final String SNMP_EXTN = "SNMP";

    /** Baseline SAM Version */
    private static final int BASELINE_SAM_VERSION = 339;

    /**
     * {@inheritDoc}
     */
    @Override
    public ReaderFirmwareUpgradeConfig readReaderFirmwareUpgradeConfig()
            throws InvalidReaderFirmwareUpgradeConfigException {
        // Stays null only if parsing throws, and then this method has already thrown, so the
        // checks below always receive a parsed config.
        ReaderFirmwareUpgradeConfig readerFirmwareConfig = null;
        try {
            URL configFile = convertFilePathToURL(LctConfiguration
                    .getReaderFirmwareUpgradeConfigFilePath());
            // The schema is looked up on the classpath, not at the configured path, so it comes
            // from the application's resources while the config file comes from disk.
            URL configSchema = getClass().getClassLoader().getResource(
                    LctConfiguration
                            .getReaderFirmwareUpgradeConfigSchemaResourcePath());

            /* validate the XML against schema */
            XMLParserUtil.validateXmlAgainstSchema(configFile, configSchema);
            // Parsing runs only after schema validation succeeds, so the object mapping never sees
            // a document that breaks the schema.
            readerFirmwareConfig = (ReaderFirmwareUpgradeConfig) XMLParserUtil
                    .parseXmlToObject(configFile,
                            ReaderFirmwareUpgradeConfig.class);
        } catch (XmlFileParseException | MalformedURLException e) {
            // XML errors and a path that cannot form a URL both surface as the same config
            // exception, with the original as cause.
            throw new InvalidReaderFirmwareUpgradeConfigException(e);
        }

        // These checks cover what the schema cannot express: folders and files on disk, unique
        // version ids and the version-to-execution mapping.
        validateReaderFirmwareProgrammingFiles(readerFirmwareConfig);

        validateFirmwareVersionIdsAreUnique(readerFirmwareConfig);

        // Must run after the uniqueness check. With n distinct ids, n executions and every id
        // matched, each execution maps to exactly one version. Without unique ids, ids 1.0, 1.0
        // and executions 1.0, 2.0 would pass that method on its own.
        validateUpgradeExecutionForEachFirmwareVersion(readerFirmwareConfig);

        return readerFirmwareConfig;
    }

    /**
     * Convert {@code filepath} to URL object
     * 
     * @param filepath file path
     * @return {@code URL} an url object representing file path.
     */
    private URL convertFilePathToURL(String filepath)
            throws MalformedURLException {
        // File.toURI resolves a relative path against the working directory, so the configured
        // path need not be absolute.
        return new File(filepath).toURI().toURL();
    }

    /**
     * validate action stategy, if action strategy have any issue then it throws
     * an {@code InvalidReaderFirmwareUpgradeConfigException}.
     * 
     * @param actionStategy
     * @param task
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateActionStategy(
            ReaderFirmwareActionStrategy actionStategy,
            ReaderFirmwareProgrammingTask task)
            throws InvalidReaderFirmwareUpgradeConfigException {
        List<ReaderFirmwareStrategy> validReaderFirmwareStrategy = Arrays
                .asList(ReaderFirmwareStrategy.values());

        // A task with no action strategy, or with one that holds no strategy value, passes without
        // any strategy file checks.
        if ((actionStategy != null)
                && (actionStategy.getReaderFirmwareStrategy() != null)) {
            ReaderFirmwareStrategy readerFirmwareActionStrategy = actionStategy
                    .getReaderFirmwareStrategy();

            // The task is rejected unless every file its strategy requires is non-blank. See
            // isStratgeyFileContains for what each strategy needs.
            if ((!validReaderFirmwareStrategy
                    .contains(readerFirmwareActionStrategy)) || /*
                                                                 * if strategy
                                                                 * file is not
                                                                 * valid
                                                                 */
            !isStratgeyFileContains(task, readerFirmwareActionStrategy)) {
                throw new InvalidReaderFirmwareUpgradeConfigException(
                        "Invalid Reader Firmware ActionStrategy "
                                + readerFirmwareActionStrategy.toString()
                                + "There should be an valid <ActionStrategy> element for each <ReaderFirmwareProgrammingTask> element");
            }
        }
    }

    /**
     * Stratgey specifies which file(s) it needs firmware file to have, this
     * function validates if the task contains atleast those files otherwise it
     * not valid.
     * 
     * @param readerFirmwareProgrammingTask
     * @param readerFirmwareActionStrategy
     * @return {@code boolean} true if the strategy file is valid else false.
     */
    private boolean isStratgeyFileContains(
            ReaderFirmwareProgrammingTask readerFirmwareProgrammingTask,
            ReaderFirmwareStrategy readerFirmwareActionStrategy) {

        boolean isValid = false;
        // The caller passes a non-null strategy. A switch on a null enum would throw
        // NullPointerException.
        switch (readerFirmwareActionStrategy) {
        case MKII:
            if ((StringUtils.isNotBlank(readerFirmwareProgrammingTask
                    .getReaderFirmwareProgrammingfile()))
                    && (StringUtils.isNotBlank(readerFirmwareProgrammingTask
                            .getReaderFirmwareProgrammingfileMKII()))) {
                isValid = true;
            }
            break;
        case DOT_NET_ARCHITECTURE_SAM:
            if ((StringUtils.isNotBlank(readerFirmwareProgrammingTask
                    .getReaderFirmwareProgrammingfileR7()))
                    && (StringUtils.isNotBlank(readerFirmwareProgrammingTask
                            .getReaderFirmwareProgrammingfileR8()))) {
                isValid = true;
            }
            break;
        case BOARD_TYPE:
            if ((StringUtils.isNotBlank(readerFirmwareProgrammingTask
                    .getReaderFirmwareProgrammingfileIN120()))
                    && (StringUtils.isNotBlank(readerFirmwareProgrammingTask
                            .getReaderFirmwareProgrammingfilePN()))
                    && (StringUtils.isNotBlank(readerFirmwareProgrammingTask
                            .getReaderFirmwareProgrammingfilePX()))) {
                isValid = true;
            }
            break;
        case BLE_SELECTION:
            if (StringUtils.isNotBlank(readerFirmwareProgrammingTask
                    .getReaderFirmwareProgrammingfile())
                    && (StringUtils.isNotBlank(readerFirmwareProgrammingTask
                            .getBleReaderFirmwareProgrammingfile()))) {
                isValid = true;
            }
            break;
        // Strategies not listed above need no particular files, so any task passes.
        default:
            isValid = true;
            break;
        }
        return isValid;
    }

    /**
     * Iterate through the configuration and validate all the reader firmware
     * programming files. If any of the reader firmware programming file has any
     * issue then it will throw an exception.
     * {@code InvalidReaderFirmwareUpgradeConfigException}
     * 
     * @param readerFirmwareConfig
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateReaderFirmwareProgrammingFiles(
            ReaderFirmwareUpgradeConfig readerFirmwareConfig)
            throws InvalidReaderFirmwareUpgradeConfigException {
        for (ReaderFirmwareUpgradeExecution upgradeExecution : readerFirmwareConfig
                .getReaderFirmwareUpgradeExecutions()
                .getReaderFirmwareUpgradeExecution()) {
            String baseFolder = upgradeExecution.getBaseFolder();
            // The folder is checked before its tasks, so a missing folder is reported once rather
            // than as a missing file for each task in it.
            validateBaseFolderDirectory(baseFolder);

            for (ReaderFirmwareProgrammingTask task : upgradeExecution
                    .getReaderFirmwareProgrammingTask()) {
                ReaderFirmwareProgramType programType = task
                        .getReaderFirmwareProgramType();
                ReaderFirmwareActionStrategy actionStategy = task
                        .getReaderFirmwareActionStrategy();

                // The strategy is checked before any file, so a task lacking its strategy files
                // fails with the strategy message.
                validateActionStategy(actionStategy, task);

                FileExtension fileExtension = task.getFileExtension();

                // All eight file slots of the task are checked alike. A task may name several
                // variants, and all of them share the task's single file extension.
                List<String> lstProgramFile = Arrays.asList(
                        task.getReaderFirmwareProgrammingfile(),
                        task.getReaderFirmwareProgrammingfileR7(),
                        task.getReaderFirmwareProgrammingfileR8(),
                        task.getReaderFirmwareProgrammingfileIN120(),
                        task.getReaderFirmwareProgrammingfilePN(),
                        task.getReaderFirmwareProgrammingfilePX(),
                        task.getBleReaderFirmwareProgrammingfile(),
                        task.getReaderFirmwareProgrammingfileMKII());

                for (String programmingfile : lstProgramFile) {
                    // Only null slots are skipped. An empty or whitespace name still goes through
                    // the existence check.
                    if (programmingfile == null) {
                        continue;
                    }

                    // Existence is checked for every program type. The extension checks below
                    // apply only to the listed types.
                    validateProgrammingFileFileExists(baseFolder,
                            programmingfile);

                    // APDU and ASSEMBLY files need only the task's extension. SAM and CORE also
                    // need an APDU loader file. Other program types get the existence check alone.
                    switch (programType) {
                    case APDU:
                    case ASSEMBLY:
                        validateProgrammingFileExtn(fileExtension,
                                programType, programmingfile);
                        break;
                    case SAM:
                    case CORE:
                        validateLoaderFileExists(task);
                        validateProgrammingFileExtn(fileExtension,
                                programType, programmingfile);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Validates if {@code baseFolder} directory exists under reader firmware
     * home directory and it is a directory. Otherwise, it throws an
     * {@code InvalidReaderFirmwareUpgradeConfigException}
     * 
     * @param baseFolder directory of the firmware files
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateBaseFolderDirectory(String baseFolder)
            throws InvalidReaderFirmwareUpgradeConfigException {
        // The base folder is resolved under the reader firmware home directory, not the working
        // directory.
        File baseFolderDir = LCTUtils.getFile(LctConfiguration.getReaderFirmwareHomeDirectoryPath(),
                baseFolder);
        // A plain file with the folder's name is rejected, just like a missing path.
        if (baseFolderDir.exists() && baseFolderDir.isDirectory()) {
            return;
        }

        throw new InvalidReaderFirmwareUpgradeConfigException(
                String.format(
                        "Invalid Reader Firmware Configuration.%1$s must exists and should be a directory",
                        baseFolder));
    }

    /**
     * Validates if {@code programmingfile} extension is correct for the
     * {@code programType}. if it is not correct it throws an
     * {@code InvalidReaderFirmwareUpgradeConfigException}
     * 
     * @param fileExtension programmingfile extension
     * @param programType program type of the programmingfile
     * @param programmingfile file which firmware needs to upgraded.
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateProgrammingFileExtn(FileExtension fileExtension,
            ReaderFirmwareProgramType programType, String programmingfile)
            throws InvalidReaderFirmwareUpgradeConfigException {
        // fileExtension must be set for APDU, ASSEMBLY, SAM and CORE tasks, since value() is
        // called on it unchecked. Case is ignored, so upper- and lower-case extensions both match.
        if (!(fileExtension.value().equalsIgnoreCase(LCTUtils
                .getExtension(programmingfile)))) {
            throw new InvalidReaderFirmwareUpgradeConfigException(
                    String.format(
                            "Invalid Reader Firmware Configuration. Invalid Programming file:%1$s for program type for upload tasks %2$s",
                            programmingfile, programType));
        }
    }

    /**
     * Validates the {@code loaderfile} file name extension for the SAM and
     * core firmware upgrade.
     * 
     * @param task reader firmware programming task
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateLoaderFileExists(ReaderFirmwareProgrammingTask task)
            throws InvalidReaderFirmwareUpgradeConfigException {
        // Only the loader name is checked here: it must be non-blank and have an APDU extension,
        // ignoring case. Whether that file is on disk is not checked.
        String loaderfile = task.getReaderFirmwareLoaderfile();
        if (!(LCTUtils.isBlank(loaderfile))
                && (APDU_EXTN.equalsIgnoreCase(LCTUtils
                        .getExtension(loaderfile)))) {
            return;
        }

        throw new InvalidReaderFirmwareUpgradeConfigException(String.format(
                "Invalid Reader Firmware Configuration. Invalid Loader file for upload tasks %1$s",
                task.getReaderFirmwareProgramType()));
    }

    /**
     * Validates {@code programmingFile} does exists on provided reader firmware
     * home directory path and for given <b>baseFolder</b>. If any issue it
     * throws an {@code InvalidReaderFirmwareUpgradeConfigException}.
     * 
     * @param baseFolder base folder name for the reader firmwares.
     * @param programmingFile programming file name.
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateProgrammingFileFileExists(String baseFolder,
            String programmingFile)
            throws InvalidReaderFirmwareUpgradeConfigException {
        // Resolved as firmware home, then base folder, then file name, the same base used for the
        // folder check.
        File file = LCTUtils.getFile(
                LctConfiguration.getReaderFirmwareHomeDirectoryPath(),
                baseFolder, programmingFile);
        // The path must be a readable regular file, so a directory of that name fails too. The
        // message shows the absolute path so the resolved location is visible.
        if (!(file.exists() && file.isFile() && file.canRead())) {
            throw new InvalidReaderFirmwareUpgradeConfigException(
                    String.format(
                            "Invalid Reader Firmware Configuration. The programming file %1$s is invalid.",
                            file.getAbsolutePath()));
        }
    }

    /**
     * Validate the uniqueness of the reader firmware version id. In config xml
     * for each &lt;readerFirmwareVersion&gt; there should be unique id.
     * <table border="1" cellpadding="2" cellspacing="2" width="100%">
     * <tr>
     * <td align="left"><b>Config file</b></td><td align="left"><b>Description</b>
     * </td>
     * </tr>
     * <tr>
     * <td align="left">
     * 
     * <pre>
     * <code>
     * <readerFirmwareVersions> 
     * 	<readerFirmwareVersion> 
     * 	<id>1.0</id>
     * 	... 
     * 	</readerFirmwareVersion>
     * 
     * 	<readerFirmwareVersion> 
     * 	  <id>1.0</id>
     * 	  ...
     * 	 </readerFirmwareVersion>
     * 	...
     * <readerFirmwareVersions>
     * </code>
     * </pre>
     *
     * </td><td align="left">Id should be unique under <readerFirmwareVersions> tag.
     * <b> Invalid case </b>, this version id ("1.0") is already exists
     * {@code InvalidReaderFirmwareUpgradeConfigException} will be thrown.
     * </td>
     * </tr>
     * </table>
     * 
     * @throws InvalidReaderFirmwareUpgradeConfigException if it does not find
     *             the unique id.
     * 
     */
    private void validateFirmwareVersionIdsAreUnique(
            ReaderFirmwareUpgradeConfig readerFirmwareConfig)
            throws InvalidReaderFirmwareUpgradeConfigException {
        // Ids are compared by exact string equality, so "1.0" and "1.00" are distinct. A duplicate
        // collapses in the set and makes it smaller than the list; for example, ids 1.0, 2.0, 1.0
        // give set size 2 against list size 3.
        Set<String> uniqueIdSet = new HashSet<String>();
        List<ReaderFirmwareVersion> versions = readerFirmwareConfig
                .getReaderFirmwareVersions().getReaderFirmwareVersion();
        for (ReaderFirmwareVersion version : versions) {
            uniqueIdSet.add(version.getId());
        }

        if (uniqueIdSet.size() != versions.size()) {
            throw new InvalidReaderFirmwareUpgradeConfigException(
                    "Invalid Reader Firmware Configuration.Id in <readerFirmwareVersion> must be unique.");
        }
    }

    /**
     * Validate the upgrade execution for each reader firmware version. This
     * method iterates through each &lt;upgradeExecution&gt; version id and
     * removes it from the set of &lt;readerFirmwareVersion&gt; ids.
     * 
     * <table border="1" cellpadding="2" cellspacing="2" width="100%">
     * <tr>
     * <td align="left"><b>Config file</b></td><td align="left"><b>Description</b>
     * </td>
     * </tr>
     * <tr>
     * 
     * <td align="left">
     * 
     * <pre>
     * <code>
     * <readerFirmwareVersions> 
     * 	<readerFirmwareVersion> 
     * 	<id>1.0</id>
     * 	... 
     * 	</readerFirmwareVersion>
     * 
     * 	<readerFirmwareVersion> 
     * 	  <id>1.0</id>
     * 	  ...
     * 	 </readerFirmwareVersion>
     * 	...
     * <readerFirmwareVersions>
     * <upgradeExecution>
     * 	<version> 1.0 </version>
     * 	...
     * </upgradeExecution>
     * .
     * .
     * .
     * <upgradeExecution>
     * 	<version> 1.0 </version>
     * 	...
     * </upgradeExecution>
     * </code>
     * </pre>
     * 
     * </td>
     * <td>
     * Ensures there is one to one mapping between &lt;readerFirmwareVersion&gt;
     * and &lt;upgradeExecution&gt;.
     * <p>
     * <b> Example1: </b><br>
     * &lt;readerFirmwareVersion&gt;'s has id 1.0 and 2.0, then we should one
     * &lt;upgradeExecution&gt; for version 1.0 and 2.0.
     * </p>
     * <p>
     * <b> Example2: </b><br>
     * &lt;readerFirmwareVersion&gt;'s has id 1.0, 2.0 and 3.0 but there are
     * &lt;upgradeExecution&gt;'s only for 1.0 and 2.0. It is invalid.
     * </td>
     * </tr>
     * </table>
     * 
     * @param readerFirmwareConfig
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    private void validateUpgradeExecutionForEachFirmwareVersion(
            ReaderFirmwareUpgradeConfig readerFirmwareConfig)
            throws InvalidReaderFirmwareUpgradeConfigException {
        /* construct unique id firmware version set. */
        Set<String> uniqueIdSet = new HashSet<String>();
        List<ReaderFirmwareVersion> versions = readerFirmwareConfig
                .getReaderFirmwareVersions().getReaderFirmwareVersion();
        for (ReaderFirmwareVersion version : versions) {
            uniqueIdSet.add(version.getId());
        }

        /* compare the counts of firmware versions and upgrade executions */
        List<ReaderFirmwareUpgradeExecution> upgradeExecutions = readerFirmwareConfig
                .getReaderFirmwareUpgradeExecutions()
                .getReaderFirmwareUpgradeExecution();
        // Counts must match before the set test. With 2 versions and 3 executions, every id could
        // be removed and the set would still end up empty.
        if (upgradeExecutions.size() != versions.size()) {
            throw new InvalidReaderFirmwareUpgradeConfigException(
                    "Invalid Reader Firmware Configuration. The number of <upgradeExecution> elements should be equal to number of <readerFirmwareVersion> elements.");
        }

        // Versions must equal ids exactly. Removing an unknown version changes nothing, so an
        // execution naming no existing id leaves some id unremoved and fails below.
        for (ReaderFirmwareUpgradeExecution upgrade : upgradeExecutions) {
            uniqueIdSet.remove(upgrade.getVersion());
        }

        /* any id left in uniqueIdSet has no matching upgrade execution */
        if (!uniqueIdSet.isEmpty()) {
            throw new InvalidReaderFirmwareUpgradeConfigException(
                    "Invalid Reader Firmware Configuration.There should be an <upgradeExecution> element for each <readerFirmwareVersion> element");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ReaderFirmwareVersion> getFirmwareVersionsByReaderType(
            ReaderFirmwareUpgradeConfig config,
            List<ReaderFirmwareType> readerFwTypes) {
        List<ReaderFirmwareVersion> filteredReaderVersions = new ArrayList<ReaderFirmwareVersion>();
        List<ReaderFirmwareVersion> readerVersions = config
                .getReaderFirmwareVersions().getReaderFirmwareVersion();
        // Keeps config order, and an empty readerFwTypes gives an empty list. readerFwTypes must
        // not be null.
        for (ReaderFirmwareVersion readerFirmwareVersion : readerVersions) {
            if (readerFwTypes.contains(readerFirmwareVersion
                    .getReaderFirmwareType())) {
                filteredReaderVersions.add(readerFirmwareVersion);
            }
        }
        return filteredReaderVersions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ReaderFirmwareVersion getFirmwareVersionsByReaderType(ReaderFirmwareUpgradeConfig config, ReaderFirmwareType readerFwType) {
        ReaderFirmwareVersion matchingVersion = null;
        List<ReaderFirmwareVersion> readerVersions = config.getReaderFirmwareVersions().getReaderFirmwareVersion();
        // Returns the first version in config order whose type matches, or null. Later versions of
        // the same type are never returned. readerFwType must not be null.
        for (ReaderFirmwareVersion readerFirmwareVersion : readerVersions) {
            if (readerFwType.equals(readerFirmwareVersion.getReaderFirmwareType())) {
                matchingVersion = readerFirmwareVersion;
                break;
            }
        }
        return matchingVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ReaderFirmwareUpgradeExecution getReaderFirmwareExecutionByReaderVersion(
            ReaderFirmwareUpgradeConfig config, String versionId) {
        ReaderFirmwareUpgradeExecution fwUpgradeExecutionByVersion = null;
        List<ReaderFirmwareUpgradeExecution> readerExecutionsList = config
                .getReaderFirmwareUpgradeExecutions()
                .getReaderFirmwareUpgradeExecution();
        // versionId must not be null. Once the config has passed validation, each version id has
        // exactly one execution, so the first match is the only one. Null means no execution for
        // that id.
        for (ReaderFirmwareUpgradeExecution upgradeExecution : readerExecutionsList) {
            if (versionId.equals(upgradeExecution.getVersion())) {
                fwUpgradeExecutionByVersion = upgradeExecution;
                break;
            }
        }
        return fwUpgradeExecutionByVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStrategy(
            ReaderFirmwareActionStrategy readerFirmwareActionStrategy,
            ReaderFirmwareStrategy strategy) {
        boolean hasStrategy = false;
        // A missing action strategy, a missing strategy value or a null strategy argument all
        // answer false.
        if ((readerFirmwareActionStrategy != null)
                && (readerFirmwareActionStrategy.getReaderFirmwareStrategy() != null)
                && (readerFirmwareActionStrategy.getReaderFirmwareStrategy()
                        .equals(strategy))) {
            hasStrategy = true;
        }

        return hasStrategy;
    }
}
