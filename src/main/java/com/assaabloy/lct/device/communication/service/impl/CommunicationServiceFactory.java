/*
 * Static factory that hands out the device-communication services. newInstanceNetworkService wraps
 * the serial port in a handler and picks the network service implementation from the interface
 * device that NetworkInterfaceDevice derives from the serial number. Each call returns a new
 * object, and the class holds no state.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.NetworkService;
import com.assaabloy.lct.device.communication.service.R3ApplicationCommands;
import com.assaabloy.lct.device.communication.service.impl.wiport.WiPortNetworkServiceImpl;
import com.assaabloy.lct.model.NetworkInterfaceDevice;

import jssc.SerialPort;

public final class CommunicationServiceFactory 
{

	/**
	 * Private constructor, so the factory is only used through its static methods.
	 */
	private CommunicationServiceFactory() {
	}
	
    public static DeviceMgmtService newInstanceDeviceMgmtService() {
		return  new DeviceMgmtServiceImpl();
	}
	  
    public static CommunicationHandler newInstanceSerialPortCommunicationHandler(SerialPort serialPort) {
		return new SerialPortCommunicationHandler(serialPort);
	}
	
    public static DeviceConfigurationServiceImpl newInstanceDeviceConfigurationServiceImpl() {
		return new DeviceConfigurationServiceImpl();
	}
	
    /**
     * The handler is built before the device check, so it is created even when the method then
     * throws.
     */
    public static NetworkService newInstanceNetworkService(
			String serialNumber, SerialPort serialPort) 
    {
    	CommunicationHandler communicationHandler =	newInstanceSerialPortCommunicationHandler(serialPort);
    	NetworkInterfaceDevice networkInterface = 
    			NetworkInterfaceDevice.getNetworkInterfaceDevice(serialNumber);
		// Equality is tested on the constant, so a null device does not fail here. It reaches
		// name() in the else branch and throws NullPointerException there instead.
		if(NetworkInterfaceDevice.DPAC.equals(networkInterface)){
			return newInstanceDpacNetworkServiceImpl(communicationHandler);
		} else if(NetworkInterfaceDevice.WIPORT.equals(networkInterface)){
			return newInstanceWiPortNetworkServiceImpl(communicationHandler);
		} else if(NetworkInterfaceDevice.GAINSPAN.equals(networkInterface))  {
			return newInstanceGainspanNetworkServiceImpl(communicationHandler);
		} else {		
			// Every device other than DPAC, WiPort and Gainspan ends up here.
			throw new UnsupportedOperationException("Unsupported lock type. The network interface device "
					+ networkInterface.name() + " is not supported.");
		}
	}
	
	public static NetworkService newInstanceDpacNetworkServiceImpl(CommunicationHandler communicationHandler){
		return new DpacNetworkServiceImpl(communicationHandler);
	}
	
	public static NetworkService newInstanceWiPortNetworkServiceImpl(CommunicationHandler communicationHandler){
		return new WiPortNetworkServiceImpl(communicationHandler);
	}

	public static NetworkService newInstanceGainspanNetworkServiceImpl(CommunicationHandler communicationHandler){
		return new GainspanNetworkServiceImpl(communicationHandler);
	}

	public static R3ApplicationCommands newInstanceR3ApplicationCommandsImpl(
			CommunicationHandler communicationHandler) {
		return new R3ApplicationCommandsImpl(communicationHandler);
	}
	
}
