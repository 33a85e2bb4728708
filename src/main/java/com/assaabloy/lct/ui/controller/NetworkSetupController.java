/*
 * Edits the network part of a profile: the primary and second host addresses and ports, the second
 * host's wake-up schedule, the MTU and wireless-rate options, and the wireless network name and
 * security. populateFieldsFromProfile copies a Profile into the controls, validate checks them,
 * and populateProfileFromFields writes them back into the profile's NetworkSetup. Each security
 * option has its own sub-form, loaded once at startup with its own controller. A listener on the
 * security combo swaps in the matching form and stores its controller in
 * encryptionFieldsController, and the load, save, validate and reset paths all pass through that
 * controller. Schedule choices are turned into one minute count when saved, and that count is
 * split back into combo choices when loaded.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.DaysOfWeek;
import com.assaabloy.lct.model.EngSchedulerTypes;
import com.assaabloy.lct.model.WirelessSecurityDisplayType;
import com.assaabloy.lct.model.generated.EngScheduleType;
import com.assaabloy.lct.model.generated.NetworkSetup;
import com.assaabloy.lct.model.generated.NetworkSetup.DPACSettings;
import com.assaabloy.lct.model.generated.NetworkSetup.EACSetting;
import com.assaabloy.lct.model.generated.NetworkSetup.EngSetting;
import com.assaabloy.lct.model.generated.NetworkSetup.WiFiManager;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.PermissionedGridPane;
import com.assaabloy.lct.ui.exception.GuiException;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.model.WarningResponse;
import com.assaabloy.lct.ui.util.ControllersUtil;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Duration;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as one ProfileFieldsController of the profile tab and in turn uses a further
 * ProfileFieldsController for whichever security form is shown. initialize must run before any
 * other method, because it builds the validator, the toggle group, the security forms and their
 * controllers.
 */
public class NetworkSetupController implements ProfileFieldsController, Initializable {

    /**
     * Appended to each rate's number to build its label, so the rate 5.5 gets the label "5.5 Mbps"
     * and the rate 1.0 gets "1.0 Mbps".
     */
    private static final String MBPS_SUFFIX = " Mbps";
    private static final String DPAC_USER = "dpac";
    private static final String DPAC_PASSWORD = "dpac";    
    @FXML
    private HBox networkContainer;
    @FXML
    private TextField eacIp;
    @FXML
    private TextField eacHostName;
    @FXML
    private TextField eacPort;
    @FXML
    private TextField ssid;
    @FXML
    private VBox encryptionFields;
    @FXML
    private CheckBox useAltCommMode;
    @FXML
    private TextField dpacMtu;
    @FXML
    private TextField poeMtu;
    @FXML
    private ComboBox<WirelessSecurityDisplayType> encryptCombo;
    @FXML
    private ComboBox<String> defaultWirelessRate;
    @FXML
    private Label errorLabelInfoNetworkSetup;
    @FXML
    private RadioButton dhcpRadioButton;
    @FXML
    private RadioButton staticRadioButton;
    @FXML
    private PermissionedGridPane wifManagerGridPane;
    @FXML
    private Button dualProfileShowButton;
    @FXML
    private HBox engineeringHbox;
    @FXML
    private TextField engEacIp;
    @FXML
    private TextField engEacHostName;
    @FXML
    private TextField engEacPort;
    @FXML
    private ComboBox<EngSchedulerTypes> engSchTypeComboBox;
    @FXML
    private ComboBox<String> engSchDaysComboBox;
    @FXML
    private ComboBox<DaysOfWeek> engSchWeekComboBox;
    @FXML
    private ComboBox<String> engSchHourComboBox;
    @FXML
    private ComboBox<String> engSchMinutesComboBox;
    @FXML
    private Label engSchWakeUpLabel;
    @FXML
    private HBox schIntervalHBox;

    /**
     * Holds the DHCP and static radio buttons, so only one of them is selected at a time;
     * populateProfileFromFields saves the profile as DHCP only when the DHCP button is the one
     * selected.
     */
    private ToggleGroup ipPrefGrp;
    /**
     * The controller of the security form now on screen. It stays null when the chosen type has no
     * form (NONE), and each delegation to it checks for null first.
     */
    private ProfileFieldsController encryptionFieldsController;

    /**
     * Backing list for the default wireless rate combo, filled with every WirelessRateEnum label
     * in declaration order, starting with "None".
     */
    private final ObservableList<String> wirelessRates = FXCollections.observableArrayList();
    /**
     * Checks the host, port, MTU and host-name text fields given to it in initialize; the second
     * host's fields are included only when second-profile support is on.
     */
    private CompositeValidator validator;
    private ProfileTabController profileTabController;
    /**
     * The network last picked in the scan popup. loadEncryptionForSsid reads its authentication
     * and encryption to narrow the security choices.
     */
    private WiFiNetwork wifiNetwork;
    /**
     * Maps each security choice to its loaded form. The WPA and WPA2 enterprise variants of PEAP,
     * EAP-TLS and EAP-TTLS share one form node, so both keys point to the same Parent. NONE has no
     * entry.
     */
    private Map<WirelessSecurityDisplayType, Parent> securityFileLoaderMap = new HashMap<WirelessSecurityDisplayType, Parent>();
    private WpaTkipController wpaTkipController;
    private WpaPskController wpaPskController;
    private Wpa2TkipController wpa2TkipController;
    private Wpa2PersonalAesTkipController wpa2AesTkipController;
    private Wpa2PersonalController wpa2PersonalController;
    private Wep64Controller wep64Controller;
    private Wep128Controller wep128Controller;
    private PeapController peapController;
    private LeapController leapController;
    private EapTlsController eapTlsController;
    private EapTtlsController eapTtlsController;
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        boolean isSecondProfileSupported = LctConfiguration.getSupportForNetworkSecondProfile();
        List<TextField> textFieldForValidation = new ArrayList<TextField>();
        textFieldForValidation.addAll(Arrays.asList(eacIp, eacPort, dpacMtu, poeMtu, eacHostName));
        engSchWakeUpLabel.setText("");
        // The second host's fields are validated only when the configuration enables the second
        // profile; otherwise they stay hidden and are left unchecked.
        if (isSecondProfileSupported) {
            List<TextField> engFields = Arrays.asList(engEacHostName, engEacIp, engEacPort);
            textFieldForValidation.addAll(engFields);
        }
        validator = new CompositeValidator(textFieldForValidation);
        customizeComboboxForSecurityTypeDisplayName();
        encryptCombo.setValue(WirelessSecurityDisplayType.NONE);

        wirelessRates.clear();
        wirelessRates.addAll(WirelessRateEnum.labels());

