package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.device.model.ProxCardFormat;
import com.assaabloy.lct.model.CredentialType;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.Cardholders;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.custom.CardholderActionColumn;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.exception.GuiException;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Controller for the Gianspan profile Cardholder tab in the UI.
 */
public class CardholderController implements ProfileFieldsController, Initializable {
    /**
     * Shown in the card format and facility code columns in place of a null value. An empty string
     * is still shown as it is.
     */
    private static final String EMPTY_STRING = "-";
    /**
     * The cardholder container.
     */
    @FXML
    private HBox cardholderContainer;

    /**
     * The cardholder list view.
     */
    @FXML
    private TableView<CardHolder> cardholderListView;

    /**
     * The cardholder type column.
     */
    @FXML
    private TableColumn<CardHolder, String> cardholderTypeColumn;

    /**
     * The credential type column.
     */
    @FXML
    private TableColumn<CardHolder, String> credentialFormatColumn;

    /**
     * The card format column.
     */
    @FXML
    private TableColumn<CardHolder, String> cardFormatColumn;

    /**
     * The facility code column.
     */
    @FXML
    private TableColumn<CardHolder, String> facilityCodeColumn;

    /**
     * The cardholder value column.
     */
    @FXML
    private TableColumn<CardHolder, String> cardholderValueColumn;

    /**
     * The cardholder action column.
     */
    @FXML
    private TableColumn<CardHolder, CardHolder> cardholderActionColumn;

    /**
     * The copy, view and edit flags start false. They are only changed through their setters and
     * disabledCopyEditAndViewFlags.
     */
    private boolean isCopyEnabled = false;

    private boolean isViewEnabled = false;

    private boolean isEditEnabled = false;
    /**
     * cancelChanges reloads the table from this field. populateFieldsFromProfile does not set it,
     * so it must be kept in step through setSelectedProfile.
     */
    private Profile selectedProfile;

    /**
     * Creates the add new cardholder popup window.
     */
    @FXML
    public void createAddNewCardholderPopup() {
        // The owner stage comes from the table's scene, so the table must already be attached to a
        // shown window.
        LCTOptionPane.showNewCardholderPopup(null, (Stage) cardholderListView.getScene().getWindow(), this);
    }

    /**
     * Removes all cardholders from the list.
     */
    @FXML
    public void deleteAllCardHolders() {
        // This only empties the table. The profile keeps its cardholders until
        // populateProfileFromFields writes the table back.
        cardholderListView.getItems().clear();
    }

    /**
     * Initializes the cardholder controller.
     *
     * @param location
     *            The location used to resolve relative paths for the root object, or <tt>null</tt> if the location is
     *            not known.
     *
     * @param resources
     *            The resources used to localize the root object, or <tt>null</tt> if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // PropertyValueFactory looks up "type" by reflection on CardHolder. Renaming that getter
        // leaves the cells blank rather than failing to compile.
        cardholderTypeColumn.setCellValueFactory(new PropertyValueFactory<CardHolder, String>("type"));

        initializeCardholderTableColumns();

        cardholderValueColumn.setCellValueFactory(new PropertyValueFactory<CardHolder, String>("value"));

        initializeActionColumn();

        LctGuiUtil.getNodesOfType(cardholderContainer, Control.class);
    }

    private void initializeCardholderTableColumns() {

        credentialFormatColumn
                .setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CardHolder, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(
                            TableColumn.CellDataFeatures<CardHolder, String> feature) {

                        ReadOnlyObjectWrapper<String> credentialFormat = null;
                        // Enum valueOf throws IllegalArgumentException for a format that is not a
                        // CredentialType constant name, and NullPointerException for a null
                        // format.
                        String connTypeDisplay = CredentialType
                                .valueOf(feature.getValue().getFormat()).getLabel();
                        credentialFormat = new ReadOnlyObjectWrapper<>(
                                connTypeDisplay.toString());
                        return credentialFormat;
                    }
                });

        cardFormatColumn
                .setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CardHolder, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(
                            TableColumn.CellDataFeatures<CardHolder, String> input) {

                        ReadOnlyObjectWrapper<String> cardFormat = null;
                        String cardFormatDisplayName = null;
                        // A null card format is shown as "-". Only PROX formats are translated to
                        // a display value; any other format is shown raw.
                        if (null != input.getValue().getCardFormat()) {

                            if (CredentialType.PROX.name()
                                    .equals(input.getValue().getFormat())) {
                                cardFormatDisplayName = ProxCardFormat
                                        .getNewDisplayValueFromLabel(
                                                input.getValue().getCardFormat());
                            }
                            else {
                                cardFormatDisplayName = input.getValue().getCardFormat();
                            }

                        }
                        else {
                            cardFormatDisplayName = EMPTY_STRING;
                        }

                        cardFormat = new ReadOnlyObjectWrapper<>(
                                cardFormatDisplayName.toString());
                        return cardFormat;
                    }
                });

        facilityCodeColumn
                .setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CardHolder, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(
                            TableColumn.CellDataFeatures<CardHolder, String> input) {

                        ReadOnlyObjectWrapper<String> facilityCode = null;
                        String facilityCodeValue = null;
                        // A null facility code is shown as "-".
                        if (null != input.getValue().getFacilityCode()) {
                            facilityCodeValue = input.getValue().getFacilityCode();
                        }
                        else {
                            facilityCodeValue = EMPTY_STRING;
                        }

                        facilityCode = new ReadOnlyObjectWrapper<>(
                                facilityCodeValue.toString());
                        return facilityCode;
                    }
                });
    }

    private void initializeActionColumn() {
        // The action cell's value is the whole row object, so the cell factory can act on that
        // cardholder.
        cardholderActionColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CardHolder, CardHolder>, ObservableValue<CardHolder>>() {
            @Override
            public ObservableValue<CardHolder> call(TableColumn.CellDataFeatures<CardHolder, CardHolder> features) {
                return new ReadOnlyObjectWrapper<>(features.getValue());
            }
        });

        cardholderActionColumn.setCellFactory(new CardholderActionColumn(this));
        cardholderListView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    }

    /**
     * Adds the cardholder.
     *
     * @param cardHolder
     *            cardHolder.
     *
     */
    public void addCardHolder(CardHolder cardHolder) {
        // temporarily hides index column to avoid updating indexing upon manipulating the table rows
        cardholderListView.getColumns().get(0).setVisible(false);

        // Rows are matched by id. The first match is replaced at the same index, which keeps the
        // row order; with no match the holder is appended at the end.
        ObservableList<CardHolder> items = cardholderListView.getItems();

        boolean isNew = true;
        for (int i = 0; i < items.size(); i++) {
            CardHolder holder = items.get(i);
            if (holder.getId() == cardHolder.getId()) {
                items.remove(i);
                items.add(i, cardHolder);
                isNew = false;
                break;
            }
        }

        if (isNew) {
            items.add(cardHolder);
        }

        cardholderListView.getColumns().get(0).setVisible(true);
    }

