/*
 * Builds the advanced-setup panel for one selected lock. During initialize it loads eight FXML
 * sub-panels, stores each root node as user data on its toggle button and keeps each
 * sub-controller in a field. All eight buttons share one ToggleGroup, and its selection listener
 * swaps the matching panel into detailHBox and hands the selected lock to that panel's controller,
 * or shows a placeholder label when nothing is selected. setSelectedLock must be called before
 * loadLockDetailsForAdvancedSetup, which fills the detail labels, applies permissions and clears
 * the selection. showDefaultView dereferences the diagnostic tab controller, so
 * setLockDiagnosticTabController must be called first.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.LockVersionType;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.lock.configuration.HumanInterface;
import com.assaabloy.lct.ui.controller.lock.configuration.LockDiagnosticTabController;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.PermissionedToggleButton;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedSetupDetailController implements Initializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedSetupDetailController.class);
    @FXML
    private GridPane gridLockDetails;

    @FXML
    private VBox advancedSetupDetailsController;

    @FXML
    private Label lockName;

    @FXML
    private Label lockSerialNum;

    @FXML
    private Label networkProfile;

    @FXML
    private Label firmwareVersion;

    @FXML
    private Label connection;

    @FXML
    private Label configured;

    @FXML
    private Label configuredUpdatedDate;

    @FXML
    private PermissionedToggleButton nvramReset;

    @FXML
    private PermissionedToggleButton controllerReset;

    @FXML
    private PermissionedToggleButton radioTunnelMode;

    @FXML
    private PermissionedToggleButton readerTunnelMode;

    @FXML
    private PermissionedToggleButton deleteAllUsers;

    @FXML
    private PermissionedToggleButton retrieveLogs;

    @FXML
    private PermissionedToggleButton configCard;

    @FXML
    private PermissionedToggleButton systemLimits;

    @FXML
    private HBox detailHBox;

    @FXML
    private ImageView statusImageView;

    /**
     * Created in initializeToggleGroup; its selected toggle is null whenever no button is pressed.
     */
    private ToggleGroup toggleGroup;

    /**
     * Read by every panel handler; isLockCurrent treats null as "not current".
     */
    private ConnectedLock selectedLock;

    private LockDiagnosticTabController lockDiagnosticTabController;

    /**
     * The sub-controllers below stay null if an earlier FXML load threw, because
     * initializeToggleButtons stops at the first IOException; this is why every set*Data method
     * null-checks its controller.
     */
    private NvramResetController nvramResetController;

    private RadioTunnelModeController radioTunnelModeController;

    private LockResetController lockResetController;

    private AdvancedReaderConfigurationController advancedReaderConfigurationController;

    private DeleteAllUsersController deleteAllUsersController;

    private RetrieveLogsController retrieveLogsController;

    private ConfigCardSetupController configCardSetupController;

    private SystemLimitsController systemLimitsController;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Must run before the listener below is added, since it is what creates toggleGroup.
        initializeToggleGroup();

        // Both sides use the width multiplier so the icon stays square, e.g. a multiplier of 1.5
        // gives a 15 by 15 image.
        statusImageView.setFitHeight(10 * LctGuiUtil.getMultiplierWidth());
        statusImageView.setFitWidth(10 * LctGuiUtil.getMultiplierWidth());
        // Fires on every selection change, including a change to null when a button is deselected
        // or selectToggle(null) is called, so the handler must accept null.
        toggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

            @Override public void changed(ObservableValue<? extends Toggle> arg0, Toggle oldVal, Toggle newVal) {

                clearTabDataOnToggle(newVal);

            }

        });

        LctGuiUtil.getNodesOfType(advancedSetupDetailsController, Control.class);
        LctGuiUtil.modifySelectedLockDetails(gridLockDetails);
    }

    /**
     * Only current-version locks whose other serial number maps to the GAINSPAN interface get the
     * panel; otherwise an error dialog appears, the button stays selected and the placeholder from
     * clearTabDataOnToggle remains shown.
     */
    private void setRadioTunnelModeData(Toggle radioTunnel) {
        if (isLockCurrent() && isLockHasGainSpanNetworkInterface()) {
            detailHBox.getChildren().clear();
            detailHBox.getChildren().add((Node) radioTunnel.getUserData());
            HBox.setHgrow((Node) radioTunnel.getUserData(), Priority.ALWAYS);
            // The lock is set first so that initializeTunnelDefaultSettings works against this
            // lock rather than a previous one.
            if (radioTunnelModeController != null) {
                radioTunnelModeController.setConnectedLock(selectedLock);
                radioTunnelModeController.initializeTunnelDefaultSettings();
            }
        } else {
            LCTOptionPane.showErrorMessageDialog("This Lock Model does not support Radio Tunnel Mode.", (Stage) (detailHBox.getScene().getWindow()));
        }
    }

    /**
     * Same gate as the radio tunnel, but the second check is whether the lock's human interface is
     * of the multiclass type.
     */
    public void setReaderTunnelModeData(Toggle readerTunnel) {
        if (isLockCurrent() && isLockHasMulticlassReaderInterface()) {
            detailHBox.getChildren().clear();
            detailHBox.getChildren().add((Node) readerTunnel.getUserData());
            HBox.setHgrow((Node) readerTunnel.getUserData(), Priority.ALWAYS);
            if (advancedReaderConfigurationController != null) {
                advancedReaderConfigurationController.setConnectedLock(selectedLock);
                advancedReaderConfigurationController.initializeTunnelDefaultSettings();
            }
        } else {
            LCTOptionPane.showErrorMessageDialog("This Lock Model does not support Reader Tunnel Mode.", (Stage) (detailHBox.getScene().getWindow()));
        }
    }

    /**
     * Merely selecting the button calls resetNvram on the selected lock; there is no separate
     * confirm step in this controller.
     */
    private void setNvramResetData(Toggle nvramReset) {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add((Node) nvramReset.getUserData());
        HBox.setHgrow((Node) nvramReset.getUserData(), Priority.ALWAYS);
        if (nvramResetController != null) {
            // Gives the sub-controller a reference back to this controller before the reset call.
            nvramResetController.setParentController(this);
            nvramResetController.resetNvram(selectedLock);
        }
    }

    /**
     * As with NVRAM, selecting the button immediately calls resetController for the selected lock.
     */
    private void setControllerResetData(Toggle controllerReset) {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add((Node) controllerReset.getUserData());
        HBox.setHgrow((Node) controllerReset.getUserData(), Priority.ALWAYS);
        if (lockResetController != null) {
            lockResetController.resetController(selectedLock);
        }
    }

    /**
     * Selecting this button immediately calls deleteAllUsers with the selected lock.
     */
    private void setDeleteAllUsersData(Toggle deleteAllUsers) {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add((Node) deleteAllUsers.getUserData());
        HBox.setHgrow((Node) deleteAllUsers.getUserData(), Priority.ALWAYS);
        if (deleteAllUsersController != null) {
            deleteAllUsersController.deleteAllUsers(selectedLock);
        }
    }

    /**
     * Selecting this button immediately calls retrieveLogs with the selected lock.
     */
    private void setRetrieveLogsData(Toggle retrieveLogs) {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add((Node) retrieveLogs.getUserData());
        HBox.setHgrow((Node) retrieveLogs.getUserData(), Priority.ALWAYS);
        if (retrieveLogsController != null) {
            retrieveLogsController.retrieveLogs(selectedLock);
        }
    }

    /**
     * Unlike the other panels, only hands over the lock and starts no call itself.
     */
    private void setConfigCardData(Toggle configCard) {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add((Node) configCard.getUserData());
        HBox.setHgrow((Node) configCard.getUserData(), Priority.ALWAYS);
        if (configCardSetupController != null) {
            configCardSetupController.setConnectedLock(selectedLock);
        }
    }

    /**
     * Selecting this button immediately calls setSystemLimits with the selected lock.
     */
    private void setSystemLimitsData(Toggle systemLimits) {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add((Node) systemLimits.getUserData());
        HBox.setHgrow((Node) systemLimits.getUserData(), Priority.ALWAYS);
        if (systemLimitsController != null) {
            systemLimitsController.setSystemLimits(selectedLock);
        }
    }

    /**
     * Handler bound from FXML; it returns the panel to its unselected state and reloads the
     * diagnostic configuration list with true.
     */
    @FXML
    public void showDefaultView() {
        toggleGroup.selectToggle(null);
        lockDiagnosticTabController.loadLockConfigurationList(true);
        // Still needed after the deselect: if nothing was selected, selectToggle(null) is no
        // change and the listener does not fire, so the placeholder would not be redrawn
        // otherwise.
        clearDetailHBox();
    }

    /**
     * The placeholder is drawn first, so a null selection or a failed capability check leaves it
     * on screen.
     */
    private void clearTabDataOnToggle(Toggle selectedButton) {
        clearDetailHBox();
        if (null != selectedButton) {
            loadSelectedButtonData(selectedButton);
        }
    }

    /**
     * Compares against the button fields. Seven buttons are matched explicitly, and the else
     * branch takes the remaining group member, deleteAllUsers.
     */
    private void loadSelectedButtonData(Toggle selectedButton) {
        if (selectedButton.equals(nvramReset)) {
            setNvramResetData(selectedButton);
        } else if (selectedButton.equals(controllerReset)) {
            setControllerResetData(selectedButton);
        } else if (selectedButton.equals(radioTunnelMode)) {
            setRadioTunnelModeData(selectedButton);
        } else if (selectedButton.equals(readerTunnelMode)) {
            setReaderTunnelModeData(selectedButton);
        } else if (selectedButton.equals(retrieveLogs)) {
            setRetrieveLogsData(selectedButton);
        } else if (selectedButton.equals(configCard)) {
            setConfigCardData(selectedButton);
        } else if (selectedButton.equals(systemLimits)) {
            setSystemLimitsData(selectedButton);
        } else {
            setDeleteAllUsersData(selectedButton);
        }
    }

    /**
     * Builds a new Label each time, so any earlier panel node is detached from detailHBox.
     */
    private void clearDetailHBox() {
        detailHBox.getChildren().clear();
        detailHBox.getChildren().add(new Label("Please click on one of the buttons to get the corresponding info."));
    }

    /**
     * Each of these five buttons is checked against a single-entry list holding its own
     * permission.
     */
    public void loadLockDetailsForAdvancedSetup() {

        nvramReset.executeUserPermisson(Collections.singletonList(ApplicationPermissions.NVRAM_RESET));
        controllerReset.executeUserPermisson(Collections.singletonList(ApplicationPermissions.CONTROLLER_RESET));
        radioTunnelMode.executeUserPermisson(Collections.singletonList(ApplicationPermissions.RADIO_TUNNEL));
        readerTunnelMode.executeUserPermisson(Collections.singletonList(ApplicationPermissions.READER_TUNNEL));
        deleteAllUsers.executeUserPermisson(Collections.singletonList(ApplicationPermissions.DELETE_ALL_USER));

        // Clears any panel left from a previous lock before the labels are refilled.
        clearDetailHBox();
        lockName.setText(selectedLock.getName());
        lockSerialNum.setText(selectedLock.getSerialNumber());
        networkProfile.setText(selectedLock.getProfile());
        firmwareVersion.setText(selectedLock.getFirmwareVersion());
        connection.setText(LctGuiUtil.getLockConnectionType(selectedLock));
        // The boolean is shown as "Yes" or "No".
        configured.setText(selectedLock.isConfigured() ? "Yes" : "No");
        configuredUpdatedDate.setText(selectedLock.getLastConfiguredDate());

        // Deselects any button kept from the previous lock; if one was selected, the listener
        // redraws the placeholder.
        toggleGroup.selectToggle(null);
    }

    /**
     * Stores the lock only; the labels update when loadLockDetailsForAdvancedSetup runs.
     */
    public void setSelectedLock(ConnectedLock selectedLock) {
        this.selectedLock = selectedLock;
    }

    public void setLockDiagnosticTabController(LockDiagnosticTabController lockDiagnosticTabController) {
        this.lockDiagnosticTabController = lockDiagnosticTabController;
    }

    /**
     * The other serial number is mapped to an interface device. Calling equals on the constant
     * returns false, not an exception, if the lookup yields null.
     */
    private boolean isLockHasGainSpanNetworkInterface() {
        NetworkInterfaceDevice networkInterface = NetworkInterfaceDevice.getNetworkInterfaceDevice(selectedLock.getOtherSerialNumber());
        return NetworkInterfaceDevice.GAINSPAN.equals(networkInterface);
    }

    private boolean isLockHasMulticlassReaderInterface() {
        return HumanInterface.islockHumanInterfaceMulticlassType(selectedLock);
    }

    /**
     * The null check comes first so the short-circuit keeps getOtherSerialNumber from running on a
     * missing lock.
     */
    private boolean isLockCurrent() {
        return selectedLock != null && LockVersionType.getLockVersion(selectedLock.getOtherSerialNumber()) == LockVersionType.CURRENT;
    }

    /**
     * Buttons join the group before their panels load, so the group exists even if a later load
     * fails.
     */
    private void initializeToggleGroup() {
        toggleGroup = new ToggleGroup();
        nvramReset.setToggleGroup(toggleGroup);
        controllerReset.setToggleGroup(toggleGroup);
        radioTunnelMode.setToggleGroup(toggleGroup);
        readerTunnelMode.setToggleGroup(toggleGroup);
        deleteAllUsers.setToggleGroup(toggleGroup);
        retrieveLogs.setToggleGroup(toggleGroup);
        configCard.setToggleGroup(toggleGroup);
        systemLimits.setToggleGroup(toggleGroup);

        initializeToggleButtons();
    }

    /**
     * Loads run in this fixed order. One IOException is logged once and skips every remaining
     * load, leaving those buttons without user data and their controllers null.
     */
    private void initializeToggleButtons() {
        try {
            loadNvramResetData();
            loadControllerResetData();
            loadRadioTunnelModeData();
            loadReaderTunnelModeData();
            loadDeleteAllUsersData();
            loadRetrieveLogsData();
            loadConfigCardData();
            loadSystemLimitData();
        } catch (IOException e) {
            LOGGER.error("Error in loading lock diagnostics fxml", e);
        }
    }

    /**
     * getController only returns a value after load() has built the scene graph, so the order of
     * these calls matters.
     */
    private void loadNvramResetData() throws IOException {
        FXMLLoader loader = getFXMLLoader("nvram-reset.fxml");

        Node data = loader.load();
        nvramReset.setUserData(data);
        nvramResetController = loader.getController();
    }

    private void loadRadioTunnelModeData() throws IOException {
        FXMLLoader loader = getFXMLLoader("radio-tunnel-mode.fxml");
        Node data = loader.load();
        radioTunnelMode.setUserData(data);
        radioTunnelModeController = loader.getController();
    }

    private void loadControllerResetData() throws IOException {
        FXMLLoader loader = getFXMLLoader("controller-reset.fxml");

        Node data = loader.load();
        controllerReset.setUserData(data);
        lockResetController = loader.getController();
        // Of the eight panels, only the controller-reset one has the font size multiplier applied
        // here.
        LctGuiUtil.setFontSizeMultiplier(data);

    }

    private void loadReaderTunnelModeData() throws IOException {
        FXMLLoader loader = getFXMLLoader("advanced-reader-configuration.fxml");
        Node data = loader.load();
        readerTunnelMode.setUserData(data);
        advancedReaderConfigurationController = loader.getController();
    }

    private void loadDeleteAllUsersData() throws IOException {
        FXMLLoader loader = getFXMLLoader("delete-all-users.fxml");
        Node node = loader.load();
        deleteAllUsers.setUserData(node);
        deleteAllUsersController = loader.getController();
    }

    private void loadRetrieveLogsData() throws IOException {
        FXMLLoader loader = getFXMLLoader("retrieve-logs.fxml");
        Node node = loader.load();
        retrieveLogs.setUserData(node);
        retrieveLogsController = loader.getController();
    }

    private void loadConfigCardData() throws IOException {
        FXMLLoader loader = getFXMLLoader("config-card.fxml");
        Node node = loader.load();
        configCard.setUserData(node);
        configCardSetupController = loader.getController();
    }

    private void loadSystemLimitData() throws IOException {
        FXMLLoader loader = getFXMLLoader("system-limits.fxml");
        Node node = loader.load();
        systemLimits.setUserData(node);
        systemLimitsController = loader.getController();
    }

    /**
     * The name is resolved through the class loader, so it is relative to the classpath root, not
     * to this package. The bundle lets the FXML resolve its %key strings.
     */
    private FXMLLoader getFXMLLoader(final String fileName) {
        final FXMLLoader loader = new FXMLLoader(this.getClass().getClassLoader().getResource(fileName));
        loader.setResources(ApplicationContext.getResourceBundle());
        return loader;
    }

}
