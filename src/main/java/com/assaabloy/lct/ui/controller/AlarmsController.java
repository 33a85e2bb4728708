/*
 * Keeps an editable table of alarms with one row per alarm name, each row having toggle columns
 * for security, passage and RX-held modes. Rows come from one of three places: the full alarm name
 * list, a saved profile matched by name, or a lock's reply. Whichever is used, the rows always
 * live in the one shared alarmList that the table shows. populateProfileFromFields writes copies
 * of the rows back into a profile. The toggle cells are editable by default, and
 * showReadonlyAlarms swaps in cells whose buttons are disabled.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.AlarmName;
import com.assaabloy.lct.model.generated.Alarms;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.controller.lock.diagnostics.LockResponseController;
import com.assaabloy.lct.ui.custom.ToggleButtonCell;
import com.assaabloy.lct.ui.exception.GuiException;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class AlarmsController implements ProfileFieldsController, Initializable, LockResponseController {
    private static final String NONE = "None";
    public static boolean disableAlarm = false;
    @FXML
    private HBox alarmsContainer;
    @FXML
    private TableView<Alarm> alarmsListView;
    @FXML
    private TableColumn<Alarm, String> alarmNameColumn;
    @FXML
    private TableColumn<Alarm, String> itemCodeColumn;
    @FXML
    private TableColumn<Alarm, Boolean> securityModeColumn;
    @FXML
    private TableColumn<Alarm, Boolean> passageModeColumn;
    @FXML
    private TableColumn<Alarm, Boolean> rxHeldModeColumn;

    /**
     * Every load path fills this one instance and passes it to setItems, so clearing or refilling
     * it changes what the table shows.
     */
    private final ObservableList<Alarm> alarmList = FXCollections.observableArrayList();
    /**
     * The three editable factories are built in initialize; the three read-only ones stay null
     * until showReadonlyAlarms builds them.
     */
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> cellFactoryForSecurityMode;
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> cellFactoryForSecurityReadonlyMode;
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> cellFactoryForPassageMode;
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> cellFactoryForPassageReadonlyMode;
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> cellFactoryForRxHeldMode;
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> cellFactoryForRxHeldReadonlyMode;

    private LockConfigurationService lockConfigurationService;

    /**
     * Points the name and item code columns at the Alarm properties of those names, fills the rows
     * from the alarm name list, then builds and installs editable toggle cells in the three mode
     * columns.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        itemCodeColumn.setCellValueFactory(new PropertyValueFactory<Alarm, String>("itemCode"));
        alarmNameColumn.setCellValueFactory(new PropertyValueFactory<Alarm, String>("name"));
        alarmsListView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        initializeCellValueProperties();
        initializeAlarms();
        cellFactoryForSecurityMode = getCellFactoryForMode("securityMode", false);
        cellFactoryForPassageMode = getCellFactoryForMode("passageMode", false);
        cellFactoryForRxHeldMode = getCellFactoryForMode("rxHeldMode", false);
        initializeToggleButtonColumn();
        LctGuiUtil.getNodesOfType(alarmsContainer, Control.class);
    }

    private void initializeToggleButtonColumn(){
        securityModeColumn.setCellFactory(cellFactoryForSecurityMode);
        passageModeColumn.setCellFactory(cellFactoryForPassageMode);
        rxHeldModeColumn.setCellFactory(cellFactoryForRxHeldMode);
    }

    private void initializeToggleButtonColumnReadonly(){

        securityModeColumn.setCellFactory(cellFactoryForSecurityReadonlyMode);
        passageModeColumn.setCellFactory(cellFactoryForPassageReadonlyMode);
        rxHeldModeColumn.setCellFactory(cellFactoryForRxHeldReadonlyMode);
    }

    public void initializeCellValueProperties() {
        passageModeColumn.setCellValueFactory(new PropertyValueFactory<>("passageMode"));
        securityModeColumn.setCellValueFactory(new PropertyValueFactory<>("securityMode"));
        rxHeldModeColumn.setCellValueFactory(new PropertyValueFactory<>("rxHeldMode"));
    }

    /**
     * Each call of the returned factory makes a new ToggleButtonCell for this table, carrying the
     * Alarm property name it toggles and whether its button is disabled; one factory serves every
     * row of its column.
     */
    private Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> getCellFactoryForMode(String mode,boolean disableButtons) {
        Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>> toggleButtonCellFactory = new Callback<TableColumn<Alarm, Boolean>, TableCell<Alarm, Boolean>>() {

            @Override
            public TableCell<Alarm, Boolean> call(TableColumn<Alarm, Boolean> column) {
                return new ToggleButtonCell(alarmsListView, mode,disableButtons);
            }
        };
        return toggleButtonCellFactory;
    }

    /**
     * First sets every mode flag on the shown rows to false. Then, for each profile alarm, it
     * copies the item code and the three flags onto the row with the same name. Profile alarms
     * with no matching row are ignored, rows absent from the profile stay all false, and the row
     * objects themselves are kept.
     */
    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        alarmsListView.getColumns().get(0).setVisible(false);
        Alarms alarms = selectedProfile.getAlarms();
        for (Alarm alarm: alarmList) {
            alarm.setPassageMode(false);
            alarm.setSecurityMode(false);
            alarm.setRxHeldMode(false);
        }
        // A profile without alarms gets an empty container stored on it, so the match loop below
        // has nothing to copy and the profile itself is changed as a side effect.
        if (alarms == null) {
            alarms  = new Alarms();
            selectedProfile.setAlarms(alarms);
        }

        for (Alarm alarm: selectedProfile.getAlarms().getAlarm()) {
            for (Alarm screenAlarm: alarmList) {
                if (alarm.getName().equals(screenAlarm.getName())) {
                    screenAlarm.setItemCode(alarm.getItemCode());
                    screenAlarm.setPassageMode(alarm.isPassageMode());
                    screenAlarm.setSecurityMode(alarm.isSecurityMode());
                    screenAlarm.setRxHeldMode(alarm.isRxHeldMode());
                }
            }

        }
        alarmsListView.setItems(alarmList);
        alarmsListView.getColumns().get(0).setVisible(true);
    }

    @Override
    public void resetFields() {
        initializeAlarms();
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public boolean validate() {
        // No validation
        return true;
    }

    public void disableTab(boolean disable) {
        alarmsContainer.setDisable(disable);
    }

    /**
     * Builds a new Alarms container from the table's current rows, each copied into a new Alarm,
     * so the profile does not hold the row objects the toggles keep editing; any alarms already on
     * the profile are replaced.
     */
    @Override
    public void populateProfileFromFields(Profile profile) throws GuiException {
        Alarms alarms = new Alarms();
        for (Alarm alarm: alarmsListView.getItems()) {
            Alarm alarmCopy = new Alarm();
            LctGuiUtil.copyObject(alarmCopy, alarm);
            alarms.getAlarm().add(alarmCopy);
        }
        profile.setAlarms(alarms);
    }


    /**
     * Rebuilds the rows from every AlarmName constant except the one whose value is "None",
     * leaving the mode flags at a new Alarm's defaults.
     */
    public void initializeAlarms() {
        alarmsListView.getColumns().get(0).setVisible(false);
        alarmList.clear();
        for (AlarmName alarmName : AlarmName.values()) {
            Alarm alarm = new Alarm();
            alarm.setName(alarmName.value());
            // The item code is the enum position, taken before the "None" filter, so positions are
            // kept: the constant at index 3 gets item code 3 even when an earlier constant was
            // skipped.
            alarm.setItemCode(alarmName.ordinal());
            if (!NONE.equals(alarmName.value())){
                alarmList.add(alarm);
            }
        }

        alarmsListView.setItems(alarmList);
        alarmsListView.getColumns().get(0).setVisible(true);
    }

    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
    }

    /**
     * Appends a copy of each alarm in the lock's reply, skipping any named "None", to the existing
     * rows without clearing them first; resetUI is what empties the list. The response must be an
     * ArrayList of Alarm, or the cast throws ClassCastException.
     */
    @Override
    public void updateUIForLockResponse(Object response) {
        // This local list shadows the field, so the field is reached below through this.alarmList.
        ArrayList<Alarm> alarmList = (ArrayList<Alarm>) response;

        for (Alarm alarmName : alarmList) {
            Alarm alarm = new Alarm();
            alarm.setName(alarmName.getName());
            alarm.setItemCode(alarmName.getItemCode());
            alarm.setPassageMode(alarmName.isPassageMode());
            alarm.setRxHeldMode(alarmName.isRxHeldMode());
            alarm.setSecurityMode(alarmName.isSecurityMode());

            if (!NONE.equals(alarmName.getName())){
                this.alarmList.add(alarm);
            }

        }

        alarmsListView.setItems(this.alarmList);
        alarmsListView.getColumns().get(0).setVisible(true);

    }


    @Override
    public void resetUI() {
        this.alarmList.clear();
    }

    /**
     * Makes a new service instance on each call and keeps it in the field. It then asks the
     * service for the alarm settings of the given lock on that lock's own port, reporting status
     * to the observer. Service exceptions reach the caller.
     */
    public List<Alarm> getAlarmFromController(ConnectedLock selectedLock, ConfigurationStatusObserver configOutputObserver)
            throws LCTServiceException {
        List<Alarm> result=null;
        lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        result = lockConfigurationService.getAlarmsInfo(selectedLock, selectedLock.getPort(), configOutputObserver);
        return result;
    }


    /**
     * Builds factories whose buttons are disabled and installs them, after which the editable
     * factories from initialize are no longer on the columns.
     */
    public void showReadonlyAlarms() {
        cellFactoryForSecurityReadonlyMode = getCellFactoryForMode("securityMode", true);
        cellFactoryForPassageReadonlyMode = getCellFactoryForMode("passageMode", true);
        cellFactoryForRxHeldReadonlyMode = getCellFactoryForMode("rxHeldMode", true);
        initializeToggleButtonColumnReadonly();
    }
}
