/*
 * JavaFX controller for a profile tab that lists the profiles of the current configuration in a
 * table and switches between that list and a single-profile view with six sub-tabs. Each sub-tab
 * gets its own FXML controller in initialize. The profile tab fans each operation out to all of
 * them: reset, cancel, validate, and copying data between fields and a Profile. profileList holds
 * the configuration's Profile objects, profileNameList holds lightweight copies of them, and
 * selectedProfile is the one being viewed or edited. setRootController and setButtonGrid must be
 * called before loadTabData, because the list and create-new views use rootController and
 * buttonGrid. Saving validates every tab, asks about network warnings, and writes the profile into
 * both lists and the configuration before the config file is saved.
 */
package com.assaabloy.lct.ui.controller;

import static com.assaabloy.lct.common.util.LCTUtils.isNotBlank;
import static com.assaabloy.lct.ui.custom.LCTOptionPane.showConfirmDialog;
import static com.assaabloy.lct.ui.util.LctGuiUtil.adjustHeight;
import static com.assaabloy.lct.ui.util.LctGuiUtil.adjustImageViewSize;
import static com.assaabloy.lct.ui.util.LctGuiUtil.copyObject;
import static com.assaabloy.lct.ui.util.LctGuiUtil.getNodesOfType;
import static com.assaabloy.lct.ui.util.LctGuiUtil.getOverrunToolTipCellFactory;
import static com.assaabloy.lct.ui.util.LctGuiUtil.modifySelectedLockDetails;
import static com.assaabloy.lct.ui.util.LctGuiUtil.setFontSizeMultiplier;

import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.LockProfileSubTabs;
import com.assaabloy.lct.ui.custom.PermissionedButton;
import com.assaabloy.lct.ui.custom.ProfileListActionColumn;
import com.assaabloy.lct.ui.exception.GuiException;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.model.WarningResponse;
import com.assaabloy.lct.ui.util.TabManagerUtil;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

public class ProfileTabController implements Initializable {

    /**
     * Id of the buttonGrid child that showSaveCancelHbox leaves enabled while the other id-bearing
     * buttons are disabled.
     */
    private static final String HELP_BUTTON_ID = "help";

    /**
     * Preferred height given to the sub-tab pane when a single profile is shown.
     */
    public static final int SUBTABS_MAXIMUM_HEIGHT = 490;

    public static final int PROFILE_DETAILS_TABLE_WIDTH = 80;

    /**
     * Preferred height of the profile table in list mode, passed through adjustHeight before use.
     */
    public static final int PROFILE_LIST_TABLE_HEIGHT = 700;

    /**
     * Height used to collapse the sub-tab pane, the table or the filler box when they are hidden.
     */
    private static final int SUBTAB_ZERO_HIGHT = 0;

    /**
     * Holds the whole Profile rather than a string, so the cell can show the name plus a
     * default-profile icon and the column can sort by name.
     */
    @FXML
    private TableColumn<Profile, Profile> profileListViewNameColumn;

    @FXML
    private VBox profileTabController;

    @FXML
    private TableColumn<Profile, String> profileListViewDescriptionColumn;

    @FXML
    private TableColumn<Profile, String> profileListViewTagsColumn;

    /**
     * Holds the whole Profile so ProfileListActionColumn can act on the row's profile.
     */
    @FXML
    private TableColumn<Profile, Profile> profileListViewActionColumn;

    /**
     * Holds date strings in the form MM-dd-yyyy HH:mm:ss, which the column comparator parses to
     * sort by time.
     */
    @FXML
    private TableColumn<Profile, String> lastUpdateProfileDateCol;

    /**
     * Shows profileList in list mode, or a one-item list with the selected or new profile in
     * single-profile mode.
     */
    @FXML
    private TableView<Profile> rightProfileListView;

    @FXML
    private TabPane subtabs;

    @FXML
    private Tab networkSetupTab;

    @FXML
    private Tab cardHoldersTab;

