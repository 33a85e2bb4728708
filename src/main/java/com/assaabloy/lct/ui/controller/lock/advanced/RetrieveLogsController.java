/*
 * Lets the user choose, per table row, which kind of log to pull from a connected lock (NVRAM dump
 * or usage logs) and where to save it, then runs the retrieval off the FX thread behind a blocking
 * popup. The caller must invoke retrieveLogs with the lock after FXML initialization; that call
 * sets the row count and legacy flag from the firmware string and rebuilds the table. Row
 * selections and in-cell combo changes keep a per-row map of RetrieveLogs objects current, and the
 * retrieve button is enabled only while that map holds a non-null entry. On retrieve, the current
 * row is saved, the current type is validated, the user confirms, and every non-null map entry is
 * passed to the service task in one list.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.LogTypes;
import com.assaabloy.lct.model.NvramDump;
import com.assaabloy.lct.model.RetrieveLogs;
import com.assaabloy.lct.model.UsageLogs;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.LogTypeData;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for the Retrieve logs CONTROLLER.
 **/
public class RetrieveLogsController implements Initializable {

    /**
     * Filename template for NVRAM dumps, filled with the timestamp first and the firmware version
     * second; a width of 1 in %1s pads nothing, so each value is inserted as is.
     */
    private static final String NVRAMIMAGE_FILENAME_FORMAT = "NVRAMIMAGE_%1s_%2s.bin";
    /**
     * Produces eight date digits, an underscore and six time digits, so generated file names sort
     * by creation time.
     */
    private static final String DATETIME_FORMAT = "MMddyyyy_HHmmss";
    private static final String DEFAULT_LOCATION = "C:\\ProgramData\\ASSAABLOY\\LCT\\";
    /**
     * Highest row number in the table and highest index used from LogTypes.values() in the cell
     * combos; retrieveLogs sets it to 1 or 2 from the firmware.
     */
    private Integer noOfLogsSupported = 2;
    private static final String ERROR_MSZ_ACCESS_DENIED_TO_LOCATION = "LCT does not have access to selected location. Please choose some other location";
    private static final String CONFIRMATION_MESSAGE_POPUP = "It will take a little while to fetch the data.\nPlease do not disconnect the lock in between.\nClick 'Ok' to proceed or 'Cancel' to abort.";
    /**
     * Filled with the upper user-number limit, 2400 for legacy locks and 10000 otherwise, which
     * matches the range checked in validateUserField.
     */
    private static final String ENTER_USER_NUMBER_LABEL = "Enter user number (0...%1$s)";
    private static final Logger LOGGER = LoggerFactory.getLogger(RetrieveLogsController.class);
    /**
     * Matches only a whole string of one or more digits, so an empty string and a minus sign both
     * fail.
     */
    private static final String REGEX_ONLY_INTEGER_PATTERN = "\\d+";

    private LockConfigurationService service;
    private ConnectedLock connectedLock;
    /**
     * True when the firmware string lacks "cx"; it limits the table to one row, changes the
     * user-number limit, and its negation is passed to each NvramDump or UsageLogs as their first
     * argument.
     */
    private boolean isLegacyLock;

    @FXML
    private VBox retrieveLogsVBox;

    @FXML
    private ComboBox<String> logTypeComboBox;

    @FXML
    private VBox detailsContainerVBox;

    @FXML
    private HBox filterByDateHBox;

    @FXML
    private HBox filterByUserHBox;

    @FXML
    private HBox v2FormatHBox;

    @FXML
    private HBox notSupportedHBox;

    @FXML
    private GridPane filterByDateGrid;
    
    @FXML
    private HBox fillerHBox;

    @FXML
    private GridPane filterByUserGrid;

    @FXML
    private CheckBox filterByDateCheckBox;

    @FXML
    private HBox startTimeHBox;

    @FXML
    private HBox endTimeHBox;

    @FXML
    private CheckBox filterByUserCheckBox;

    @FXML
    private TextField userNumberText;

    @FXML
    private CheckBox v2FormatCheckBox;

    @FXML
    private Label userNumberLabel;

    @FXML
    private Button retrieveLogsButton;

    @FXML
    private TableView<LogTypeData> logTypeTableView;

    @FXML
    private TableColumn<LogTypeData, String> snoColumn;

    @FXML
    private TableColumn<LogTypeData, LogTypeData> logTypeColumn;

    @FXML
    private HBox fileLocationHBox;
    