    /**
     * Populate the fields of this controller from the provided profile.
     *
     * @param selectedProfile
     *            The profile to be used in the population.
     */
    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        // Clearing first leaves the table empty when the profile, or its cardholder list, is null.
        cardholderListView.getItems().clear();
        // temporarily hides index column to avoid updating indexing upon manipulating the table rows
        cardholderListView.getColumns().get(0).setVisible(false);

        if (selectedProfile != null) {
            if (selectedProfile.getCardholders() != null) {

                // 37-bit PROX entries with a facility code are shown in the H10304 format
                for (CardHolder cardHolder : selectedProfile.getCardholders().getCardHolder()) {
                    // This rewrites the card format on the profile's own CardHolder objects, not
                    // on copies. PROX entries reaching here need a non-null card format and
                    // facility code. A converted entry no longer matches BIT_37, so running this
                    // again leaves it alone.
                    if (cardHolder.getFormat().equals(CredentialType.PROX.name()) &&
                            cardHolder.getCardFormat().equals(ProxCardFormat.BIT_37.name()) && cardHolder.getFacilityCode().length() > 0) {
                        cardHolder.setCardFormat(ProxCardFormat.BIT_37_H10304.name());
                    }
                }

                // FXCollections copies the profile's list into a new observable list. Adding or
                // removing rows does not change the profile's list, but the CardHolder objects are
                // shared.
                cardholderListView.setItems(FXCollections.observableArrayList(selectedProfile.getCardholders()
                        .getCardHolder()));
            }
        }
        cardholderListView.getColumns().get(0).setVisible(true);
    }

    /**
     * Save the cardholder details to config.
     *
     * @param cardHolder
     *            cardHolder.
     *
     */
    public void saveCardholdersToConfig(CardHolder cardHolder) {
        // This appends without the id check that addCardHolder does, so the same holder can appear
        // twice.
        cardholderListView.getItems().add(cardHolder);
    }

    /**
     * Resets the fields; nothing to reset for this tab.
     */
    @Override
    public void resetFields() {
    }

    /**
     * Reverts changes by repopulating the fields from the selected profile.
     */
    @Override
    public void cancelChanges() {
        // With no selected profile this leaves the table empty.
        populateFieldsFromProfile(selectedProfile);
    }

    /**
     * Validate the data in this tab.
     *
     * @return Always false.
     */
    @Override
    public boolean validate() {
        return false;
    }

    /**
     * Disable the tab.
     *
     * @param disable
     *            If the tab should be disabled or not.
     */
    public void disableTab(boolean disable) {
        // Disabling the container disables every control inside it.
        cardholderContainer.setDisable(disable);
    }

    /**
     * Populate the provided profile with the values of this tab
     *
     * @param profile
     *            The profile to populate
     *
     * @throws GuiException
     *             If user input is invalid and could not be applied to the profile.
     */
    @Override
    public void populateProfileFromFields(Profile profile) throws GuiException {

        Cardholders cardholders = new Cardholders();
        // Each row is copied into a new CardHolder, so the profile does not share objects with the
        // table.
        List<CardHolder> list = new ArrayList<>(cardholderListView.getItems().size());

        for (CardHolder holder : cardholderListView.getItems()) {
            CardHolder cardHolder = new CardHolder();
            LctGuiUtil.copyObject(cardHolder, holder);
            list.add(cardHolder);
            cardHolder = null;
        }
        // A new Cardholders replaces whatever the profile held, so earlier entries are dropped.
        // Rows are added in table order.
        profile.setCardholders(cardholders);
        profile.getCardholders().getCardHolder().addAll(list);
    }

    /**
     * To Clear the Cardholders list.
     *
     */
    public void clearCardholderListView() {
        cardholderListView.getItems().clear();
    }

    /**
     * Get the Existing Card Holder Type.
     *
     * @param cardHolder
     *            cardHolder.
     *
     */
    public String getExistingCardHolderType(CardHolder cardHolder) {
        // Returns "" when nothing matches. When several rows match, the type of the last one wins.
        String existingCardHolderType = "";
        ObservableList<CardHolder> viewCardholderList = cardholderListView.getItems();
        for (CardHolder holder : viewCardholderList) {
            if (areEqual(holder, cardHolder)) {
                existingCardHolderType = holder.getType();
            }
        }
        return existingCardHolderType;
    }

    /**
     * lets decide whether duplicate entry
     *
     * @param firstCardHolder
     *            firstObject.
     *
     * @return boolean areEqual.
     *
     * @param secondCardHolder
     *            secondObject.
     *
     */
    public boolean areEqual(CardHolder firstCardHolder, CardHolder secondCardHolder) {
        boolean isDuplicate = false;

        // The first holder's format must be non-null. Only that format picks the rule below, so
        // swapping the arguments can change the result.
        if (firstCardHolder != null && secondCardHolder != null) {

            List<String> compatibleFormats = Arrays.asList(CredentialType.CSCARD.name(), CredentialType.CSN.name());

            // PROX entries match on value, facility code and card format. The second holder's
            // format is not checked.
            if (firstCardHolder.getFormat().equals(CredentialType.PROX.name())) {
                isDuplicate = isEqual(firstCardHolder.getValue(), secondCardHolder.getValue()) &&
                        isEqual(firstCardHolder.getFacilityCode(), secondCardHolder.getFacilityCode()) &&
                        isEqual(firstCardHolder.getCardFormat(), secondCardHolder.getCardFormat());
            }
            else if (isEqual(firstCardHolder.getFormat(), secondCardHolder.getFormat())) {
                // With the same format, only PIN, MAGNETIC, CSN and CSCARD compare values. Any
                // other shared format is never a duplicate.
                if (firstCardHolder.getFormat().equals(CredentialType.PIN.name()) ||
                        firstCardHolder.getFormat().equals(CredentialType.MAGNETIC.name()) ||
                        firstCardHolder.getFormat().equals(CredentialType.CSN.name()) ||
                        firstCardHolder.getFormat().equals(CredentialType.CSCARD.name())) {
                    isDuplicate = isEqual(firstCardHolder.getValue(), secondCardHolder.getValue());
                }
            }
            else if (compatibleFormats.contains(firstCardHolder.getFormat()) &&
                    compatibleFormats.contains(secondCardHolder.getFormat())) {
                isDuplicate = isEqual(firstCardHolder.getValue(), secondCardHolder.getValue());
            }

        }

        return isDuplicate;
    }

    /**
     * Compares two strings null not acceptable.
     *
     * @param value1
     *            stringOne.
     *
     * @return boolean isEqual.
     *
     * @param value2
     *            stringTwo.
     *
     */
    private boolean isEqual(String value1, String value2) {
        // Unlike Objects.equals, two nulls are not equal, so a missing value never counts as a
        // duplicate.
        if (value1 == null || value2 == null) {
            return false;
        }
        return value1.equals(value2);
    }

    /**
     * resets all the edit ,copy and view flags
     */
    public void disabledCopyEditAndViewFlags() {
        isCopyEnabled = false;
        isEditEnabled = false;
        isViewEnabled = false;
    }

    /**
     * Set the parent ProfileTab controller; not used by this tab.
     * 
     * @param profileTabController
     */
    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {

    }

    /**
     * Get The selected profile Object.
     *
     * @return Profile selectedProfile.
     *
     */
    public Profile getSelectedProfile() {
        return selectedProfile;
    }

    /**
     * Set The selected profile Object.
     *
     * @param selectedProfile
     *            The selected profile.
     *
     */
    public void setSelectedProfile(Profile selectedProfile) {
        this.selectedProfile = selectedProfile;
    }

    public TableView<CardHolder> getCardholderListView() {
        return cardholderListView;
    }

    public boolean isCopyEnabled() {
        return isCopyEnabled;
    }

    public void setCopyEnabled(boolean isCopyEnabled) {
        this.isCopyEnabled = isCopyEnabled;
    }

    public boolean isViewEnabled() {
        return isViewEnabled;
    }

    public void setViewEnabled(boolean isViewEnabled) {
        this.isViewEnabled = isViewEnabled;
    }

    public boolean isEditEnabled() {
        return isEditEnabled;
    }

    public void setEditEnabled(boolean isEditEnabled) {
        this.isEditEnabled = isEditEnabled;
    }
}
