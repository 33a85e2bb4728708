/*
 * Supplies the fixed firmware file paths used to update a reader, in two variants: the dotNet set
 * returned by getFilesLocationForFelicaReader and the default set returned by
 * getFilesLocationNonFelicaReader. Both are built once when the class loads, from the installation
 * directory that LctConfiguration reports, and each accessor hands out the same shared instance.
 * Each file getter joins that variant's directory, which already ends in a separator, with a
 * stored file name.
 */
package com.assaabloy.lct.ui.model;

import com.assaabloy.lct.config.LctConfiguration;

import java.io.File;

public class ReaderFirmwareFilesLocations {
    private static final String ASSEMBLY_FILE = "";
    private static final String DEFAULT_INSTALLATION_DIRECTORY = LctConfiguration.getLctInstallationDirectory();
    /**
     * Built at class load from the installation directory plus the SE32 and MultiClass_SE folders
     * and a trailing separator; for an installation directory of /opt/lct this gives
     * /opt/lct/SE32/MultiClass_SE/.
     */
    private static final String DEFAULT_READER_DIRECTORY = DEFAULT_INSTALLATION_DIRECTORY + File.separator + "SE32" + File.separator + "MultiClass_SE" + File.separator;
    private static final String DEFAULT_SAMAPP = "ArtemisSam_for_snmploader-31ba69da3e80-PROD-0132.snmp";
    private static final String DEFAULT_SAMLOADER = "HIDSwitchToSnmpLoaderHIDFactoryKeys.apdu";
    private static final String DEFAULT_COREAPP = "ArtemisCoreProject-LPC1227-31ba69da3e80-PROD-0128.fw";
    private static final String DEFAULT_CORELOADER = "HIDSwitchCoreToBootloaderHIDFactoryKeys.apdu";

    private static final String DEFAULT_DOTNET_READER_DIRECTORY = DEFAULT_INSTALLATION_DIRECTORY + File.separator + "SE32" + File.separator + "MultiClass_SE_wFelica" + File.separator;
    private static final String DEFAULT_DOTNET_SAMAPP = "Bootload-R8OrLaterToThis-ArtemisSam_for_snmploader-0e6d51f25573-PROD-0170.snmp";
    private static final String DEFAULT_DOTNET_COREAPP = "ArtemisCoreProject-LPC1227-0e6d51f25573-PROD-0162.fw";
    private static final String DEFAULT_DOTNET_SAMLOADER = "HIDSwitchToSnmpLoaderHIDFactoryKeys.apdu";
    private static final String DEFAULT_DOTNET_CORELOADER = "HIDSwitchCoreToBootloaderHIDFactoryKeys.apdu";
    private static final String DEFAULT_DOTNET_ASSEMBLY = "assemblySet1_mandatory.serial";

    private String firmwareFileDirectory;
    private String samApplicationFile;
    private String samLoaderFile;
    private String coreApplicationFile;
    private String coreLoaderFile;
    private String assemblyFile;

    /**
     * Private, so the two static instances below are the only ones; no setters exist, so their
     * paths do not change after construction.
     */
    private ReaderFirmwareFilesLocations(String firmwareFileDirectory, String samApplicationFile, String samLoaderFile,String coreApplicationFile, String coreLoaderFile, String assemblyFile) {
        this.firmwareFileDirectory = firmwareFileDirectory;
        this.samApplicationFile = samApplicationFile;
        this.samLoaderFile = samLoaderFile;
        this.coreApplicationFile = coreApplicationFile;
        this.coreLoaderFile = coreLoaderFile;
        this.assemblyFile = assemblyFile;
    }

    /**
     * These instances must stay declared after the directory constants: those constants come from
     * a method call, so they are set in textual order during static initialization, and an
     * instance declared earlier would capture a null directory.
     */
    private static final ReaderFirmwareFilesLocations READER_FIRMWARE_FILES_LOCATION_FOR_DOTNET_READER =
            new ReaderFirmwareFilesLocations(DEFAULT_DOTNET_READER_DIRECTORY, DEFAULT_DOTNET_SAMAPP, DEFAULT_DOTNET_SAMLOADER, DEFAULT_DOTNET_COREAPP, DEFAULT_DOTNET_CORELOADER, DEFAULT_DOTNET_ASSEMBLY);

    private static final ReaderFirmwareFilesLocations READER_FIRMWARE_FILES_LOCATION =
            new ReaderFirmwareFilesLocations(DEFAULT_READER_DIRECTORY, DEFAULT_SAMAPP, DEFAULT_SAMLOADER, DEFAULT_COREAPP, DEFAULT_CORELOADER, "");

    public static ReaderFirmwareFilesLocations getFilesLocationForFelicaReader() {
        return READER_FIRMWARE_FILES_LOCATION_FOR_DOTNET_READER;
    }

    public static ReaderFirmwareFilesLocations getFilesLocationNonFelicaReader() {
        return READER_FIRMWARE_FILES_LOCATION;
    }

    /**
     * Includes the trailing separator, so the file getters concatenate without adding one.
     */
    public String getFirmwareFileDirectory() {
        return firmwareFileDirectory;
    }

    public String getSamApplicationFile() {
        // Returns the full path, for example /opt/lct/SE32/MultiClass_SE/ followed by the default
        // SAM application file name for the default variant.
        return getFirmwareFileDirectory() + samApplicationFile;
    }

    public String getSamLoaderFile() {
        return getFirmwareFileDirectory() + samLoaderFile;
    }

    public String getCoreApplicationFile() {
        return getFirmwareFileDirectory() + coreApplicationFile;
    }

    public String getCoreLoaderFile() {
        return getFirmwareFileDirectory() + coreLoaderFile;
    }

    public String getAssemblyFile() {
        return getFirmwareFileDirectory() + assemblyFile;
    }
}