    @FXML
    private Button fileBrowseButton;
    
    @FXML
    private TextField saveLocationTextField;
    
    /**
     * Backing rows for the table, one per supported log slot, with serial numbers "1" up to
     * noOfLogsSupported.
     */
    private ObservableList<LogTypeData> logTypeTableData;

    private String selectedLogType;

    /**
     * Keyed by the 1-based row number parsed from a row's serial; a null value means that row has
     * no retrievable type chosen and is skipped both for enabling the button and for the task
     * list.
     */
    private Map<Integer, RetrieveLogs> selectionMap = null;

    /**
     * 1-based number of the row whose edits are saved next; the table listener saves under the old
     * value before switching it to the newly selected row.
     */
    int selectedRow;

    /**
     * Set to the default folder when a type is chosen and to the absolute chooser result when the
     * user browses; the text field, not this value, supplies the path stored per row.
     */
    private String saveLocation;

    /**
     * Getter selectedLogType.
     * 
     * @return value of selectedLogType
     */
    public String getSelectedLogType() {
        return selectedLogType;
    }

    /**
     * Setter for selectedLogType.
     * 
     * @param selectedLogType
     *            select logType
     **/
    public void setSelectedLogType(String selectedLogType) {
        this.selectedLogType = selectedLogType;

    }

    /**
     * Requires the root VBox to be attached to a scene shown in a window; it is used as the owner
     * for every dialog here.
     */
    private Stage getStage() {
        return (Stage) retrieveLogsVBox.getScene().getWindow();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Rows are numbered from 1, so row 1 is current until the user selects another.
        setSelectedRow(1);
        selectedLogType = "";
        System.out.println(isLegacyLock + " : isLegacyLock");
        initializeTableView();
        setFieldsEnableDisableBehaviour();
        selectionMap = new HashMap<Integer, RetrieveLogs>();
        // The table is built once here with the default of two rows; retrieveLogs rebuilds it
        // later for the actual lock.
        if (logTypeTableData == null) {
            populateLogTypeList();
        }
        logTypeTableView.setItems(logTypeTableData);
        initializeComboBox();
        // Binding to the negated checkbox keeps each filter grid disabled exactly while its
        // checkbox is unchecked, with no manual toggling elsewhere.
        filterByDateGrid.disableProperty().bind(filterByDateCheckBox.selectedProperty().not());
        filterByUserGrid.disableProperty().bind(filterByUserCheckBox.selectedProperty().not());
    }

