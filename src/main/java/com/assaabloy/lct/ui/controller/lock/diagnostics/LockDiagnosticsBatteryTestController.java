/*
 * Runs a battery test on a connected lock, turns the raw voltage reading into one sentence of
 * text, and shows or clears that text in an info box. The details controller first clears the box
 * with resetUI, then calls performBatteryTest on a background thread. It then passes the returned
 * text back to updateUIForLockResponse, which displays it.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.r3.generated.VersionType;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class LockDiagnosticsBatteryTestController implements Initializable, LockResponseController {

	/**
	 * Gives at most three fraction digits with no grouping and drops trailing zeros, so 3.0 prints
	 * as "3", 12.3456 as "12.346" and 0.5 as ".5".
	 */
	private static final String DECIMAL_PATTERN = "###.###";
	/**
	 * The voltage fragments are joined in the order controller, auxiliary, coin-cell, each value
	 * followed by " volt", and the whole text ends with " volt.".
	 */
	private static final String VOLT = " volt.";
	private static final String COIN_CELL_VOLTAGE = " volt; Coin-Cell voltage = ";
	private static final String AUXILIARY_VOLTAGE = " volt; Auxiliary voltage = ";
	private static final String CONTROLLER_VOLTAGE = "Controller voltage = ";
	@FXML
	private Label infoMessage;
	@FXML
	private HBox infoHBox;
	@FXML
	private ImageView infoImageView;
	@FXML
	private HBox batteryTestController;
	/**
	 * Replaced with a new factory instance on every performBatteryTest call.
	 */
	private LockConfigurationService lockConfigurationService;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		LctGuiUtil.getNodesOfType(batteryTestController, Control.class);
		LctGuiUtil.adjustImageViewSize(infoImageView, 16);
	}

	/**
	 * Method to perform battery test.
	 * 
	 * @param selectedLock
	 * @return BatteryVoltage
	 * @throws LCTServiceException
	 */
	public String performBatteryTest(ConnectedLock selectedLock) throws LCTServiceException {
		lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		String result = "";
		// A service failure propagates as LCTServiceException and no text is returned.
		MfgRawVoltageDataField mfgRawVoltageDataField = lockConfigurationService.performBatteryTest(selectedLock);
		DecimalFormat df = new DecimalFormat(DECIMAL_PATTERN);
		// The lock's firmware version type decides which voltages appear: CURRENT includes the
		// coin-cell value, LEGACY omits it, and any other type leaves the result as the empty
		// string.
		FirmwareVersion firmwareVersionObj = FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion());
		if (firmwareVersionObj.getVersionType() == VersionType.CURRENT) {
			// With readings 6.5, 12.3456 and 3.0 this builds "Controller voltage = 6.5 volt;
			// Auxiliary voltage = 12.346 volt; Coin-Cell voltage = 3 volt.".
			result = CONTROLLER_VOLTAGE + df.format(mfgRawVoltageDataField.getBatteryVoltage()) + AUXILIARY_VOLTAGE + 
					df.format(mfgRawVoltageDataField.getAuxiliaryPowerInput()) + COIN_CELL_VOLTAGE + df.format(mfgRawVoltageDataField.getVoltageCoinCell()) + VOLT;
		} else if (firmwareVersionObj.getVersionType() == VersionType.LEGACY) {
			result = CONTROLLER_VOLTAGE + df.format(mfgRawVoltageDataField.getBatteryVoltage()) + AUXILIARY_VOLTAGE + 
					df.format(mfgRawVoltageDataField.getAuxiliaryPowerInput()) + VOLT;
		}
		return result;
	}

	@Override
	public void updateUIForLockResponse(Object response) {
		// A null or blank response, such as the empty string returned for an unrecognised firmware
		// type, leaves the box as resetUI left it, hidden and empty.
		if (response != null && LCTUtils.isNotBlank(response.toString())) {
			infoMessage.setText(response.toString());
			infoHBox.setVisible(true);
		}
	}

	@Override
	public void resetUI() {
		infoMessage.setText("");
		infoHBox.setVisible(false);
	}
}
