/*
 * Pushes a requested device configuration to a lock through the R3 application command interface,
 * one config item per command. The public configureDevice entry point reads the device's serial
 * number and firmware version first, then applies general settings, configuration settings and
 * reader settings in that order. The serial number and firmware version decide which items are
 * written and how. Network settings go through a separate entry point, configureNetwork, which
 * reads the same device identity and then hands off to one of three injected network services. An
 * optional observer receives a status description before each major phase.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.DeviceConfigurationService;
import com.assaabloy.lct.device.communication.service.NetworkService;
import com.assaabloy.lct.device.communication.service.R3ApplicationCommands;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderService;
import com.assaabloy.lct.device.model.ConfigurationSettings;
import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GeneralSettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.model.PeapSecuritySettings;
import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.device.r3.generated.CscreaderMode;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.device.r3.generated.FromDevice;
import com.assaabloy.lct.device.r3.model.Alarm;
import com.assaabloy.lct.device.r3.model.ProxReaderCardType;
import com.assaabloy.lct.model.BoardType;
import com.assaabloy.lct.model.ConfigurationStatus;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.model.PowerSupply;
import com.assaabloy.lct.model.ReaderSettings;
import com.assaabloy.lct.model.generated.AlarmName;
import com.assaabloy.lct.model.generated.ReaderType;
import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.util.FIRMWARE;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for {@link DeviceConfigurationService} using
 * {@link R3ApplicationCommands}, {@link HIDReaderService}
 *
 */