    private void setFieldsEnableDisableBehaviour() {
        // Each call adds one more listener to the selection property, so this runs from both
        // initialize and retrieveLogs.
        logTypeTableView.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<LogTypeData>() {
                    @Override
                    public void changed(ObservableValue<? extends LogTypeData> arg0,
                            LogTypeData oldValue, LogTypeData newValue) {
                        // Requiring a non-null old value skips the very first selection, so
                        // nothing is saved under the initial row before the user has moved off it.
                        if (oldValue != null && newValue != null
                                && logTypeTableView.getSelectionModel().getSelectedItem() != null) {
                            // Must run before selectedRow changes, so the departing row's type and
                            // path are stored under its own number rather than the new row's.
                            saveDataIntoMap(selectedRow);
                            setSelectedRow(Integer.parseInt(newValue.getsNo()));
                            String logType = getExistingDataForSelectedRow(newValue);
                            setSelectedLogType(logType);
                            // Passing false makes enableFields overwrite the freshly generated
                            // path with the path stored for this row, if the stored type matches.
                            enableFields(logType, false);
                        }
                    }

                });
    }

    /**
     * Maps a stored object back to its label by subtype: an NvramDump gives the NVRAM label, a
     * UsageLogs gives the usage label, and an absent or null entry gives the SELECT label.
     */
    private String getExistingDataForSelectedRow(LogTypeData newValue) {
        Integer rowNo = Integer.parseInt(newValue.getsNo());
        String resultValue = LogTypes.SELECT.value();
        if (selectionMap.get(rowNo) != null) {
            RetrieveLogs obj = selectionMap.get(rowNo);
            if (obj instanceof NvramDump) {
                resultValue = LogTypes.NVRAM_DUMP.value();
            } else if (obj instanceof UsageLogs) {
                resultValue = LogTypes.USAGE_LOGS.value();
            }
        }
        return resultValue;
    }

    /**
     * Builds a fresh default path for the chosen type; for example usage logs on a lock with
     * serial S give UsageLog_S_ followed by the timestamp and .txt, while any other type keeps the
     * temp_log_file.txt name.
     */
    private void resetFileLocationBox(String newValue) {
        String fileName = "temp_log_file.txt";
        saveLocation = DEFAULT_LOCATION;
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
        String dateInString = sdf.format(new Date());
        if (newValue.equals(LogTypes.NVRAM_DUMP.value())) {
            fileName = String.format(NVRAMIMAGE_FILENAME_FORMAT, dateInString,
                    connectedLock.getFirmwareVersion());
        } else if (newValue.equals(LogTypes.USAGE_LOGS.value())) {        	
            fileName = String.format("UsageLog_%1s_%2s.txt",
                    connectedLock.getSerialNumber(), dateInString);
        }
        // Clears any earlier error marking so a newly generated path does not show a stale invalid
        // state.
        LctGuiUtil.markFieldAsValid(saveLocationTextField, "");
        saveLocationTextField.clear();
        saveLocationTextField.setText(getValidAccessibleLocation(fileName));
    }

    /**
     * Prefers the application logs folder, falls back to the desktop folder, and returns an empty
     * string when neither is writable; an empty field is later rejected by
     * isSaveLocationAccessible.
     */
    private String getValidAccessibleLocation(String fileName) {
        String location = "";
        if (Files.isWritable(Paths.get(LCTUtils.getLogsLocationPath()))) {
            location = LCTUtils.getLogsLocationPath() + File.separator + fileName;
        } else {
            if (LCTUtils.getDesktopDirectoryLocation() != null
                    && Files.isWritable(Paths.get(LCTUtils.getDesktopDirectoryPath()))) {
                location = LCTUtils.getDesktopDirectoryLocation() + File.separator + fileName;
            }
        }

        return location;
    }
    

    /**
     * Both columns get read-only values: the first shows the serial string, the second passes the
     * whole row object so its cell can render a combo box.
     */
    private void initializeTableView() {
        snoColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<LogTypeData, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(
                            TableColumn.CellDataFeatures<LogTypeData, String> arg0) {
                        return new ReadOnlyObjectWrapper(arg0.getValue().getsNo());
                    }
                });

        logTypeColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<LogTypeData, LogTypeData>, ObservableValue<LogTypeData>>() {
                    @Override
                    public ObservableValue<LogTypeData> call(
                            TableColumn.CellDataFeatures<LogTypeData, LogTypeData> param) {
                        return new ReadOnlyObjectWrapper(param.getValue());
                    }
                });
        logTypeColumn.setCellFactory(new LogTypeCell());
    }

    /**
     * Factory for log-type cells; each cell owns its own combo box, hosted in a centred HBox that
     * is reused across updateItem calls.
     */
    class LogTypeCell implements Callback<TableColumn<LogTypeData, LogTypeData>, TableCell<LogTypeData, LogTypeData>> { // NOSONAR

        @Override
        public TableCell<LogTypeData, LogTypeData> call(TableColumn<LogTypeData, LogTypeData> arg0) {
            return new TableCell<LogTypeData, LogTypeData>() {

                ComboBox<String> comboBox = new ComboBox<String>();
                private ChangeListener<String> valueListener;

                final HBox hbox;

                {
                    comboBox.setId("labelId");
                    // Items are filled again in updateItem, so this first fill only covers the
                    // combo before the cell is first shown.
                    comboBox.getItems().addAll(FXCollections.observableArrayList(getLogTypeLabels())); 
                    // Saves under the current selectedRow whenever the combo picks a non-empty
                    // label, keeping the map in step even when the row selection does not change.
                    comboBox.getSelectionModel().selectedItemProperty()
                    .addListener(new ChangeListener<String>() {
                            @Override
                            public void changed(ObservableValue<? extends String> observable,
                            String oldValue, String newValue) {
                                if (StringUtils.isNotEmpty(newValue)) {
                                        saveDataIntoMap(selectedRow);                                        
                                }
                            }
                        });
                    hbox = new HBox();
                    hbox.setId("cardTypeHbox");
                    hbox.setAlignment(Pos.CENTER);
                }

                @Override
                public void updateItem(final LogTypeData logTypeData, boolean empty) {
                    super.updateItem(logTypeData, empty);

                    // Empty cells, such as filler rows below the data, get no graphic so no combo
                    // box appears for them.
                    if (!empty) {
                        setGraphic(hbox);

                        hbox.getChildren().clear();

                        hbox.getChildren().add(comboBox);
                        comboBox.setItems(FXCollections
                                .observableArrayList(getLogTypeLabels()));
                        // Selecting the row's stored type before the value listener is attached
                        // keeps this programmatic selection from calling enableFields.
                        comboBox.getSelectionModel().select(logTypeData.getLogType());

                        // Cells are reused as the table scrolls or refreshes, so the previous
                        // listener is removed to keep one listener per combo.
                        if (valueListener != null) {
                            comboBox.valueProperty().removeListener(valueListener);
                        }
                        valueListener = new ChangeListener<String>() {
                                    @Override
                                    public void changed(ObservableValue<? extends String> observable,
                                            String oldValue, String newValue) {
                                        // A change from null is the combo's initial fill rather
                                        // than a user choice, so it is ignored.
                                        if (oldValue != null && newValue != null) {
                                            // If this row is not selected yet, selecting it runs
                                            // the table listener, which saves the previous row and
                                            // loads this row's stored type. selectedLogType and
                                            // the panel are then set from the combo's new value.
                                            if (!getTableRow().isSelected()) {
                                                getTableRow().getTableView().getSelectionModel()
                                                        .select(getTableRow().getIndex());
                                                setSelectedLogType(newValue);
                                                enableFields(newValue, true);

                                            } else {
                                                setSelectedLogType(newValue);
                                                enableFields(newValue, true);
                                            }
                                        }
                                    }
                                };
                        comboBox.valueProperty().addListener(valueListener);
                    } else {
                        setGraphic(null);
                    }
                }

            };
        }

        /**
         * Returns labels for LogTypes.values() indexes 0 through noOfLogsSupported inclusive; with
         * a limit of 2 that is three labels, the first being the type every new row starts with.
         */
        final List<String> getLogTypeLabels() {
            List<String> labelStrings = new ArrayList<String>();
            for (int i = 0; i <= noOfLogsSupported; i++) {
                labelStrings.add(LogTypes.values()[i].value());
            }

            return labelStrings;
        }
    }

    /**
     * For the two retrievable types this generates a default path, shows the file location box and
     * enables the button; any other type clears the details panel. With firstLoad false, a path
     * already stored for the current row then replaces the generated one.
     */
    final void enableFields(String newValue, boolean firstLoad) {
        if (newValue.equals(LogTypes.NVRAM_DUMP.value())
                || newValue.equals(LogTypes.USAGE_LOGS.value())) {
            resetFileLocationBox(newValue);
            detailsContainerVBox.getChildren().clear();
            detailsContainerVBox.getChildren().addAll(fillerHBox, fileLocationHBox);
            fileLocationHBox.setVisible(true);
            retrieveLogsButton.setDisable(false);
        } else {
            detailsContainerVBox.getChildren().clear();
        }
        if (!firstLoad) {
            populateFieldsForSelectedLogType(newValue);
        }
    }

    /**
     * Restores a path only when the stored object's subtype matches the chosen label, so a row
     * switched from NVRAM to usage logs keeps the newly generated path.
     */
    private void populateFieldsForSelectedLogType(String newValue) {
        RetrieveLogs logObj = selectionMap.get(selectedRow);
        switch (LogTypes.fromValue(newValue)) {
            case NVRAM_DUMP:
                if (logObj instanceof NvramDump) {
                    saveLocationTextField
                            .setText(((NvramDump) logObj).getFileLocation());
                }
                break;

            case USAGE_LOGS:
                if (logObj instanceof UsageLogs) {
                    saveLocationTextField
                            .setText(((UsageLogs) logObj).getFileLocation());
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds the object from selectedLogType and the current text field, so both must already
     * describe the row passed in; any other type stores null, which clears that row's earlier
     * choice.
     */
    final void saveDataIntoMap(Integer value) {
        RetrieveLogs logType = null;
        if (selectedLogType.equals(LogTypes.NVRAM_DUMP.value())) {
            logType = new NvramDump(!isLegacyLock, saveLocationTextField.getText());
        }
        else if (selectedLogType.equals(LogTypes.USAGE_LOGS.value())) {
            logType = new UsageLogs(!isLegacyLock, saveLocationTextField.getText());
        }
        // put replaces any earlier entry for the row, so each row contributes at most one object
        // to the retrieval.
        selectionMap.put(value, logType);
        enableDisableRetrieveButton();
    }

    /**
     * Enables the button as soon as one entry has a non-null value and disables it when none do;
     * for example after choosing NVRAM in row 1 and SELECT in row 2 the button stays enabled.
     */
    private void enableDisableRetrieveButton() {
        boolean modified = false;
        for (Map.Entry<Integer, RetrieveLogs> mapEntry : selectionMap.entrySet()) {
            if (mapEntry.getKey() != null
                    && mapEntry.getValue() != null) {
                retrieveLogsButton.setDisable(false);
                modified = true;
                break;
            }
        }
        if (!modified) {
            retrieveLogsButton.setDisable(true);
        }
    }

    /**
     * Creates noOfLogsSupported rows numbered from "1", each starting at the first LogTypes
     * constant; for a legacy lock that is a single row.
     */
    private void populateLogTypeList() {
        logTypeTableData = FXCollections.observableArrayList();

        for (int i = 1; i <= noOfLogsSupported; i++) {
            LogTypeData logTypeData = new LogTypeData();
            logTypeData.setsNo(String.valueOf(i));
            logTypeData.setLogType(LogTypes.values()[0].value());
            logTypeTableData.add(logTypeData);
        }
    }  

    /**
     * Drives the separate log-type combo that decides which filter, format and not-supported
     * sections appear below it; it starts on its first entry.
     */
    private void initializeComboBox() {
        logTypeComboBox.setItems(FXCollections.observableArrayList(LogTypes.labels()));
        logTypeComboBox.getSelectionModel().selectFirst();
        logTypeComboBox.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                            String oldValue, String newValue) {

                        // Removing all optional sections first lets each branch below add its own
                        // section without duplicating one already shown.
                        detailsContainerVBox.getChildren().removeAll(filterByDateHBox,
                                filterByUserHBox, v2FormatHBox, notSupportedHBox);
                        if (isFilterByDateFieldsRequired(newValue)) {
                            detailsContainerVBox.getChildren().add(filterByDateHBox);
                            filterByDateHBox.setVisible(true);
                        }
                        if (isfilterByUserFieldRequired(newValue)) {
                            detailsContainerVBox.getChildren().add(filterByUserHBox);
                            filterByUserHBox.setVisible(true);
                            // The numeric-only listener is attached here and removed in
                            // resetInputBoxUIComponents.
                            userNumberText.textProperty()
                                .addListener(userNumberTextFieldListener);
                            if (isLegacyLock) {
                                userNumberLabel.setText(String.format(ENTER_USER_NUMBER_LABEL,
                                        Integer.valueOf(2400)));
                            } else {
                                userNumberLabel.setText(String.format(ENTER_USER_NUMBER_LABEL,
                                        Integer.valueOf(10000)));
                            }
                        }
                        // The v2 format option is offered only on non-legacy locks and only once a
                        // real type is chosen.
                        if (!isLegacyLock && !newValue.equals(LogTypes.SELECT.value())) {
                            detailsContainerVBox.getChildren().add(v2FormatHBox);
                            v2FormatHBox.setVisible(true);
                            applyRulesOnV2CheckBox(newValue);
                        }
                        if (isNotSupportedFieldRequired(newValue)) {
                            detailsContainerVBox.getChildren().add(notSupportedHBox);
                            notSupportedHBox.setVisible(true);
                        }

                    }
                });
    }

    /**
     * Removes the last typed character when the user number text is not numeric.
     */
    private javafx.beans.value.ChangeListener<String> userNumberTextFieldListener = new ChangeListener<String>() {
        @Override
        public synchronized void changed(ObservableValue<? extends String> observable,
                String oldValue, String newValue) {
            // Each setText fires this listener again with the shorter text, so the loop continues
            // until the text is all digits or empty; for example pasting "a1" becomes "a" and then
            // "".
            if (!newValue.matches(REGEX_ONLY_INTEGER_PATTERN) && newValue.length() > 0) {
                userNumberText.setText(newValue.substring(0, newValue.length() - 1));
           }
        }
    };

    /**
     * True only for network or command logs on a legacy lock, where the not-supported notice is
     * shown instead of any format choice.
     */
    private boolean isNotSupportedFieldRequired(String selectedValue) {
        if ((selectedValue.equals(LogTypes.NETWORK_LOGS.value())
                || selectedValue.equals(LogTypes.COMMAND_LOGS.value())) && isLegacyLock) {
            return true;
        }
        return false;
    }

    /**
     * Network, command and NVRAM types force the v2 checkbox on and lock it; every other type
     * leaves it unchecked and editable.
     */
    private void applyRulesOnV2CheckBox(String selectedValue) {
        if ((selectedValue.equals(LogTypes.NETWORK_LOGS.value())
                || selectedValue.equals(LogTypes.COMMAND_LOGS.value()))
                || selectedValue.equals(LogTypes.NVRAM_DUMP.value())) {
            toggleV2CheckBoxProperties(true);
        } else {
            toggleV2CheckBoxProperties(false);
        }
    }

    /**
     * The same flag both ticks and disables the box, so a forced format cannot be unticked by the
     * user.
     */
    private void toggleV2CheckBoxProperties(boolean bool) {
        v2FormatCheckBox.setSelected(bool);
        v2FormatCheckBox.setDisable(bool);
    }

    private boolean isfilterByUserFieldRequired(String selectedValue) {
        return selectedValue.equals(LogTypes.EVENT_LOGS.value());
    }

    private boolean isFilterByDateFieldsRequired(String selectedValue) {
        return (selectedValue.equals(LogTypes.DECLINED_LOGS.value())
                || selectedValue.equals(LogTypes.ALARM_LOGS.value())
                || selectedValue.equals(LogTypes.EVENT_LOGS.value()));
    }   

    /**
     * Returns the dialog to its starting state for a newly connected lock: rebuilt rows, all
     * optional sections detached and hidden, checkboxes cleared, the button disabled and row 1
     * current.
     */
    private void resetInputBoxUIComponents() {
        logTypeTableData.clear();
        populateLogTypeList();
        // The first column is hidden before the items are swapped and shown again after, around
        // the replacement of every row.
        logTypeTableView.getColumns().get(0).setVisible(false);
        logTypeTableView.getItems().clear();
        logTypeTableView.getItems().addAll(logTypeTableData);
        logTypeTableView.getColumns().get(0).setVisible(true);

        detailsContainerVBox.getChildren().remove(filterByDateHBox);
        detailsContainerVBox.getChildren().remove(filterByUserHBox);
        detailsContainerVBox.getChildren().remove(v2FormatHBox);
        detailsContainerVBox.getChildren().remove(notSupportedHBox);
        detailsContainerVBox.getChildren().remove(fileLocationHBox);

        filterByDateHBox.setVisible(false);
        filterByUserHBox.setVisible(false);
        v2FormatHBox.setVisible(false);
        notSupportedHBox.setVisible(false);
        fileLocationHBox.setVisible(false);

        filterByDateCheckBox.setSelected(false);
        filterByUserCheckBox.setSelected(false);
        // Detaching the numeric filter before clearing stops the listener running on the cleared
        // text.
        userNumberText.textProperty().removeListener(userNumberTextFieldListener);
        userNumberText.clear();
        v2FormatCheckBox.setSelected(false);
        retrieveLogsButton.setDisable(true);
        markTimeFieldsValid();
        markUserFieldValid(2400);
        setSelectedRow(1);
    }

    /**
     * This method is to initialize all UI components.
     * 
     * @param selectedLock
     *            selected connected lock
     */
    public void retrieveLogs(ConnectedLock selectedLock) {
        connectedLock = selectedLock;
        // Firmware containing "cx" is treated as non-legacy and gets two rows only when FIRMWARE
        // approves it for usage logs; all other firmware gets a single row and the legacy flag.
        if (connectedLock.getFirmwareVersion().contains("cx")) {
            if(FIRMWARE.isValidFirmwareForUsageLogs(connectedLock.getFirmwareVersion()))
                noOfLogsSupported = 2;
            else {
                noOfLogsSupported = 1;
            }
            isLegacyLock = false;
        } else {
            noOfLogsSupported = 1;
            isLegacyLock = true;
        }

        // The type and the map are cleared before the UI reset so no row inherits a choice made
        // for the previous lock.
        selectedLogType = "";
        selectionMap = new HashMap<Integer, RetrieveLogs>();
        resetInputBoxUIComponents();
        initializeTableView();
        setFieldsEnableDisableBehaviour();
        disableLogsThatAreNotApplicable();

    }
    
    private void disableLogsThatAreNotApplicable() {
    }

    /**
     * This method is to handle to fetch data from lock.
     */
    @FXML
    public void fetchDataFromLock() {
        // Saves the row still being edited, since only leaving a row or changing its combo stores
        // it otherwise; without this the last change would not reach the map.
        saveDataIntoMap(getSelectedRow());
        // Validation covers only the current row's type and the path now in the field; other rows
        // were checked only when their paths were generated.
        boolean isValid = validate(selectedLogType);
        if (isValid) {
            // A new service instance is created for each retrieval and read by the background task
            // through this field.
            service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
            ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(String.format(CONFIRMATION_MESSAGE_POPUP, selectedLogType, saveLocation), getStage());
            if (ButtonPopupResponse.OK.equals(popupResponse)) {
                startProcessingOnController();
            }

        }
    }

    /**
     * Collects every row's non-null object into one list, so rows left on SELECT are skipped; an
     * empty list starts no task.
     */
    private void startProcessingOnController() {
        List<RetrieveLogs> logsList = new ArrayList<RetrieveLogs>();
        for (Map.Entry<Integer, RetrieveLogs> entry : selectionMap.entrySet()) {
            if (entry.getValue() != null) {
                logsList.add(entry.getValue());
            }
        }
        if (!logsList.isEmpty()) {
            executeRetrieveLogsTask(connectedLock, logsList);
        }
    }
    
    /**
     * This method to handle save location chooser.
     */
    @FXML
    public void saveFileLocationChooser() {
        // Opens a save dialog seeded from the current path and writes the chosen absolute path
        // back into the field; cancelling leaves the field unchanged.
        LCTFileChooser fileChooser = new LCTFileChooser();
        FileChooser.ExtensionFilter extensions = null;
        String location = saveLocationTextField.getText();
        // The field must contain at least one platform separator, because the directory is cut at
        // the last one; the text after it becomes the suggested file name.
        String intialFileName =
                location.substring(location.lastIndexOf(File.separator) + 1);
        String ext = null;
        fileChooser.setInitialDirectory(new File(
                location.substring(0, location.lastIndexOf(File.separator))));
        fileChooser.setInitialFileName(intialFileName);
        // The filter follows the current file's extension: a .bin name offers binary files,
        // anything else offers text files.
        if (intialFileName.endsWith(".bin")) {
            ext = ".bin";
            extensions = new FileChooser.ExtensionFilter("Binary Files(*.bin)", new String[]{"*.bin"});
        } else {
            ext = ".txt";
            extensions = new FileChooser.ExtensionFilter("Text Files(*.txt)", new String[]{"*.txt"});
        }
        fileChooser.getExtensionFilters().add(extensions);
        File configurationFile = fileChooser.showSaveDialog(getStage());
        if (configurationFile != null) {
            saveLocation = configurationFile.getAbsolutePath();
            // Adds the extension when the user typed a name without it; for example choosing
            // "dump" in a folder while the field held a .bin file stores that folder's path to
            // dump.bin.
            if (intialFileName.endsWith(ext)
                    && !configurationFile.getAbsolutePath().endsWith(ext)) {
                saveLocation = saveLocation + ext;
            }
            saveLocationTextField.setText(saveLocation);
        } else {
            return;
        }
    }

    /**
     * Runs the given list on a dedicated worker thread and reports the result on the FX thread.
     */
    private void executeRetrieveLogsTask(ConnectedLock connectedLock, List<RetrieveLogs> retrieveLogsData) {
        final Task<Void> retrieveLogsTask = createRetrieveLogsTask(connectedLock, retrieveLogsData);

        // A single-thread executor is created per retrieval, so each run gets its own worker that
        // is released when shutdown is called in the finally block.
        ExecutorService retrieveLogsExecutor = Executors.newSingleThreadExecutor();
        retrieveLogsExecutor.submit(retrieveLogsTask);

        // The popup and the wait are queued onto the FX application thread, where dialogs must be
        // created.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                LCTOptionPane.showBlockerPopupForBackgroundTask(retrieveLogsTask,
                        getStage(), "Retrieving logs...", false);

                try {
                    // get returns once the task ends; a failure thrown by the service arrives
                    // wrapped in an ExecutionException and is shown to the user, while an
                    // interruption is only logged.
                    retrieveLogsTask.get();
                    LCTOptionPane.showMessageDialog("Logs are fetched Successfully!!",
                            getStage());
                } catch (InterruptedException e) {
                    LOGGER.error("Error while retrieving logs from lock", e);
                } catch (ExecutionException exception) {
                    LOGGER.error("Error while retrieving logs from lock", exception);
                    LCTOptionPane.showErrorMessageDialog(
                            LCTUtils.getExecutionExceptionMessage(exception), getStage());
                } finally {
                    retrieveLogsExecutor.shutdown();
                }
            }
        });
    }

    /**
     * The task's call method runs on the worker thread and has no result; it passes status text
     * from the service to the task's message property through the observer.
     */
    private Task<Void> createRetrieveLogsTask(ConnectedLock lock,
            List<RetrieveLogs> retrieveLogsData) {

        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException {
                try {
                    // The inactivity handler is switched off for the whole retrieval, and the
                    // finally block switches it back on whether the service call returns or
                    // throws.
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);

                    // updateMessage is safe to call from the worker thread, so each status string
                    // reported by the service can be shown by UI bound to the task's message.
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(status);
                        }
                    };

                    service.retrieveLogs(lock, retrieveLogsData,
                            observer);

                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };
    }

    /**
     * Every check starts as passed; date and user checks run only when the type needs that filter
     * and its checkbox is ticked, while the save location is always checked.
     */
    private boolean validate(String selectedLogType) {
        boolean validateDateTimeFields = true;
        boolean validateUserField = true;
        boolean validateSaveLocation = true;
        // With the date filter unticked, no date check runs and the filter is simply not applied.
        if (isFilterByDateFieldsRequired(selectedLogType)
                && filterByDateCheckBox.isSelected()) {
            validateDateTimeFields = validateDateTimeFields();
        }
        if (isfilterByUserFieldRequired(selectedLogType)
                && filterByUserCheckBox.isSelected()) {
            validateUserField = validateUserField();
        }
        // A failed location check shows its own dialog and marks the field, so validate only
        // combines the results.
        if (!isSaveLocationAccessible(saveLocationTextField.getText())) {
            validateSaveLocation = false;
        }
        return validateDateTimeFields && validateUserField && validateSaveLocation;
    }

    /**
     * Only the part before the last file separator is checked for write permission, so the path
     * must contain one. An empty field is marked invalid without an error dialog. A folder that is
     * not writable gets both the dialog and the field mark.
     */
    private boolean isSaveLocationAccessible(String location) {
        if (StringUtils.isNotEmpty(saveLocationTextField.getText())) { 
            boolean haswritePermission = Files.isWritable(Paths.get(location.substring(0,
                    saveLocationTextField.getText().lastIndexOf(File.separatorChar))));
            if (!haswritePermission) {
                LCTOptionPane.showErrorMessageDialog(ERROR_MSZ_ACCESS_DENIED_TO_LOCATION,
                        getStage());
                LctGuiUtil.markFieldAsInvalid(saveLocationTextField, ERROR_MSZ_ACCESS_DENIED_TO_LOCATION);
                return false;
            } else {
                LctGuiUtil.markFieldAsValid(saveLocationTextField, "The file will be stored at selected location.");
                return true;
            }
        } else {
            LctGuiUtil.markFieldAsInvalid(saveLocationTextField, "This field cannot be empty. Please choose some location");
        }
        return false;
    }

    private boolean validateUserField() {
        // Upper bound is 2400 for legacy locks and 10000 otherwise, inclusive, with 0 as the lower
        // bound.
        Integer maxLength = isLegacyLock ? 2400
                : 10000;
        boolean isValid = false;
        try {
            if (userNumberText != null) {
                int userNumber = Integer.parseInt(userNumberText.getText());
                // For example on a legacy lock "2400" passes and "2401" fails, while on a newer
                // lock both pass.
                if (userNumber >= 0 && userNumber <= maxLength) {
                    markUserFieldValid(maxLength);
                    isValid = true;
                } else {
                    markUserFieldInvalid(maxLength);
                    isValid = false;
                }
            }
        } catch (NumberFormatException e) { // NOSONAR
            markUserFieldInvalid(maxLength);
            isValid = false;
        }
        return isValid;
    }

    private boolean validateDateTimeFields() {
        return true;  
    }

    private void markUserFieldValid(Integer maxUsers) {
    }

    private void markUserFieldInvalid(Integer maxUsers) {
    }

    private void markTimeFieldsInValid() {
    }

    private void markTimeFieldsValid() {
    }

    /**
     * Getter selectedRow.
     * 
     * @return value of selectedRow
     */
    public int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Setter selectedRow.
     * 
     * @param selectedRow
     *            set value of selectedRow
     */
    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }
}
