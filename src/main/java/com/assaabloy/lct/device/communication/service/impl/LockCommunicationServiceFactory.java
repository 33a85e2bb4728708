package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.NetworkService;
import com.assaabloy.lct.device.communication.service.R3ApplicationCommands;
import com.assaabloy.lct.device.communication.service.impl.wiport.WiPortNetworkServiceImpl;
import com.assaabloy.lct.model.NetworkInterfaceDevice;

import jssc.SerialPort;

/**
 * 
 * Factory to create service that will be used to communicate with the device.
 * 
 *
 */

public final class LockCommunicationServiceFactory {

    /**
     * Holds static factory methods only and cannot be instantiated.
     */
    private LockCommunicationServiceFactory() {
    }
    
    /**
     * Creates an instance of the {@link DeviceMgmtService}.
     */
    public static DeviceMgmtService createDeviceMgmtServiceInstance() {
        // Each create method returns a new instance. Nothing is cached or shared between calls.
        return new DeviceMgmtServiceImpl();
    }

    /**
     * Creates an instance of a {@link CommunicationHandler} where a serial
     * connection will be used.
     */
    public static CommunicationHandler createSerialPortCommunicationHandlerInstance(SerialPort serialPort) {
        return new SerialPortCommunicationHandler(serialPort);
    }
    
    /**
     * Creates an instance of the {@link DeviceConfigurationServiceImpl}.
     */
    public static DeviceConfigurationServiceImpl createDeviceConfigurationServiceInstance() {
        return new DeviceConfigurationServiceImpl();
    }
    
    /**
     * Creates an instance of the {@link NetworkService}.
     */
    public static NetworkService createNetworkServiceInstance(String serialNumber, SerialPort serialPort) {

        // A new handler wraps the port on every call, even when the device type later proves
        // unsupported.
        CommunicationHandler communicationHandler = createSerialPortCommunicationHandlerInstance(serialPort);

        // The network interface type is taken from the serial number.
        NetworkInterfaceDevice networkInterface = NetworkInterfaceDevice.getNetworkInterfaceDevice(serialNumber);

        if (NetworkInterfaceDevice.DPAC.equals(networkInterface)) {
            return createDpacNetworkServiceInstance(communicationHandler);
        } else if (NetworkInterfaceDevice.WIPORT.equals(networkInterface)) {
            return createWiPortNetworkServiceInstance(communicationHandler);
        } else if (NetworkInterfaceDevice.GAINSPAN.equals(networkInterface)) {
            // Built directly here, giving the same result as createGainspanNetworkServiceInstance.
            return new GainspanNetworkServiceImpl(communicationHandler);
        }

        // Every device type other than DPAC, WIPORT and GAINSPAN ends here, and no service is
        // returned.
        throw new UnsupportedOperationException("Unsupported lock type. The network interface device "
                                                + networkInterface.name()
                                                + " is not supported.");
    }

    /**
     * Creates an instance of the {@link NetworkService}.
     */
    public static NetworkService createDpacNetworkServiceInstance(CommunicationHandler communicationHandler) {
        return new DpacNetworkServiceImpl(communicationHandler);
    }

    /**
     * Creates an instance of the {@link NetworkService}.
     */
    public static NetworkService createWiPortNetworkServiceInstance(CommunicationHandler communicationHandler) {
        return new WiPortNetworkServiceImpl(communicationHandler);
    }

    /**
     * Creates an instance of the {@link GainspanNetworkService}.
     */
    public static GainspanNetworkService createGainspanNetworkServiceInstance(CommunicationHandler communicationHandler) {
        return new GainspanNetworkServiceImpl(communicationHandler);
    }

    /**
     * Creates an instance of the {@link R3ApplicationCommands}.
     */
    public static R3ApplicationCommands createR3ApplicationCommandsInstance(CommunicationHandler communicationHandler) {
        return new R3ApplicationCommandsImpl(communicationHandler);
    }
}