    @FXML
    private Tab profileDetailsTab;

    @FXML
    private Tab readerSetupTab;

    @FXML
    private HBox createNewHbox;

    @FXML
    private HBox editHbox;

    @FXML
    private HBox saveCancelHbox;

    @FXML
    private PermissionedButton createNewProfileButton;

    @FXML
    private Button saveProfileButton;

    @FXML
    private Button cancelProfileButton;

    @FXML
    private Button editSelectedProfileButton;

    @FXML
    private HBox singleProfileHbox;

    @FXML
    private Label singleProfileNameLabel;

    @FXML
    private Label singleProfileDescriptionLabel;

    @FXML
    private Label singleProfileTagsLabel;

    @FXML
    private HBox fillerHbox;

    @FXML
    private GridPane singleProfilePaneController;

    /**
     * Supplies the owner window for dialogs and locks or unlocks the first-level tabs; it must be
     * set before loadTabData, save or cancel run.
     */
    private BaseLayoutController rootController;

    private NetworkSetupController networkSetupController;

    private CardholderController cardholderController;

    private ReaderSetupController readerSetupController;

    private ProfileEncryptionController profileEncryptionController;

    @FXML
    private Tab encryptionTab;

    @FXML
    private Tab alarmsTab;

    @FXML
    private Label singleProfileLastUpdatedDateLabel;

    private AlarmsController alarmsController;

    private ProfileDetailsController profileDetailsController;

    /**
     * Filled with the Profile instances from the configuration, so a profile edited in place is
     * also changed in the configuration list.
     */
    private final ObservableList<Profile> profileList = FXCollections.observableArrayList();

    /**
     * Copies holding only id, name, tag, default flag and description; saveProfile and
     * makeFirstProfileDefault keep them in step with profileList by id.
     */
    private final ObservableList<Profile> profileNameList = FXCollections.observableArrayList();

    /**
     * Null in list mode and while a new profile is being created.
     */
    private Profile selectedProfile;

    /**
     * Set through setButtonGrid; its children that have an id are enabled or disabled as the view
     * switches between browsing and editing.
     */
    private GridPane buttonGrid;

    /**
     * Along with the next two properties, bound in loadProfileDetailsTab to the details tab's text
     * fields and shown by the single-profile header labels.
     */
    private StringProperty singleProfileName = new SimpleStringProperty();

    private StringProperty singleProfileDescription = new SimpleStringProperty();

    private StringProperty singleProfileTag = new SimpleStringProperty();

    private StringProperty singleLastUpdatedProfileDate = new SimpleStringProperty();

    private boolean done = false;

    /**
     * Called from the FXML edit button; switching to save/cancel mode is what enables the sub-tabs
     * for input.
     */
    @FXML
    public void makeEditable() {
        showSaveCancelHbox();
    }

    /**
     * Clears five sub-tabs; for a new profile, createNewProfile resets the cardholder tab through
     * its own calls.
     */
    public void resetFields() {
        profileDetailsController.resetFields();
        networkSetupController.resetFields();
        readerSetupController.resetFields();
        profileEncryptionController.resetFields();
        alarmsController.resetFields();
    }

    public void cancelChanges() {
        profileDetailsController.cancelChanges();
        networkSetupController.cancelChanges();
        cardholderController.cancelChanges();
        readerSetupController.cancelChanges();
        profileEncryptionController.cancelChanges();
        alarmsController.cancelChanges();
    }

