/*
 * Gainspan radio operations added on top of NetworkService: tunnel open and close, firmware
 * programming from two update file types, flow control, baud rate, and a version read. Every
 * method declares CommunicationException, R3CommandsException and AbortedException.
 */
package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ProgressObserver;

public interface GainspanNetworkService extends NetworkService {
	/**
	 * Open and close take identical arguments; of the methods declared here, only
	 * setGainspanFlowControl takes a port.
	 */
	void openExternalTunnel(GainspanTunnelModeSettings tunnelModesettings, ConfigurationStatusObserver observer)
			throws CommunicationException, R3CommandsException, AbortedException;

	void closeExternalTunnel(GainspanTunnelModeSettings tunnelModesettings, ConfigurationStatusObserver observer)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * The 1500 variant takes a RadioFirmwareUpdateFile and the 2011 variant a
	 * GainspanFirmwareUpdateFile; both report through a ProgressObserver.
	 */
	void programGainspan1500(RadioFirmwareUpdateFile gainspanFirmwareUpdateFile, ProgressObserver observer)
			throws CommunicationException, R3CommandsException, AbortedException;

	void programGainspan2011(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile, ProgressObserver observer)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * port is passed in as a string alongside the flow-control flag.
	 */
	void setGainspanFlowControl(boolean flowControl,String port)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Reports through a ConfigurationStatusObserver, where DeviceMgmtService.setBaudrateValue
	 * takes a ConnectedLock instead.
	 */
	void setBaudrateValue(Baudrate baudrateObj, ConfigurationStatusObserver observer)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Returns the same RadioFirmwareVersionInfo type as
	 * DeviceMgmtService.fetchGainspanFirmwareVersion.
	 */
	RadioFirmwareVersionInfo fetchGainSpanFirmwareVersion()
			throws R3CommandsException, CommunicationException, AbortedException;
}