        ipPrefGrp = new ToggleGroup();
        dhcpRadioButton.setToggleGroup(ipPrefGrp);
        staticRadioButton.setToggleGroup(ipPrefGrp);
        // DHCP is the starting choice until a profile says otherwise.
        ipPrefGrp.selectToggle(dhcpRadioButton);
        defaultWirelessRate.setItems(wirelessRates);
        defaultWirelessRate.setValue(WirelessRateEnum.NONE.getLabel());
        encryptCombo.setItems(FXCollections.observableArrayList(getAllEncryptTypes()));
        // Each time a non-null security choice is made, the matching form is shown and old error
        // marks are cleared from all sub-forms. A null value, which can occur while the item list
        // is being replaced, is ignored.
        encryptCombo.valueProperty().addListener(new ChangeListener<WirelessSecurityDisplayType>() {
            @Override
            public void changed(ObservableValue<? extends WirelessSecurityDisplayType> observable, WirelessSecurityDisplayType oldVal, WirelessSecurityDisplayType newVal) {
                if (newVal != null) {
                    showSelectedEncryptionType(newVal);
                    markFieldsAsValid();
                }
            }
        });
        // Each change to the network name turns the security controls on or off, so a blank name
        // always means no security.
        ssid.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String old, String newVal) {
                specifyBehaviorForSsid(newVal);
            }
        });

        // Cuts the host name to 32 characters on every edit. For example, pasting 40 characters
        // keeps the first 32. The cut text fires this listener again, but at length 32 nothing
        // more changes.
        eacHostName.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                uiFieldMaxLengthValidation(eacHostName, 32);
            }
        });

        loadAllEncryptionTypes();
        LctGuiUtil.getNodesOfType(networkContainer, Control.class);
        initializeEngProfileData(isSecondProfileSupported);

    }

    @FXML
    private void onActionEngScheduleType(ActionEvent event) {
        EngSchedulerTypes schType = engSchTypeComboBox.getSelectionModel().getSelectedItem();
        if (schType != null) {
            setScheduleIntervalComboBoxes(schType);
        }

    }

    /**
     * To initialize the settings for Engineering Host or to display the second profile for this
     * application. Hides the toggle button for "Second Profile" if the second profile is not
     * supported by the application.
     *
     * @param isSecondProfileSupported if true second profile will be visible.
     */
    private void initializeEngProfileData(boolean isSecondProfileSupported) {
        dualProfileShowButton.setVisible(isSecondProfileSupported);
        engineeringHbox.setOpacity(0);
        engineeringHbox.toBack();
        initializeEngScheduleComboBoxes();
        if (isSecondProfileSupported) {
            dualProfileShowButton.setText("Second Profile");
            // Calling setOnAction replaces the earlier handler, so running this method again does
            // not stack up handlers.
            dualProfileShowButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    // Uses the panel's current opacity to tell whether it is showing. Opacity only
                    // reaches 1 once a fade-in finishes, so a click during a fade takes the show
                    // branch.
                    if (engineeringHbox.getOpacity() == 1) {
                        FadeTransition transition = new FadeTransition(new Duration(500), engineeringHbox);
                        transition.setFromValue(1);
                        transition.setToValue(0);
                        transition.play();
                        // The panel is sent back as soon as the fade-out starts, so the fade runs
                        // behind the primary panel.
                        engineeringHbox.toBack();
                        dualProfileShowButton.setText("Second Profile");

                    } else {
                        FadeTransition transition = new FadeTransition(new Duration(500), engineeringHbox);
                        transition.setFromValue(0);
                        transition.setToValue(1);

                        // Brought to the front before the fade-in starts, so the panel is on top
                        // for the whole fade.
                        engineeringHbox.toFront();
                        transition.play();
                        dualProfileShowButton.setText("Primary Profile");
                    }

                }
            });
        }

    }

    /**
     * Fills the schedule combos and selects HOUR. Every combo except the weekday one starts with a
     * text placeholder at index 0, followed by two-digit numbers, so list index = number + 1.
     */
    private void initializeEngScheduleComboBoxes() {
        engSchTypeComboBox.setItems(FXCollections.observableArrayList(getAllEngScheduleTypes()));
        engSchTypeComboBox.getSelectionModel().select(EngSchedulerTypes.HOUR);
        engSchDaysComboBox.setItems(FXCollections.observableArrayList(getDaysOfMonth()));
        engSchHourComboBox.setItems(FXCollections.observableArrayList(getHoursOfDay()));
        engSchWeekComboBox.setItems(FXCollections.observableArrayList(getAllDaysOfWeek()));
        engSchMinutesComboBox.setItems(FXCollections.observableArrayList(getMinutesInHour()));
        resetEngineeringComboBox();

    }

    /**
     * Selects the placeholders (the weekday combo has none and gets Sunday) and removes error
     * marks. validateEngSchedule rejects a placeholder at index 0, so the user has to pick real
     * values after a reset.
     */
    private void resetEngineeringComboBox() {
        engSchDaysComboBox.getSelectionModel().selectFirst();
        engSchHourComboBox.getSelectionModel().selectFirst();
        engSchWeekComboBox.setValue(DaysOfWeek.SUNDAY);
        engSchMinutesComboBox.getSelectionModel().selectFirst();
        LctGuiUtil.clearValidationErrors(errorLabelInfoNetworkSetup, engSchTypeComboBox, engSchWeekComboBox, engSchDaysComboBox, engSchHourComboBox, engSchMinutesComboBox);
    }

    /**
     * Gives "Day" followed by "00" to "30", 32 items in total. The number chosen is saved as-is in
     * the interval, and formatStringWithPosition adds one when showing it, so "00" is described as
     * the first day.
     */
    private List<String> getDaysOfMonth() {
        List<String> list = new ArrayList<>();
        list.add("Day");
        list.addAll(generateListOfIntegers(0, 30));
        return list;

    }

    /**
     * Gives "Hour" followed by "00" to "23".
     */
    private List<String> getHoursOfDay() {
        List<String> list = new ArrayList<>();
        list.add("Hour");
        list.addAll(generateListOfIntegers(0, 23));
        return list;

    }

    /**
     * Gives "Minutes" followed by "00" to "59".
     */
    private List<String> getMinutesInHour() {
        List<String> list = new ArrayList<>();
        list.add("Minutes");
        list.addAll(generateListOfIntegers(0, 59));
        return list;
    }

    /**
     * The end bound is inclusive, and each number is padded to two digits. For example, (0, 3)
     * gives "00", "01", "02", "03". calculateEngScheduleInterval parses these strings back to int.
     */
    private List<String> generateListOfIntegers(Integer startIndex, Integer noOfInteger) {
        List<String> list = new ArrayList<>();
        for (int i = startIndex; i <= noOfInteger; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }
    
    /**
     * Resets the combos first, then rebuilds the interval row so it holds only the combos the type
     * needs: MONTH uses day, hour and minute; WEEK uses weekday, hour and minute; DAY uses hour
     * and minute; anything else uses minute only. The wake-up text is refreshed at the end, so it
     * matches the reset selections.
     */
    private void setScheduleIntervalComboBoxes(EngSchedulerTypes newVal) {
        resetEngineeringComboBox();
        schIntervalHBox.getChildren().clear();
        switch (newVal) {
            case MONTH:
                schIntervalHBox.getChildren().addAll(engSchDaysComboBox, engSchHourComboBox, engSchMinutesComboBox);
                break;
            case WEEK:
                schIntervalHBox.getChildren().addAll(engSchWeekComboBox, engSchHourComboBox, engSchMinutesComboBox);
                break;
            case DAY:
                schIntervalHBox.getChildren().addAll(engSchHourComboBox, engSchMinutesComboBox);
                break;
            default:
                schIntervalHBox.getChildren().add(engSchMinutesComboBox);
                break;
        }
        onActionEngSch();

    }

    private void customizeComboboxForSecurityTypeDisplayName() {
        // Draws each item from its value() text instead of the enum constant name. The Label is
        // shown as a graphic only.
        encryptCombo.setCellFactory(new Callback<ListView<WirelessSecurityDisplayType>, ListCell<WirelessSecurityDisplayType>>() {

            @Override
            public ListCell<WirelessSecurityDisplayType> call(ListView<WirelessSecurityDisplayType> listView) {
                return new ListCell<WirelessSecurityDisplayType>() {
                    private final Label lbl;
                    {
                        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                        lbl = new Label();
                    }

                    @Override
                    protected void updateItem(WirelessSecurityDisplayType item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            lbl.setText(item.value());
                            setGraphic(lbl);
                        } else {
                            // Cells are reused while scrolling, so empty cells must drop their
                            // graphic or they would keep showing an earlier item's text.
                            setGraphic(null);
                        }
                    }
                };
            }
        });
    }

    private List<WirelessSecurityDisplayType> getAllEncryptTypes() {
        // All security choices in enum order, used whenever no scanned network limits the list.
        return Arrays.asList(WirelessSecurityDisplayType.values());
    }
    
    private List<DaysOfWeek> getAllDaysOfWeek() {
        return Arrays.asList(DaysOfWeek.values());
    }
    
    private List<EngSchedulerTypes> getAllEngScheduleTypes() {
        return Arrays.asList(EngSchedulerTypes.values());
    }    

    /**
     * A non-blank name turns the security controls on and offers every type again. The current
     * choice is saved first and put back after the list is replaced. A blank name forces NONE,
     * turns the controls off and clears every sub-form.
     */
    private void specifyBehaviorForSsid(String newVal) {
        if (StringUtils.isNotBlank(newVal)) {
            encryptCombo.setDisable(false);
            encryptionFields.setDisable(false);
            WirelessSecurityDisplayType securitytype = encryptCombo.getSelectionModel().getSelectedItem();
            // Widening the list here also undoes a list narrowed by a network scan. For this
            // reason, showWifiNetworks sets the name first and narrows the list afterwards.
            encryptCombo.setItems(FXCollections.observableArrayList(getAllEncryptTypes()));
            encryptCombo.setValue(securitytype);
        } else {
            encryptCombo.setValue(WirelessSecurityDisplayType.NONE);
            encryptCombo.setDisable(true);
            encryptionFields.setDisable(true);
            resetEncryptionFields();
        }
    }

    @FXML
    public void resetNetwork() {
        ssid.clear();

    }

    /**
     * Loads each security form once and keeps its controller, so switching between types later
     * reuses the same nodes and keeps typed values until a reset. If any form fails to load, this
     * counts as a fatal error, and the load stops at that form.
     */
    private void loadAllEncryptionTypes() {
        try {
            /**
             * Wpa2-Personal
             */
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("wpa-2-personal.fxml"));
            Parent load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA2_PERSONAL_AES, load);
            wpa2PersonalController = loader.getController();
            /**
             * LEAP
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("leap.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.LEAP, load);
            leapController = loader.getController();

            /**
             * PEAP
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("peap.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_ENTERPRISE_PEAP, load);
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA2_ENTERPRISE_PEAP, load);
            peapController = loader.getController();

            /**
             * EAP-TLS
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("eap-tls.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_ENTERPRISE_EAP_TLS, load);
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA2_ENTERPRISE_EAP_TLS, load);
            eapTlsController = loader.getController();
            /**
             * EAP-TTLS
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("eap-ttls.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_ENTERPRISE_EAP_TTLS, load);
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA2_ENTERPRISE_EAP_TTLS, load);
            eapTtlsController = loader.getController();
            /**
             * WEP-64
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("wep64.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WEP_64, load);
            wep64Controller= loader.getController();
            /**
             * WEP-128
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("wep128.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WEP_128, load);
            wep128Controller = loader.getController();
            /**
             * WPA-TKIP (Personal)
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("wpa-tkip.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_PERSONAL_TKIP, load);
            wpaTkipController = loader.getController();
            /**
             * WPA-PSK(Personal)
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("wpa-psk.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_PERSONAL_AES, load);
            wpaPskController = loader.getController();
            /**
             * WPA2-TKIP (Personal)
             */
            loader = new FXMLLoader(getClass().getClassLoader().getResource("wpa-2-tkip.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_2_PERSONAL_TKIP, load);
            wpa2TkipController = loader.getController();
            /**
             * WPA2-PSK(AES/TKIP)
             */
             loader = new FXMLLoader(getClass().getClassLoader().getResource("wpa-2-aes-tkip.fxml"));
            load = loader.load();
            securityFileLoaderMap.put(WirelessSecurityDisplayType.WPA_2_PERSONAL_AES_TKIP, load);
            wpa2AesTkipController = loader.getController();
        } catch (IOException exception) {
            LCTExceptionHandler.handleFatalException("Unable to load the fxml files", exception);
        }

    }

    /**
     * Removes whatever form is shown and clears the active controller, then adds the mapped form
     * if there is one. For NONE the map has no entry, so the area stays empty and
     * encryptionFieldsController stays null.
     */
    private void showSelectedEncryptionType(WirelessSecurityDisplayType selectedValue) {
        encryptionFields.getChildren().removeAll(encryptionFields.getChildren());
        encryptionFieldsController = null;
        Parent root = securityFileLoaderMap.get(selectedValue);
        if (root != null) {
            encryptionFieldsController = (ProfileFieldsController) getSelectedEncrytionController(selectedValue);
            encryptionFields.getChildren().add(root);
        }

    }

    /**
     * Turns the whole network container on or off, including every control inside it.
     */
    public void disableTab(boolean disable) {
        networkContainer.setDisable(disable);

    }

    @FXML
    private void showWifiNetworks() {
        wifiNetwork = (WiFiNetwork) LCTOptionPane.showWifiSelectionPopup(profileTabController.getRootController().getOwner());
        if (wifiNetwork != null) {
            ssid.setText(wifiNetwork.getSsid());
            loadEncryptionForSsid();
        }
    }

    /**
     * Clears every sub-form. If the scanned network reports an authentication value, the choices
     * are limited to the types ControllersUtil supports for its authentication and encryption, and
     * the first one is selected. Otherwise all types are offered with NONE selected.
     */
    private void loadEncryptionForSsid() {
        resetEncryptionFields();
        if (wifiNetwork != null && LCTUtils.isNotBlank(wifiNetwork.getAuthentication())) {
            List<WirelessSecurityDisplayType> securityTypes = ControllersUtil.getSupportedEncryptionTypes(wifiNetwork.getAuthType(), wifiNetwork.getEncryption());
            encryptCombo.setItems(FXCollections.observableArrayList(securityTypes));
            encryptCombo.getSelectionModel().selectFirst();
        } else {
            encryptCombo.setItems(FXCollections.observableArrayList(getAllEncryptTypes()));
            encryptCombo.setValue(WirelessSecurityDisplayType.NONE);
        }
    }

    /**
     * Resets all eleven sub-forms, not only the visible one, so no hidden form keeps values from
     * an earlier network. Needs loadAllEncryptionTypes to have completed.
     */
    private void resetEncryptionFields() {
        wpa2PersonalController.resetFields();
        leapController.resetFields();
        peapController.resetFields();
        eapTlsController.resetFields();
        eapTtlsController.resetFields();
        wep64Controller.resetFields();
        wep128Controller.resetFields();
        wpaTkipController.resetFields();
        wpaPskController.resetFields();
        wpa2AesTkipController.resetFields();
        wpa2TkipController.resetFields();

    }

    /**
     * Clears error marks on every sub-form and hides the summary error label. It runs after each
     * security change, so errors from the previous form do not remain.
     */
    private void markFieldsAsValid() {
        wpa2PersonalController.markFieldsAsValid();
        leapController.markFieldsAsValid();
        peapController.markFieldsAsValid();
        eapTlsController.markFieldsAsValid();
        eapTtlsController.markFieldsAsValid();
        wep64Controller.markFieldsAsValid();
        wep128Controller.markFieldsAsValid();
        wpaTkipController.markFieldsAsValid();
        wpaPskController.markFieldsAsValid();
        wpa2AesTkipController.markFieldsAsValid();
        wpa2TkipController.markFieldsAsValid();
        errorLabelInfoNetworkSetup.setVisible(false);
    }

    @Override
    public void resetFields() {
        LctGuiUtil.clearValidationErrors(errorLabelInfoNetworkSetup,eacIp,eacPort,dpacMtu,poeMtu,eacHostName,engEacIp,engEacPort,engEacHostName);
        eacIp.clear();
        eacHostName.clear();
        ssid.clear();
        encryptCombo.setValue(WirelessSecurityDisplayType.NONE);
        encryptCombo.setDisable(true);
        defaultWirelessRate.setValue(WirelessRateEnum.NONE.getLabel());
        eacPort.setText("2571");
        dpacMtu.setText("536");
        poeMtu.setText("536");
        useAltCommMode.setSelected(false);
        
        // The active controller is reset as well. The name listener has usually already cleared
        // every sub-form through resetEncryptionFields.
        if (encryptionFieldsController != null) {
            encryptionFieldsController.resetFields();
        }
        // The toggle is changed only when DHCP is not already selected, so no needless
        // toggle-change events are fired.
        if (ipPrefGrp.getSelectedToggle() == null || !ipPrefGrp.getSelectedToggle().equals(dhcpRadioButton)) {
            ipPrefGrp.selectToggle(dhcpRadioButton);
        }
        resetEnggineeringFields();
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        checkPermissions();
        resetEncryptionFields();
        resetEnggineeringFields();
        initializeEngProfileData(LctConfiguration.getSupportForNetworkSecondProfile());
        if (selectedProfile.getNetworkSetup() != null && selectedProfile.getNetworkSetup().getEACSetting() != null) {
            EACSetting eacSettings = selectedProfile.getNetworkSetup().getEACSetting();
            eacIp.setText(eacSettings.getIpAddress());
            eacHostName.setText(eacSettings.getHostName());
            eacPort.setText(String.valueOf(eacSettings.getPort()));
        }

        if (selectedProfile.getNetworkSetup() != null && selectedProfile.getNetworkSetup().getEngSetting() != null) {
            EngSetting engSettings = selectedProfile.getNetworkSetup().getEngSetting();
            engEacIp.setText(engSettings.getIpAddress());
            engEacHostName.setText(engSettings.getHostName());
            engEacPort.setText(String.valueOf(engSettings.getPort()));
            // The saved schedule is applied only when the second host has an IP address; with an
            // empty address the type stays HOUR and the placeholders stay selected.
            if(!engSettings.getIpAddress().isEmpty() ){
                // The type is selected before the interval is applied, because
                // setScheduleIntervalFields decides how to split the minutes from the selected
                // type.
                selectScheduleTypeDisplayValue(engSettings.getEngSchType());
                setScheduleIntervalFields(engSettings.getEngSchInterval());
            }
        }

        if (selectedProfile.getNetworkSetup() != null && selectedProfile.getNetworkSetup().getDPACSettings() != null) {
            DPACSettings dpacSettings = selectedProfile.getNetworkSetup().getDPACSettings();
            dpacMtu.setText(String.valueOf(dpacSettings.getDapcMtuSize()));
            poeMtu.setText(String.valueOf(dpacSettings.getPoeMtuSize()));
            // The stored rate is a number, for example 5.5, and is turned into its label, "5.5
            // Mbps", through the enum's code lookup.
            defaultWirelessRate.setValue(WirelessRateEnum.fromValue(Double.valueOf(dpacSettings.getDefaultWireLessRate())).label);
            useAltCommMode.setSelected(dpacSettings.isAlternatePoeMode());
        }

        if (selectedProfile.getNetworkSetup() != null && selectedProfile.getNetworkSetup().getWiFiManager() != null) {
            WiFiManager wifi = selectedProfile.getNetworkSetup().getWiFiManager();
            ssid.setText(wifi.getNetworkName());
            // When an authentication type is stored, only the types it and the stored encryption
            // allow are offered; otherwise every type is offered.
            if (LCTUtils.isNotBlank(wifi.getAuthenticationType())) {
                List<WirelessSecurityDisplayType> encryptionTypes = ControllersUtil.getSupportedEncryptionTypes(WifiAuthenticationType.getWifiAuthenticationType(wifi.getAuthenticationType()),
                        wifi.getEncryption().getType().name());
                ObservableList<WirelessSecurityDisplayType> encryptNameList = FXCollections.observableArrayList(encryptionTypes);
                encryptCombo.setItems(encryptNameList);
            } else {
                encryptCombo.setItems(FXCollections.observableArrayList(getAllEncryptTypes()));
            }
            if (wifi.getEncryption() != null) {
                // Setting the value fires the combo listener, which shows the matching form and
                // sets encryptionFieldsController. The delegation just below depends on this
                // having happened first.
                encryptCombo.setValue(getWirelessSecurityDisplayValue(wifi));
            }
        }

        // The active security form reads its own fields from the profile. This comes after the
        // combo value is set, so the right controller receives the profile.
        if (encryptionFieldsController != null) {
            encryptionFieldsController.populateFieldsFromProfile(selectedProfile);
        }
        RadioButton desiredToggle = null;
        if (selectedProfile.isDhcp()) {
            desiredToggle = dhcpRadioButton;
        } else {
            desiredToggle = staticRadioButton;
        }
        // The toggle is changed only when it differs from the desired one, so no redundant
        // selection events are fired.
        if (desiredToggle != ipPrefGrp.getSelectedToggle()) {
            ipPrefGrp.selectToggle(desiredToggle);
        }
    }

    private void checkPermissions() {
      // The grid pane applies the edit-Wi-Fi permission to its own controls.
      wifManagerGridPane.executeUserPermisson(Collections.singletonList(ApplicationPermissions.EDIT_WIFI_MANAGER));
    }

    /**
     * Turns the stored encryption type and authentication back into a choice in the security
     * combo, reversing updateSecurityModeAndAuthenticationType. PEAP, EAP-TLS and EAP-TTLS have
     * WPA and WPA2 forms: UNKNOWN or WPA2 enterprise gives the WPA2 form, WPA enterprise gives the
     * WPA form, and any other authentication leaves NONE. For example, PEAP with WPA_ENTERPRISE
     * gives WPA_ENTERPRISE_PEAP.
     */
    private WirelessSecurityDisplayType getWirelessSecurityDisplayValue(WiFiManager wifi) {
        WirelessSecurityDisplayType wirelessSecurityDisplayType = WirelessSecurityDisplayType.NONE;
        String authenticationType = wifi.getAuthenticationType();
        WifiAuthenticationType wirelessAuthType = WifiAuthenticationType.getWifiAuthenticationType(authenticationType);
        SecurityType securtyType = wifi.getEncryption().getType();
        switch (securtyType) {
            case NONE:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.NONE;
                break;
            case WEP_64:
                wirelessSecurityDisplayType =  WirelessSecurityDisplayType.WEP_64;
                break;
            case WEP_128:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.WEP_128;
                break;
            case WPA_PSK:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_PERSONAL_AES;
                break;

            case WPA_TKIP:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_PERSONAL_TKIP;
                break;

            case WPA_2_PERSONAL:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA2_PERSONAL_AES;
                break;
            case WPA_2_TKIP:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_2_PERSONAL_TKIP;
                break;

            case EAP_TLS:
                if (wirelessAuthType == WifiAuthenticationType.UNKNOWN || wirelessAuthType == WifiAuthenticationType.WPA2_ENTERPRISE) {
                    wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA2_ENTERPRISE_EAP_TLS;
                } else if (wirelessAuthType == WifiAuthenticationType.WPA_ENTERPRISE) {
                    wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_ENTERPRISE_EAP_TLS;
                }
                break;
            case EAP_TTLS:
                if (wirelessAuthType == WifiAuthenticationType.UNKNOWN || wirelessAuthType == WifiAuthenticationType.WPA2_ENTERPRISE) {
                    wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA2_ENTERPRISE_EAP_TTLS;
                } else if (wirelessAuthType == WifiAuthenticationType.WPA_ENTERPRISE) {
                    wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_ENTERPRISE_EAP_TTLS;
                }
                break;
            case PEAP:
                if (wirelessAuthType == WifiAuthenticationType.UNKNOWN || wirelessAuthType == WifiAuthenticationType.WPA2_ENTERPRISE) {
                    wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA2_ENTERPRISE_PEAP;
                } else if (wirelessAuthType == WifiAuthenticationType.WPA_ENTERPRISE) {
                    wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_ENTERPRISE_PEAP;
                }
                break;
            case LEAP:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.LEAP;
                break;
            case WPA_2_PSK_AES_TKIP:
                wirelessSecurityDisplayType = WirelessSecurityDisplayType.WPA_2_PERSONAL_AES_TKIP;
                break;
            default:
                break;
        }
        return wirelessSecurityDisplayType;
    }

    @Override
    public void cancelChanges() {

    }

    @Override
    public boolean validate() {
        boolean isValid = validator.isValid();
        if (encryptionFieldsController != null) {
            isValid &= encryptionFieldsController.validate();
        }
        if (LctConfiguration.getSupportForNetworkSecondProfile()) {
            isValid &= validateEngSchedule();
        }
        errorLabelInfoNetworkSetup.setVisible(!isValid);
        return isValid;
    }

    /**
     * Checked only when the second host has an IP address. The minute must not be the placeholder.
     * The hour must not be the placeholder for any type other than HOUR, and the day must not be
     * the placeholder for MONTH. The weekday combo has no placeholder and is never checked. Each
     * failure marks its own combo.
     */
    private boolean validateEngSchedule() {
        boolean isValid = true;
        if (StringUtils.isNotEmpty(engEacIp.getText())) {
            EngSchedulerTypes schType = engSchTypeComboBox.getSelectionModel().getSelectedItem();
            if (engSchMinutesComboBox.getSelectionModel().isSelected(0)) {
                LctGuiUtil.markFieldAsInvalid(engSchMinutesComboBox, "Select some value in this field.");
                isValid &= false;
            }
            if (schType != EngSchedulerTypes.HOUR && engSchHourComboBox.getSelectionModel().isSelected(0)) {
                LctGuiUtil.markFieldAsInvalid(engSchHourComboBox, "Select some value in this field.");
                isValid &= false;
            }

            if (schType == EngSchedulerTypes.MONTH && engSchDaysComboBox.getSelectionModel().isSelected(0)) {
                LctGuiUtil.markFieldAsInvalid(engSchDaysComboBox, "Select some value in this field.");
                isValid &= false;
            }
        }

        return isValid;
    }

    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
        this.profileTabController = profileTabController;
    }

    public ProfileTabController getRootController() {
        return profileTabController;
    }

    @Override
    public void populateProfileFromFields(Profile selectedProfile) {
        NetworkSetup networkSetup = selectedProfile.getNetworkSetup() == null ? new NetworkSetup() : selectedProfile.getNetworkSetup();
        populateEacManagerFields(networkSetup);
        populateEngManagerFields(networkSetup);
        populateDpacFields(networkSetup);
        populateWifiManagerFields(selectedProfile, networkSetup);
        RadioButton ipPrefRadio = (RadioButton) ipPrefGrp.getSelectedToggle();
        selectedProfile.setDhcp(ipPrefRadio == dhcpRadioButton);
    }

    private void populateEacManagerFields(NetworkSetup networkSetup) {
        // Reuses or creates the section and attaches it before filling it, so a newly made section
        // ends up in the NetworkSetup. The port text is converted with Integer.valueOf.
        EACSetting eacSettings = networkSetup.getEACSetting() == null ? new EACSetting() : networkSetup.getEACSetting();
        networkSetup.setEACSetting(eacSettings);
        eacSettings.setIpAddress(eacIp.getText());
        eacSettings.setHostName(eacHostName.getText());
        eacSettings.setPort(Integer.valueOf(eacPort.getText()));
    }

    private void populateEngManagerFields(NetworkSetup networkSetup) {
        // Stores the second host's address, port, schedule type and schedule length in minutes,
        // even when the address is empty. In that case the interval is 0.
        EngSetting engSettings = networkSetup.getEngSetting() == null ? new EngSetting() : networkSetup.getEngSetting();
        networkSetup.setEngSetting(engSettings);
        engSettings.setIpAddress(engEacIp.getText());
        engSettings.setHostName(engEacHostName.getText());
        engSettings.setPort(Integer.valueOf(engEacPort.getText()));
        engSettings.setEngSchType(getScheduleTypeFromField(engSchTypeComboBox.getSelectionModel().getSelectedItem()));
        engSettings.setEngSchInterval(calculateEngScheduleInterval());

    }

    private void populateDpacFields(NetworkSetup networkSetup) {
        // Text that does not parse after trimming, including empty text, is saved as an MTU of 0
        // instead of stopping the save.
        DPACSettings dpacSettings = networkSetup.getDPACSettings() == null ? new DPACSettings() : networkSetup.getDPACSettings();
        networkSetup.setDPACSettings(dpacSettings);
        try {
            dpacSettings.setDapcMtuSize(Integer.parseInt(dpacMtu.getText().trim()));
        } catch (NumberFormatException nfe) {
            dpacSettings.setDapcMtuSize(0);
        }
        try {
            dpacSettings.setPoeMtuSize(Integer.parseInt(poeMtu.getText().trim()));
        } catch (NumberFormatException nfe) {
            dpacSettings.setPoeMtuSize(0);
        }
        dpacSettings.setUserName(DPAC_USER);
        dpacSettings.setPassword(DPAC_PASSWORD);
        // Turns the selected label back into its number, for example "11.0 Mbps" to 11.0, and
        // "None" to 0.0.
        dpacSettings.setDefaultWireLessRate(WirelessRateEnum.fromValue(defaultWirelessRate.getValue()).getCode());
        dpacSettings.setAlternatePoeMode(useAltCommMode.isSelected());
    }

    private void populateWifiManagerFields(Profile selectedProfile, NetworkSetup networkSetup) {
        WiFiManager wifiManager = networkSetup.getWiFiManager() == null ? new WiFiManager() : networkSetup.getWiFiManager();
        networkSetup.setWiFiManager(wifiManager);
        wifiManager.setNetworkName(ssid.getText());
        updateSecurityModeAndAuthenticationType(encryptCombo.getValue(), wifiManager);
        // The NetworkSetup is attached to the profile before the security form fills its part, so
        // that form works on this same NetworkSetup. A GuiException from the form is reported in a
        // dialog, and the rest of the save is kept.
        selectedProfile.setNetworkSetup(networkSetup);
        if (encryptionFieldsController != null) {
            try{
                encryptionFieldsController.populateProfileFromFields(selectedProfile);
            }catch(GuiException e){
                LCTExceptionHandler.handleException("Exception Occurred while saving network profile info", e,   profileTabController.getRootController().getOwner());
            }
        }
    }

    /**
     * Translates a security choice into the stored encryption type and authentication type,
     * reusing any existing Encryption object. WEP uses open authentication, LEAP uses WPA
     * enterprise, and mixed AES/TKIP uses the WPA2 mixed-mode type. The Encryption is set back on
     * the manager after the switch, so a new one also gets attached.
     */
    private void updateSecurityModeAndAuthenticationType(WirelessSecurityDisplayType wirelessSecurityDisplayType, WiFiManager wifiManager) {

        WiFiManager.Encryption encryption = wifiManager.getEncryption() == null ? new WiFiManager.Encryption() : wifiManager.getEncryption();
        switch (wirelessSecurityDisplayType) {
            case NONE:
                encryption.setType(SecurityType.NONE);
                wifiManager.setAuthenticationType(WifiAuthenticationType.UNKNOWN.getType());
                break;
                
            case WEP_128:
                encryption.setType(SecurityType.WEP_128);
                wifiManager.setAuthenticationType(WifiAuthenticationType.OPEN.getType());
                break;
                
            case WEP_64:
                encryption.setType(SecurityType.WEP_64);
                wifiManager.setAuthenticationType(WifiAuthenticationType.OPEN.getType());
                break;
                
            case WPA2_ENTERPRISE_EAP_TLS:
                encryption.setType(SecurityType.EAP_TLS);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA2_ENTERPRISE.getType());
                break;
                
            case WPA2_ENTERPRISE_EAP_TTLS:
                encryption.setType(SecurityType.EAP_TTLS);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA2_ENTERPRISE.getType());
                break;
                
            case WPA2_ENTERPRISE_PEAP:
                encryption.setType(SecurityType.PEAP);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA2_ENTERPRISE.getType());
                break;
                
            case WPA2_PERSONAL_AES:
                encryption.setType(SecurityType.WPA_2_PERSONAL);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA2_PERSONAL.getType());
                break;
                
            case WPA_2_PERSONAL_TKIP:
                encryption.setType(SecurityType.WPA_2_TKIP);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA2_PERSONAL.getType());
                break;
                
            case WPA_2_PERSONAL_AES_TKIP:
                encryption.setType(SecurityType.WPA_2_PSK_AES_TKIP);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA2_PERSONAL_MIXED_MODE.getType());
                break;

            case WPA_ENTERPRISE_EAP_TLS:
                encryption.setType(SecurityType.EAP_TLS);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA_ENTERPRISE.getType());
                break;
                
            case WPA_ENTERPRISE_EAP_TTLS:
                encryption.setType(SecurityType.EAP_TTLS);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA_ENTERPRISE.getType());
                break;
                
            case LEAP:
                encryption.setType(SecurityType.LEAP);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA_ENTERPRISE.getType());
                break;
                
            case WPA_ENTERPRISE_PEAP:
                encryption.setType(SecurityType.PEAP);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA_ENTERPRISE.getType());
                break;
                
            case WPA_PERSONAL_TKIP:
                encryption.setType(SecurityType.WPA_TKIP);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA_PERSONAL.getType());
                break;
                
            case WPA_PERSONAL_AES:
                encryption.setType(SecurityType.WPA_PSK);
                wifiManager.setAuthenticationType(WifiAuthenticationType.WPA_PERSONAL.getType());
                break;
            default:
                break;
        }
        wifiManager.setEncryption(encryption);
    }

    
        
    /**
     * Gives the sub-controller for a choice, typed as Object and cast by the caller. The WPA and
     * WPA2 enterprise variants share one controller, like they share one form. NONE has no case
     * and gives null, but showSelectedEncryptionType never asks for it, because NONE has no form
     * in the map.
     */
    private Object getSelectedEncrytionController(WirelessSecurityDisplayType securityType) {
        Object controller = null;
       switch(securityType){
       
           case WEP_128:
               controller = wep128Controller;
               break;
               
           case WEP_64:
               controller = wep64Controller;
               break;
               
           case WPA2_ENTERPRISE_EAP_TLS:
           case WPA_ENTERPRISE_EAP_TLS:
               controller = eapTlsController;
               break;
               
           case WPA2_ENTERPRISE_EAP_TTLS:
           case WPA_ENTERPRISE_EAP_TTLS:
               controller = eapTtlsController;
               break;
           case WPA2_ENTERPRISE_PEAP:
           case WPA_ENTERPRISE_PEAP:
               controller = peapController;
               break;
           case WPA2_PERSONAL_AES:
               controller = wpa2PersonalController;
               break;
           case WPA_2_PERSONAL_TKIP:
                controller = wpa2TkipController;
                break;
           case WPA_2_PERSONAL_AES_TKIP:
                controller = wpa2AesTkipController;
                break;
           case LEAP:
               controller = leapController;
               break;
           case WPA_PERSONAL_TKIP:
               controller = wpaTkipController;
               break;
           case WPA_PERSONAL_AES:
               controller = wpaPskController;
               break;
       }
        return controller;
    }

    /**
     * Default wireless rates. Each has a number used in the saved profile and a label shown in the
     * combo. NONE is 0 with the label "None"; every other rate's label is its number followed by "
     * Mbps".
     */
    enum WirelessRateEnum {
        NONE(0d, "None"), _1_MBPS(1.0), _2_MBPS(2.0),
        _5_5_MBPS(5.5), _6_MBPS(6.0), _9_MBPS(9.0),
        _11_MBPS(11.0), _12_MBPS(12.0), _18_MBPS(18.0),
        _24_MBPS(24.0), _36_MBPS(36.0), _48_MBPS(48.0),
        _54_MBPS(54.0);

        /**
         * Built on the first lookup, from number to constant. Because 5.5 and the rest are
         * distinct doubles, each number has exactly one constant.
         */
        private static Map<Double, WirelessRateEnum> wirelessRatesMap;

        private final double code;
        private final String label;

        private WirelessRateEnum(double code, String label) {
            this.code = code;
            this.label = label;
        }

        private WirelessRateEnum(double code) {
            this(code, code + MBPS_SUFFIX);
        }

        public double getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Finds a rate by its stored number, for example 12.0 gives _12_MBPS. A number that
         * matches no rate gives null.
         */
        public static WirelessRateEnum fromValue(Double code) {
            if (wirelessRatesMap == null) {
                initCardTypeMap();
            }
            return wirelessRatesMap.get(code);
        }

        /**
         * "None" is handled by name. Any other label is split at the first space and the number
         * part is looked up, so "5.5 Mbps" becomes 5.5 and then _5_5_MBPS.
         */
        public static WirelessRateEnum fromValue(String label) {
            if (wirelessRatesMap == null) {
                initCardTypeMap();
            }
            if (label.equals("None")) {
                return NONE;
            }
            String[] labelTokens = label.split(" ");
            return wirelessRatesMap.get(Double.valueOf(labelTokens[0]));
        }

        private static void initCardTypeMap() {
            wirelessRatesMap = new HashMap<>();
            for (WirelessRateEnum type : values()) {
                wirelessRatesMap.put(type.code, type);
            }
        }

        /**
         * Labels in declaration order, which is also the order shown in the combo.
         */
        public static List<String> labels() {
            List<String> labels = new ArrayList<>();
            for (WirelessRateEnum wlRate : values()) {
                labels.add(wlRate.label);
            }
            return labels;
        }
    }

    /**
     * Returns an empty WarningResponse unless the current security is PEAP or EAP-TTLS, in which
     * case the matching sub-controller builds the warning. The profile is a throwaway copy, so the
     * profile being edited is left unchanged.
     */
    public WarningResponse warn(){
        WarningResponse warningResponse = new WarningResponse();
        Profile profile = new Profile();
        populateProfileFromFields(profile);// Builds a fresh profile from the current field values
        if(profile.getNetworkSetup().getWiFiManager().getEncryption().getType().equals(SecurityType.PEAP)){
            warningResponse = peapController.warn(profile);
        } else if(profile.getNetworkSetup().getWiFiManager().getEncryption().getType().equals(SecurityType.EAP_TTLS)){
            warningResponse = eapTtlsController.warn(profile);
        }
        return warningResponse;
    }


    /**
     * Keeps the first maxLength characters once the text gets longer. Setting the text fires the
     * text listener again, and the shorter text then ends the cycle.
     */
    private void uiFieldMaxLengthValidation(TextField field, int maxLength) {
        if(eacHostName.getText() != null && field.getText().length() > maxLength) {
            String keyValue = field.getText().substring(0, maxLength);
            field.setText(keyValue);
        }
    }


    /**
     * Splits a minute count into combo indexes, adding 1 to skip each placeholder. For example,
     * MONTH with 3075 gives 2 days (2880), 3 hours (180) and 15 minutes, so it selects "02", "03"
     * and "15" at indexes 3, 4 and 16. WEEK selects the weekday without adding 1, because that
     * combo has no placeholder and lists the days in enum order. Does nothing when the second host
     * has no address.
     */
    private void setScheduleIntervalFields(int engSchInterval) {
        if(engEacIp.getText().isEmpty()){
            return ;
        }
        switch(engSchTypeComboBox.getSelectionModel().getSelectedItem()){
                case MONTH:{
                    int days = engSchInterval/1440;
                    int hours = (engSchInterval% 1440)/60;
                    int minutes = (engSchInterval% 1440)-(hours*60);
                    engSchDaysComboBox.getSelectionModel().select(days+1);
                    engSchHourComboBox.getSelectionModel().select(hours+1);
                    engSchMinutesComboBox.getSelectionModel().select(minutes+1);
                    break;
                }
                case WEEK:{
                    
                    int weekDay = engSchInterval/1440;
                    int hours = (engSchInterval%1440)/60;
                    int minutes = (engSchInterval%1440)-(hours*60);
                    engSchWeekComboBox.getSelectionModel().select(weekDay);
                    engSchHourComboBox.getSelectionModel().select(hours+1);
                    engSchMinutesComboBox.getSelectionModel().select(minutes+1);
                    break;
                }
                case DAY:{
                    int hours = engSchInterval/60;
                    int minutes = engSchInterval%60;
                    engSchHourComboBox.getSelectionModel().select(hours+1);
                    engSchMinutesComboBox.getSelectionModel().select(minutes+1);
                    break;
                }
                case HOUR:
                    engSchMinutesComboBox.getSelectionModel().select(engSchInterval+1);
                    break;
                default:
                    break;
        }
    }

    /**
     * Maps the stored schedule type to the combo's type. Any stored value other than DAY, WEEK or
     * MONTH selects HOUR.
     */
    private void selectScheduleTypeDisplayValue(EngScheduleType engSchType) {
        EngSchedulerTypes scheduleType = EngSchedulerTypes.HOUR;
        switch(engSchType){
            case DAY:
                scheduleType = EngSchedulerTypes.DAY;
                break;
            case WEEK:
                scheduleType = EngSchedulerTypes.WEEK;
                break;
            case MONTH:
                scheduleType = EngSchedulerTypes.MONTH;
                break;
               default:
                   break;
        }
        engSchTypeComboBox.getSelectionModel().select(scheduleType);
    }

    /**
     * The reverse of selectScheduleTypeDisplayValue: MONTH, WEEK and DAY map across, and anything
     * else is saved as HOUR.
     */
    private EngScheduleType getScheduleTypeFromField(EngSchedulerTypes engSchType) {
        EngScheduleType scheduleType = EngScheduleType.HOUR;
        switch(engSchType){
            case MONTH:
                scheduleType = EngScheduleType.MONTH;
                break;
            case WEEK:
                scheduleType = EngScheduleType.WEEK;
                break;
            case DAY:
                scheduleType = EngScheduleType.DAY;
                break;
        }
        return scheduleType;
        
    }
  
    /**
     * Adds up the chosen parts in minutes, using 1440 per day and 60 per hour. For example, WEEK
     * with the enum's third day (ordinal 2) at "08":"30" gives 2×1440 + 8×60 + 30 = 3390. The
     * numbers come from the two-digit labels, such as "08" giving 8. With no second-host address
     * the result is 0, and nothing is parsed.
     */
    private int calculateEngScheduleInterval() {
        int interval = 0;
        EngSchedulerTypes engSchType = engSchTypeComboBox.getSelectionModel().getSelectedItem();
        if(engEacIp.getText().isEmpty()){
            return interval;
        }
        switch(engSchType){
            case MONTH:{
                int days = Integer.parseInt(engSchDaysComboBox.getSelectionModel().getSelectedItem());
                int hours = Integer.parseInt(engSchHourComboBox.getSelectionModel().getSelectedItem());
                int minutes = Integer.parseInt(engSchMinutesComboBox.getSelectionModel().getSelectedItem());
                interval = (days*1440)+(hours*60)+minutes;
                break;
            }
            case WEEK:{
                int weekDay = engSchWeekComboBox.getSelectionModel().getSelectedItem().ordinal();
                int hours = Integer.parseInt(engSchHourComboBox.getSelectionModel().getSelectedItem());
                int minutes = Integer.parseInt(engSchMinutesComboBox.getSelectionModel().getSelectedItem());
                interval = (weekDay*1440)+(hours*60)+minutes;
                break;
            }
            case DAY:{
                int hours = Integer.parseInt(engSchHourComboBox.getSelectionModel().getSelectedItem());
                int minutes = Integer.parseInt(engSchMinutesComboBox.getSelectionModel().getSelectedItem());
                interval = (hours*60)+minutes;
                break;
            }
            case HOUR:{
                int minutes = Integer.parseInt(engSchMinutesComboBox.getSelectionModel().getSelectedItem());
                interval = minutes;
                break;
            }
            default:
                break;
        }
        return interval;
    }

    /**
     * Clears the address and host name, sets the default port 2571, hides the panel and empties
     * the wake-up text. Then it rebuilds the schedule combos, which selects HOUR and the
     * placeholders.
     */
    private void resetEnggineeringFields() {
        engEacIp.clear();
        engEacHostName.clear();
        engEacPort.setText("2571");
        engineeringHbox.setOpacity(0);
        engSchWakeUpLabel.setText("");
        initializeEngScheduleComboBoxes();
    }

    @FXML
    private void onActionEngSch() {
        String label ="";
        EngSchedulerTypes schType = engSchTypeComboBox.getSelectionModel().getSelectedItem();
        String minute = engSchMinutesComboBox.getSelectionModel().getSelectedItem();
        String hour = engSchHourComboBox.getSelectionModel().getSelectedItem();
        if(schType == EngSchedulerTypes.MONTH){
            String date = engSchDaysComboBox.getSelectionModel().getSelectedItem();
            // The day number is increased by one before the position suffix is added, so "00" is
            // described as position 1 of the month.
            label = String.format("Controller will start communication with engineering host on '%1$s' of every month at '%2$s:%3$s'.", formatStringWithPosition(date,true),hour,minute);
        }
        else if(schType == EngSchedulerTypes.WEEK){
            DaysOfWeek dayOfWeek = engSchWeekComboBox.getSelectionModel().getSelectedItem();
            String day = DaysOfWeek.SUNDAY.getValue();
            if(dayOfWeek != null){
                day =dayOfWeek.getValue();
            }
            label = String.format("Controller will start communication with engineering host every %1$s at '%2$s:%3$s'.", day,hour,minute);

        }
        else if(schType == EngSchedulerTypes.DAY){
            label = String.format("Controller will start communication with engineering host every day at '%1$s:%2$s'.", hour,minute);

        }
        else if(schType == EngSchedulerTypes.HOUR){
            // The minute is not increased, so "05" is described as position 5 of the hour.
            label = String.format("Controller will start communication with engineering host at '%1$s' minute of every hour.", formatStringWithPosition(minute,false));

        }
        engSchWakeUpLabel.setText(label);
        
    }

    /**
     * Turns a numeric label into a position, adding one when increment is true. A placeholder such
     * as "Day" does not match the digit pattern and is returned as it is, and null becomes an
     * empty string.
     */
    private String formatStringWithPosition(String value, Boolean increment) {
        String returnValue = value;
        if(value == null){
            returnValue = "";
        } else if(value.matches("^[0-9]+")){
            int val =  Integer.parseInt(value);
            if(increment){
                ++val;
            }
            returnValue = com.assaabloy.lct.model.util.LCTUtils.getSuffixForPassedPosition(val);
        }
        return returnValue;
    }

    public Stage getStage() {
        // Valid only once the fields are in a scene shown in a window, and that window must be a
        // Stage for the cast to work.
        return (Stage) eacIp.getScene().getWindow();
    }

}