    /**
     * Every validator runs without short-circuiting so each tab can mark its own errors. The
     * select calls run in a fixed order, so the last failing tab wins. For example, if encryption
     * and details both fail, the details tab ends up selected; a reader-setup failure overrides
     * all others.
     */
    public boolean validate() {
        boolean detailValid = profileDetailsController.validate();
        boolean networkSetupTabValid = networkSetupController.validate();
        boolean encryptionTabValid = profileEncryptionController.validate();
        boolean readerSetupTabValid = readerSetupController.validate();
        // Descriptor check on the reader setup tab, given the network setup controller's stage.
        boolean readerDescriptorNumber = readerSetupController.checkForDescriptor(networkSetupController.getStage());
        // select subTab if any invalid data found
        if (!encryptionTabValid) {
            subtabs.getSelectionModel().select(encryptionTab);
        }
        if (!networkSetupTabValid) {
            subtabs.getSelectionModel().select(networkSetupTab);
        }
        if (!detailValid) {
            subtabs.getSelectionModel().select(profileDetailsTab);
        }
        if (!readerSetupTabValid || !readerDescriptorNumber) {
            subtabs.getSelectionModel().select(readerSetupTab);
        }
        return detailValid && networkSetupTabValid && encryptionTabValid && readerSetupTabValid
                && readerDescriptorNumber;
    }

    /**
     * A GuiException from the cardholder tab skips the alarms tab, but the encryption tab is still
     * populated. The exception is reported here and not rethrown, so the caller carries on saving.
     */
    public void populateProfileFromFields(Profile profile) {
        profileDetailsController.populateProfileFromFields(profile);
        networkSetupController.populateProfileFromFields(profile);
        readerSetupController.populateProfileFromFields(profile);
        try {
            cardholderController.populateProfileFromFields(profile);
            alarmsController.populateProfileFromFields(profile);
        } catch (GuiException e) {
            handleExceptionOccurredWhileSavingProfile(e);
        }
        profileEncryptionController.populateProfileFromFields(profile);
    }

    private void handleExceptionOccurredWhileSavingProfile(GuiException e) {
        LCTExceptionHandler.handleException("Exception occurred while saving profile.", e, rootController.getOwner());
    }

    public Profile getSelectedProfile() {
        return selectedProfile;
    }

    /**
     * Passing null only stores it; fields and table items are left as they are, so callers reset
     * the table themselves.
     */
    public void setSelectedProfile(Profile selectedProfile) {
        this.selectedProfile = selectedProfile;
        if (selectedProfile != null) {
            populateFieldsFromProfile(selectedProfile);
            rightProfileListView.setItems(FXCollections.singletonObservableList(selectedProfile));
        }
    }

    public void populateFieldsFromProfile(Profile selectedProfile) {
        profileDetailsController.populateFieldsFromProfile(selectedProfile);
        networkSetupController.populateFieldsFromProfile(selectedProfile);
        cardholderController.populateFieldsFromProfile(selectedProfile);
        readerSetupController.populateFieldsFromProfile(selectedProfile);
        profileEncryptionController.populateFieldsFromProfile(selectedProfile);
        alarmsController.populateFieldsFromProfile(selectedProfile);
    }

    public ObservableList<Profile> getProfileList() {
        return profileList;
    }

    /**
     * Collapses the sub-tabs and shows the full table again, and unlocks the first-level tabs that
     * showSaveCancelHbox locked.
     */
    private void showDefaultProfileListView() {
        rightProfileListView.setPrefHeight(adjustHeight(PROFILE_LIST_TABLE_HEIGHT));
        subtabs.setPrefHeight(SUBTAB_ZERO_HIGHT);
        subtabs.setVisible(false);
        rightProfileListView.setVisible(true);
        singleProfileHbox.setVisible(false);
        fillerHbox.setPrefHeight(SUBTAB_ZERO_HIGHT);
        showDefaultCreateNewHbox();
        setSelectedProfile(null);
        subtabs.getSelectionModel().selectFirst();
        // Hiding and reshowing the first column forces the table to redraw its rows.
        rightProfileListView.getColumns().get(0).setVisible(false);
        rightProfileListView.getColumns().get(0).setVisible(true);
        rootController.disableFirstLevelTabs(false);
    }

    /**
     * Toggling visibility forces the table to refresh after the lists are emptied.
     */
    public void clearData() {
        profileList.clear();
        profileNameList.clear();
        rightProfileListView.setVisible(false);
        rightProfileListView.setVisible(true);
    }

