package com.assaabloy.lct.services;

import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareActionStrategy;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareStrategy;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareType;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeConfig;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeExecution;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareVersion;
import com.assaabloy.lct.services.exception.InvalidReaderFirmwareUpgradeConfigException;

import java.util.List;

/**
 * Reader Firmware Upgrade service. This service to parse config xml.
 */
public interface ReaderFirmwareUpgradeService {
    /**
     * Reads lct home directory provided config.xml for reader firmware upgrade.
     * And parse that xml content to {@link ReaderFirmwareUpgradeConfig} object.
     * Also, this validates config.xml with provided schema.
     * 
     * @return {@code ReaderFirmwareUpgradeConfig} object.
     * @throws InvalidReaderFirmwareUpgradeConfigException
     */
    ReaderFirmwareUpgradeConfig readReaderFirmwareUpgradeConfig()
            throws InvalidReaderFirmwareUpgradeConfigException;

    /**
     * Method to get Reader Firmwares based on Reader type.
     *
     * @param readerFwTypes List of Reader Firmwares
     *
     * @return readerVersions ReaderVersions
     */
    List<ReaderFirmwareVersion> getFirmwareVersionsByReaderType(ReaderFirmwareUpgradeConfig config,
            List<ReaderFirmwareType> readerFwTypes);

    /**
     * Method to get Reader Firmwares upgrade execution by given version.
     *
     * @param versionId firmware version id
     * @return FirmwareUpgradeExecution for the provided version
     */
    ReaderFirmwareUpgradeExecution getReaderFirmwareExecutionByReaderVersion(
            ReaderFirmwareUpgradeConfig config, String versionId);

    /**
     * Checks action strategy contains {@code strategy}
     * 
     * @param readerFirmwareActionStrategy reader firmware action strategy
     * @param strategy stratgey to be checked.
     * @return {@code boolean} if contains true else false.
     */
    boolean hasStrategy(
            ReaderFirmwareActionStrategy readerFirmwareActionStrategy,
            ReaderFirmwareStrategy strategy);

    /**
     * Method to get the Reader Firmware based on Reader type.
     *
     * @param readerFwType Reader Firmware type
     *
     * @return the first matching ReaderVersion or {@code null} if none matches
     */
    ReaderFirmwareVersion getFirmwareVersionsByReaderType(ReaderFirmwareUpgradeConfig config, ReaderFirmwareType readerFwType);

}
