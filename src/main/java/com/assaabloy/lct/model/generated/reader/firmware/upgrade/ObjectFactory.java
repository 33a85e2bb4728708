/*
 * Registers this package's element classes with JAXB through @XmlRegistry, so a JAXBContext built
 * for the package can find them via these create methods. The factory keeps no state: each method
 * returns a fresh instance made by that class's no-argument constructor, and callers fill it
 * through its setters before marshalling.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ReaderFirmwareUpgradeExecutions createReaderFirmwareUpgradeExecutions() {
        return new ReaderFirmwareUpgradeExecutions();
    }

    public ReaderFirmwareUpgradeExecution createReaderFirmwareUpgradeExecution() {
        return new ReaderFirmwareUpgradeExecution();
    }

    public ReaderFirmwareProgrammingTask createReaderFirmwareProgrammingTask() {
        return new ReaderFirmwareProgrammingTask();
    }

    public ReaderFirmwareActionStrategy createReaderFirmwareActionStrategy() {
        return new ReaderFirmwareActionStrategy();
    }

    public ReaderFirmwareUpgradeConfig createReaderFirmwareUpgradeConfig() {
        return new ReaderFirmwareUpgradeConfig();
    }

    public ReaderFirmwareVersions createReaderFirmwareVersions() {
        return new ReaderFirmwareVersions();
    }

    public ReaderFirmwareVersion createReaderFirmwareVersion() {
        return new ReaderFirmwareVersion();
    }

    public AllowedFirmware createAllowedFirmware() {
        return new AllowedFirmware();
    }

}