    /**
     * Appends one copy per entry in profileList; existing entries are kept, and only clearData
     * empties the list.
     */
    private void fillProfileLeftList() {
        for (Profile profile : profileList) {
            Profile prof = new Profile();
            prof.setId(profile.getId());
            prof.setName(profile.getName());
            prof.setTag(profile.getTag());
            prof.setDefaultProfile(profile.isDefaultProfile());
            prof.setDescription(profile.getDescription());
            profileNameList.add(prof);
        }
    }

    /**
     * Hands the six sub-tab Tab objects, gathered by pupulateLockProfileSubTabs, to
     * TabManagerUtil, which loads them into the pane.
     */
    private void showProfileSubTabs() {
        TabManagerUtil tabManagerUtil = new TabManagerUtil(subtabs, pupulateLockProfileSubTabs());
        tabManagerUtil.loadProfileSubTabs();
    }

    private LockProfileSubTabs pupulateLockProfileSubTabs() {
        LockProfileSubTabs lockProfileSubTabs = new LockProfileSubTabs();
        lockProfileSubTabs.setProfileDetailsTab(profileDetailsTab);
        lockProfileSubTabs.setNetworkSetupTab(networkSetupTab);
        lockProfileSubTabs.setEncryptionTab(encryptionTab);
        lockProfileSubTabs.setCardHoldersTab(cardHoldersTab);
        lockProfileSubTabs.setReaderSetupTab(readerSetupTab);
        lockProfileSubTabs.setAlarmsTab(alarmsTab);
        return lockProfileSubTabs;
    }

    /**
     * Called by FXMLLoader after field injection. The sub-tab controllers created here exist
     * before loadTabData or any view switch uses them. The header labels are bound to properties
     * that track the details tab's text fields, so the header follows typing live.
     */
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Layout mostly before user creates new Profile , set all tab height to zero
        subtabs.setPrefHeight(SUBTAB_ZERO_HIGHT);
        subtabs.visibleProperty().set(false);
        loadProfileDetailsTab();
        loadNetworkSetupTab();
        loadCardholderTab();
        loadReaderSetupTab();
        loadEncryptionTab();
        loadAlarmsTab();
        singleProfileNameLabel.textProperty().bind(singleProfileName);
        singleProfileDescriptionLabel.textProperty().bind(singleProfileDescription);
        singleProfileTagsLabel.textProperty().bind(singleProfileTag);

