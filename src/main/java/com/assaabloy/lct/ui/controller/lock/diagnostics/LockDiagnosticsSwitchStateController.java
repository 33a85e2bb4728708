/*
 * Reads a lock's switch states through the configuration service and shows them in a fixed FXML
 * grid. retrieveLockSwitchState fetches a LockStates over a serial port; a caller passes it to
 * updateUIForLockResponse. That method fills guard and latch bolt rows every time, shows handle
 * and dead bolt rows only when LockStates asks for them, and lists any extra test steps. It also
 * shows the lock body taken from the selected lock's serial number, so setSelectedLock must be
 * called before any update. resetUI only hides the grid; the next non-null update makes it visible
 * again.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.model.LockStates;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.controller.lock.configuration.LockBody;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import jssc.SerialPort;

public class LockDiagnosticsSwitchStateController implements Initializable, LockResponseController {

    @FXML
    private HBox lockSwitchStateController;

    @FXML
    private Label guardBoltLabel;

    @FXML
    private Label latchBoltLabel;

    @FXML
    private Label handleTurnedLabel;

    @FXML
    private Label deadBoltLabel;

    @FXML
    private Label guardBoltVal;

    @FXML
    private Label latchBoltVal;

    @FXML
    private Label handleTurnedVal;

    @FXML
    private Label deadBoltVal;

    @FXML
    private Label guardBoltDesc;

    @FXML
    private Label latchBoltDesc;

    @FXML
    private Label handleTurnedDesc;

    @FXML
    private Label deadBoltDesc;

    @FXML
    private Label lockBodyValue;

    @FXML
    private GridPane switchStateGrid;

    @FXML
    private VBox additionalTestSetupVbox;

    @FXML
    private Label additionalTestSetupLabel;

    /**
     * Needed by every updateUIForLockResponse call, even with a null response.
     */
    private ConnectedLock selectedLock;

    private LockConfigurationService lockConfigurationService;

    /**
     * Holds the steps from the last LockStates shown; it is replaced on each non-null update.
     */
    private List<String> additionalTestStepsForLockBodies;


    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LctGuiUtil.getNodesOfType(lockSwitchStateController, Control.class);
    }

    public void setSelectedLock(ConnectedLock selectedLock) {
        this.selectedLock = selectedLock;
    }

    /**
     * On a service failure the grid is hidden before the exception is rethrown, so stale states
     * from an earlier read are not left visible.
     */
    public Object retrieveLockSwitchState(ConnectedLock connectedLock, ConfigurationStatusObserver configOutputObserver, SerialPort port) throws LCTServiceException {
        lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        LockStates lockStates = null;
        try {
            lockStates = lockConfigurationService.readLockSwitchStates(connectedLock, configOutputObserver, port);
        } catch (LCTServiceException e) {
            switchStateGrid.setVisible(false);
            throw e;
        }
        return lockStates;
    }

    @Override
    public void updateUIForLockResponse(Object response) {

        if (response != null) {

            // Steps from the previous update are removed and hidden first, so a repeat update does
            // not duplicate labels; setupAdditionalTestSteps shows them again only when there are
            // steps.
            additionalTestSetupLabel.setVisible(false);
            additionalTestSetupVbox.setVisible(false);
            additionalTestSetupVbox.getChildren().clear();

            LockStates lockStates = (LockStates) response;

            switchStateGrid.setVisible(true);

            displayGuardAndLatchBolt(lockStates);
            // Optional rows are hidden when not wanted, because a previous lock may have made them
            // visible.
            if (lockStates.isHandleTurnedInfoVisible()) {
                displayHandleTurnedInfo(lockStates);
            } else {
                handleTurnedLabel.setVisible(false);
                handleTurnedVal.setVisible(false);
                handleTurnedDesc.setVisible(false);
            }
            if (lockStates.isDeadBoltInfoVisible()) {
                displayDeadBolt(lockStates);
            } else {
                deadBoltLabel.setVisible(false);
                deadBoltVal.setVisible(false);
                deadBoltDesc.setVisible(false);
            }

            setupAdditionalTestSteps(lockStates);

        }

        // Runs even when the response is null. Takes the serial number from index 15 to its end,
        // so the serial must have at least 15 characters; with 17 characters the suffix is the
        // last two.
        String lockBodySuffix = selectedLock.getOtherSerialNumber().substring(15);

        // The suffix is upper-cased only for display; the lookup gets it with its original case.
        lockBodyValue.setText(lockBodySuffix.toUpperCase() + " - " + LockBody.getLockBodyFromLabelOrCode(lockBodySuffix).getLabel());
    }

    private void setupAdditionalTestSteps(LockStates lockStates) {
        additionalTestStepsForLockBodies = lockStates.getAdditionalTestStepsForLockBodies();
        // The list from LockStates must not be null; an empty list leaves the step label and box
        // hidden.
        if (!additionalTestStepsForLockBodies.isEmpty()) {
            additionalTestSetupLabel.setVisible(true);
            additionalTestSetupVbox.setVisible(true);
            for (String additionalTestSteps : additionalTestStepsForLockBodies) {
                additionalTestSetupVbox.getChildren().add(new Label(additionalTestSteps));
            }
        }
    }

    private void displayGuardAndLatchBolt(LockStates lockStates) {
        guardBoltLabel.setText(lockStates.getGuardBoltLabel());
        guardBoltVal.setText(lockStates.getGuardBoltVal());
        guardBoltDesc.setText(lockStates.getGuardBoltDesc());
        latchBoltLabel.setText(lockStates.getLatchBoltLabel());
        latchBoltVal.setText(lockStates.getLatchBoltVal());
        latchBoltDesc.setText(lockStates.getLatchBoltDesc());
    }

    private void displayHandleTurnedInfo(LockStates lockStates) {
        handleTurnedLabel.setText(lockStates.getHandleTurnedLabel());
        handleTurnedVal.setText(lockStates.getHandleTurnedVal());
        handleTurnedDesc.setText(lockStates.getHandleTurnedDesc());
        // Visibility is set after the text, because an earlier update may have hidden these
        // labels.
        handleTurnedLabel.setVisible(true);
        handleTurnedVal.setVisible(true);
        handleTurnedDesc.setVisible(true);
    }


    private void displayDeadBolt(LockStates lockStates) {
        deadBoltLabel.setText(lockStates.getDeadBoltLabel());
        deadBoltVal.setText(lockStates.getDeadBoltVal());
        deadBoltDesc.setText(lockStates.getDeadBoltDesc());
        deadBoltLabel.setVisible(true);
        deadBoltVal.setVisible(true);
        deadBoltDesc.setVisible(true);
    }

    @Override
    public void resetUI() {
        // The step box and lock body text keep their values until the next update.
        switchStateGrid.setVisible(false);
    }

}