public class DeviceConfigurationServiceImpl implements DeviceConfigurationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceConfigurationService.class);

    /**
     * Every device read and write goes through this command object, so it must be injected before
     * any public method is called.
     */
    private R3ApplicationCommands appCommands;
    /**
     * Each network service is used only by configureNetworkSettings, and only for devices whose
     * serial number maps to its interface type, so a setup that never configures that interface
     * can leave it unset.
     */
    private NetworkService dpacNetworkService;
    private NetworkService wiportNetworkService;
    private NetworkService commWifiNetworkService;

    public void setAppCommands(R3ApplicationCommands appCommands) {
        this.appCommands = appCommands;
    }

    public void setDpacNetworkService(NetworkService dpacNetworkService) {
        this.dpacNetworkService = dpacNetworkService;
    }

    public void setWiportNetworkService(NetworkService wiportNetworkService) {
        this.wiportNetworkService = wiportNetworkService;
    }

    public void setCommWifiNetworkService(NetworkService commWifiNetworkService) {
        this.commWifiNetworkService = commWifiNetworkService;
    }

    @Override
    public void configureDevice(final DeviceConfiguration configuration)
            throws AbortedException, R3CommandsException, CommunicationException, ValidationException, HidReaderServiceException {
        // Delegates with a null observer; notifyStatus skips notifications when the observer is
        // null, so this runs the same steps silently.
        configureDevice(configuration, null);
    }

    @Override
    public void configureDevice(final DeviceConfiguration configuration, final ConfigurationStatusObserver observer)
            throws AbortedException, R3CommandsException, CommunicationException, ValidationException, HidReaderServiceException {
        LOGGER.info("Device configuration in process");
        notifyStatus(ConfigurationStatus.INITIALIZING, observer);

        LOGGER.info("Reading external serial number");
        // The false/true argument picks the external or internal serial number; the internal one
        // drives every later hardware decision.
        final String serialNumber = appCommands.getSerialNumber(false);
        LOGGER.info("Reading internal serial number");
        String realSerialNumber = appCommands.getSerialNumber(true);
        // An empty or null internal serial number falls back to the external one, so later
        // substring and lookup calls always get a device serial number.
        if (StringUtils.isEmpty(realSerialNumber)) {
            realSerialNumber = serialNumber;
        }
        LOGGER.info("Reading firmware version");
        final String firmwareVersion = appCommands.getFirmwareVersion();
        /** Firmware Version for different validation to pass */
        appCommands.setFirmwareVersionObj(FirmwareVersion.createFirmwareVersion(firmwareVersion));
        // General settings are applied before the CONFIGURE_DEVICE status is sent; the two later
        // phases each announce themselves first. Any exception stops the sequence, so later phases
        // are not applied.
        configureGeneralSettings(firmwareVersion, configuration.getGeneralSettings(), observer);
        LOGGER.info("Updating device configuration settings");
        notifyStatus(ConfigurationStatus.CONFIGURE_DEVICE, observer);
        configureConfigurationSettings(realSerialNumber, firmwareVersion, configuration.getConfigurationSettings(), observer);
        LOGGER.info("Updating device reader settings");
        notifyStatus(ConfigurationStatus.CONFIGURE_READER, observer);
        configureReaderSettings(realSerialNumber, firmwareVersion, configuration.getReaderSettings(), observer);
    }

    private void configureGeneralSettings(String firmwareVersion, GeneralSettings generalSettings, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        // A null section is skipped without error; the other sections are still applied by the
        // caller.
        if (generalSettings == null) {
            LOGGER.info("No generalSettings information provided for the device");
            return;
        }
        configureEncryption(generalSettings.getEncryptionKey(), generalSettings.getRadioAESEnable(), observer);
        configureAlarms(firmwareVersion, generalSettings.getCustomAlarms(), observer);
        configureDate(generalSettings.getConfigureDate(), observer);
        /** Set Sentinel to default which is false */
        setSentinel(false, false, false, observer);
    }

    private void configureConfigurationSettings(String serialNumber, String firmwareVersion, ConfigurationSettings configurationSettings, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        if (configurationSettings == null) {
            LOGGER.info("No configurationSettings information provided for the device");
            return;
        }
        // Each setter below skips a null value, so only the fields present in the request are
        // written; the alarm device, engineering scheduler and provisioning date steps run on
        // every call.
        setLockDecription(firmwareVersion, configurationSettings.getLockDescription(), observer);
        setAudibleAccess(firmwareVersion, configurationSettings.getAudibleAccess(), observer);
        setRadioHouseKeeping(configurationSettings.getRadioHouseKeeping(), observer);
        setEarlyAck(configurationSettings.getEarlyAcknowledge(), observer);
        setRadioMode(configurationSettings.getRadioMode(), observer);
        setRetryTimeouts(configurationSettings.getRetryTimeouts(), observer);
        setSessionTimeouts(configurationSettings.getSessionTimeouts(), observer);
        setFailSecureMode(configurationSettings.getFailSecureOpen(), observer);
        setPrivacyMode(serialNumber, configurationSettings.getPrivacyMode(), observer);
        // The alarm device item is always set to the ordinal of FROMDEVICE_NETWORK, not to a value
        // taken from the request.
        setAlarmDeviceValue(getConfigAlarmDeviceValueForWifi(), observer);
        setEngSchedulerToDefault(observer);
        setFirstProvisioningDate(firmwareVersion,observer);
        // Prox reader retry and entry values come from application configuration and are sent only
        // when FIRMWARE reports a cx branch of 9 or more.
        if (FIRMWARE.getCxBranchForFirmware(firmwareVersion)>=9) {
            appCommands.setProxReaderConfigItems(LctConfiguration.getCardNotFoundRetries(), LctConfiguration.getPDTEntryValue());
        }
        // The scheduler type is optional; when absent, the device keeps its current scheduler
        // type.
        if(null!= configurationSettings.getSchedulerType()){
            appCommands.setSchedulerType(configurationSettings.getSchedulerType().getValue());
        }
    }

    private void setAlarmDeviceValue(Integer alarmDevice, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device AlarmDevice : {}", alarmDevice);
        if (alarmDevice != null) {
            LOGGER.info("Updating device alarmDevice");
            appCommands.setAlarmDevice(alarmDevice);
        }
    }

    private int getConfigAlarmDeviceValueForWifi() {
        return FromDevice.FROMDEVICE_NETWORK.ordinal();
    }

    public void configureNetworkSettings(String serialNumber, String firmwareVersion, NetworkSettings networkSettings, ConfigurationStatusObserver observer,Boolean retry)
            throws CommunicationException, R3CommandsException, AbortedException, ValidationException {
        if (networkSettings == null) {
            LOGGER.info("No network setting information provided for the device");
            return;
        }
        // The interface type is derived from the serial number alone. A serial number matching
        // none of the three branches writes nothing and returns normally.
        NetworkInterfaceDevice networkInterface = NetworkInterfaceDevice.getNetworkInterfaceDevice(serialNumber);
        if (NetworkInterfaceDevice.DPAC.equals(networkInterface)) {
            dpacNetworkService.configureNetwork(networkSettings, observer, firmwareVersion,retry);
        } else if (NetworkInterfaceDevice.WIPORT.equals(networkInterface)) {
            wiportNetworkService.configureNetwork(networkSettings, observer, firmwareVersion,retry);
        } else if (NetworkInterfaceDevice.GAINSPAN.equals(networkInterface)) {
            // The cast to PeapSecuritySettings below depends on this security type being PEAP; the
            // anonymous-identity and certificate items are written before the Wi-Fi service runs.
            SecurityType securityType = networkSettings.getWifiSettings().getSecuritySettings().getSecurityType();
            if (securityType == SecurityType.PEAP && isCertValidationAndAnonyIdSupported(firmwareVersion)) {
                setNetworkConfigItems(serialNumber, (PeapSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings(), observer);
            }
            commWifiNetworkService.configureNetwork(networkSettings, observer, firmwareVersion,retry);
        }
    }

    private void configureReaderSettings(String serialNumber, String firmwareVersion, ReaderSettings readerSettings, ConfigurationStatusObserver observer)
            throws R3CommandsException, AbortedException, HidReaderServiceException, CommunicationException {
        if (readerSettings == null) {
            LOGGER.info("No reader setting information provided for the device");
            return;
        }

        /*ATS Descriptor should be clear only with iCLASS SE Reader
         *Differentiating Version number here
         */
        final String fwVersion = appCommands.getFirmwareVersion();
        if (StringUtils.isNotBlank(fwVersion)) {
            if (fwVersion.contains("cx")) {
                // Characters 4 and 5 of the firmware version are read as a decimal family number;
                // a family of 7 or more clears every ATS descriptor before reader configuration.
                int family = Integer.parseInt(firmwareVersion.substring(4, 6));
                if (family >= 7) {
                    HIDReaderService hidReaderService = new HIDReaderService(appCommands.getCommunicationHandler());
                    hidReaderService.clearAllATSDescriptor();
                }
            }
        }
        /* Disabling TX data logging for the very long HID Reader configuration
           operation
        */
        try {
            // Transmit logging is turned off for the long reader configuration; the finally block
            // turns it back on even when a step throws.
            appCommands.getCommunicationHandler().LogTXData(false);
            readerSettings.setFirmwareVersion(firmwareVersion);

            // Prox always-on is written on every run: true only when the unit is not battery
            // powered and twist-and-go is enabled, otherwise false.
            setProxAlwaysOn(PowerSupply.getPowerSupply(serialNumber) != PowerSupply.BATTERIES && readerSettings.isEnableBluetoothTwistAndGo());
            // The iClass reader mode is set before the multi-class descriptors are written.
            configureIClassReader(serialNumber, firmwareVersion, readerSettings);
            configureMultiClass(serialNumber, readerSettings, firmwareVersion);
        } finally {
            appCommands.getCommunicationHandler().LogTXData(true);
        }
    }

    private void configureMultiClass(String serialNumber, ReaderSettings readerSettings, String firmwareVersion) throws R3CommandsException, CommunicationException, AbortedException {
        // Characters 12 and 13 of the serial number are read as one hexadecimal byte, so a shorter
        // serial number throws. For example, "64" gives 0x64, and 0x64 & 0x60 = 0x60, which is
        // non-zero, so the branch below is taken when the reader type is MULTI_CLASS.
        String reader = serialNumber.substring(12, 14);
        ReaderType readerType = readerSettings.getReaderType();
        boolean isCscSupport = (0x60 & Integer.parseInt(reader, 16)) != 0;

        if (isCscSupport && ReaderType.MULTI_CLASS.equals(readerType) && readerSettings != null) {
            // Indicator columns are changed in the descriptor rows before HIDReaderService sends
            // them, so the edited rows are the ones written to the reader.
            disableBleActivityIndicatorIfTwistAndGoIsEnabledForHardPowered(serialNumber, readerSettings);
            new HIDReaderService(appCommands.getCommunicationHandler()).configure(readerSettings, firmwareVersion, serialNumber); //For Multiclass reader

            //Set ProxReaderSkipToFirstPacs false when a PIV card type is configured
            for (String[] descriptor : readerSettings.getDescriptors()) {
                // The CARD_TYPE column holds a decimal index into ProxReaderCardType.values(); a
                // non-numeric value throws NumberFormatException and an out-of-range index throws
                // ArrayIndexOutOfBoundsException.
                ProxReaderCardType cardType = ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.CARD_TYPE.ordinal()])];
                // The loop stops at the first PIV descriptor. When no descriptor is PIV, the
                // skip-to-first-PACS item is left untouched rather than set to true.
                if (cardType.equals(ProxReaderCardType.PROXREADERCARDTYPE_PIV)) {
                    appCommands.setProxSkipToFirstPacs(false);
                    break;
                }
            }
        }
    }

    private void disableBleActivityIndicatorIfTwistAndGoIsEnabledForHardPowered(String serialNumber, ReaderSettings readerSettings) {
        PowerSupply power = PowerSupply.getPowerSupply(serialNumber);
        // Only PoE and externally powered units are changed; any other power supply leaves every
        // descriptor row as it was.
        if (PowerSupply.POE == power || PowerSupply.EXTERNAL_POWER == power) {
            for (String[] descRecord : readerSettings.getDescriptors()) {
                // The length check keeps rows too short to hold a twist-and-go column from being
                // read. Matching rows are changed in place, so the caller's ReaderSettings is
                // altered.
                if (descRecord.length > DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal() && DescriptorEnums.State.fromValue(descRecord[DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()]).booleanValue()) {
                    descRecord[DescriptorEnums.DescriptorItemId.SHOW_INDICATOR.ordinal()] = DescriptorEnums.State.DISABLE.stringValue();
                }
            }
        }
    }

    private void configureIClassReader(String serialNumber, String firmwareVersion, ReaderSettings readerSettings) throws R3CommandsException, CommunicationException, AbortedException {
        String reader = serialNumber.substring(12, 14);
        ReaderType readerType = readerSettings.getReaderType();
        CscreaderMode mode = null;

        // Same two-hex-digit byte as in configureMultiClass, tested against mask 4; for example
        // "64" gives 0x64 & 4 = 4, so the reader counts as iClass.
        final boolean isReaderIclass = (4 & Integer.parseInt(reader, 16)) != 0;
        // This is a lexicographic comparison of the first six characters and requires a strictly
        // newer version; the version that equals the threshold gets no reader mode.
        if (isReaderIclass && firmwareVersion.substring(0,6).compareTo(FirmwareVersion.getIclassSupportver()) > 0)
        {
            switch (readerType) {
                case I_CLASS_APPLICATION_DATA:
                    mode = CscreaderMode.CSCREADERMODE_PROX;
                    break;
                case I_CLASS_CSN_FELICA_CSN:
                    mode = CscreaderMode.CSCREADERMODE_CSN;
                    break;
                case MIFARE_CLASSIC_CSN:
                    mode = CscreaderMode.CSCREADERMODE_MIFARE;
                    break;
                case MIFARE_DES_FIRE_EV_1_CSN:
                    mode = CscreaderMode.CSCREADERMODE_DESFIRE;
                    break;
                // Reader types outside the four mapped cases leave mode null, so no reader mode
                // command is sent.
                default:
                    break;
            }
        }
        if (mode != null) {
            // The device takes the enum ordinal, so CscreaderMode's declaration order must match
            // the device's numbering.
            appCommands.setConfigItemReaderMode(mode.ordinal());
        }
    }

    private void configureEncryption(String encryptionKey, Boolean radioAesEnabled, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        byte[] bytes = null;
        if (encryptionKey != null) {
            LOGGER.info("Updating device encryption key");
            // The key is read as hex digit pairs; for example "0A1B" gives {0x0A, 0x1B}. An odd
            // trailing character is ignored because length / 2 rounds down, and a non-hex pair
            // throws NumberFormatException.
            bytes = new byte[encryptionKey.length() / 2];
            for (int i = 0, h = 0; i < bytes.length; ++i, h += 2) {
                bytes[i] = (byte) Integer.parseInt(encryptionKey.substring(h, h + 2), 16);
            }
        } else {
            LOGGER.info("Setting cleartext encyption on device");
            // With no key given, a new 16-byte array, all entries at Java's default zero, is sent
            // instead.
            bytes = new byte[16];
        }
        appCommands.setEncryptionKey(bytes);
        
        LOGGER.info("Updating Radio AES Encryption Settings");
        // The radio AES flag is sent on every call, including when it is null, whatever happens to
        // the key.
        appCommands.setRadioAesEncryption(radioAesEnabled);
    }

    private void configureAlarms(String firmwareVersion, byte[] customAlarms, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        if (customAlarms != null) {
            LOGGER.info("Updating device alarms");
            final List<Alarm> alarmList = new ArrayList<>();
            // customAlarms and AlarmID are both indexed by AlarmName ordinal, so the three must
            // line up in order, and the array must reach the highest ordinal of any supported
            // alarm.
            for (final AlarmName alarmName : AlarmName.values()) {
                if (firmwareVersionSupportsAlarm(firmwareVersion, alarmName)) {
                    final Alarm alarm = new Alarm(AlarmID.values()[alarmName.ordinal()],customAlarms[alarmName.ordinal()]);
                    alarmList.add(alarm);
                }
            }
            // The whole filtered list goes in one call; alarms the firmware does not support are
            // left out rather than sent with a default value.
            appCommands.configureAlarms(alarmList);
        }
    }

    /**
     * Determine if the firmware version supports the alarm values available in the descriptor 
     */
    protected boolean firmwareVersionSupportsAlarm(String firmwareVersion, AlarmName alarmId) {
        // Each version check compares the first six characters lexicographically against a
        // threshold version, so a firmware string shorter than six characters throws
        // StringIndexOutOfBoundsException.
        if (firmwareVersion.substring(0,6).compareTo(FirmwareVersion.getFirmwareNotSupportAlarmValidDeniedRXHeld()) < 0) {
            if (alarmId == AlarmName.VALID || alarmId == AlarmName.DENIED || alarmId == AlarmName.RX_HELD) {
                return false;
            }
        }
        if (firmwareVersion.substring(0,6).compareTo(FirmwareVersion.getFirmwareNotSupportAlarmTamperAlarmTamperRestore()) < 0) {
            if (alarmId == AlarmName.TAMPER_ALARM || alarmId == AlarmName.TAMPER_RESTORE) {
                return false;
            }
        }
        if (firmwareVersion.substring(0,6).compareTo(FirmwareVersion.getFirmwareNotSupportAlarmRTCFailureOldContoller()) < 0) {
            if (alarmId == AlarmName.RTC_FAILURE) {
                return false;
            }
        }
        if (isAlarmForDoorCloseOpenOrRxPressed(alarmId)) {
            // For versions containing "cx_v", characters 11 to 14 are parsed as a decimal build
            // number. For versions containing "3_0n", characters 4 and 5 are used instead. Any
            // other version passes this check.
            if (firmwareVersion.contains("cx_v")
                    && Integer.parseInt(firmwareVersion.substring(11, 15)) < FirmwareVersion.getFirmwareSupportDoorOpenClosedRxPressedAlarmsNewControllers()) {
                return false;
            } else if (firmwareVersion.contains("3_0n")
                    && Integer.parseInt(firmwareVersion.substring(4, 6)) < FirmwareVersion.getFirmwareSupportDoorOpenClosedRxPressedAlarmsLegacyControllers()) {
                return false;
            }
        }

        if (isAlarmForHardwareHarvestFailure(alarmId)) {
            // Hardware and harvest failure alarms are opt-in: all three conditions must hold,
            // otherwise false is returned, while the earlier rules only rule alarms out.
            if (firmwareVersion.contains("_cx_")
                    && FIRMWARE.isBranchGreaterThanEqual(firmwareVersion, "05")
                    && Integer.parseInt(firmwareVersion.substring(11, 15)) >= FirmwareVersion.getFirmwareSupportHardwareHarvestFailureAlarmsNewControllers()) {
                return true;
            }
            return false;
        }
        // Alarms not excluded by any rule above are supported.
        return true;
    }

    private boolean isAlarmForHardwareHarvestFailure(AlarmName alarmId) {

        return alarmId == AlarmName.HARDWARE_FAILURE || alarmId == AlarmName.HARVEST_FAILURE;
    }

    private boolean isAlarmForDoorCloseOpenOrRxPressed(AlarmName alarmId) {
        return alarmId == AlarmName.DOOR_OPENED || alarmId == AlarmName.DOOR_CLOSED
                || alarmId == AlarmName.RX_PRESSED;
    }

    private void configureDate(Boolean configureDate, ConfigurationStatusObserver observer) throws R3CommandsException,
        CommunicationException, AbortedException {
        // The device gets the host's clock at the time of the call, and only when the flag is
        // Boolean.TRUE; null and false both skip it.
        final Date date = new Date();
        if (Boolean.TRUE.equals(configureDate)) {
            LOGGER.info("Updating device date");
            LOGGER.debug("Updating device date as {}", date);
            appCommands.setDate(date);
        }
    }

    private void setLockDecription(String firmwareVersion, String description, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device description : {}", description);
        if (description != null) {
            // A description on firmware older than the threshold is skipped with a log entry and
            // no exception, so the rest of the configuration still runs.
            if (firmwareVersion.substring(0,6).compareTo(FirmwareVersion.getLockDescriptionver()) < 0) {
                LOGGER.info("Device firmware version doesn't support description, Firmware Version : {}", firmwareVersion);
                return;
            }
            LOGGER.info("Updating device description");
            appCommands.setDescription(description);
        }
    }

    private void setAudibleAccess(String firmwareVersion, Boolean audibleAccess, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device audibleAccess : {}", audibleAccess);
        if (audibleAccess != null) {
            // Same version gate as the description: older firmware silently skips the audible
            // access item.
            if (firmwareVersion.substring(0,6).compareTo(FirmwareVersion.getAccessOkAudiblever()) < 0) {
                LOGGER.info("Device firmware version doesn't support audible access, Firmware Version : {}", firmwareVersion);
                return;
            }
            LOGGER.info("Updating device audibleAccess");
            appCommands.setAudibleAccess(audibleAccess);
        }
    }

    private void setRadioHouseKeeping(Integer radioHouseKeeping, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device radioHouseKeeping : {}", radioHouseKeeping);
        if (radioHouseKeeping != null) {
            LOGGER.info("Updating device RadioHouseKeeping");
            appCommands.setRadioHouseKeeping(radioHouseKeeping);
        }
    }

    private void setProxAlwaysOn(boolean setProxAlwaysOn)
            throws R3CommandsException, CommunicationException, AbortedException {

        LOGGER.info("Device setProxAlwaysOn config item : {}", setProxAlwaysOn);
        // Unlike the nullable setters here, this one always writes, because the caller always
        // computes a primitive value.
        appCommands.setProxAlwaysOn(setProxAlwaysOn);
    }

    private void setEarlyAck(Boolean earlyAck, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device earlyAck : {}", earlyAck);
        if (earlyAck != null) {
            LOGGER.info("Updating device earlyAck");
            appCommands.setEarlyAck(earlyAck);
        }
    }

    private void setRadioMode(Boolean radioMode, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device radioMode : {}", radioMode);
        if (radioMode != null) {
            LOGGER.info("Updating device radioMode");
            appCommands.setRadioMode(radioMode);
        }
    }

    private void setRetryTimeouts(Boolean retryTimeouts, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device retryTimeouts : {}", retryTimeouts);
        if (retryTimeouts != null) {
            LOGGER.info("Updating device retryTimeouts");
            appCommands.setRetryTimeouts(retryTimeouts);
        }
    }

    private void setSessionTimeouts(Integer sessionTimeouts, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device sessionTimeouts : {}", sessionTimeouts);
        if (sessionTimeouts != null) {
            LOGGER.info("Updating device sessionTimeouts");
            appCommands.setSessionTimeouts(sessionTimeouts);
        }
    }

    private void setFailSecureMode(Boolean failSecureMode, ConfigurationStatusObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device failSecureMode : {}", failSecureMode);
        if (failSecureMode != null) {
            LOGGER.info("Updating device failSecureMode");
            appCommands.setFailSecureMode(failSecureMode);
        }
    }

    private void setSentinel(Boolean stripProxSentinel, Boolean stripIClassSentinel, Boolean addSentinel,
            ConfigurationStatusObserver observer) throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("Device stripProxSentinel : {}", stripProxSentinel);
        LOGGER.debug("Device stripIClassSentinel : {}", stripIClassSentinel);
        LOGGER.debug("Device addSentinel : {}", addSentinel);
        LOGGER.info("Updating device Sentinel");
        // The three flags are passed straight through; the only caller passes false for all three.
        appCommands.setSentinel(stripProxSentinel, stripIClassSentinel, addSentinel);
    }

    private void setPrivacyMode(String serialNumber, Boolean privacyMode, ConfigurationStatusObserver observer)
            throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.debug("Device privacyMode : {}", privacyMode);
        // Privacy mode is written only to units that BoardType identifies as Comm WiFi from the
        // serial number; other units skip it even when a value is given.
        if (privacyMode != null && BoardType.isCommWiFiUnit(serialNumber)) {
            LOGGER.info("Updating device privacyMode");
            appCommands.setPrivacyMode(privacyMode);
        }
    }

    private void notifyStatus(ConfigurationStatus status, ConfigurationStatusObserver observer) {
        if (observer != null) {
            // The observer gets the status description text, not the enum constant.
            observer.notifyStatus(status.getDescription());
        }
    }

    protected boolean isCertValidationAndAnonyIdSupported(String firmwareVersion) {

        // Characters 11 to 14 of the firmware version are parsed as a decimal build number, so a
        // version string without digits there throws NumberFormatException.
        if (Integer.parseInt(firmwareVersion.substring(11, 15)) < FirmwareVersion.getFirmwareSupportNetworkCertValAndAnonyId()) {
            return false;
        }
        return true;
    }

    private void setNetworkConfigItems(String serialNumber, PeapSecuritySettings peapSecuritySettings, ConfigurationStatusObserver observer) throws R3CommandsException, CommunicationException, AbortedException {

        boolean isUseAnonSeelcted = false;
        boolean isValidateServerCertSelected = false;

        // Both items are always written below. On units that are not GainSpan 2011, they stay
        // false and are sent as 0 whatever the checkboxes hold.
        if (NetworkInterfaceDevice.GainSpanInterfaceType.isUnitGainSpan2011(serialNumber)) {
            isUseAnonSeelcted = peapSecuritySettings.isUseAnonIdCheckbox();
            isValidateServerCertSelected = peapSecuritySettings.isValidateServerCertCheckbox();
        }

        setNetworkAnonyMode(isUseAnonSeelcted, observer);
        setNetworkCertValidation(isValidateServerCertSelected, observer);

    }

    private void setNetworkCertValidation(boolean networkCertValidationValue, ConfigurationStatusObserver observer) throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.debug("GainSpan networkCertValidationValue : {}", networkCertValidationValue);
        LOGGER.info("Updating GainSpan NetworkCertValidationValue");
        // The device takes this item as an integer, so true is sent as 1 and false as 0.
        appCommands.setNetworkCertValidation(networkCertValidationValue ? 1 : 0);
    }

    private void setNetworkAnonyMode(boolean networkAnonyModeValue, ConfigurationStatusObserver observer) throws R3CommandsException, CommunicationException, AbortedException {

        LOGGER.debug("GainSpan NetworkAnonyModeValue : {}", networkAnonyModeValue);
        LOGGER.info("Updating GainSpan NetworkAnonyModeValue");
        appCommands.setNetworkAnonyMode(networkAnonyModeValue ? 1 : 0);
    }

    private void setEngSchedulerToDefault(ConfigurationStatusObserver observer) throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.debug("Engineering Schedule Device : {}", FromDevice.FROMDEVICE_NONE.ordinal());
        LOGGER.info("Updating Engineering Schedule Device");
        // Resets the engineering schedule: the source device is FROMDEVICE_NONE's ordinal, and
        // both scheduler slots are NONE with a zero value.
        appCommands.setEngineeringScheduleDetails(FromDevice.FROMDEVICE_NONE.ordinal(), EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_NONE, 0,
                EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_NONE, 0);
    }

    private void setFirstProvisioningDate(String firmwareVersion,ConfigurationStatusObserver observer) throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.debug("First Provisioning Date : {}", FromDevice.FROMDEVICE_NONE.ordinal());
        // The provisioning date is written only for firmware that FIRMWARE accepts; the firmware
        // version string itself is passed through to the command.
        if(FIRMWARE.isValidFirmwareForFirstProvisioning(firmwareVersion)) {
        	appCommands.setFirstProvisioningDate(firmwareVersion);
        }
    }

    @Override
    public void configureNetwork(final NetworkSettings networkSettings, final ConfigurationStatusObserver observer,final Boolean retry)
            throws CommunicationException, R3CommandsException, AbortedException, ValidationException {
        LOGGER.info("Reading external serial number");
        // Repeats configureDevice's identity reads so network setup can run by itself, with the
        // same fallback from an empty internal serial number to the external one.
        final String serialNumber = appCommands.getSerialNumber(false);
        LOGGER.info("Reading internal serial number");
        String realSerialNumber = appCommands.getSerialNumber(true);
        if (StringUtils.isEmpty(realSerialNumber)) {
            realSerialNumber = serialNumber;
        }
        LOGGER.info("Reading firmware version");
        final String firmwareVersion = appCommands.getFirmwareVersion();
        LOGGER.info("Updating device network settings");
        notifyStatus(ConfigurationStatus.CONFIGURE_NETWORK_INTERFACE, observer);
        // The retry flag is passed unchanged to whichever network service matches the device.
        configureNetworkSettings(realSerialNumber, firmwareVersion, networkSettings, observer,retry);
        LOGGER.info("Updating device network settings Complete");
    }
}