        getNodesOfType(profileTabController, Control.class);
        getNodesOfType(singleProfilePaneController, Control.class);
        modifySelectedLockDetails(singleProfilePaneController);
    }

    public Label getSingleProfileLastUpdatedDateLabel() {
        return singleProfileLastUpdatedDateLabel;
    }

    private void showSingleProfile(Profile newVal) {
        setSelectedProfile(getProfileFromList(newVal, profileList));
        profileDetailsController.setProfileId(newVal.getId());
        ObservableList<Profile> newProfileList = FXCollections.observableArrayList();
        newProfileList.add(selectedProfile);
        rightProfileListView.setItems(newProfileList);
        showLowerTabs();
        showEditHbox();
    }

    /**
     * Swaps the table for the single-profile header and the sub-tab pane. Every tab is set to
     * disabled so the profile is read-only until edit mode, and the first tab is selected.
     */
    private void showLowerTabs() {
        rightProfileListView.setPrefHeight(SUBTAB_ZERO_HIGHT);
        rightProfileListView.setVisible(false);
        singleProfileHbox.setVisible(true);
        fillerHbox.setPrefHeight(35);
        // sub tabs
        subtabs.setPrefHeight(SUBTABS_MAXIMUM_HEIGHT);
        subtabs.setVisible(true);
        profileDetailsController.disableTab(true);
        networkSetupController.disableTab(true);
        cardholderController.disableTab(true);
        readerSetupController.disableTab(true);
        profileEncryptionController.disableTab(true);
        alarmsController.disableTab(true);
        subtabs.getSelectionModel().selectFirst();
    }

    private void loadProfileDetailsTab() {
        profileDetailsController = (ProfileDetailsController) loadSubTab("profile-details.fxml", profileDetailsTab);
        // single Profile list view binding
        singleProfileName.bind(profileDetailsController.getDetailsProfileName().textProperty());
        singleProfileDescription.bind(profileDetailsController.getDetailsProfileDescription().textProperty());
        singleProfileTag.bind(profileDetailsController.getDetailsProfileTags().textProperty());
    }

    private void loadNetworkSetupTab() {
        networkSetupController = (NetworkSetupController) loadSubTab("network-setup.fxml", networkSetupTab);
    }

    private void loadCardholderTab() {
        cardholderController = (CardholderController) loadSubTab("cardholders.fxml", cardHoldersTab);
    }

    private void loadReaderSetupTab() {
        readerSetupController = (ReaderSetupController) loadSubTab("reader-setup.fxml", readerSetupTab);
    }

    private void loadEncryptionTab() {
        profileEncryptionController = (ProfileEncryptionController) loadSubTab("profile-encryption.fxml", encryptionTab);
    }

    private void loadAlarmsTab() {
        // alarmController
        alarmsController = (AlarmsController) loadSubTab("alarms.fxml", alarmsTab);
    }

    /**
     * Loads the FXML from the classpath root and installs its root as the tab content. The root
     * must be an HBox and the controller a ProfileFieldsController, otherwise the casts fail. Each
     * controller gets this instance back. On IOException the fatal handler is called and null is
     * returned.
     */
    private ProfileFieldsController loadSubTab(String fxmlFile, Tab subTab) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(fxmlFile));
            HBox root = loader.load();
            ProfileFieldsController controller = loader.getController();
            subTab.setContent(root);
            setFontSizeMultiplier(root);
            controller.setProfileTabController(this);
            return controller;
        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to load fxml file :" + fxmlFile, e);
            return null;
        }
    }

    /**
     * The action column cells get the table, the sub-tab pane, the header and filler boxes and
     * this controller, so their actions can switch views.
     */
    private void initializeActionColumn() {
        profileListViewActionColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Profile, Profile>, ObservableValue<Profile>>() {

            @Override
            public ObservableValue<Profile> call(TableColumn.CellDataFeatures<Profile, Profile> features) {
                return new ReadOnlyObjectWrapper<Profile>(features.getValue());
            }
        });

        profileListViewActionColumn.setCellFactory(new ProfileListActionColumn(rightProfileListView, subtabs, singleProfileHbox, fillerHbox,
                this));
        rightProfileListView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    }

    public ObservableList<Profile> getProfileNameList() {
        return profileNameList;
    }

    /**
     * Order matters: fill the table before wiring the action column, then show the list view,
     * which needs rootController and buttonGrid. Finally the create button is gated on the
     * CREATE_PROFILE permission.
     */
    public void loadTabData() {
        fillProfileLeftList();
        showProfileSubTabs();
        setItemsInTable();
        // Adding options to action column
        initializeActionColumn();
        showDefaultProfileListView();
        createNewProfileButton.executeUserPermisson(Collections.singletonList(ApplicationPermissions.CREATE_PROFILE));
    }

    public BaseLayoutController getRootController() {
        return rootController;
    }

    public void setRootController(BaseLayoutController rootController) {
        this.rootController = rootController;
    }

    /**
     * When the configuration has no profiles element, profileList stays empty and the table shows
     * nothing.
     */
    private void setItemsInTable() {
        Configuration.Profiles profiles = ConfigurationFile.getCurrentConfiguration().getProfiles();
        if (profiles != null) {
            profileList.addAll(profiles.getProfile());
        }
        // Name column
        profileListViewNameColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<Profile, Profile>, ObservableValue<Profile>>() {

            @Override
            public ObservableValue<Profile> call(TableColumn.CellDataFeatures<Profile, Profile> features) {
                return new ReadOnlyObjectWrapper<Profile>(features.getValue());
            }
        });

        profileListViewNameColumn.setCellFactory(new Callback<TableColumn<Profile, Profile>, TableCell<Profile, Profile>>() {

            @Override
            public TableCell<Profile, Profile> call(TableColumn<Profile, Profile> column) {
                TableCell<Profile, Profile> cell = new TableCell<Profile, Profile>() {

                    @Override
                    protected void updateItem(Profile profile, boolean isEmpty) {
                        super.updateItem(profile, isEmpty);
                        // Cells are reused while scrolling, so both branches set text, tooltip and
                        // graphic explicitly.
                        if (!isEmpty) {
                            setText(profile.getName());
                            setTooltip(new Tooltip(profile.getName()));
                            if (profile.isDefaultProfile()) {
                                // The icon is loaded from the classpath each time a default
                                // profile's cell updates and scaled via adjustImageViewSize with
                                // 15.
                                ImageView imageView = new ImageView(new Image(getClass().getResourceAsStream("/images/defaultProfile.png")));
                                adjustImageViewSize(imageView, 15);
                                setGraphic(imageView);
                            } else {
                                setGraphic(null);
                            }
                        } else {
                            // reused cells must not keep a previous profile's content
                            setText(null);
                            setTooltip(null);
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        profileListViewNameColumn.setComparator(new Comparator<Profile>() {

            @Override
            public int compare(Profile profile1, Profile profile2) {
                // Sorts case-insensitively; for example "alpha" sorts before "Beta" because both
                // are lowercased before comparing.
                return profile1.getName().toLowerCase().compareTo(profile2.getName().toLowerCase());
            }
        });

        profileListViewDescriptionColumn.setCellValueFactory(new PropertyValueFactory<Profile, String>("description"));
        profileListViewDescriptionColumn.setCellFactory(getOverrunToolTipCellFactory());
        profileListViewTagsColumn.setCellValueFactory(new PropertyValueFactory<Profile, String>("tag"));
        profileListViewTagsColumn.setCellFactory(getOverrunToolTipCellFactory());
        lastUpdateProfileDateCol.setCellValueFactory(new PropertyValueFactory<Profile, String>("lastProfileUpdateDate"));
        // The strings start with the month, so comparing them as text would not give time order;
        // parsing and comparing epoch millis does.
        lastUpdateProfileDateCol.setComparator(new Comparator<String>() {

            @Override
            public int compare(String dateOne, String dateTwo) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                    // If either value is blank, -1 is returned whatever the argument order; a
                    // parse failure is reported in a dialog and also yields -1.
                    if (isNotBlank(dateOne) && isNotBlank(dateTwo)) {
                        return Long.compare(format.parse(dateOne).getTime(), format.parse(dateTwo).getTime());
                    } else {
                        return -1;
                    }
                } catch (ParseException p) {
                    LCTExceptionHandler.handleException(p, (Stage) rightProfileListView.getScene().getWindow());
                }
                return -1;
            }
        });
        lastUpdateProfileDateCol.setCellFactory(getOverrunToolTipCellFactory());
        // The table shows the live profileList, so later adds appear without resetting items.
        rightProfileListView.setItems(profileList);
        // filling profileNameList
        fillProfileLeftList();
    }

    /**
     * Shows an empty Profile in the table only as a placeholder. saveProfile builds a fresh
     * Profile because it treats a blank profile id on the details tab as a new profile.
     */
    @FXML
    public void createNewProfile() {
        selectedProfile = null;
        resetFields();
        Profile newProfile = new Profile();
        ObservableList<Profile> newProfileList = FXCollections.observableArrayList();
        newProfileList.add(newProfile);
        cardholderController.setSelectedProfile(newProfile);
        cardholderController.clearCardholderListView();
        rightProfileListView.setItems(newProfileList);
        // changing table size
        showLowerTabs();
        rightProfileListView.setVisible(false);
        singleProfileHbox.setVisible(true);
        fillerHbox.setPrefHeight(35);
        showSaveCancelHbox();
    }

    /**
     * Runs only if every tab validates and any network warning is accepted. For a new profile, a
     * fresh Profile is filled from the fields and its name-list copy is refreshed via copyObject.
     * The profile is added to both lists, the default is ensured, and then it is appended to the
     * configuration. For an existing profile, the same instance is refilled and replaced by id in
     * the configuration. The config file is saved and the list view shown even when a GuiException
     * was reported.
     */
    @FXML
    public void saveProfile() {
        if (validate() && isWarningIgnored()) {
            try {
                if (StringUtils.isBlank(profileDetailsController.getProfileId())) {
                    selectedProfile = new Profile();
                    Profile leftProfile = new Profile();
                    populateProfileFromFields(selectedProfile);
                    copyObject(leftProfile, selectedProfile);
                    profileList.add(selectedProfile);
                    profileNameList.add(leftProfile);
                    makeFirstProfileDefault();
                    addProfileToConfiguration(selectedProfile);
                } else {
                    Profile leftProfile = getProfileFromList(selectedProfile, profileNameList);
                    // Clears the Wi-Fi encryption value before refilling, so it stays null unless
                    // populateProfileFromFields sets it.
                    selectedProfile.getNetworkSetup().getWiFiManager().setEncryption(null);
                    populateProfileFromFields(selectedProfile);
                    copyObject(leftProfile, selectedProfile);
                    updateProfileToConfiguration(selectedProfile);
                    makeFirstProfileDefault();
                }
            } catch (GuiException e) {
                handleExceptionOccurredWhileSavingProfile(e);
            }
            rightProfileListView.setItems(profileList);
            rootController.saveConfigFile();
            showDefaultProfileListView();
            rightProfileListView.setVisible(true);
            singleProfileHbox.setVisible(false);
            fillerHbox.setPrefHeight(SUBTAB_ZERO_HIGHT);
        }
    }

    /**
     * True when the network tab has no warning; otherwise the user's answer to a confirm dialog
     * decides.
     */
    private boolean isWarningIgnored() {
        boolean responseVal = true;
        WarningResponse response = networkSetupController.warn();
        if (response.isShowWarningMessage()) {
            responseVal = isButtonResponseOK(response.getMessage());
        }
        return responseVal;
    }

    /**
     * On any answer other than OK, the network setup tab is selected so the user lands on the
     * warning's source.
     */
    private boolean isButtonResponseOK(String message) {
        boolean response = false;
        ButtonPopupResponse popUpresponse = showConfirmDialog(message, rootController.getOwner());
        if (popUpresponse.name().equals(ButtonPopupResponse.OK.name())) {
            return true;
        }
        subtabs.getSelectionModel().select(networkSetupTab);
        return response;
    }

    /**
     * If no entry in profileList is default, the first name-list entry and its profileList match
     * by id are both flagged. For example, with A and B both non-default, A becomes default in
     * both lists.
     */
    public void makeFirstProfileDefault() {
        if (!isSomeDefaultProfileExists()) {
            profileNameList.get(0).setDefaultProfile(true);
            Profile temp = new Profile();
            temp.setId(profileNameList.get(0).getId());
            Profile profile = getProfileFromList(temp, profileList);
            profile.setDefaultProfile(true);
        }
    }

    public void setButtonGrid(GridPane buttonGrid) {
        this.buttonGrid = buttonGrid;
    }

    /**
     * Linear search by id that returns the element from the given list, or null if none matches;
     * the argument's id must not be null.
     */
    public Profile getProfileFromList(Profile profile, List<Profile> profileList) {
        for (Profile prof : profileList) {
            if (profile.getId().equals(prof.getId())) {
                return prof;
            }
        }
        return null;
    }

    /**
     * Replaces the matching entry at the same index so the order in the configuration is kept.
     * modified() is flagged only on a match, so an unknown id changes nothing.
     */
    public void updateProfileToConfiguration(Profile newProfile) {
        Configuration.Profiles profilesFromFile = ConfigurationFile.getCurrentConfiguration().getProfiles();
        List<Profile> profileList = profilesFromFile.getProfile();
        for (int i = 0; i < profileList.size(); i++) {
            Profile profile = profileList.get(i);
            if (newProfile.getId().equals(profile.getId())) {
                profileList.remove(profile);
                profileList.add(i, newProfile);
                ConfigurationFile.modified();
            }
        }
    }

    /**
     * Creates the profiles container on first use so a configuration without profiles can take its
     * first one.
     */
    public void addProfileToConfiguration(Profile newProfile) {
        Configuration.Profiles profilesFromFile = ConfigurationFile.getCurrentConfiguration().getProfiles();
        if (profilesFromFile == null) {
            profilesFromFile = new Configuration.Profiles();
            ConfigurationFile.getCurrentConfiguration().setProfiles(profilesFromFile);
        }
        ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile().add(newProfile);
        ConfigurationFile.modified();
    }

    /**
     * True as soon as any entry in profileList is flagged default.
     */
    private boolean isSomeDefaultProfileExists() {
        for (Profile profile : profileList) {
            if (profile.isDefaultProfile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On OK, every tab is reverted and cleared and the list view returns; any other answer stays
     * in edit mode.
     */
    @FXML
    public void cancelEditProfile() {
        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog("Are you sure you want to cancel the changes ?",
                rootController.getOwner());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            cancelChanges();
            resetFields();
            rightProfileListView.setItems(profileList);
            rightProfileListView.setVisible(true);
            singleProfileHbox.setVisible(false);
            fillerHbox.setPrefHeight(SUBTAB_ZERO_HIGHT); // Hbox height
            showDefaultProfileListView();
        }
    }

    @FXML
    public void cancelEditShowDefaultView() {
        rightProfileListView.setItems(profileList);
        showDefaultProfileListView();
    }

    /**
     * Re-enables only the grid children that have an id; children without one keep their state.
     */
    public void showDefaultCreateNewHbox() {
        for (Node node : buttonGrid.getChildren()) {
            if (null != node.getId()) {
                node.setDisable(false);
            }
        }
        createNewHbox.setVisible(true);
        saveCancelHbox.setVisible(false);
        editHbox.setVisible(false);
    }

    /**
     * Read-only single-profile mode: only the edit bar shows and every sub-tab is disabled.
     */
    public void showEditHbox() {
        buttonGrid.setDisable(false);
        createNewHbox.setVisible(false);
        saveCancelHbox.setVisible(false);
        editHbox.setVisible(true);
        networkSetupController.disableTab(true);
        profileDetailsController.disableTab(true);
        cardholderController.disableTab(true);
        readerSetupController.disableTab(true);
        profileEncryptionController.disableTab(true);
        alarmsController.disableTab(true);
    }

    /**
     * Edit mode: id-bearing grid buttons other than help are disabled, all sub-tabs are enabled,
     * and the first-level tabs are locked until showDefaultProfileListView unlocks them.
     */
    public void showSaveCancelHbox() {
        for (Node node : buttonGrid.getChildren()) {
            if (null != node.getId() && !node.getId().equals(HELP_BUTTON_ID)) {
                node.setDisable(true);
            }
        }
        createNewHbox.setVisible(false);
        saveCancelHbox.setVisible(true);
        editHbox.setVisible(false);
        networkSetupController.disableTab(false);
        profileDetailsController.disableTab(false);
        cardholderController.disableTab(false);
        readerSetupController.disableTab(false);
        profileEncryptionController.disableTab(false);
        alarmsController.disableTab(false);
        rootController.disableFirstLevelTabs(true);
    }
}
