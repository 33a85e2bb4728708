package com.assaabloy.lct.device.communication.service.impl;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.RadioTunnelException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.HostSettings;
import com.assaabloy.lct.device.model.InputCommandStruct;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.device.r3.generated.FromDevice;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.NetworkInterfaceDevice;

import java.io.File;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configures the GainSpan radio network profiles through the R3 application commands inherited
 * from the superclass.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);
    private static final String SEPARATOR = File.separator;
    private InputCommandStruct input = null;

    private static final String DEFAULT_SSID = "AAbloyWiFi";
    private static final String DEFAULt_PASSPHRASE = "abc";
    private static final String DEFAULT_ENCRYPTION_KEY = "AAAAAAAAAAAAA";
   
    private static final String CLOSING_PROGRAM_TUNNEL = "Closing the tunnel in program mode...";
    private static final String CLOSING_RUN_TUNNEL = "Closing the tunnel in run mode...";
    private static final String OPENING_PROGRAM_TUNNEL = "Opening the tunnel in program mode...";
    private static final String OPENING_RUN_TUNNEL = "Opening the tunnel in run mode...";

    private static final String RADIO_VERSION_SPLITTER = "\\.";
    private static final String GS_1500_MIN_VER_FOR_HOSTNAME = "3.5.9.0";
    private static final int DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS = 20000;
    private static final String GS2011_SUPERBLOCK_BIN_NAME = "superblock.bin";
    private static final String GS2011_SINGLE_IMAGE_BIN_NAME = "gs2000_SingleImage.bin";
    private static final String SET_802_1B = "AT+WPHYMODE=1";
    private static final String SET_AT_B = "atb=%1$s";
    private static final String AT_F = "at&f";
    private static final String AT_VER = "at+ver=?";
    private static final String GS_PROGRAMMING_ERROR = "Aborted GS Programming, Error: ";
    private static final String BAUDRATE_9600 = "9600";
    private static final String BAUDRATE_115200 = "115200";
    private static final int GS_FLASH_EXIT_CODE = 8;
    private static final String SPACE = " ";
    private static final String BACK_SLASH = "\"";
    private static final String AT_R0 = "at&r0";
    private static final String AT_W = "at&w";
    private static final String ATB = "atb=";

    private static final String AT_R1 = "at&r1";

    public GainspanNetworkServiceImpl(final CommunicationHandler communicationHandler) {
        super(communicationHandler);
    }

    @Override
    public void configureNetwork(final NetworkSettings networkSettings, final ConfigurationStatusObserver observer,
            final String firmwareVersion, final Boolean retry)
                    throws CommunicationException, AbortedException, R3CommandsException, ValidationException {

        // Validation runs before the radio configuration is cleared, so invalid settings fail
        // without touching the radio.
        validateNetworkConfiguration(networkSettings);
        try {
            clearRadioConfiguration();
        } catch (final RadioTunnelException e) {
            // Both branches rethrow. When retry is false, "throwMe" is appended to the message,
            // and the logged count reads 1 instead of 0. A null retry throws NullPointerException
            // on unboxing.
            if (retry) {
                LOGGER.info("Retry Network Configuration Count : 0 ");
                throw new RadioTunnelException(e.getMessage(), ResponseType.RESPONSETYPE_ERROR);
            } else {
                LOGGER.info("Retry Network Configuration Count : 1 ");
                throw new RadioTunnelException(e.getMessage() + "throwMe", ResponseType.RESPONSETYPE_ERROR);
            }
        }

        String serialNumber = this.getSerialNumber(true);
        // isEmpty covers both null and "", so either result triggers the second lookup.
        if (StringUtils.isEmpty(serialNumber)) {
            serialNumber = this.getSerialNumber(false);
        }
        final NetworkInterfaceDevice.GainSpanInterfaceType interfaceType = NetworkInterfaceDevice.GainSpanInterfaceType
                .getGainSpanInterfaceType(serialNumber);

        // This changes the caller's NetworkSettings in place, and it must happen before
        // configureNetworkProfile reads the host name.
        if (interfaceType == NetworkInterfaceDevice.GainSpanInterfaceType.GAINSPAN_1500
                && StringUtils.isNotEmpty(networkSettings.getEacSettings().getHostName())) {
            // GS1500 interfaces are configured without a host name
            networkSettings.getEacSettings().setHostName("");
        }

        this.configureNetworkProfile(networkSettings, networkSettings.getEacSettings(), firmwareVersion);
        // Only GS2011 interfaces with engineering settings get the second profile. The schedule is
        // set before profile index 1 is written.
        if (interfaceType == NetworkInterfaceDevice.GainSpanInterfaceType.GAINSPAN_2011
                && networkSettings.getEngSettings() != null) {
            this.setEngineeringScheduleDetails(FromDevice.FROMDEVICE_NETWORK.ordinal(),
                    networkSettings.getEngSettings().getScheduleType(),
                    networkSettings.getEngSettings().getEngScheduleInterval(),
                    EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_NONE, 0);
            this.configureNetworkProfile(networkSettings, networkSettings.getEngSettings(), 1, firmwareVersion);
        }
    }

    private boolean isHostNameSupported(final String eacAppVersion) {

        final String[] radioMinVersionSplit = GainspanNetworkServiceImpl.GS_1500_MIN_VER_FOR_HOSTNAME
                .split(GainspanNetworkServiceImpl.RADIO_VERSION_SPLITTER);
        final String[] eacVersionSplit = eacAppVersion.split(GainspanNetworkServiceImpl.RADIO_VERSION_SPLITTER);

        for (int index = 0; index < radioMinVersionSplit.length; index++) {
            if (Integer.parseInt(radioMinVersionSplit[index]) > Integer.parseInt(eacVersionSplit[index])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Profile index 0 holds the EAC settings and index 1 the engineering settings.
     */
    private void configureNetworkProfile(final NetworkSettings networkSettings, final HostSettings hostSettings,
            final String eacAppVersion) throws AbortedException, CommunicationException,
            R3CommandsException, ValidationException {
        this.configureNetworkProfile(networkSettings, hostSettings, 0, eacAppVersion);
    }

}
