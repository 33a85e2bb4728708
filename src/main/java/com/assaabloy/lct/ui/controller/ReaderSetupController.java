/*
 * Controls the reader setup tab: choosing a reader type and, for the multi-class reader, editing a
 * table of card descriptors (four, or eight for loaded profiles holding more) in one form. Each
 * descriptor is a String array indexed by DescriptorItemId ordinals, kept in valueMap, with
 * origValueMap holding the loaded or default copy; populateFieldsFromProfile parses the profile's
 * descriptor string into both and populateProfileFromFields joins valueMap back. Changing table
 * rows validates the form, saves it into the old row's array with saveChangesToMap and refills the
 * form for the new row. Saving takes most values only from visible controls, so per-card-type
 * visibility decides what is stored.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.reader.Descriptor;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon;
import com.assaabloy.lct.common.reader.ReaderFwDescriptor;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.LctConstants;
import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.DescriptorEnums.AuthenticationAlgorithm;
import com.assaabloy.lct.model.DescriptorEnums.AuthenticationMode;
import com.assaabloy.lct.model.DescriptorEnums.CardDataTypes;
import com.assaabloy.lct.model.DescriptorEnums.CardDataTypesWithPacs;
import com.assaabloy.lct.model.DescriptorEnums.CardDataTypesWithPiv;
import com.assaabloy.lct.model.DescriptorEnums.CardType;
import com.assaabloy.lct.model.DescriptorEnums.CommunicationMode;
import com.assaabloy.lct.model.DescriptorEnums.DataJustification;
import com.assaabloy.lct.model.DescriptorEnums.DescriptorItemId;
import com.assaabloy.lct.model.DescriptorEnums.DiversificationAlgorithm;
import com.assaabloy.lct.model.DescriptorEnums.Reverse;
import com.assaabloy.lct.model.DescriptorEnums.ShiftDirection;
import com.assaabloy.lct.model.DescriptorEnums.SpecialTranslation;
import com.assaabloy.lct.model.DescriptorEnums.State;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Reader;
import com.assaabloy.lct.model.generated.ReaderFwType;
import com.assaabloy.lct.model.generated.ReaderType;
import com.assaabloy.lct.model.reader.MaskShiftCalculator;
import com.assaabloy.lct.model.reader.MaskShiftValues;
import com.assaabloy.lct.model.util.DescriptorTranslator;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.DescriptorTypeData;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.PermissionedGridPane;
import com.assaabloy.lct.ui.custom.PermissionedHBox;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.util.DescriptorUtil;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.DiversificationIVValidator;

import java.io.IOException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang.StringUtils;

/**
 * Reader setup controller.
 *
 */
public class ReaderSetupController implements ProfileFieldsController, Initializable {

    /**
     * Keys into descComboBoxMap for descriptors six and seven, which modifyDescriptorTableForPiv
     * resets to the first card type when PIV is picked in descriptor zero.
     */
    private static final String SEVEN_7 = "7";
    private static final String SIX_6 = "6";
    /**
     * Descriptor counts for the table: FOUR_4 is the size after reset and initialization, EIGHT_8
     * is used when a loaded profile's descriptor string yields more than four descriptors.
     */
    private static final Integer EIGHT_8 = 8;
    private static final Integer FOUR_4 = 4;
    private static final String ZERO_8_BYTES = "0000000000000000";
    private static final String ZERO_3_BYTES = "000000";
    private static final String ZERO_6_BYTES = "000000000000";
    private static final String EMPTY_STRING = "";
    private static final String ZERO_16_BYTES = "00000000000000000000000000000000";
    private static final String ZERO_0 = "0";
    private static final String ONE_1 = "1";
    private static final Integer MIF_DESFIRE_FILENUMBER_MINVALUE = 0;
    /**
     * Highest DESFire EV1 file ID accepted by isValidFileNumber, read from CommunicationSettings
     * once when the class loads; both file number tooltips embed this value.
     */
    private static final Integer MIF_DESFIRE_FILENUMBER_MAXVALUE = CommunicationSettings.INSTANCE
            .getFileIdMaxValueForDesFireEV1Cards();
    /**
     * Character caps applied by uiFieldMaxLengthValidation: 12 hex characters hold a 6-byte key A
     * or B, 2 characters a key or file number, 3 characters a file start or length, and 6 hex
     * characters a 3-byte application ID.
     */
    private static final Integer MAX_LENGTH_12 = 12;
    private static final Integer MAX_LENGTH_02 = 2;
    private static final Integer MAX_LENGTH_03 = 3;
    /**
     * Hex character counts for the 16-byte key field: 32 characters for a 16-byte key, 48 for the
     * 24-byte key that getMaxLengthForKey16Bytes requires under the 3K3DES algorithm.
     */
    private static final Integer MAX_LENGTH_32 = 32;
    private static final Integer MAX_LENGTH_48 = 48;
    private static final Integer MAX_LENGTH_6 = 6;
    /**
     * Upper bound on the classic-card byte-length combo; fixFileLengthMaxValue caps the bytes left
     * in a sector to this, so the combo never lists more than 32 entries.
     */
    private static final Integer FILE_LENGTH_DEFAULT_MAX_VALUE = 32;
    private static final Integer FILE_LENGTH_DEFAULT_MIN_VALUE = 1;
    private static final Integer DEFAULT_MIN_VALUE_0 = 0;
    /**
     * Matches digits only, but also matches the empty string, so callers pair it with a blank
     * check (isPositiveInteger, isFileNumberTypeValid).
     */
    private static final String REGEX_NUMBER_ONLY = "^[0-9]*$";
    private static final String SECTOR_NUMBER = "Sector Number";
    private static final String STARTING_BLOCK = "Starting Block";
    private static final String START_BYTE = "Start Byte";
    private static final String OID_DEFAULT_VALUE = "00000";
    /**
     * Classic card geometry used by all block arithmetic: sectors 0 to 31 hold 4 blocks each, 128
     * blocks in total, and later sectors hold 16 blocks each; BLOCK_NUM_MAX_VALUE also stands for
     * 16 bytes per block in getByteLengthForClassicCards.
     */
    private static final Integer BLOCK_NUM_MAX_VALUE = 16;
    private static final Integer SECTOR_NUM_MAX_VALUE_32 = 32;
    private static final Integer NUMBER_OF_BLOCKS_PER_SECTOR = 4;
    private static final int ACTUAL_BLOCK_DEFAULT_MIN_VALUE = 0;
    /**
     * Initial range of the absolute block combo; populateActualBlockCombo later narrows it to
     * 0..63 or 0..255 depending on the classic card type.
     */
    private static final int ACTUAL_BLOCK_DEFAULT_MAX_VALUE = 254;
    private static final String OR = "< OR >";
    private static final String BLOCK_NUMBER = "Block Number";
    /**
     * Format template with three positional arguments: minimum, maximum and the special
     * translation name.
     */
    private final static String CRED_BIT_LENGTH_TOOL_TIP_MESSAGE_FOR_SPECIAL_FIELD = "Credential Bit Length in Bits. Must be a number from %1$s to %2$s for Special : '%3$s'";
    /**
     * Minimum credential bit length; also the FILE_LENGTH value stored for descriptors whose form
     * has no credential length control visible.
     */
    private final int MIN_CREDENTIALS_BIT_LENGTH = LctConstants.CREDENTIAL_BIT_LENGTH_MIN_LENGTH;

    /**
     * Largest credential bit length from configuration; used in tooltips, in DESFire validation,
     * and as a cap in getMaximumAllowedCredentialsBitLength for classic cards.
     */
    private final int MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION = CommunicationSettings.INSTANCE
            .getCredentialsBitLengthMaxValueForMifareCards();
    private final int MIN_OFFSET_BIT_VALUE = 0;
    /**
     * Largest DESFire file start offset in bits accepted by isOffsetBitLengthValid, read from
     * configuration.
     */
    private final int MAX_OFFSET_VALUE_FOR_DESFIRE_EV1_CARDS_FROM_CONFIGURATION = CommunicationSettings.INSTANCE
            .getOffsetBitMaxValueForDesFireEV1Cards();
    /**
     * Largest bit offset within a classic block; its digit count, 3, is also the character cap on
     * the offset field set in addListenerToOffsetBitInBlockField.
     */
    private final int MAX_OFFSET_VALUE_FOR_MIFARE_CLASSIC_CARDS = 127;

    /**
     * Classic-card tooltips; arguments three and four are filled with the current texts of
     * labelOffset and labelCredentialsBitLength, so the message names the fields as labelled on
     * screen.
     */
    private final String OFFSET_TOOL_TIP_MESSAGE_FOR_CLASSIC_CARDS = "Offset from the beginning of the block in bits. Must be a number from %1$s to %2$s.\n"
            + "Sum of \"%3$s\" and \"%4$s\" should not exceed number of bits available in the sector.";
    private final String CREDENTIALS_TOOL_TIP_MESSAGE_FOR_CLASSIC_CARDS = "Credential Length in bits. Must be a number from %1$s to %2$s.\n"
            + "Sum of \"%3$s\" and \"%4$s\" should not exceed number of bits available in the sector.";
    private final String OFFSET_TOOL_TIP_MESSAGE_FOR_DESFIRE_CARDS = "Offset from the beginning of the file in bits. Must be a number from %1$s to %2$s.";
    private final String CREDENTIALS_TOOL_TIP_MESSAGE_FOR_DESFIRE_CARDS = "Credential Length in bits. Must be a number from %1$s to %2$s.";
    private final String FILE_NUMBER_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD = String.format("File ID should be from 0 to %1$s.",
            MIF_DESFIRE_FILENUMBER_MAXVALUE);
    private final String FILE_NUMBER_ERROR_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD = String.format("File ID should be from 0 to %1$s.",
            MIF_DESFIRE_FILENUMBER_MAXVALUE);
    /**
     * Shown by validate when a BLE descriptor has both Twist & Go and the activity indicator
     * checked; it only warns and does not make validation fail.
     */
    private final String WARNING_MESSAGE_FOR_BLE_CHECKBOXES = "You have chosen to enable both \"Twist & Go\" and \"BLE Activity Indicator\". Please note that only POE and Hard-Powered locks can be enabled in \"Twist & Go\" mode and will not display the BLE activity indicator";

    /**
     * container.
     */
    @FXML
    private HBox readerSetupContainer;
    /**
     * reader type combo.
     */
    @FXML
    private ComboBox<String> readerTypeCombo;

    @FXML
    private HBox cardNotSupportedHBox;

    @FXML
    TableView<DescriptorTypeData> descriptorTableView;

    @FXML
    private TableColumn<DescriptorTypeData, String> sNoColumn;

    @FXML
    private TableColumn<DescriptorTypeData, DescriptorTypeData> cardTypeColumn;

    @FXML
    private TextField oidValue;
    /**
     * card data type.
     */
    @FXML
    private ComboBox<String> cardDataType;
    /**
     * Card data type for PACS.
     */
    @FXML
    private ComboBox<String> cardDataTypeWithPAC;
    /**
     * Card data type for PIV.
     */
    @FXML
    private ComboBox<String> cardDataTypePIV;
    /**
     * application id.
     */
    @FXML
    private TextField applicationId;
    /**
     * authentication mode.
     */
    @FXML
    private ComboBox<String> authenticationMode;
    /**
     * authentication algorithm.
     */
    @FXML
    private ComboBox<String> authenticationAlgorithm;
    /**
     * key number.
     */
    @FXML
    private TextField keyNumber;
    /**
     * diversification algo.
     */
    @FXML
    private ComboBox<String> diversificationAlgo;
    /**
     * diversification vector.
     */
    @FXML
    private TextField diversificationVector;
    /**
     * communication mode.
     */
    @FXML
    private ComboBox<String> communicationMode;
    /**
     * file number.
     */
    @FXML
    private TextField fileNumber;
    /**
     * file start.
     */
    @FXML
    private TextField fileStart;
    /**
     * file length.
     */
    @FXML
    private TextField fileLength;

    @FXML
    private Label noSettingRequiredLabel;
    @FXML
    private Label assemblySizeError;
    @FXML
    private HBox noSettingRequiredHBox;

    @FXML
    private GridPane oidGrid;

    @FXML
    private PermissionedGridPane key16BytesGrid;
    /**
     * key 16 bytes.
     */
    @FXML
    private PasswordField key16Bytes;

    @FXML
    private TextField key16BytesClearText;
    /**
     * hide key check box 16 bytes.
     */
    @FXML
    private CheckBox hideKeyCheckBoxKey16Bytes;

    @FXML
    private HBox labelKeyHBox;

    @FXML
    private PermissionedGridPane keyABGrid;
    /**
     * key A.
     */
    @FXML
    private PasswordField keyA;
    /**
     * key A radio button.
     */
    @FXML
    private RadioButton keyARadioButton;
    /**
     * key B.
     */
    @FXML
    private PasswordField keyB;
    /**
     * key B radio button.
     */
    @FXML
    private RadioButton keyBRadioButton;

    @FXML
    private PermissionedHBox keyARadioButtonHBox;

    @FXML
    private TextField keyAClearText;

    @FXML
    private TextField keyBClearText;

    @FXML
    private PermissionedHBox keyBRadioButtonHBox;
    /**
     * hide key check box keys A B.
     */
    @FXML
    private CheckBox hideKeyCheckBoxKeysAB;
    /**
     * data justification.
     */
    @FXML
    private ComboBox<String> dataJustification;
    /**
     * margin.
     */
    @FXML
    private Insets x1;
    /**
     * reverse.
     */
    @FXML
    private ComboBox<String> reverse;
    /**
     * special.
     */
    @FXML
    private ComboBox<String> special;
    /**
     * label card data type.
     */
    @FXML
    private Label labelCardDataType;
    /**
     * label file number.
     */
    @FXML
    private Label labelFileNumber;
    /**
     * labelFileNumberHBox.
     */
    @FXML
    private HBox labelFileNumberHBox;
    /**
     * labelApplicationIDHBox.
     */
    @FXML
    private HBox labelApplicationIDHBox;
    /**
     * label authentication mode.
     */
    @FXML
    private Label labelAuthenticationMode;
    /**
     * label authentication algo.
     */
    @FXML
    private Label labelAuthenticataionAlgo;
    /**
     * labelKeyNumberHBox.
     */
    @FXML
    private HBox labelKeyNumberHBox;
    /**
     * label divers algo.
     */
    @FXML
    private Label labelDiversAlgo;
    /**
     * labelDiversInitialVectorHBox.
     */
    @FXML
    private HBox labelDiversInitialVectorHBox;
    /**
     * label comm mode.
     */
    @FXML
    private Label labelCommMode;
    /**
     * label reverse.
     */
    @FXML
    private Label labelReverse;
    /**
     * labelOIDHBox.
     */
    @FXML
    private HBox labelOIDHBox;
    /**
     * labelFileStartHBox.
     */
    @FXML
    private HBox labelFileStartHBox;
    /**
     * labelFileLengthHBox.
     */
    @FXML
    private HBox labelFileLengthHBox;

    /**
     * labelKey16BytesHBox.
     */
    @FXML
    private HBox labelKey16BytesHBox;

    /**
     * labelCardByteLengthHBox.
     */
    @FXML
    private HBox labelCardByteLengthHBox;
    /**
     * labelCardByteLength.
     */
    @FXML
    private Label labelCardByteLength;
    /**
     * labelCredentialsBitLengthHBox.
     */
    @FXML
    private HBox labelCredentialsBitLengthHBox;

    /**
     * labelDataJustification.
     */
    @FXML
    private Label labelDataJustification;
    /**
     * labelSpecial.
     */
    @FXML
    private Label labelSpecial;

    /**
     * cardNotSupportedInfo.
     */
    @FXML
    private Label cardNotSupportedInfo;
    /**
     * error label info.
     */
    @FXML
    private Label errorLabelInfo;
    /**
     * descriptor grid.
     */
    @FXML
    private GridPane descriptorGrid;
    /**
     * sectorNumberCombo.
     */
    @FXML
    private ComboBox<Integer> sectorNumberCombo;
    /**
     * blockNumberCombo.
     */
    @FXML
    private ComboBox<Integer> blockNumberCombo;
    /**
     * startByteCombo.
     */
    @FXML
    private ComboBox<Integer> startByteCombo;
    /**
     * fileLengthCombo.
     */
    @FXML
    private ComboBox<Integer> fileLengthCombo;
    /**
     * labelFileStart.
     */
    @FXML
    private Label labelFileStart;

    /**
     * labelFileLength.
     */
    @FXML
    private Label labelFileLength;
    /**
     * labelKey16Bytes.
     */
    @FXML
    private Label labelKey16Bytes;
    /**
     * credentialsBitLengthField.
     */
    @FXML
    private TextField credentialsBitLengthField;
    /**
     * actualBlockCombo.
     */
    @FXML
    private ComboBox<Integer> actualBlockCombo;
    /**
     * offsetBitInBlock.
     */
    @FXML
    private TextField offsetBitInBlock;

    /**
     * labelOffsetBitInBlockHBox.
     */
    @FXML
    private HBox labelOffsetBitInBlockHBox;

    @FXML
    private Label labelOffset;

    @FXML
    private Label labelCredentialsBitLength;

    @FXML
    private Label labelFileLengthMandatorySign;

    @FXML
    private Label labelFileStartMandatorySign;

    @FXML
    private Label labelFileNumberMandatorySign;

    @FXML
    private VBox twistGoAnchorPane;

    @FXML
    private CheckBox enableTwistGoCheckbox;

    @FXML
    private CheckBox bleActivityIndicator;

    @FXML
    private HBox viewCardTypePiv;

    /**
     * Controller of the card-type specific panel currently placed in viewCardTypePiv; set by
     * showSelectedCardTypeView and asked to reset in resetFields when present.
     */
    private ProfileFieldsController cardTypeFieldsController;
    /**
     * We use map to manage visibility of compound card security configuration
     * panels.
     */
    private Map<CardType, Parent> cardTypeFileLoaderMap = new HashMap<CardType, Parent>();

    /**
     * Per-row card type combos keyed by the descriptor number as text, "0" to "7";
     * modifyDescriptorTableForPiv reads entries "1" to "7" and skips missing ones.
     */
    Map<String, ComboBox<String>> descComboBoxMap = new HashMap<String, ComboBox<String>>();

    /**
     * Set true when PIV is chosen in descriptor zero and false when it is changed away, on reset
     * and on profile load.
     */
    BooleanProperty isPivSelected = new SimpleBooleanProperty();

    /**
     * Table rows built by populateDescriptorTableData from valueMap; each row carries the
     * descriptor number as text and its card type label.
     */
    private ObservableList<DescriptorTypeData> descriptorTableData;

    private CompositeValidator validator;
    /**
     * Index of the descriptor shown in the form; while null, saveReaderSetupData skips saving the
     * form.
     */
    Integer descriptorNumber;
    /**
     * Label of the card type shown in the form; it selects the branches in validation, saving and
     * populating, and must still hold the old row's label when that row is saved.
     */
    private String cardType;
    private String cardDataTypeValue;
    /**
     * Row number recorded on each successful row change and on reset or load; no code here reads
     * it back.
     */
    private Integer prevSelectedRowNumber;
    private ToggleGroup keyABGroup;
    /**
     * Working descriptor arrays keyed by descriptor number, edited by saveChangesToMap and joined
     * into hidCardDescriptor on save.
     */
    private Map<Integer, String[]> valueMap;
    /**
     * Separate copies of the descriptor arrays as loaded or defaulted; read on first load by
     * setDefaultValueForFields and getSelectedCardType so they are not affected by later edits.
     */
    private Map<Integer, String[]> origValueMap;
    /**
     * Descriptor string exchanged with the profile: descriptors joined with "+", their items with
     * ",".
     */
    private String hidCardDescriptor;
    private ObservableList<String> readerTypes;
    private PivController pivController;
    /**
     * Number of descriptor rows; every loop over the maps and table runs from 0 to this value
     * minus one, so change it before calling setDefaultValues.
     */
    private Integer descriptionMaxNumRange = 4;
    ReaderFwDescriptor readerFwDescriptor;
    /**
     * Translated Descriptor objects per descriptor number, refreshed for the multi-class reader
     * when the selected row's card or card data type changes.
     */
    private Map<Integer, Descriptor> hashMapForTranslatedDescriptor;
    @FXML
    private ComboBox<String> readerFwTypeCombo;
    private ObservableList<String> readerFwTypes;
    @FXML
    private TextField userdAssemblyPer;

    public ReaderSetupController getobject() {
        return this;
    }

    /**
     * Runs once after FXML injection. Order matters: initilizeDescriptorItems builds valueMap
     * through setDefaultValues before populateDescriptorTableData reads it, and loadExternalViews
     * sets pivController before any PIV row can be shown.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        setDescriptionMaxNumRange(FOUR_4);
        readerFwDescriptor = new ReaderFwDescriptor();
        readerTypes = FXCollections.observableArrayList();

        for (ReaderTypeDisplayValue type : ReaderTypeDisplayValue.values()) {
            readerTypes.add(type.value());
        }

        readerFwTypes = FXCollections.observableArrayList();
        // Only the SEOS_MKII firmware type is offered, so the firmware combo holds a single entry.
        for (ReaderFwTypeCommon type : ReaderFwTypeCommon.values()) {
            if (type.equals(ReaderFwTypeCommon.SEOS_MKII)) {
                readerFwTypes.add(type.getName());
            }
        }
        readerFwTypeCombo.setItems(readerFwTypes);
        readerFwTypeCombo.getSelectionModel().selectFirst();
        // A firmware change re-translates the descriptor of the selected table row.
        readerFwTypeCombo.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<String>() {

                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                            String oldVal, String newVal) {
                        UpdateMeEveryTimeCardChange();
                    }
                });
        addListenerToOffsetBitInBlockField();
        addListenerToCredentialsBitLengthField();
        readerTypeCombo.setItems(readerTypes);
        // This first selection happens before the reader type listener below is attached, so it
        // neither toggles visibility nor translates; the grid is hidden explicitly just after.
        readerTypeCombo.getSelectionModel().selectFirst();
        viewCardTypePiv.toBack();
        viewCardTypePiv.setVisible(false);
        descriptorGrid.setVisible(false);
        cardNotSupportedHBox.setVisible(false);
        noSettingRequiredHBox.setVisible(false);
        hidCardDescriptor = EMPTY_STRING;
        readerTypeCombo.getSelectionModel()
                .selectedItemProperty().addListener(new ChangeListener<String>() {

                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                            String oldVal, String newVal) {
                        // Only the multi-class reader shows the descriptor grid and its info
                        // boxes; any other reader type hides them.
                        if (getSelectedReaderType() == ReaderType.MULTI_CLASS) {
                            descriptorGrid.setVisible(true);
                            cardNotSupportedHBox.setVisible(true);
                            noSettingRequiredHBox.setVisible(true);
                        } else {
                            descriptorGrid.setVisible(false);
                            cardNotSupportedHBox.setVisible(false);
                            noSettingRequiredHBox.setVisible(false);
                        }
                        // Re-translates the selected row's descriptor for the new reader type; the
                        // helper does nothing unless a row is selected.
                        UpdateMeEveryTimeCardChange();
                    }
                });
        authenticationAlgorithm.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<String>() {

                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                            String oldVal, String newVal) {
                        // Clears the 16-byte key when the algorithm switches from one value to
                        // another, because the required key length (32 or 48 hex characters)
                        // depends on the algorithm; the first selection, with a null old value,
                        // keeps the key.
                        if (oldVal != null && newVal != null && oldVal != newVal) {
                            key16Bytes.clear();
                            key16BytesClearText.clear();
                        }

                    }
                });

        initilizeTableView();
        initilizeDescriptorItems();
        loadExternalViews();
        bindKeysWithClearTextFields();
        // Null on the first run; resetFields and populateFieldsFromProfile rebuild the rows
        // themselves.
        if (descriptorTableData == null) {
            populateDescriptorTableData();
        }
        descriptorTableView.setItems(descriptorTableData);
        LctGuiUtil.getNodesOfType(readerSetupContainer, Control.class);
        // The assembly percentage field and the firmware combo start hidden.
        userdAssemblyPer.setVisible(false);
        readerFwTypeCombo.setVisible(false);
    }

    public Integer getDescriptionMaxNumRange() {
        return descriptionMaxNumRange;
    }

    public void setDescriptionMaxNumRange(Integer descriptionMaxNumRange) {
        this.descriptionMaxNumRange = descriptionMaxNumRange;
    }

    /**
     * Each key has a masked field and a clear-text field sharing one text through a bidirectional
     * binding; the hide checkbox decides which of the two is visible, so typing in either updates
     * both.
     */
    private void bindKeysWithClearTextFields() {
        keyAClearText.visibleProperty().bind(hideKeyCheckBoxKeysAB.selectedProperty().not());
        keyA.visibleProperty().bind(hideKeyCheckBoxKeysAB.selectedProperty());
        keyA.textProperty().bindBidirectional(keyAClearText.textProperty());

        keyBClearText.visibleProperty().bind(hideKeyCheckBoxKeysAB.selectedProperty().not());
        keyB.visibleProperty().bind(hideKeyCheckBoxKeysAB.selectedProperty());
        keyB.textProperty().bindBidirectional(keyBClearText.textProperty());

        key16BytesClearText.visibleProperty()
                .bind(hideKeyCheckBoxKey16Bytes.selectedProperty().not());
        key16Bytes.visibleProperty().bind(hideKeyCheckBoxKey16Bytes.selectedProperty());
        key16Bytes.textProperty().bindBidirectional(key16BytesClearText.textProperty());
    }

    private void showBleWarningPopup() {
        LCTOptionPane.showWarningMessageDialog(WARNING_MESSAGE_FOR_BLE_CHECKBOXES, getStage());
    }

    /**
     * The number column shows the row's descriptor number; the card type column hands the whole
     * row object to CardTypeCell so its cell can work with the full row.
     */
    private void initilizeTableView() {
        sNoColumn.setCellValueFactory(new Callback<CellDataFeatures<DescriptorTypeData, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(
                    CellDataFeatures<DescriptorTypeData, String> param) {
                return new ReadOnlyObjectWrapper<String>(param.getValue().getsNo());
            }
        });
        cardTypeColumn.setCellValueFactory(new Callback<CellDataFeatures<DescriptorTypeData, DescriptorTypeData>, ObservableValue<DescriptorTypeData>>() {
            @Override
            public ObservableValue<DescriptorTypeData> call(
                    CellDataFeatures<DescriptorTypeData, DescriptorTypeData> param) {
                return new ReadOnlyObjectWrapper(param.getValue());
            }
        });

        cardTypeColumn.setCellFactory(new CardTypeCell());
        descriptorTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    }

    /**
     * Builds one row per descriptor from valueMap, turning the stored card type ordinal into its
     * label, for example entry "0" gives CardType.values()[0]'s label. valueMap must hold entries
     * for 0 to descriptionMaxNumRange minus one, or the lookup fails.
     */
    private void populateDescriptorTableData() {
        descriptorTableData = FXCollections.observableArrayList();
        for (int i = 0; i < descriptionMaxNumRange; i++) {
            DescriptorTypeData descriptorTypeData = new DescriptorTypeData();
            String[] entries = valueMap.get(i);
            descriptorTypeData.setsNo(String.valueOf(i));
            descriptorTypeData.setCardType(CardType.values()[(
                    Integer.parseInt(entries[DescriptorItemId.CARD_TYPE.ordinal()]))].getLabel());
            descriptorTableData.add(descriptorTypeData);
        }
    }

    /**
     * Order matters: combos get their items first, then the row-change listener is attached, then
     * setDefaultValues creates the maps that populateDescriptorTableData needs later in
     * initialize.
     */
    private void initilizeDescriptorItems() {
        initializeComboBoxes();
        setFieldsEnableDisableBehavior();

        // The composite validator covers the application ID and key number fields and, via the
        // added validator, the diversification vector checked against the chosen diversification
        // algorithm.
        validator = new CompositeValidator(errorLabelInfo, applicationId, keyNumber);
        DiversificationIVValidator diversificationIVValidator = new DiversificationIVValidator(
                diversificationVector, diversificationAlgo);
        validator.addValidator(diversificationIVValidator);
        setUIFieldsMaxLength();
        setDefaultValues();
        hideDeafultFields();

        specifyCardDataFieldsEnableDisableBehavior();
        setBlockNumbersForClassicCards();
        addToolTipToCredentialsBitLengthFieldForClassicCards();
        addToolTipToOffsetBitInBlockFieldForClassicCards();

        addToolTipToCredentialsBitFieldForDesFireCards();
        addToolTipToOffsetBitInBlockFieldForDesFireCards();
    }

    /**
     * Each listener truncates its field to a fixed length. Truncating calls setText, which fires
     * the listener again; the second pass finds the length within bounds and stops. Because masked
     * and clear-text key fields are bound, trimming one trims its twin too.
     */
    private void setUIFieldsMaxLength() {

        keyA.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(keyA, MAX_LENGTH_12);
            }
        });

        keyAClearText.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(keyAClearText, MAX_LENGTH_12);
            }
        });

        keyB.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(keyB, MAX_LENGTH_12);
            }
        });

        keyBClearText.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(keyBClearText, MAX_LENGTH_12);
            }
        });

        fileNumber.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(fileNumber, MAX_LENGTH_02);
            }
        });

        keyNumber.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(keyNumber, MAX_LENGTH_02);
            }
        });

        applicationId.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(applicationId, MAX_LENGTH_6);
            }
        });

        fileLength.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(fileLength, MAX_LENGTH_03);
            }
        });

        fileStart.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                uiFieldMaxLengthValidation(fileStart, MAX_LENGTH_03);
            }
        });

        key16Bytes.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                // The cap is read on every edit, so it follows the currently chosen authentication
                // algorithm.
                Integer maxLength = getMaxLengthForKey16Bytes();
                uiFieldMaxLengthValidation(key16Bytes, maxLength);
            }
        });

        key16BytesClearText.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                    String newValue) {
                Integer maxLength = getMaxLengthForKey16Bytes();
                uiFieldMaxLengthValidation(key16BytesClearText, maxLength);
            }
        });

    }

    /**
     * Returns the exact hex length expected for the 16-byte key field: 32, or 48 when the 3K3DES
     * algorithm is chosen; validate requires the key to have exactly this length.
     */
    protected Integer getMaxLengthForKey16Bytes() {
        Integer maxLength = MAX_LENGTH_32;
        if (AuthenticationAlgorithm.ALGORITHM_3K3DES.value()
                .equals(authenticationAlgorithm.getValue())) {
            maxLength = MAX_LENGTH_48;
        }
        return maxLength;
    }

    /**
     * Keeps the first maxLength characters, for example a 14-character key A with cap 12 loses its
     * last two characters; shorter text is left as it is.
     */
    private void uiFieldMaxLengthValidation(TextField key, int maxLength) {
        if (key.getText().length() > maxLength) {
            String keyValue = key.getText().substring(0, maxLength);
            key.setText(keyValue);
        }

    }

    /**
     * Replaces all three maps with fresh ones and fills defaults for each descriptor up to
     * descriptionMaxNumRange, so any earlier edits and translations are dropped.
     */
    private void setDefaultValues() {
        cardDataType.setValue(CardDataTypes.APPLICATION.value());
        cardDataTypeWithPAC.setValue(CardDataTypes.APPLICATION.value());
        cardDataTypePIV.setValue(CardDataTypesWithPiv.CSN.value());
        valueMap = new HashMap<Integer, String[]>();
        origValueMap = new HashMap<Integer, String[]>();
        hashMapForTranslatedDescriptor = new HashMap<Integer, Descriptor>();
        for (int i = 0; i < descriptionMaxNumRange; i++) {
            setDefaultValuesForDescriptor(i);
        }
    }

    /**
     * Restores the form from the loaded copy of the current descriptor; descriptorNumber must
     * already be set and present in origValueMap.
     */
    private void setDefaultValueForFields() {
        String[] entries = origValueMap.get(descriptorNumber);
        populateDescriptorItemFields(entries);
    }

    /**
     * Builds default items for one descriptor and stores them in valueMap, an independent copy in
     * origValueMap, and an empty Descriptor in the translation map.
     */
    private void setDefaultValuesForDescriptor(int descriptorNumber) {
        String[] entries = new String[DescriptorItemId.values().length];
        fillEntries(descriptorNumber, entries);
        valueMap.put(descriptorNumber, entries);

        // We need a copy of our original values. Otherwise, both currentSaved and
        // default map will point
        // to the same.
        String[] origEntries = new String[entries.length];
        System.arraycopy(entries, 0, origEntries, 0, entries.length);
        origValueMap.put(descriptorNumber, origEntries);
        hashMapForTranslatedDescriptor.put(descriptorNumber, new Descriptor());
    }

    /**
     * Writes the default item values into the array slot named by each DescriptorItemId ordinal: a
     * disabled card type, application data, ISO authentication, AES algorithm, zero numbers, empty
     * keys, the minimum credential length, Twist & Go disabled and the activity indicator enabled.
     * The PIV items are left null here.
     */
    private void fillEntries(int descriptorNumber, String[] entries) {
        entries[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()] = String.valueOf(descriptorNumber);
        entries[DescriptorItemId.CARD_TYPE.ordinal()] = String.valueOf(CardType.DISABLE_ENTRY
                .ordinal());
        entries[DescriptorItemId.CARD_DATA_TYPE.ordinal()] = String
                .valueOf(CardDataTypes.APPLICATION.ordinal());
        entries[DescriptorItemId.APPLICATION_ID.ordinal()] = EMPTY_STRING;
        entries[DescriptorItemId.AUTHENTICATION_MODE.ordinal()] = String
                .valueOf(AuthenticationMode.ISO.ordinal());
        entries[DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()] = String
                .valueOf(AuthenticationAlgorithm.ALGORITHM_AES.ordinal());
        entries[DescriptorItemId.OID.ordinal()] = ZERO_3_BYTES;
        entries[DescriptorItemId.KEY_NUMBER.ordinal()] = ZERO_0;
        entries[DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] = String
                .valueOf(DiversificationAlgorithm.ALGORITHM_NONE.ordinal());
        entries[DescriptorItemId.DIVERSIFICATION_INITIAL_VECTOR.ordinal()] = ZERO_0;
        entries[DescriptorItemId.COMMUNICATION_MODE.ordinal()] = String
                .valueOf(AuthenticationMode.NATIVE.ordinal());
        entries[DescriptorItemId.FILE_NUMBER.ordinal()] = ZERO_0;
        entries[DescriptorItemId.FILE_START.ordinal()] = ZERO_0;
        entries[DescriptorItemId.KEY_A_6_BYTES.ordinal()] = EMPTY_STRING;
        entries[DescriptorItemId.KEY_16_BYTES.ordinal()] = EMPTY_STRING;
        entries[DescriptorItemId.KEY_B_6_BYTES.ordinal()] = EMPTY_STRING;
        entries[DescriptorItemId.KEY_AB_SELECT.ordinal()] = EMPTY_STRING;
        entries[DescriptorItemId.MASKBEGIN.ordinal()] = ZERO_0;
        entries[DescriptorItemId.MASKCOUNT.ordinal()] = ZERO_0;
        entries[DescriptorItemId.SHIFTDIRECTION.ordinal()] = String
                .valueOf(ShiftDirection.NONE.ordinal());
        entries[DescriptorItemId.SHIFTCOUNT.ordinal()] = ZERO_0;
        entries[DescriptorItemId.REVERSE.ordinal()] = String.valueOf(Reverse.NO.ordinal());
        entries[DescriptorItemId.SPECIAL.ordinal()] = String
                .valueOf(SpecialTranslation.NONE.ordinal());
        entries[DescriptorItemId.FILE_LENGTH.ordinal()] = String
                .valueOf(MIN_CREDENTIALS_BIT_LENGTH);
        entries[DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()] = State.DISABLE.stringValue();
        entries[DescriptorItemId.SHOW_INDICATOR.ordinal()] = State.ENABLE.stringValue();
    }

    /**
     * Fills the form from the working copy of a descriptor, so edits saved earlier reappear.
     */
    private void populateFields(int descriptorNumber) {
        String[] entries = valueMap.get(descriptorNumber);
        populateDescriptorItemFields(entries);

    }

    private void setFieldsEnableDisableBehavior() {
        descriptorTableView.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<DescriptorTypeData>() {
                    @Override
                    public void changed(
                            ObservableValue<? extends DescriptorTypeData> observable,
                            DescriptorTypeData oldValue, DescriptorTypeData newValue) {
                        // The first selection, whose old value is null, is ignored here; only a
                        // move from one row to another triggers validation and saving.
                        if (oldValue != null && newValue != null) {
                            if ((descriptorTableView.getSelectionModel()
                                    .getSelectedItem()) != null) {
                                if (validate()) {

                                    // Saves the form into the old row before setCardType below,
                                    // because saveChangesToMap is passed cardType, which still
                                    // holds the old row's card type at this point.
                                    saveChangesToMap(Integer.valueOf(oldValue.getsNo()),
                                            cardType);

                                    setDescriptorNumber(Integer
                                            .valueOf(newValue.getsNo()));
                                    setCardType(newValue.getCardType());
                                    // Refills and shows the form for the new row from valueMap,
                                    // since the second argument is false.
                                    enableRequiredFieldsForCardType(newValue
                                            .getCardType(), false);
                                    clearErrors();
                                    setPrevSelectedRowNumber(Integer
                                            .valueOf(newValue.getsNo()));
                                } else {
                                    // We restore previous selected row if user doesn't
                                    // correct invalid value.
                                    descriptorTableView.getSelectionModel()
                                            .selectedItemProperty().removeListener(this);
                                    // The listener was removed just above so this reselection of
                                    // the old row does not re-enter changed() and validate or save
                                    // again; it is added back right after.
                                    descriptorTableView.getSelectionModel()
                                            .select(Integer.valueOf(oldValue.getsNo()).intValue());
                                    descriptorTableView.getSelectionModel()
                                            .selectedItemProperty().addListener(this);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Gives each combo its enum labels and default choice. clearDefaultData calls it again, which
     * also restores ranges that classic handling may have widened, such as blocks 0..3 and sectors
     * 0..15; replacing items can fire the selection listeners.
     */
    private void initializeComboBoxes() {
        cardDataType.setItems(FXCollections.observableArrayList(CardDataTypes.labels()));
        cardDataType.getSelectionModel().selectFirst();

        cardDataTypeWithPAC.setItems(FXCollections.observableArrayList(CardDataTypesWithPacs
                .labels()));
        cardDataTypeWithPAC.getSelectionModel().selectFirst();

        cardDataTypePIV.setItems(FXCollections.observableArrayList(CardDataTypesWithPiv.labels()));
        cardDataTypePIV.getSelectionModel().selectLast();

        authenticationMode.setItems(FXCollections.observableArrayList(AuthenticationMode.labels()));

        fileLengthCombo.setItems(FXCollections.observableArrayList(getNumbers(
                FILE_LENGTH_DEFAULT_MIN_VALUE, FILE_LENGTH_DEFAULT_MAX_VALUE)));

        fileLengthCombo.getSelectionModel().selectFirst();

        actualBlockCombo.setItems(FXCollections.observableArrayList(getNumbers(
                ACTUAL_BLOCK_DEFAULT_MIN_VALUE, ACTUAL_BLOCK_DEFAULT_MAX_VALUE)));
        actualBlockCombo.getSelectionModel().selectFirst();

        // Start byte within a 16-byte block, 0 to 15.
        startByteCombo.setItems(FXCollections.observableArrayList(getNumbers(0, 15)));

        startByteCombo.getSelectionModel().selectFirst();

        // Blocks 0 to 3 fit sectors below 32; the sector listener widens this to 0 to 15 for later
        // sectors.
        blockNumberCombo.setItems(FXCollections.observableArrayList(getNumbers(0, 3)));

        blockNumberCombo.getSelectionModel().selectFirst();

        sectorNumberCombo.setItems(FXCollections.observableArrayList(getNumbers(0, 15)));

        sectorNumberCombo.getSelectionModel().selectFirst();

        authenticationMode.getSelectionModel().select(AuthenticationMode.ISO.value());

        authenticationAlgorithm.setItems(FXCollections
                .observableArrayList(AuthenticationAlgorithm.labels()));
        authenticationAlgorithm.getSelectionModel().select(
                AuthenticationAlgorithm.ALGORITHM_AES.value());

        diversificationAlgo.setItems(FXCollections.observableArrayList(DiversificationAlgorithm
                .labels()));
        diversificationAlgo.getSelectionModel().selectFirst();

        dataJustification.setItems(FXCollections.observableArrayList(DataJustification.labels()));
        dataJustification.getSelectionModel().selectLast();

        communicationMode.setItems(FXCollections.observableArrayList(CommunicationMode.labels()));
        communicationMode.getSelectionModel().selectFirst();

        reverse.setItems(FXCollections.observableArrayList(Reverse.labels()));
        reverse.getSelectionModel().selectFirst();

        special.setItems(FXCollections.observableArrayList(SpecialTranslation.labels()));
        special.getSelectionModel().selectFirst();

        // Puts both key radio buttons in one group so at most one of key A or key B can be
        // selected.
        keyABGroup = new ToggleGroup();
        keyARadioButton.setToggleGroup(keyABGroup);
        keyBRadioButton.setToggleGroup(keyABGroup);
    }

    /**
     * Returns the inclusive range from initValue to maxLimit, for example (1, 3) gives [1, 2, 3];
     * an empty list when initValue exceeds maxLimit.
     */
    private List<Integer> getNumbers(int initValue, int maxLimit) {
        List<Integer> sequenceList = new ArrayList<Integer>();
        for (int i = initValue; i <= maxLimit; i++) {
            sequenceList.add(i);
        }
        return sequenceList;
    }

    /**
     * Hides every card-type specific control and resets label texts to their DESFire wording;
     * enableRequiredFieldsForCardType then shows the subset a card type needs. Since
     * saveChangesToMap reads visibility, anything left hidden is saved with its default.
     */
    private void hideDeafultFields() {
        viewCardTypePiv.toBack();
        viewCardTypePiv.setVisible(false);
        cardDataType.setVisible(false);
        cardDataTypeWithPAC.setVisible(false);
        cardDataTypePIV.setVisible(false);
        fileNumber.setVisible(false);
        fileStart.setVisible(false);
        fileLength.setVisible(false);
        dataJustification.setVisible(false);
        reverse.setVisible(false);
        special.setVisible(false);
        applicationId.setVisible(false);
        authenticationMode.setVisible(false);
        authenticationAlgorithm.setVisible(false);
        keyNumber.setVisible(false);
        diversificationAlgo.setVisible(false);
        diversificationVector.setVisible(false);
        communicationMode.setVisible(false);
        key16BytesGrid.setVisible(false);
        keyABGrid.setVisible(false);
        labelKeyHBox.setVisible(false);
        keyARadioButtonHBox.setVisible(false);
        keyBRadioButtonHBox.setVisible(false);
        sectorNumberCombo.setVisible(false);
        blockNumberCombo.setVisible(false);
        startByteCombo.setVisible(false);
        fileLengthCombo.setVisible(false);
        actualBlockCombo.setVisible(false);
        offsetBitInBlock.setVisible(false);
        labelOffsetBitInBlockHBox.setVisible(false);
        labelCardDataType.setVisible(false);
        labelFileNumber.setVisible(false);
        labelFileNumberHBox.setVisible(false);
        labelFileStartHBox.setVisible(false);
        labelFileLengthHBox.setVisible(false);
        labelCredentialsBitLengthHBox.setVisible(false);
        labelDataJustification.setVisible(false);
        labelReverse.setVisible(false);
        labelSpecial.setVisible(false);
        cardNotSupportedInfo.setVisible(false);
        errorLabelInfo.setVisible(false);
        labelApplicationIDHBox.setVisible(false);
        labelAuthenticationMode.setVisible(false);
        labelAuthenticataionAlgo.setVisible(false);
        labelKeyNumberHBox.setVisible(false);
        labelDiversAlgo.setVisible(false);
        labelDiversInitialVectorHBox.setVisible(false);
        labelCommMode.setVisible(false);
        labelKey16BytesHBox.setVisible(false);
        labelKeyHBox.setVisible(false);
        keyARadioButtonHBox.setVisible(false);
        keyBRadioButtonHBox.setVisible(false);
        labelFileNumber.setText("File ID");
        labelFileStart.setText("File Start (Offset)");
        labelFileLength.setText("Cred. Bit Length");
        labelCardByteLengthHBox.setVisible(false);
        noSettingRequiredLabel.setVisible(false);
        cardDataType.setDisable(false);
        cardDataTypeWithPAC.setDisable(false);
        credentialsBitLengthField.setVisible(false);
        twistGoAnchorPane.setVisible(false);
    }

    /**
     * Resets combos, empties text fields, clears both key radio buttons, masks both key groups and
     * unchecks Twist & Go.
     */
    private void clearDefaultData() {
        initializeComboBoxes();
        fileNumber.clear();
        fileStart.clear();
        fileLength.clear();
        applicationId.clear();
        keyNumber.clear();
        diversificationVector.clear();
        key16BytesClearText.clear();
        key16Bytes.clear();
        keyAClearText.clear();
        keyA.clear();
        keyBClearText.clear();
        keyB.clear();
        keyARadioButton.setSelected(false);
        keyBRadioButton.setSelected(false);
        hideKeyCheckBoxKey16Bytes.setSelected(true);
        hideKeyCheckBoxKeysAB.setSelected(true);
        enableTwistGoCheckbox.setSelected(false);
    }

    /**
     * Copies the form into the descriptor array of descriptorNum, overwriting it in place. Values
     * of hidden controls are replaced by fixed defaults, so the form's visibility must match
     * cardType when this runs.
     */
    private void saveChangesToMap(Integer descriptorNum, String cardType) {
        // ConfigurationFile.modified() is called on each save, whether or not any value changed.
        ConfigurationFile.modified();
        String[] entryArray = valueMap.get(descriptorNum);
        entryArray[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()] = descriptorNum.toString();

        // The card type label given by the caller is stored as its ordinal, which
        // populateDescriptorTableData and later loads turn back into a label.
        int cardTypeOrdinal = CardType.getCardTypeFromLabel(cardType).ordinal();

        entryArray[DescriptorItemId.CARD_TYPE.ordinal()] = String.valueOf(cardTypeOrdinal);

        // Chooses the combo that is on screen: only the PIV combo visible stores a PIV data type;
        // the plain combo visible without the PACS combo stores a plain data type; otherwise the
        // PACS combo's value is stored.
        entryArray[DescriptorItemId.CARD_DATA_TYPE.ordinal()] = (!cardDataType.isVisible()
                && !cardDataTypeWithPAC.isVisible() && cardDataTypePIV.isVisible()) ? String
                .valueOf(CardDataTypesWithPiv.fromValue(cardDataTypePIV.getValue()).ordinal())
                : (cardDataType.isVisible() && !cardDataTypeWithPAC.isVisible()) ? String
                        .valueOf(CardDataTypes.fromValue(cardDataType.getValue()).ordinal())
                        : String.valueOf(CardDataTypesWithPacs.fromValue(cardDataTypeWithPAC
                                .getValue()).ordinal());

        entryArray[DescriptorItemId.APPLICATION_ID.ordinal()] = (!applicationId.isVisible()) ? EMPTY_STRING
                : applicationId.getText();
        // Hidden authentication controls store NATIVE mode and the 2K3DES algorithm, which differ
        // from the ISO and AES values used by fillEntries.
        entryArray[DescriptorItemId.AUTHENTICATION_MODE.ordinal()] = (!authenticationMode
                .isVisible()) ? String.valueOf(AuthenticationMode.NATIVE.ordinal()) : String
                .valueOf(AuthenticationMode.fromValue(authenticationMode.getValue()).ordinal());
        entryArray[DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()] = (!authenticationAlgorithm
                .isVisible()) ? String.valueOf(AuthenticationAlgorithm.ALGORITHM_2K3DES
                .ordinal()) : String.valueOf(AuthenticationAlgorithm.fromValue(
                authenticationAlgorithm.getValue()).ordinal());
        // Leading zeros are stripped so values like "07" are stored as in a freshly parsed
        // descriptor.
        entryArray[DescriptorItemId.KEY_NUMBER.ordinal()] = LCTUtils
                .removePaddedZeros((!keyNumber.isVisible()) ? ZERO_0 : keyNumber.getText());
        entryArray[DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] = (!diversificationAlgo
                .isVisible()) ? String.valueOf(DiversificationAlgorithm.ALGORITHM_NONE.ordinal())
                : String.valueOf(DiversificationAlgorithm.fromValue(diversificationAlgo.getValue())
                        .ordinal());
        entryArray[DescriptorItemId.DIVERSIFICATION_INITIAL_VECTOR.ordinal()] = (!diversificationVector
                .isVisible()) ? ZERO_0
                : diversificationVector.getText();

        // The communication mode ordinal is shifted by getCommunicationModeOrdinal before storing;
        // populateDescriptorItemFields undoes the shift when reading back.
        entryArray[DescriptorItemId.COMMUNICATION_MODE.ordinal()] = (!communicationMode
                .isVisible()) ? String.valueOf(CommunicationMode.PLAIN.ordinal()) : String
                .valueOf(getCommunicationModeOrdinal(Integer.valueOf(CommunicationMode.fromValue(
                        communicationMode.getValue()).ordinal())));

        // FILE_NUMBER holds the DESFire file ID when that field is visible, the absolute classic
        // block when the block combo is visible, else "0".
        entryArray[DescriptorItemId.FILE_NUMBER.ordinal()] = LCTUtils
                .removePaddedZeros((fileNumber.isVisible()) ? fileNumber.getText() : (actualBlockCombo
                        .isVisible()) ? String.valueOf(actualBlockCombo.getValue()) : "0");

        // FILE_START holds the DESFire file start or the classic bit offset, whichever field is
        // visible, else "0".
        entryArray[DescriptorItemId.FILE_START.ordinal()] = LCTUtils
                .removePaddedZeros((fileStart.isVisible()) ? fileStart.getText()
                        : (offsetBitInBlock.isVisible()) ? offsetBitInBlock.getText() : "0");

        entryArray[DescriptorItemId.KEY_16_BYTES.ordinal()] = (!key16BytesGrid.isVisible()) ? EMPTY_STRING
                : key16Bytes.getText();
        entryArray[DescriptorItemId.KEY_A_6_BYTES.ordinal()] = (!keyABGrid.isVisible()) ? EMPTY_STRING
                : keyA.getText();
        entryArray[DescriptorItemId.KEY_B_6_BYTES.ordinal()] = (!keyABGrid.isVisible()) ? EMPTY_STRING
                : keyB.getText();
        // KEY_AB_SELECT is "1" only when key B is selected; key A or no selection both store "0".
        RadioButton rb = (RadioButton) keyABGroup.getSelectedToggle();
        entryArray[DescriptorItemId.KEY_AB_SELECT.ordinal()] = String
                .valueOf((rb == keyBRadioButton) ? 1 : 0);

        // The offset and credential length for the mask calculation come from the classic fields
        // first, then the DESFire fields, then defaults of "0" and the minimum bit length.
        String offSetValue = (offsetBitInBlock.isVisible()) ? offsetBitInBlock.getText()
                : (fileStart.isVisible()) ? fileStart.getText() : "0";
        String credentitalsValue = (credentialsBitLengthField.isVisible()) ? credentialsBitLengthField
                .getText()
                : (fileLength.isVisible()) ? fileLength.getText() : String
                        .valueOf(MIN_CREDENTIALS_BIT_LENGTH);

        // Integer.parseInt throws NumberFormatException on blank or non-numeric text, so the
        // visible offset and length fields need digits here; the row-change listener runs
        // validate() before calling this.
        MaskShiftCalculator maskShiftCalculator = new MaskShiftCalculator(Integer
                .parseInt(offSetValue), Integer.parseInt(credentitalsValue), DataJustification
                .fromValue(dataJustification.getValue()));
        MaskShiftValues maskShiftValuesObject = maskShiftCalculator.getMaskAndShiftValuesObject();
        // MASKCOUNT is stored only when a credential length field is visible; otherwise it is "0",
        // while shift count and mask begin are still taken from the calculator.
        entryArray[DescriptorItemId.MASKCOUNT.ordinal()] = LCTUtils
                .removePaddedZeros((credentialsBitLengthField.isVisible()) ? String
                        .valueOf(maskShiftValuesObject.getMaskCount())
                        : (fileLength.isVisible()) ? String.valueOf(maskShiftValuesObject
                                .getMaskCount()) : "0");
        // SHIFTDIRECTION comes from the justification combo when visible, else NONE.
        entryArray[DescriptorItemId.SHIFTDIRECTION.ordinal()] = (dataJustification.isVisible()) ? String
                .valueOf(getDataJustificationValue()) : String.valueOf(ShiftDirection.NONE
                .ordinal());
        entryArray[DescriptorItemId.SHIFTCOUNT.ordinal()] = LCTUtils
                .removePaddedZeros(String.valueOf(maskShiftValuesObject.getShiftCount()));
        entryArray[DescriptorItemId.MASKBEGIN.ordinal()] = LCTUtils
                .removePaddedZeros(String.valueOf(maskShiftValuesObject.getMaskBegin()));

        entryArray[DescriptorItemId.FILE_LENGTH.ordinal()] = LCTUtils
                .removePaddedZeros((credentialsBitLengthField.isVisible()) ? credentialsBitLengthField
                        .getText()
                        : (fileLength.isVisible()) ? fileLength.getText() : String
                                .valueOf(MIN_CREDENTIALS_BIT_LENGTH));
        entryArray[DescriptorItemId.REVERSE.ordinal()] = (!reverse.isVisible()) ? String
                .valueOf(Reverse.NO.ordinal()) : String.valueOf(Reverse.fromValue(
                reverse.getValue()).ordinal());
        entryArray[DescriptorItemId.SPECIAL.ordinal()] = (!special.isVisible()) ? String
                .valueOf(SpecialTranslation.NONE.ordinal()) : String.valueOf(SpecialTranslation
                .fromValue(special.getValue()).ordinal());

        // The BLE checkboxes are stored only when the Twist & Go panel is visible; otherwise Twist
        // & Go is stored disabled and the indicator enabled, matching the defaults in fillEntries.
        entryArray[DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()] =
                twistGoAnchorPane.isVisible() ?
                        State.fromValue(enableTwistGoCheckbox.isSelected())
                                .stringValue()
                        : String.valueOf(State.DISABLE.stringValue());
        entryArray[DescriptorItemId.SHOW_INDICATOR.ordinal()] =
                twistGoAnchorPane.isVisible() ?
                        State.fromValue(bleActivityIndicator.isSelected())
                                .stringValue()
                        : String.valueOf(State.ENABLE.stringValue());

        // A PIV descriptor lets pivController write its own items into the array; any other card
        // type gets the fixed PIV item defaults.
        if (cardTypeOrdinal == CardType.PIV_PAC.ordinal()) {
            pivController.populateDescriptorFromFields(entryArray);
        } else {
            addDefaultValuesForPivInDescriptor(entryArray);
        }

        // The array was changed in place; putting it back keeps the map entry explicit.
        valueMap.put(descriptorNum, entryArray);
    }

    /**
     * Default PIV field list and field order written into non-PIV descriptors.
     */
    private void addDefaultValuesForPivInDescriptor(String[] entryArray) {
        entryArray[DescriptorItemId.PIVFIELDS.ordinal()] = "1-2-3-4-5-6-7-8-9";
        entryArray[DescriptorItemId.PIVFIELDSORDER.ordinal()] = "1-2-3-4-5-6-7-8-9";
    }

    /**
     * Maps a combo ordinal to the stored value by turning 2 into 3, for example ordinal 2 is
     * stored as "3"; 0 and 1 pass through unchanged.
     */
    private Integer getCommunicationModeOrdinal(Integer communicationModeOrdinal) {
        return (communicationModeOrdinal == 2) ? (communicationModeOrdinal + 1)
                : communicationModeOrdinal;
    }

    /**
     * Inverse of getCommunicationModeOrdinal: a stored 3 becomes combo ordinal 2, other values
     * pass through.
     */
    private Integer getCommunicationModeFromOrdinal(Integer communicationModeOrdinal) {
        return (communicationModeOrdinal == 3) ? (communicationModeOrdinal - 1)
                : communicationModeOrdinal;
    }

    /**
     * Both card data type combos record the chosen value, which also re-translates the selected
     * descriptor, and clear error marks.
     */
    private void specifyCardDataFieldsEnableDisableBehavior() {
        cardDataType.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                            String oldVal, String newVal) {
                        setCardDataTypeValue(newVal);
                        clearErrors();
                    }

                });
        cardDataTypeWithPAC.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observable,
                            String oldVal, String newVal) {
                        if (newVal != null) {
                            // Re-lays out the classic or DESFire controls for the new data type
                            // before the value is recorded.
                            setDisablePropertyForCardTypeAndCardDataTypeRelatedFields(newVal);
                        }
                        setCardDataTypeValue(newVal);
                        clearErrors();

                        // Choosing the application data type clears key and application ID fields,
                        // unselects key A and puts 26 in the credential length field.
                        if (newVal != null
                                && (newVal.equals(CardDataTypesWithPacs.APPLICATION.value()))) {
                            applicationId.setText("");
                            key16Bytes.setText("");
                            keyA.setText("");
                            keyB.setText("");
                            credentialsBitLengthField.setText("26");
                            keyARadioButton.setSelected(false);
                        }
                    }

                });

    }

    /**
     * Four listeners keep sector, block, start byte, absolute block and byte length consistent for
     * classic cards; the absolute block and the sector/block pair update each other.
     */
    private void setBlockNumbersForClassicCards() {
        sectorNumberCombo.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<Integer>() {
                    @Override
                    public void changed(ObservableValue<? extends Integer> observable,
                            Integer oldVal, Integer newSectorNumberValue) {
                        if (newSectorNumberValue != null) {
                            // The start byte and block combos are unboxed to int here, so both
                            // must have a selection whenever the sector changes.
                            int startByteValue = startByteCombo.getSelectionModel()
                                    .selectedItemProperty().getValue();

                            int actualComboCalculatedValue;
                            int blockNumberSelectedValue = blockNumberCombo.getSelectionModel()
                                    .selectedItemProperty().getValue();

                            setFileLengthDropDownValue(newSectorNumberValue,
                                    blockNumberSelectedValue, startByteValue);

                            // Sectors above 31 have 16 blocks: for sector 33 and block 5 the
                            // absolute block is (33 - 32) * 16 + 32 * 4 + 5 = 149.
                            if (newSectorNumberValue > 31) {
                                if (blockNumberCombo.getItems().size() != (getNumbers(
                                        DEFAULT_MIN_VALUE_0, 15)).size()) {
                                    blockNumberCombo.setItems(FXCollections
                                            .observableArrayList(getNumbers(
                                                    DEFAULT_MIN_VALUE_0, 15)));
                                    blockNumberCombo.setValue(blockNumberSelectedValue);
                                }
                                actualComboCalculatedValue = (newSectorNumberValue - SECTOR_NUM_MAX_VALUE_32)
                                        * BLOCK_NUM_MAX_VALUE
                                        + (SECTOR_NUM_MAX_VALUE_32 * NUMBER_OF_BLOCKS_PER_SECTOR)
                                        + blockNumberSelectedValue;
                            } else {
                                // Sectors 0 to 31 have only blocks 0 to 3, so a higher block kept
                                // from a large sector falls back to 0.
                                if (blockNumberSelectedValue > 3) {
                                    blockNumberSelectedValue = DEFAULT_MIN_VALUE_0;
                                }
                                if (blockNumberCombo.getItems().size() != (getNumbers(
                                        DEFAULT_MIN_VALUE_0, 3)).size()) {
                                    blockNumberCombo.setItems(FXCollections
                                            .observableArrayList(getNumbers(
                                                    DEFAULT_MIN_VALUE_0, 3)));
                                    blockNumberCombo.setValue(blockNumberSelectedValue);
                                }
                                // For sector 10 and block 2 the absolute block is 10 * 4 + 2 = 42.
                                actualComboCalculatedValue = (newSectorNumberValue * NUMBER_OF_BLOCKS_PER_SECTOR)
                                        + blockNumberCombo.getValue();
                            }

                            // Setting the absolute block fires its own listener, which maps 149
                            // back to sector 33 and block 5, the same values, so the two listeners
                            // settle.
                            actualBlockCombo.setValue(actualComboCalculatedValue);
                        }
                    }
                });

        blockNumberCombo.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<Integer>() {
                    @Override
                    public void changed(ObservableValue<? extends Integer> observable,
                            Integer oldVal, Integer newBlockNumberVal) {
                        if (newBlockNumberVal != null) {
                            int startByteValue = startByteCombo.getSelectionModel()
                                    .selectedItemProperty().getValue();
                            int sectorNumberValue = sectorNumberCombo.getSelectionModel()
                                    .selectedItemProperty().getValue();

                            setFileLengthDropDownValue(sectorNumberValue, newBlockNumberVal,
                                    startByteValue);

                            // Recomputes the absolute block from the current sector and the new
                            // block.
                            selectActualBlockComboValue();
                        }
                    }
                });

        startByteCombo.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<Integer>() {
                    @Override
                    public void changed(ObservableValue<? extends Integer> observable,
                            Integer oldVal, Integer newStartByteVal) {
                        if (newStartByteVal != null) {
                            int blockNumberValue = blockNumberCombo.getSelectionModel()
                                    .selectedItemProperty().getValue();
                            int sectorNumberValue = sectorNumberCombo.getSelectionModel()
                                    .selectedItemProperty().getValue();

                            setFileLengthDropDownValue(sectorNumberValue, blockNumberValue,
                                    newStartByteVal);

                        }
                    }
                });

        // Splits an absolute block into sector and block: 149 gives temp 21, block 21 % 16 = 5 and
        // sector 32 + 21 / 16 = 33; 42 gives block 42 % 4 = 2 and sector 42 / 4 = 10. Block 128
        // itself takes the second branch and gives sector 32, block 0.
        actualBlockCombo.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<Integer>() {
                    @Override
                    public void changed(ObservableValue<? extends Integer> observable,
                            Integer oldValue, Integer newValue) {
                        if (newValue != null) {
                            int newValueInt = newValue;
                            int blockNumberValue, sectorNumberValue;
                            if (newValueInt > 128) {
                                int temp = newValueInt - 128;
                                blockNumberValue = temp % BLOCK_NUM_MAX_VALUE;
                                sectorNumberValue = SECTOR_NUM_MAX_VALUE_32
                                        + temp / BLOCK_NUM_MAX_VALUE;
                            } else {
                                blockNumberValue = newValueInt % NUMBER_OF_BLOCKS_PER_SECTOR;
                                sectorNumberValue = newValueInt / NUMBER_OF_BLOCKS_PER_SECTOR;
                            }
                            blockNumberCombo.setValue(blockNumberValue);
                            sectorNumberCombo.setValue(sectorNumberValue);
                        }
                    }
                });
    }

    /**
     * Rebuilds the byte-length choices from the bytes left in the sector after the chosen block
     * and start byte. For sector 5, block 2, start byte 10: 64 - (2 * 16 + 10) = 22, so the combo
     * lists 1 to 22.
     */
    private void setFileLengthDropDownValue(int sectorNumber, int blockNumberValue,
            int startByteValue) {
        int maxAllowedFilelengthValue;
        int fileLengthMaxValue;
        // Unboxed to int, so the byte-length combo must have a selection.
        int fileLengthValue = fileLengthCombo.getSelectionModel().selectedItemProperty()
                .getValue();

        maxAllowedFilelengthValue = getMaxAllowedFileLength(sectorNumber);
        fileLengthMaxValue = maxAllowedFilelengthValue
                - ((blockNumberValue * 16) + startByteValue);
        fileLengthMaxValue = fixFileLengthMaxValue(fileLengthMaxValue);
        fileLengthCombo.setItems(FXCollections.observableArrayList(getNumbers(1,
                fileLengthMaxValue)));

        // The previous length is kept if it still fits; otherwise the largest allowed length is
        // selected.
        if (fileLengthValue > fileLengthMaxValue) {
            fileLengthCombo.setValue(fileLengthMaxValue);
        } else {
            fileLengthCombo.setValue(fileLengthValue);
        }

    }

    /**
     * @param fileLengthMaxValue .
     * @return fileLengthMaxValue fix max length value.
     */
    private int fixFileLengthMaxValue(int fileLengthMaxValue) {

        // Caps a byte count at 32, for example 54 becomes 32 while 22 stays.
        if (fileLengthMaxValue > FILE_LENGTH_DEFAULT_MAX_VALUE) {
            return FILE_LENGTH_DEFAULT_MAX_VALUE;
        }
        return fileLengthMaxValue;
    }

    /**
     * @param sectorNumber .
     * @return maxValue max file length.
     */
    private int getMaxAllowedFileLength(int sectorNumber) {
        // Bytes in a whole sector: 4 blocks of 16 bytes gives 64 for sectors up to 31, 16 blocks
        // of 16 bytes gives 256 for later sectors.
        int maxValue;
        maxValue = 64;
        if (sectorNumber > 31) {
            maxValue = 256;
        }
        return maxValue;
    }

    /**
     * Routes a data type change to the classic or DESFire layout; other card types are left as
     * they are.
     */
    private void setDisablePropertyForCardTypeAndCardDataTypeRelatedFields(String newVal) {
        if (isCardTypeMifareClassic(cardType)) {
            setDisablePropertyForCardDataTypeRelatedFields(newVal);
        } else if (CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType)) {
            toggleDisablePropertyFormForMifareDesfireFields(newVal);
        }
    }

    /**
     * True for the three classic card type labels; a null argument gives false.
     */
    private boolean isCardTypeMifareClassic(String cardType) {
        return CardType.MIFARE_CLASSIC_1K.getLabel().equals(cardType) ||
                CardType.MIFARE_CLASSIC_4K.getLabel().equals(cardType) ||
                CardType.MIFARE_CLASSIC_1K_4K.getLabel().equals(cardType);
    }

    /**
     * A null or blank data type leaves the classic layout unchanged.
     */
    private void setDisablePropertyForCardDataTypeRelatedFields(String newVal) {
        if (LCTUtils.isNotBlank(newVal)) {
            toggleDisablePropertyForCardDataType(newVal);
        }
    }

    /**
     * For the application data type, shows the classic sector, block, offset, credential length,
     * justification and key A/B controls; for any other data type hides them. The mandatory signs
     * show only when the classic controls are hidden.
     */
    private void toggleDisablePropertyForCardDataType(String newVal) {
        boolean toggle = (newVal.equals(CardDataTypesWithPacs.APPLICATION.value()));

        toggleFileFieldsVisibility(false);
        sectorNumberCombo.setVisible(toggle);
        blockNumberCombo.setVisible(toggle);
        fileLengthCombo.setVisible(toggle);
        actualBlockCombo.setVisible(toggle);
        dataJustification.setVisible(toggle);
        offsetBitInBlock.setVisible(toggle);
        labelOffsetBitInBlockHBox.setVisible(toggle);
        reverse.setVisible(toggle);
        special.setVisible(toggle);
        keyABGrid.setVisible(toggle);
        labelKeyHBox.setVisible(toggle);
        keyARadioButtonHBox.setVisible(toggle);
        keyBRadioButtonHBox.setVisible(toggle);

        hideKeyCheckBoxKey16Bytes.setVisible(toggle);
        hideKeyCheckBoxKey16Bytes.setSelected(true);

        labelFileStartHBox.setVisible(toggle);
        labelFileLengthHBox.setVisible(toggle);
        labelFileNumber.setVisible(toggle);
        labelFileNumberHBox.setVisible(toggle);
        labelCardByteLengthHBox.setVisible(toggle);
        labelCredentialsBitLengthHBox.setVisible(toggle);
        labelDataJustification.setVisible(toggle);
        labelReverse.setVisible(toggle);
        labelSpecial.setVisible(toggle);
        labelKey16Bytes.setVisible(toggle);
        credentialsBitLengthField.setVisible(toggle);
        labelFileLength.setVisible(toggle);

        labelFileLengthMandatorySign.setVisible(!toggle);
        labelFileStartMandatorySign.setVisible(!toggle);
        labelFileNumberMandatorySign.setVisible(!toggle);

        disableFieldsForMifareClassicForCardDataType(newVal);
    }

    /**
     * Enables the classic controls, masks the 16-byte key and reapplies the key-field permissions
     * through checkPermissions.
     */
    private void disableFieldsForMifareClassicForCardDataType(String newVal) {
        boolean toggle = false;
        sectorNumberCombo.setDisable(toggle);
        blockNumberCombo.setDisable(toggle);
        fileLengthCombo.setDisable(toggle);
        actualBlockCombo.setDisable(toggle);
        keyABGrid.setDisable(toggle);
        keyARadioButtonHBox.setDisable(toggle);
        keyBRadioButtonHBox.setDisable(toggle);
        hideKeyCheckBoxKey16Bytes.setSelected(true);
        if (toggle) {
            sectorNumberCombo.getSelectionModel().selectFirst();
            blockNumberCombo.getSelectionModel().selectFirst();

        }
        checkPermissions();
    }

    /**
     * For the application data type, shows the DESFire file, authentication, diversification,
     * communication and 16-byte key controls; for any other type hides them. The classic offset
     * and credential fields are hidden in both cases.
     */
    private void toggleDisablePropertyFormForMifareDesfireFields(String newVal) {
        boolean toggle = (newVal.equals(CardDataTypesWithPacs.APPLICATION.value()));

        toggleFileFieldsVisibility(false);
        fileLength.setVisible(toggle);
        fileStart.setVisible(toggle);
        fileNumber.setVisible(toggle);

        dataJustification.setVisible(toggle);
        offsetBitInBlock.setVisible(false);
        labelOffsetBitInBlockHBox.setVisible(false);
        credentialsBitLengthField.setVisible(false);
        labelCredentialsBitLengthHBox.setVisible(false);
        labelFileLengthMandatorySign.setVisible(true);
        labelFileStartMandatorySign.setVisible(true);
        labelFileNumberMandatorySign.setVisible(true);
        reverse.setVisible(toggle);
        special.setVisible(toggle);
        applicationId.setVisible(toggle);
        authenticationMode.setVisible(toggle);
        authenticationAlgorithm.setVisible(toggle);
        keyNumber.setVisible(toggle);
        diversificationAlgo.setVisible(toggle);
        diversificationVector.setVisible(toggle);
        communicationMode.setVisible(toggle);
        key16BytesGrid.setVisible(toggle);

        hideKeyCheckBoxKey16Bytes.setSelected(true);
        labelFileNumber.setVisible(toggle);
        labelFileNumberHBox.setVisible(toggle);
        labelFileStartHBox.setVisible(toggle);
        labelFileLengthHBox.setVisible(toggle);
        labelApplicationIDHBox.setVisible(toggle);
        labelAuthenticationMode.setVisible(toggle);
        labelAuthenticataionAlgo.setVisible(toggle);
        labelKeyNumberHBox.setVisible(toggle);
        labelDiversAlgo.setVisible(toggle);
        labelDiversInitialVectorHBox.setVisible(toggle);
        labelCommMode.setVisible(toggle);
        labelFileLength.setVisible(toggle);
        labelKey16BytesHBox.setVisible(toggle);
        labelDataJustification.setVisible(toggle);
        labelReverse.setVisible(toggle);
        labelSpecial.setVisible(toggle);
        labelKey16Bytes.setVisible(toggle);

        disableFieldsForMifareDesfireForCardDataType(newVal);
    }

    /**
     * Enables the DESFire controls, masks the 16-byte key and reapplies key-field permissions.
     */
    private void disableFieldsForMifareDesfireForCardDataType(String newVal) {
        boolean toggle = false;
        offsetBitInBlock.setVisible(toggle);

        applicationId.setDisable(toggle);
        authenticationMode.setDisable(toggle);
        authenticationAlgorithm.setDisable(toggle);
        keyNumber.setDisable(toggle);
        diversificationAlgo.setDisable(toggle);
        communicationMode.setDisable(toggle);
        fileNumber.setDisable(toggle);
        fileStart.setDisable(toggle);
        key16BytesGrid.setDisable(toggle);
        hideKeyCheckBoxKey16Bytes.setSelected(true);
        dataJustification.setDisable(toggle);
        reverse.setDisable(toggle);
        special.setDisable(toggle);

        if (toggle) {
            fileNumber.setText("0");
        }
        checkPermissions();
    }

    /**
     * Shows or hides the DESFire file fields and the classic block combos together.
     */
    private void toggleFileFieldsVisibility(boolean toggle) {
        fileStart.setVisible(toggle);
        fileLength.setVisible(toggle);
        labelFileStartHBox.setVisible(toggle);
        labelFileLengthHBox.setVisible(toggle);
        sectorNumberCombo.setVisible(toggle);
        blockNumberCombo.setVisible(toggle);
        fileLengthCombo.setVisible(toggle);
        fileNumber.setVisible(toggle);
        actualBlockCombo.setVisible(toggle);
    }

    private String calculateBlockNumberForClassicCards() {
        Integer sectorNumberValue = sectorNumberCombo.getSelectionModel()
                .selectedItemProperty().getValue();
        Integer blockNumberValue = blockNumberCombo.getSelectionModel().selectedItemProperty()
                .getValue();

        String actualBlockNumber;
        if (sectorNumberValue <= SECTOR_NUM_MAX_VALUE_32) {
            actualBlockNumber = String.valueOf((sectorNumberValue * NUMBER_OF_BLOCKS_PER_SECTOR)
                    + blockNumberValue);

        } else {
            actualBlockNumber = String
                    .valueOf(((sectorNumberValue - SECTOR_NUM_MAX_VALUE_32) * BLOCK_NUM_MAX_VALUE)
                            + (SECTOR_NUM_MAX_VALUE_32 * NUMBER_OF_BLOCKS_PER_SECTOR) + blockNumberValue);

        }
        return actualBlockNumber;
    }

    /**
     * Marks each validated field as valid again, restoring its tooltip text, and hides the error
     * label; the classic tooltips are rebuilt from the current label texts.
     */
    public void clearErrors() {
        LctGuiUtil.markFieldAsValid(applicationId,
                "Must be exactly 3 byte long hexadecimal number.");
        LctGuiUtil.markFieldAsValid(keyNumber, "Must be a number from 0 to 15.");
        LctGuiUtil.markFieldAsValid(diversificationVector,
                "Must be  16 to 48 characters long hexadecimal string. Length should be between 32 to 48 characters if the Diversification Algorithm is AES128.");

        LctGuiUtil.markFieldAsValid(fileStart, String
                .format(OFFSET_TOOL_TIP_MESSAGE_FOR_DESFIRE_CARDS, MIN_OFFSET_BIT_VALUE,
                        MAX_OFFSET_VALUE_FOR_DESFIRE_EV1_CARDS_FROM_CONFIGURATION));

        LctGuiUtil
                .markFieldAsValid(fileLength, String.format(CREDENTIALS_TOOL_TIP_MESSAGE_FOR_DESFIRE_CARDS,
                        MIN_CREDENTIALS_BIT_LENGTH,
                        MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION));

        LctGuiUtil.markFieldAsValid(key16Bytes,
                "Must be a 16 byte hexadecimal number unless using 3KTDES algorithm \n where a 24 byte hexadecimal number must be entered.");
        LctGuiUtil.markFieldAsValid(key16BytesClearText,
                "Must be a 16 byte hexadecimal number unless using 3KTDES algorithm \n where a 24 byte hexadecimal number must be entered.");
        LctGuiUtil.markFieldAsValid(keyA, "Must be exactly 6 byte long hexadecimal number.");
        LctGuiUtil.markFieldAsValid(keyB, "Must be exactly 6 byte long hexadecimal number.");

        LctGuiUtil.markFieldAsValid(keyARadioButton,
                "One of the key must be selected.");
        LctGuiUtil.markFieldAsValid(keyBRadioButton,
                "One of the key must be selected.");
        LctGuiUtil.markFieldAsValid(fileNumber,
                FILE_NUMBER_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD);
        LctGuiUtil.markFieldAsValid(keyA, "Must be exactly 6 byte long hexadecimal number.");
        LctGuiUtil.markFieldAsValid(keyB, "Must be exactly 6 byte long hexadecimal number.");
        LctGuiUtil.markFieldAsValid(credentialsBitLengthField,
                getCredentialsBitLengthFieldToolTipForClassicCards());
        LctGuiUtil.markFieldAsValid(offsetBitInBlock,
                getOffsetBitInBlockFieldToolTipForClassicCards());
        errorLabelInfo.setVisible(false);
    }

    /**
     * Shows the controls for one card type. On first load the form is filled from origValueMap and
     * the block combos are set up; otherwise it is filled from valueMap. Fields are filled before
     * hideDeafultFields because that call only changes visibility, after which the matching branch
     * shows what the card type needs.
     */
    final void enableRequiredFieldsForCardType(String newVal, boolean isFirstLoad) {
        if (isFirstLoad) {
            setDefaultValueForFields();
            populateActualBlockCombo(newVal);
            selectActualBlockComboValue();
        } else {
            populateFields(descriptorNumber);
        }
        hideDeafultFields();

        if (newVal.equals(CardType.ICLASS_H1030X.getLabel())) {
            cardDataType.setVisible(true);
            labelCardDataType.setVisible(true);

        } else if (areNoFurtherSettingsRequired(newVal)) {
            // The LF card type shows only a note that no further settings are required.
            noSettingRequiredLabel.setVisible(true);

        } else if (newVal.equals(CardType.BLE_H1030X.getLabel())) {
            twistGoAnchorPane.setVisible(true);
        } else if (isCardTypeMifareClassic(newVal)) {
            // Classic cards get their sector range first, then the layout for the current PACS
            // data type.
            setSectorNumberForClassicCards(newVal);
            setDisablePropertyForMifareClassic(cardDataTypeWithPAC.getValue());

        } else if (newVal.equals(CardType.MIFARE_DESFIRE_EV1.getLabel())) {
            cardDataType.setVisible(false);
            cardDataTypeWithPAC.setVisible(true);
            cardDataTypePIV.setVisible(false);
            labelCardDataType.setVisible(true);
            labelFileNumber.setText("File ID");
            toggleDisablePropertyFormForMifareDesfireFields(cardDataTypeWithPAC.getValue());
        } else if (newVal.equals(CardType.SEOS_H1030X.getLabel())) {
            cardDataType.setVisible(true);
            labelCardDataType.setVisible(true);
        } else if (newVal.equals(CardType.FELICA_OCTO_NON_C.getLabel())) {
            cardDataType.setVisible(true);
            labelCardDataType.setVisible(true);
        } else if (newVal.equals(CardType.MIFARE_ULTRALIGHT.getLabel())) {
            cardDataType.setVisible(true);
            // Ultralight is fixed to the CSN data type with its combo disabled.
            cardDataType.setValue(CardDataTypes.CSN.value());
            cardDataType.setDisable(true);
            labelCardDataType.setVisible(true);
        } else if (newVal.equals(CardType.MIFARE_PLUS_S_X.getLabel())) {
            cardDataType.setVisible(false);
            cardDataTypeWithPAC.setVisible(false);
            cardDataTypePIV.setVisible(true);
            cardDataTypePIV.setDisable(false);
            labelCardDataType.setVisible(true);
        } else if (newVal.equals(CardType.PIV_PAC.getLabel())) {
            // PIV brings its external panel to the front and lets it hold the card-specific
            // fields.
            viewCardTypePiv.setVisible(true);
            viewCardTypePiv.toFront();
            showSelectedCardTypeView(CardType.PIV_PAC);
        } else if (isCardTypeNotSupported(newVal)) {
            cardNotSupportedInfo.setVisible(true);

        }
        errorLabelInfo.setVisible(false);
    }

    /**
     * Certain card types require no further settings.
     *
     * @param newVal the new card type
     * @return true if (and only if) no more settings are required
     */
    private boolean areNoFurtherSettingsRequired(String newVal) {
        // True only for the LF card type label.
        return newVal.equals(CardType.LF_1030X.getLabel());
    }

    /**
     * Keeps the chosen sector when switching classic types: 1K offers sectors 0 to 15 and clamps,
     * for example, 20 down to 15; other classic types offer 0 to 39. The combo must have a
     * selection, as it is unboxed to int.
     */
    private void setSectorNumberForClassicCards(String classicType) {
        int selectedValue = sectorNumberCombo.getSelectionModel().getSelectedItem();

        if (CardType.MIFARE_CLASSIC_1K.getLabel().equals(classicType)) {
            sectorNumberCombo.setItems(FXCollections.observableArrayList(getNumbers(
                    DEFAULT_MIN_VALUE_0, 15)));
            if (selectedValue > 15) {
                selectedValue = 15;
            }
        } else {
            sectorNumberCombo.setItems(FXCollections.observableArrayList(getNumbers(0, 39)));
        }
        sectorNumberCombo.setValue(selectedValue);
    }

    /**
     * Card types that only show the not-supported note.
     */
    private boolean isCardTypeNotSupported(String newVal) {
        return newVal.equals(CardType.SMARTMX_CFG.getLabel())
                || newVal.equals(CardType.MIFARE_PLUS_S.getLabel())
                || newVal.equals(CardType.MIFARE_PLUS_X.getLabel());
    }

    /**
     * Relabels the shared fields with classic wording and shows the PACS data type combo before
     * laying out the classic controls.
     */
    private void setDisablePropertyForMifareClassic(String newVal) {

        labelFileNumber.setText(SECTOR_NUMBER);
        labelFileStart.setText(BLOCK_NUMBER);
        labelFileLength.setText(OR);
        labelCardByteLengthHBox.setVisible(true);
        cardDataType.setVisible(false);
        cardDataTypeWithPAC.setVisible(true);
        cardDataTypePIV.setVisible(false);
        labelCardDataType.setVisible(true);

        setDisablePropertyForCardTypeAndCardDataTypeRelatedFields(newVal);
    }

    /**
     * Gives "00000" for the iCLASS, LF, BLE, SEOS and FeliCa types, a counted OID from updateOID
     * for classic and DESFire types, and null for other types.
     */
    private String getOID(String cardType, Integer descriptorNumber) {
        String oid = null;
        if (!(cardType.equals(CardType.ICLASS_H1030X.getLabel()))
                && !(cardType.equals(CardType.LF_1030X.getLabel()))
                && !(cardType.equals(CardType.BLE_H1030X.getLabel()))
                && !(cardType.equals(CardType.SEOS_H1030X.getLabel()))
                && !(cardType.equals(CardType.FELICA_OCTO_NON_C.getLabel()))
                ) {
            if (isCardTypeMifareClassic(cardType)) {
                oid = updateOID(cardType, descriptorNumber);
            } else if (cardType.equals(CardType.MIFARE_DESFIRE_EV1.getLabel())) {
                oid = updateOID(cardType, descriptorNumber);
            }

        } else {
            oid = OID_DEFAULT_VALUE;
        }

        return oid;
    }

    /**
     * Numbers classic and DESFire descriptors separately in the map's key iteration order, writing
     * the OID into each other descriptor's array and returning the one for descriptorNumber. If
     * descriptors 0 and 2 are classic and 1 is DESFire, and keys come in ascending order, 0 gets
     * "03F100", 1 gets "03F000" and descriptor 2 returns "03F101".
     */
    private String updateOID(String cardType, Integer descriptorNumber) {
        String oid = null;
        int mifare = 0;
        int desfire = 0;
        String baseOIDmifare = "03F10";
        String baseOIDdesfire = "03F00";
        for (Integer descriptorId : valueMap.keySet()) {
            String[] entries = valueMap.get(descriptorId);
            if (descriptorNumber.equals(descriptorId)) {
                if (isCardTypeMifareClassic(cardType)) {
                    oid = baseOIDmifare + String.valueOf(mifare);
                    mifare++;
                }
                if (cardType.equals(CardType.MIFARE_DESFIRE_EV1.getLabel())) {
                    oid = baseOIDdesfire + String.valueOf(desfire);
                    desfire++;
                }
            } else {
                String cardTypeForDescriptor = CardType.values()[(Integer.parseInt(entries[DescriptorItemId.CARD_TYPE
                        .ordinal()]))].getLabel();
                if (isCardTypeMifareClassic(cardTypeForDescriptor)) {
                    entries[DescriptorItemId.OID.ordinal()] = baseOIDmifare
                            + String.valueOf(mifare);
                    mifare++;
                }
                if (cardTypeForDescriptor.equals(CardType.MIFARE_DESFIRE_EV1.getLabel())) {
                    entries[DescriptorItemId.OID.ordinal()] = baseOIDdesfire
                            + String.valueOf(desfire);
                    desfire++;
                }
            }
        }
        return oid;
    }

    /**
     * Fills the form from one descriptor array. PIV descriptors go to pivController; others set
     * every combo and field from stored ordinals, so an ordinal outside its enum throws
     * ArrayIndexOutOfBoundsException.
     */
    private void populateDescriptorItemFields(String[] entries) {
        int cardType = (Integer.parseInt(entries[DescriptorItemId.CARD_TYPE.ordinal()]));

        if (cardType == CardType.PIV_PAC.ordinal()) {
            pivController.populateFieldsFromDescriptor(entries, getCardType());
        } else {
            Integer cDataType = Integer.parseInt(entries[DescriptorItemId.CARD_DATA_TYPE
                    .ordinal()]);
            // A disabled descriptor shows the application data type regardless of its stored data
            // type.
            if (cardType == CardType.DISABLE_ENTRY.ordinal()) {
                cDataType = CardDataTypes.APPLICATION.ordinal();
            }
            // Only ordinals below 3 are set on the plain data type combo; the PACS combo takes
            // every ordinal.
            if (cDataType < 3) {
                cardDataType.setValue(CardDataTypes.values()[cDataType].value());
            }

            cardDataTypeWithPAC.setValue(CardDataTypesWithPacs.values()[cDataType].value());
            // The PIV data type combo is always reset to the value at ordinal 2.
            cardDataTypePIV.setValue(CardDataTypesWithPiv.values()[2].value());
            authenticationMode
                    .setValue(AuthenticationMode.values()[Integer
                            .valueOf(
                                    entries[DescriptorItemId.AUTHENTICATION_MODE.ordinal()]).intValue()]
                            .value());
            authenticationAlgorithm.setValue(AuthenticationAlgorithm.values()[Integer
                    .valueOf(entries[DescriptorItemId.AUTHENTICATION_ALGORITHM
                            .ordinal()]).intValue()].value());
            keyNumber.setText(entries[DescriptorItemId.KEY_NUMBER.ordinal()]);
            diversificationAlgo.setValue(DiversificationAlgorithm.values()[Integer
                    .valueOf(
                            entries[DescriptorItemId.DIVERSIFICATION_ALGORITHM
                                    .ordinal()])
                    .intValue()].value());
            diversificationVector
                    .setText(entries[DescriptorItemId.DIVERSIFICATION_INITIAL_VECTOR
                            .ordinal()]);
            communicationMode.setValue(CommunicationMode.values()[getCommunicationModeFromOrdinal(
                    new Integer(entries[DescriptorItemId.COMMUNICATION_MODE.ordinal()]))
                    .intValue()].value());

            Integer fileNumberValue = Integer.valueOf(entries[DescriptorItemId.FILE_NUMBER
                    .ordinal()]);

            // Branches on the controller's current card type, not the array's, so setCardType must
            // run before this for the row being shown.
            if (isCardTypeMifareClassic(this.cardType)) {
                int fileStartValue = Integer.parseInt(entries[DescriptorItemId.FILE_START
                        .ordinal()]);

                // A stored start above 15 cannot be a byte within a block, so the start byte combo
                // falls back to 0.
                fileStartValue = fileStartValue > 15 ? 0 : fileStartValue;

                Integer fileLengthValue = Integer.valueOf(entries[DescriptorItemId.FILE_LENGTH
                        .ordinal()]);
                // FILE_NUMBER holds the absolute classic block; it is split back into sector and
                // block, for example 42 into sector 10, block 2.
                int[] sectorBlockNumber = getSectorBlockNumber(fileNumberValue);

                sectorNumberCombo.setValue(sectorBlockNumber[0]);

                blockNumberCombo.setValue(sectorBlockNumber[1]);

                startByteCombo.setValue(fileStartValue);

                credentialsBitLengthField.setText(entries[DescriptorItemId.FILE_LENGTH.ordinal()]);

                offsetBitInBlock.setText(entries[DescriptorItemId.FILE_START.ordinal()]);
                // The stored length is kept only if it fits the space left in the sector;
                // otherwise 1 is selected.
                fileLengthCombo.setValue(getByteLengthForClassicCards(sectorBlockNumber[0],
                        sectorBlockNumber[1], fileStartValue, fileLengthValue));

            } else {
                // A file number above 31 is shown as 0.
                fileNumberValue = fileNumberValue > 31 ? 0 : fileNumberValue;
                fileNumber.setText(String.valueOf(fileNumberValue));

                fileStart.setText(entries[DescriptorItemId.FILE_START.ordinal()]);
                fileLength.setText(entries[DescriptorItemId.FILE_LENGTH.ordinal()]);

            }
            ShiftDirection shiftDir = ShiftDirection.values()[Integer.parseInt(entries[DescriptorItemId.SHIFTDIRECTION
                    .ordinal()])];
            // Justification is rebuilt from the stored shift direction: LEFT gives LEFT, any other
            // direction including NONE gives RIGHT.
            DataJustification dataJust = getDataJustificationFromShiftDirection(shiftDir);
            dataJustification.setValue(dataJust
                    .value());

            populateMifareCardsFields(entries);

            populateKeyGroup(entries);

            // Populate Checkboxes
            setCheckboxForDescriptorVal(entries, DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO, enableTwistGoCheckbox);
            setCheckboxForDescriptorVal(entries, DescriptorEnums.DescriptorItemId.SHOW_INDICATOR, bleActivityIndicator);
        }
    }

    /**
     * Restores the classic or DESFire specific fields only when the array's card type matches the
     * controller's current card type; otherwise resets those fields to defaults such as ISO, AES,
     * offset 0 and the minimum credential length.
     */
    private void populateMifareCardsFields(String[] entries) {
        String cardType = CardType.values()[(Integer.parseInt(entries[DescriptorItemId.CARD_TYPE
                .ordinal()]))].getLabel();

        if (this.cardType.equals(cardType)) {
            if (isCardTypeMifareClassic(cardType)) {
                credentialsBitLengthField.setText(entries[DescriptorItemId.FILE_LENGTH.ordinal()]);
                keyA.setText(entries[DescriptorItemId.KEY_A_6_BYTES.ordinal()]);
                keyB.setText(entries[DescriptorItemId.KEY_B_6_BYTES.ordinal()]);
                offsetBitInBlock.setText(entries[DescriptorItemId.FILE_START.ordinal()]);

                reverse.getSelectionModel().select(Reverse.values()[Integer
                        .parseInt(entries[DescriptorItemId.REVERSE.ordinal()])].value());

                special.getSelectionModel().select(SpecialTranslation.values()[Integer
                        .parseInt(entries[DescriptorItemId.SPECIAL.ordinal()])].value());
            } else if (isCardTypeMifareDesfire(cardType)) {
                applicationId.setText(entries[DescriptorItemId.APPLICATION_ID.ordinal()]);
                fileLength.setText(entries[DescriptorItemId.FILE_LENGTH.ordinal()]);
                key16Bytes.setText(entries[DescriptorItemId.KEY_16_BYTES.ordinal()]);
                offsetBitInBlock.setText(entries[DescriptorItemId.FILE_START.ordinal()]);
                reverse.getSelectionModel().select(Reverse.values()[Integer
                        .parseInt(entries[DescriptorItemId.REVERSE.ordinal()])].value());
                special.getSelectionModel().select(SpecialTranslation.values()[Integer
                        .parseInt(entries[DescriptorItemId.SPECIAL.ordinal()])].value());
            }
        } else {
            authenticationMode.getSelectionModel().select(AuthenticationMode.ISO.value());
            applicationId.setText(EMPTY_STRING);
            authenticationAlgorithm.getSelectionModel()
                    .select(AuthenticationAlgorithm.ALGORITHM_AES.value());
            actualBlockCombo.getSelectionModel().selectFirst();
            credentialsBitLengthField.setText(Integer
                    .toString(LctConstants.CREDENTIAL_BIT_LENGTH_MIN_LENGTH));
            dataJustification.getSelectionModel().selectLast();
            fileStart.setText(ZERO_0);
            fileLength.setText(Integer.toString(MIN_CREDENTIALS_BIT_LENGTH));
            fileNumber.setText(ZERO_0);
            keyA.setText(EMPTY_STRING);
            keyB.setText(EMPTY_STRING);
            key16Bytes.setText(EMPTY_STRING);
            keyARadioButton.setSelected(false);
            keyBRadioButton.setSelected(false);
            offsetBitInBlock.setText(ZERO_0);
            reverse.getSelectionModel().select(Reverse.NO.value());
            special.getSelectionModel().select(SpecialTranslation.NONE.value());
        }
    }

    private boolean isCardTypeMifareDesfire(String cardType) {
        return CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType);
    }

    /**
     * Sets a checkbox from a State item. Arrays shorter than the item's ordinal leave the checkbox
     * unchanged; blank text unchecks it, apart from the null case handled below.
     */
    private void setCheckboxForDescriptorVal(String[] entries, DescriptorItemId itemId,
            CheckBox checkBox) {
        if (entries.length > (itemId.ordinal())) {
            String stateVal = entries[itemId.ordinal()];
            if (LCTUtils.isNotBlank(stateVal)) {
                checkBox.setSelected(State.fromValue(stateVal).booleanValue());
            } else {
                // a missing value leaves the BLE activity indicator checked
                if (stateVal == null && checkBox == bleActivityIndicator) {
                    checkBox.setSelected(true);
                } else {
                    checkBox.setSelected(false);
                }
            }
        }
    }

    /**
     * @param sectorNumber
     * @param blockNumberValue
     * @param startByteValue
     * @param fileLengthOriginValue
     * @return the stored byte length, or 1 if it exceeds the space left in the sector
     */
    private int getByteLengthForClassicCards(int sectorNumber, int blockNumberValue,
            int startByteValue, int fileLengthOriginValue) {
        // Returns the stored byte length if it fits the bytes left in the sector, otherwise 1. For
        // sector 5, block 3, start byte 15: 64 - (3 * 16 + 15) = 1, so a stored length of 4 gives
        // 1.
        int maxAllowedFilelengthValue;
        int fileLengthMaxValue;
        maxAllowedFilelengthValue = getMaxAllowedFileLength(sectorNumber);

        fileLengthMaxValue = maxAllowedFilelengthValue
                - ((blockNumberValue * BLOCK_NUM_MAX_VALUE) + startByteValue);
        fileLengthMaxValue = fixFileLengthMaxValue(fileLengthMaxValue);
        int fileLength;
        if (fileLengthOriginValue > fileLengthMaxValue) {
            fileLength = 1;
        } else {
            fileLength = fileLengthOriginValue;
        }

        return fileLength;
    }

    /**
     * Inverse of the absolute block formula: up to 128 divides by 4, for example 42 gives [10, 2];
     * above 128, 149 gives [32 + 21 / 16, 21 % 16] = [33, 5]. Index 0 is the sector, index 1 the
     * block.
     */
    private int[] getSectorBlockNumber(Integer fileNumber) {
        int[] blockNumber = new int[2];
        if (fileNumber <= SECTOR_NUM_MAX_VALUE_32 * NUMBER_OF_BLOCKS_PER_SECTOR) {
            blockNumber[0] = fileNumber / NUMBER_OF_BLOCKS_PER_SECTOR;
            blockNumber[1] = fileNumber % NUMBER_OF_BLOCKS_PER_SECTOR;
        } else {
            blockNumber[0] = (SECTOR_NUM_MAX_VALUE_32
                    + (fileNumber - (NUMBER_OF_BLOCKS_PER_SECTOR * SECTOR_NUM_MAX_VALUE_32))
                    / BLOCK_NUM_MAX_VALUE);
            blockNumber[1] = (fileNumber - (NUMBER_OF_BLOCKS_PER_SECTOR
                    * SECTOR_NUM_MAX_VALUE_32))
                    % BLOCK_NUM_MAX_VALUE;
        }
        return blockNumber;
    }

    /**
     * For a classic descriptor matching the current card type, "0" selects key A and "1" key B;
     * any other value leaves the buttons as they are. Other descriptors clear both buttons.
     */
    private void populateKeyGroup(String[] entries) {
        String descripterCardType = CardType.values()[(Integer.parseInt(entries[DescriptorItemId.CARD_TYPE
                .ordinal()]))].getLabel();
        if (isCardTypeMifareClassic(descripterCardType)
                && cardType.equals(descripterCardType)) {

            if ("0".equals(entries[DescriptorItemId.KEY_AB_SELECT.ordinal()])) {
                keyARadioButton.selectedProperty().set(true);
                keyBRadioButton.selectedProperty().set(false);
            } else if ("1".equals(entries[DescriptorItemId.KEY_AB_SELECT.ordinal()])) {
                keyARadioButton.selectedProperty().set(false);
                keyBRadioButton.selectedProperty().set(true);
            }

        } else {
            keyARadioButton.selectedProperty().set(false);
            keyBRadioButton.selectedProperty().set(false);
        }
    }

    @Override
    public void setProfileTabController(final ProfileTabController profileTabController) {

    }

    public void disableTab(boolean disable) {
        readerSetupContainer.setDisable(disable);
    }

    /**
     * Returns the tab to four disabled descriptors. setDefaultValues must run before
     * populateDescriptorTableData, which reads the new maps. The table items are replaced while
     * the first column is hidden, and row 0 becomes the current descriptor with the disabled card
     * type.
     */
    @Override
    public void resetFields() {
        setDescriptionMaxNumRange(FOUR_4);
        readerTypeCombo.getSelectionModel().selectFirst();
        readerFwTypeCombo.getSelectionModel().selectFirst();
        hidCardDescriptor = EMPTY_STRING;

        setDefaultValues();

        descriptorTableData.clear();
        populateDescriptorTableData();
        descriptorTableView.getColumns().get(0).setVisible(false);
        descriptorTableView.getItems().clear();
        descriptorTableView.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        descriptorTableView.getItems().addAll(descriptorTableData);

        descriptorTableView.getColumns().get(0).setVisible(true);

        setPrevSelectedRowNumber(0);
        descriptorTableView.getSelectionModel().select(0);
        hideDeafultFields();
        bleActivityIndicator.setSelected(true);
        setDescriptorNumber(0);
        setCardType(CardType.DISABLE_ENTRY.getLabel());
        clearErrors();
        if (cardTypeFieldsController != null) {
            cardTypeFieldsController.resetFields();
        }

        isPivSelected.set(Boolean.FALSE);

    }

    /**
     * Loads a profile into the tab. The combos are first reset so a profile without reader data
     * shows defaults; setting them fires listeners that change visibility and re-translate.
     */
    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {

        readerTypeCombo.getSelectionModel().selectFirst();
        readerFwTypeCombo.getSelectionModel().selectFirst();
        if (selectedProfile.getReader() != null) {
            Reader readerInfoFromProfile = selectedProfile.getReader();
            if (readerInfoFromProfile.getReaderType() != null) {
                readerTypeCombo.setValue(setReaderTypeValues(readerInfoFromProfile.getReaderType()));
            }
            if (readerInfoFromProfile.getReaderFwType() != null) {
                readerFwTypeCombo.setValue(setReaderTypeFwValues(readerInfoFromProfile
                        .getReaderFwType()));
            }
            // Above will cause Listeners to be invoked.
            isPivSelected.set(Boolean.FALSE);

            hidCardDescriptor = readerInfoFromProfile.getHIDCardDescriptor();
            // rearrangeDescriptor returns the rearranged descriptor string with a count; a count
            // above four switches the table to eight rows, for example 5 gives 8.
            AbstractMap.SimpleEntry<String, Integer> descriptors = DescriptorUtil.rearrangeDescriptor(
                    hidCardDescriptor, selectedProfile.getReader().getReaderType());
            setDescriptionMaxNumRange((descriptors.getValue() <= FOUR_4) ? FOUR_4 : EIGHT_8);
            hidCardDescriptor = descriptors.getKey();

            DescriptorUtil.printCardtype(hidCardDescriptor, selectedProfile.getReader()
                    .getReaderType());
            // Must follow the range change, because setDefaultValues inside it fills slots only up
            // to descriptionMaxNumRange.
            populateValueArrayFromDescriptorString();

            descriptorTableData.clear();
            populateDescriptorTableData();
            descriptorTableView.getColumns().get(0).setVisible(false);
            descriptorTableView.getItems().clear();
            descriptorTableView.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
            descriptorTableView.getItems().addAll(descriptorTableData);
            descriptorTableView.getColumns().get(0).setVisible(true);

            setPrevSelectedRowNumber(0);
            descriptorTableView.getSelectionModel().select(0);
            descriptorTableView.getColumns().get(1).setStyle("-fx-alignment: center;");

            // The form is cleared before row 0 is shown so nothing from the previous profile
            // remains; the card type comes from origValueMap, and the true flag fills the form
            // from the loaded values.
            clearDefaultData();
            hideDeafultFields();
            setDescriptorNumber(0);
            setCardType(getSelectedCardType());
            enableRequiredFieldsForCardType(getCardType(), true);
            clearErrors();
        }
        // Key-field permissions are reapplied even when the profile has no reader.
        checkPermissions();
    }

    /**
     * Applies the multi-class key-field permission to both key grids and both key radio button
     * boxes.
     */
    private void checkPermissions() {
        keyABGrid.executeUserPermisson(Collections.singletonList(ApplicationPermissions.READER_MULTICLASS_KEY_FIELDS));

        keyARadioButtonHBox.executeUserPermisson(Collections.singletonList(ApplicationPermissions.READER_MULTICLASS_KEY_FIELDS));

        keyBRadioButtonHBox.executeUserPermisson(Collections.singletonList(ApplicationPermissions.READER_MULTICLASS_KEY_FIELDS));
        key16BytesGrid.executeUserPermisson(Collections.singletonList(ApplicationPermissions.READER_MULTICLASS_KEY_FIELDS));
    }

    /**
     * Converts the profile's reader type to the text shown in the reader type combo.
     */
    private String setReaderTypeValues(ReaderType readerInfoFromProfile) {

        return ReaderTypeDisplayValue.getReaderTypeDisplayValueFromReaderType(
                readerInfoFromProfile).value();

    }

    /**
     * Converts the profile's firmware type to the name shown in the firmware combo.
     */
    private String setReaderTypeFwValues(ReaderFwType readerInfoFromProfile) {
        return DescriptorTranslator.getReaderTypeCommonFromReaderFwType(readerInfoFromProfile)
                .getName();
    }

    /**
     * Reads the card type label of the current descriptor from origValueMap, the values as loaded.
     */
    private String getSelectedCardType() {
        String[] entries = origValueMap.get(descriptorNumber);
        return (CardType.values()[(Integer.parseInt(entries[DescriptorItemId.CARD_TYPE
                .ordinal()]))].getLabel());
    }

    private void populateValueArrayFromDescriptorString() {

        if (LCTUtils.isNotBlank(hidCardDescriptor)) {
            // Descriptors are separated by "+" and their items by ",". The descriptor number item
            // picks the map slot, so their order in the string does not matter. Descriptors absent
            // from the string get default entries in both maps.
            setDefaultValues();
            String[] entries = hidCardDescriptor.split("\\+");
            for (String entry : entries) {
                String[] itemDescriptorsMaster = new String[DescriptorItemId.values().length];

                // We need a copy of our original value. Otherwise, both currentSaved and original
                // map
                // will point to the same.
                String[] itemDescriptors = entry.split(",");

                // Items are copied into an array sized for every DescriptorItemId, so a descriptor
                // with fewer items leaves trailing slots null, and one with more items makes
                // arraycopy throw.
                System.arraycopy(itemDescriptors, 0, itemDescriptorsMaster, 0,
                        itemDescriptors.length);
                // A non-numeric descriptor number item makes parseInt throw NumberFormatException.
                int descriptNum = Integer
                        .parseInt(itemDescriptors[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                valueMap.put(descriptNum, itemDescriptorsMaster);

                String[] itemDescriptorsCurrentlySaved = new String[itemDescriptorsMaster.length];
                System.arraycopy(itemDescriptors, 0, itemDescriptorsCurrentlySaved, 0,
                        itemDescriptors.length);
                origValueMap.put(descriptNum, itemDescriptorsCurrentlySaved);
                updateDescritorMapfromValueMap(descriptNum);
            }
        } else {
            setDefaultValues();
        }
    }

    /**
     * For the multi-class reader only, reads the descriptor's card type and data type from
     * valueMap and may store a translated descriptor for it.
     */
    private void updateDescritorMapfromValueMap(int descriptNumber) {
        Descriptor translatedDescriptor;
        ReaderType readerType = getSelectedReaderType();
        if (readerType != null && readerType.equals(ReaderType.MULTI_CLASS)) {
            String[] entry = valueMap.get(descriptNumber);
            int descriptNum = Integer
                    .parseInt(entry[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
            CardType cardTypeLocal = CardType.values()[(Integer
                    .parseInt(entry[DescriptorItemId.CARD_TYPE.ordinal()]))];
            CardDataTypesWithPacs cardDataTypes = CardDataTypesWithPacs.values()[(Integer
                    .parseInt(entry[DescriptorItemId.CARD_DATA_TYPE.ordinal()]))];
            if (cardType != null && !(cardType.equals(DescriptorEnums.CardType.DISABLE_ENTRY))) {
                translatedDescriptor = DescriptorTranslator.translateDescriptor(readerType,
                        cardTypeLocal);
                hashMapForTranslatedDescriptor.put(descriptNum, translatedDescriptor);
            }
        }
    }

    @Override
    public void cancelChanges() {
    }

    /**
     * Checks the current form. Application-level checks (file number, classic keys, credential
     * length, offset, their sum, and mode/algorithm compatibility) run only when neither data type
     * combo shows PACS or CSN. The 16-byte key length check runs for any card type whose key grid
     * is visible.
     */
    @Override
    public boolean validate() {
        boolean isValid = validator.isValid();

        // Both data type combos must hold a value here, as their values are dereferenced.
        if (!(cardDataTypeWithPAC.getValue()
                .equals(DescriptorEnums.CardDataTypesWithPacs.PACS.value()))
                && !(cardDataType.getValue()
                        .equals(DescriptorEnums.CardDataTypes.CSN.value()))
                && !(cardDataTypeWithPAC.getValue()
                        .equals(DescriptorEnums.CardDataTypes.CSN.value()))) {
            boolean isFileNumberVaild = isValidFileNumber();

            boolean isKeyFieldVaild = true;
            if (isCardTypeMifareClassic(cardType)) {
                isKeyFieldVaild = isValidKeyFields();
            }

            boolean isCredentialsFieldValid = isCredentialsBitLengthValid();
            boolean isOffsetValid = isOffsetBitLengthValid();
            boolean isOffsetAndCredentialsSumLiesInSameBlock = isOffsetAndCredentialsSumLiesInSameBlock(
                    isCredentialsFieldValid, isOffsetValid);
            // Each check runs even if an earlier one failed, so every invalid field gets marked at
            // once.
            boolean isAuthModeDiversificationAlgoCompatible = validateAuthModeAndDiversificationAlgo();

            isValid = (isValid && isFileNumberVaild && isKeyFieldVaild
                    && isAuthModeDiversificationAlgoCompatible
                    && isCredentialsFieldValid && isOffsetValid && isOffsetAndCredentialsSumLiesInSameBlock);
        }

        // The BLE warning only informs; it does not change isValid.
        if (cardType.equals(CardType.BLE_H1030X.getLabel())) {
            boolean warning = (enableTwistGoCheckbox.isSelected() && bleActivityIndicator
                    .isSelected());
            if (warning) {
                showBleWarningPopup();
            }
        }

        // Only the key field currently visible can fail, since visibility of the masked and clear
        // fields follows the hide checkbox; its length must equal getMaxLengthForKey16Bytes
        // exactly.
        boolean key16BytesValidation = true;

        Integer maxLength = getMaxLengthForKey16Bytes();
        if (key16Bytes.isVisible() && key16BytesGrid.isVisible() && key16Bytes != null
                && key16Bytes.getLength() != maxLength) {
            isValid = false;
            key16BytesValidation = false;
        }

        if (key16BytesClearText.isVisible() && key16BytesGrid.isVisible()
                && key16BytesClearText != null
                && key16BytesClearText.getLength() != maxLength) {
            isValid = false;
            key16BytesValidation = false;
        }
        if (key16BytesValidation) {
            LctGuiUtil.removeErrorEffectOnField(key16BytesClearText);
            LctGuiUtil.removeErrorEffectOnField(key16Bytes);
        } else {
            LctGuiUtil.putErrorEffectOnField(key16BytesClearText);
            LctGuiUtil.putErrorEffectOnField(key16Bytes);
        }
        System.out.println(key16Bytes.getLength());
        System.out.println(key16BytesClearText.getLength());

        /* Manually adjust the visibility to ensure that it is set appropriately. */
        if (errorLabelInfo != null) {
            // The error label follows the final result, covering checks whose field marking does
            // not touch it.
            errorLabelInfo.setVisible(!isValid);
        }
        return isValid;
    }

    /**
     * Fails only for NATIVE mode with AES128 diversification, showing an error dialog and marking
     * both combos; otherwise clears their marks.
     */
    private boolean validateAuthModeAndDiversificationAlgo() {
        boolean isCompatible = !checkIfauthModeNotCompatibleWithDiversificationAlgo(
                authenticationMode.getValue(), diversificationAlgo.getValue());
        if (!isCompatible) {
            LCTOptionPane
                    .showErrorMessageDialog(
                            "AES128 diversification algorithm is not supported for Native Authentication Mode. Please select any other Diversification Algorithm type or change the Authentication Mode.",
                            getStage());
            LctGuiUtil
                    .markFieldAsInvalid(diversificationAlgo,
                            "AES128 diversification algorithm is not supported for Native Authentication Mode. Please select any other Diversification Algorithm type or change the Authentication Mode.");
            LctGuiUtil.markFieldAsInvalid(authenticationMode,
                    "AES128 diversification algorithm is not supported for Native Authentication Mode. Please select any other Diversification Algorithm type or change the Authentication Mode.");
        } else {
            LctGuiUtil.markFieldAsValid(diversificationAlgo,
                    "AES128 diversification algorithm is not supported for Native Authentication Mode. Please select any other Diversification Algorithm type or change the Authentication Mode.");
            LctGuiUtil.markFieldAsValid(authenticationMode,
                    "AES128 diversification algorithm is not supported for Native Authentication Mode. Please select any other Diversification Algorithm type or change the Authentication Mode.");
        }
        return isCompatible;
    }

    /**
     * Writes the reader settings into the profile. For a reader type other than multi-class the
     * descriptor string is emptied and the maps defaulted; otherwise the form is saved and the
     * maps joined into hidCardDescriptor.
     */
    @Override
    public void populateProfileFromFields(Profile selectedProfile) {
        ReaderType readerTypeLabels = getSelectedReaderType();
        ReaderFwType readerFwType = getSelectedReaderFwType();
        // Changes are only stored to the map/descriptor string for the multi-class reader type
        if (readerTypeLabels != null && readerTypeLabels != ReaderType.MULTI_CLASS) {
            hidCardDescriptor = EMPTY_STRING;
            setDefaultValues();
        } else {
            saveReaderSetupData();
        }

        Reader profileReader = selectedProfile.getReader();
        // When user launches a new profile then we are creating a new reader if profile does not
        // have it.
        if (profileReader == null) {
            profileReader = new Reader();
            selectedProfile.setReader(profileReader);
        }
        if (readerFwType != null) {
            profileReader.setReaderFwType(readerFwType);
        }
        // The string is rearranged for the reader type before it is stored in the profile.
        hidCardDescriptor = DescriptorUtil.rearrangeDescriptor(hidCardDescriptor, readerTypeLabels)
                .getKey();
        profileReader.setHIDCardDescriptor(hidCardDescriptor);
        profileReader.setReaderType(readerTypeLabels);
    }

    /**
     * Maps the combo's display text back to a ReaderType.
     */
    private ReaderType getSelectedReaderType() {
        return ReaderTypeDisplayValue
                .getReaderTypeValueFromReaderTypeDisplayValue(ReaderTypeDisplayValue
                        .fromValue(readerTypeCombo.getValue()));
    }

    private ReaderFwType getSelectedReaderFwType() {
        return DescriptorTranslator
                .getReaderFwTypefromReaderFwCommon(ReaderFwTypeCommon
                        .fromValue(readerFwTypeCombo
                                .getValue()));
    }

    private ReaderFwTypeCommon getSelectedReaderFwTypeCommon() {
        return ReaderFwTypeCommon.fromValue(readerFwTypeCombo.getValue());
    }

    /**
     * True only when the mode is NATIVE and the diversification algorithm is AES128.
     */
    public static boolean checkIfauthModeNotCompatibleWithDiversificationAlgo(
            String authMode, String diversificationAlgo) {
        return (DescriptorEnums.AuthenticationMode.NATIVE.value().equals(authMode) && DescriptorEnums.DiversificationAlgorithm.ALGORITHM_AES128
                .value().equals(diversificationAlgo));
    }

    /**
     * Needs readerTypeCombo to be in a scene with a window, which holds once the tab is shown.
     */
    private Stage getStage() {
        return (Stage) readerTypeCombo.getScene().getWindow();
    }

    /**
     * Saves the form into the current descriptor when one is set, then rebuilds hidCardDescriptor
     * from valueMap.
     */
    public void saveReaderSetupData() {
        if (descriptorNumber != null) {
            saveChangesToMap(descriptorNumber, cardType);
        }
        hidCardDescriptor = formatDescriptorValuesToString();
    }

    /**
     * Joins each descriptor's items with "," and appends "+" after each descriptor whose number is
     * below 7, in the map's key iteration order. Returns an empty string when areEntriesDisabled
     * reports every descriptor disabled.
     */
    private String formatDescriptorValuesToString() {
        StringBuilder sb = new StringBuilder();
        for (Integer descriptorId : valueMap.keySet()) {
            String[] entries = valueMap.get(descriptorId);
            if (areEntriesDisabled()) {
                return EMPTY_STRING;
            }
            sb.append(LCTUtils.join(entries, ","));

            if (descriptorId < 7) {
                sb.append("+");
            }
        }
        return sb.toString();

    }

    /**
     * Returns true only when, for each slot from 0 to descriptionMaxNumRange minus one,
     * CardType.getCardTypeFromLabel applied to the stored card type item gives DISABLE_ENTRY.
     */
    private boolean areEntriesDisabled() {
        for (int i = 0; i < descriptionMaxNumRange; i++) {
            String[] entries = valueMap.get(i);
            if (CardType.getCardTypeFromLabel(entries[DescriptorItemId.CARD_TYPE.ordinal()]) != CardType.DISABLE_ENTRY) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only DESFire descriptors are checked: the file ID must be digits and lie from 0 to the
     * configured maximum, for example "3" passes. Other or blank card types pass.
     */
    private boolean isValidFileNumber() {
        String fileNumberVal = fileNumber.getText().toString().trim();
        String cardTypeVal = cardType;
        boolean isValidFileNumber = false;
        if (isNullorBlank(cardTypeVal)) {
            if (cardTypeVal.equals(
                    CardType.values()[CardType.MIFARE_DESFIRE_EV1.ordinal()].getLabel())) {

                if (isFileNumberTypeValid(fileNumberVal)
                        && Integer.valueOf(fileNumberVal) >= MIF_DESFIRE_FILENUMBER_MINVALUE
                        && Integer.valueOf(fileNumberVal) <= MIF_DESFIRE_FILENUMBER_MAXVALUE) {
                    isValidFileNumber = true;
                    LctGuiUtil.markFieldAsValid(fileNumber,
                            FILE_NUMBER_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD);
                } else {
                    LctGuiUtil.markFieldAsInvalid(fileNumber,
                            FILE_NUMBER_ERROR_TOOLTIP_FOR_MIFARE_DESFIRE_EV1_CARD);
                }
            } else {
                isValidFileNumber = true;
            }
        } else {
            isValidFileNumber = true;
        }
        return isValidFileNumber;

    }

    /**
     * Fails with both radio buttons marked when neither key is selected. Once one is selected,
     * both key A and key B must be 12 hex characters, whichever one is chosen.
     */
    private boolean isValidKeyFields() {

        boolean isValidKeyA = false;
        boolean isValidKeyB = false;
        RadioButton rb = (RadioButton) keyABGroup.getSelectedToggle();
        if (!keyARadioButton.isSelected() && !keyBRadioButton.isSelected()) {
            LctGuiUtil.markFieldAsInvalid(keyARadioButton,
                    "One of the key must be selected.");
            LctGuiUtil.markFieldAsInvalid(keyBRadioButton,
                    "One of the key must be selected.");

        } else if (rb != null) {
            LctGuiUtil.markFieldAsValid(keyARadioButton,
                    "One of the key must be selected.");
            LctGuiUtil.markFieldAsValid(keyBRadioButton,
                    "One of the key must be selected.");
            if (isKeyABValid(keyB.getText().toString().trim())) {
                isValidKeyB = true;
                LctGuiUtil.markFieldAsValid(keyB, "Must be exactly 6 byte long hexadecimal number.");
                LctGuiUtil.markFieldAsValid(keyBClearText, "Must be exactly 6 byte long hexadecimal number.");
            } else {
                isValidKeyB = false;
                LctGuiUtil.markFieldAsInvalid(keyB, "Must be exactly 6 byte long hexadecimal number.");
                LctGuiUtil.markFieldAsInvalid(keyBClearText, "Must be exactly 6 byte long hexadecimal number.");
            }
            if (isKeyABValid(keyA.getText().trim())) {
                isValidKeyA = true;
                LctGuiUtil.markFieldAsValid(keyA, "Must be exactly 6 byte long hexadecimal number.");
                LctGuiUtil.markFieldAsValid(keyAClearText, "Must be exactly 6 byte long hexadecimal number.");
            } else {
                isValidKeyA = false;
                LctGuiUtil.markFieldAsInvalid(keyA, "Must be exactly 6 byte long hexadecimal number.");
                LctGuiUtil.markFieldAsInvalid(keyAClearText, "Must be exactly 6 byte long hexadecimal number.");
            }
        }
        return isValidKeyA && isValidKeyB;
    }

    /**
     * Returns true when the value is non-null and not blank, for example "A1" gives true and "  "
     * gives false.
     */
    private boolean isNullorBlank(String value) {
        boolean isNull = false;
        if (value != null && !(StringUtils.isBlank(value))) {
            isNull = true;
        }

        return isNull;
    }

    /**
     * Non-blank text of digits only, for example "12"; "1a" and "" fail.
     */
    private boolean isFileNumberTypeValid(String value) {
        return isNullorBlank(value) && value.matches(REGEX_NUMBER_ONLY);
    }

    /**
     * Exactly 12 hex characters of either case, which is 6 bytes.
     */
    private boolean isKeyABValid(String value) {
        String regexKeyAbMifare = "^[0-9A-Fa-f]+$";
        return isNullorBlank(value) && value.length() == MAX_LENGTH_12 && value
                .matches(regexKeyAbMifare);
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardDataTypeValue() {
        return cardDataTypeValue;
    }

    /**
     * Storing the data type also re-translates the selected row's descriptor.
     */
    public void setCardDataTypeValue(String cardDataTypeValue) {
        this.cardDataTypeValue = cardDataTypeValue;
        UpdateMeEveryTimeCardChange();
    }

    public Integer getDescriptorNumber() {
        return descriptorNumber;
    }

    public void setDescriptorNumber(Integer descriptorNumber) {
        this.descriptorNumber = descriptorNumber;
    }

    public Integer getPrevSelectedRowNumber() {
        return prevSelectedRowNumber;
    }

    public void setPrevSelectedRowNumber(Integer prevSelectedRowNumber) {
        this.prevSelectedRowNumber = prevSelectedRowNumber;
    }

    /**
     * Cell factory for the card type column; each cell is created with this factory, whose field
     * exposes the enclosing controller to the cell.
     */
    class CardTypeCell implements
            Callback<TableColumn<DescriptorTypeData, DescriptorTypeData>, TableCell<DescriptorTypeData, DescriptorTypeData>> {
        final ReaderSetupController readerSetupController = ReaderSetupController.this;

        @Override
        public TableCell<DescriptorTypeData, DescriptorTypeData> call(
                TableColumn<DescriptorTypeData, DescriptorTypeData> tableColumn) {

            return new CardTypeTableCell(this);
        }
    }

    /**
     * Resets the PIV items of a descriptor in valueMap to their defaults.
     */
    final void setValueMapToDefaultForPiv(Integer descriptorNumber) {
        String[] entries = valueMap.get(descriptorNumber);
        addDefaultValuesForPivInDescriptor(entries);
    }

    private void addListenerToOffsetBitInBlockField() {
        final ChangeListener<String> listener = new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldVal,
                    String newVal) {
                // Caps the offset field at the digit count of 127, three characters.
                uiFieldMaxLengthValidation(offsetBitInBlock,
                        String.valueOf(MAX_OFFSET_VALUE_FOR_MIFARE_CLASSIC_CARDS).length());
            }
        };
        offsetBitInBlock.textProperty().addListener(listener);
    }

    private void addListenerToCredentialsBitLengthField() {
        ChangeListener<String> changeListener = new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldVal,
                    String newVal) {
                // Caps the credential length field at the digit count of the configured maximum.
                uiFieldMaxLengthValidation(credentialsBitLengthField,
                        String.valueOf(MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION).length());
            }
        };
        credentialsBitLengthField.textProperty().addListener(changeListener);
    }

    /**
     * @param selectedCardType .
     */
    final void populateActualBlockCombo(String selectedCardType) {
        if (CardType.MIFARE_CLASSIC_1K.getLabel().equals(selectedCardType)) {
            actualBlockCombo.setItems(getIntegerListForCombo(0, 63));
        } else if (CardType.MIFARE_CLASSIC_4K.getLabel().equals(selectedCardType)
                || CardType.MIFARE_CLASSIC_1K_4K.getLabel().equals(selectedCardType)) {
            actualBlockCombo.setItems(getIntegerListForCombo(0, 255));
        }
    }

    /**
     * @param startIndex .
     * @param endIndex .
     * @return observable list of integers for combo.
     */
    private ObservableList<Integer> getIntegerListForCombo(int startIndex, int endIndex) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = startIndex; i <= endIndex; i++) {
            list.add(i);
        }
        return FXCollections.observableArrayList(list);
    }

    /**
     * Calculates and sets the actual block value.
     */
    final void selectActualBlockComboValue() {
        int sectorComboValue = sectorNumberCombo.getValue();
        int blockComboValue = blockNumberCombo.getValue();
        int actualBlockValue;
        if (sectorComboValue > 31) {
            actualBlockValue = (sectorComboValue - SECTOR_NUM_MAX_VALUE_32) * BLOCK_NUM_MAX_VALUE
                    + SECTOR_NUM_MAX_VALUE_32 * NUMBER_OF_BLOCKS_PER_SECTOR + blockComboValue;
        } else {
            actualBlockValue = sectorComboValue * NUMBER_OF_BLOCKS_PER_SECTOR + blockComboValue;
        }
        actualBlockCombo.setValue(actualBlockValue);
    }

    /**
     * Converts the justification combo to a shift direction ordinal: LEFT and RIGHT map to their
     * directions, anything else to 0.
     */
    private int getDataJustificationValue() {
        int justificationValue = 0;
        if (DataJustification.fromValue(dataJustification.getValue()).equals(
                DataJustification.LEFT)) {
            justificationValue = ShiftDirection.LEFT.ordinal();
        } else if (DataJustification.fromValue(dataJustification.getValue()).equals(
                DataJustification.RIGHT)) {
            justificationValue = ShiftDirection.RIGHT.ordinal();
        }
        return justificationValue;
    }

    /**
     * Digits-only, non-blank text; "0" counts as valid.
     */
    private boolean isPositiveInteger(String value) {

        return (LCTUtils.isNotBlank(value) && value.matches(REGEX_NUMBER_ONLY));
    }

    private String getCredentialsBitLengthFieldToolTipForClassicCards() {
        return String.format(CREDENTIALS_TOOL_TIP_MESSAGE_FOR_CLASSIC_CARDS,
                MIN_CREDENTIALS_BIT_LENGTH, MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION,
                labelOffset.getText(), labelCredentialsBitLength.getText());
    }

    private void addToolTipToCredentialsBitLengthFieldForClassicCards() {
        LctGuiUtil.setToolTip(credentialsBitLengthField,
                getCredentialsBitLengthFieldToolTipForClassicCards());
    }

    /**
     * The largest credential length for classic cards: the bits from the chosen block to the
     * sector's end, capped by the configured maximum.
     */
    private int getMaximumAllowedCredentialsBitLength() {
        return Math.min(getMaximumBitsAvailableInSelectedBlock(),
                MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION);
    }

    /**
     * True for block 15, or block 3 when the absolute block is below 128, the last block of a
     * sector.
     */
    private boolean isLastBlockSelected() {
        return blockNumberCombo.getValue() == 15
                || (actualBlockCombo.getValue() < 128 && blockNumberCombo.getValue() == 3);
    }

    /**
     * Bits from the chosen block to the end of its sector at 16 bytes of 8 bits per block: sector
     * 5, block 1 gives (4 - 1) * 128 = 384; sector 33, block 14 gives (16 - 14) * 128 = 256.
     */
    private int getMaximumBitsAvailableInSelectedBlock() {
        int selectedBlockNumber = blockNumberCombo.getValue();
        int selectedSectorNumber = sectorNumberCombo.getValue();
        int blocksAvailable = NUMBER_OF_BLOCKS_PER_SECTOR;
        if (selectedSectorNumber > 31) {
            blocksAvailable = BLOCK_NUM_MAX_VALUE;
        }
        int maximumBitsAvailable = (blocksAvailable - selectedBlockNumber) * 16 * 8;

        return maximumBitsAvailable;
    }

    private String getOffsetBitInBlockFieldToolTipForClassicCards() {
        return String.format(OFFSET_TOOL_TIP_MESSAGE_FOR_CLASSIC_CARDS,
                MIN_OFFSET_BIT_VALUE, MAX_OFFSET_VALUE_FOR_MIFARE_CLASSIC_CARDS,
                labelOffset.getText(), labelCredentialsBitLength.getText());

    }

    private void addToolTipToOffsetBitInBlockFieldForClassicCards() {
        LctGuiUtil.setToolTip(offsetBitInBlock, getOffsetBitInBlockFieldToolTipForClassicCards());
    }

    /**
     * Maps LEFT to LEFT and every other direction to RIGHT.
     */
    private DataJustification getDataJustificationFromShiftDirection(ShiftDirection shiftDir) {
        DataJustification dataJust;

        switch (shiftDir) {
            case LEFT:
                dataJust = DataJustification.LEFT;
                break;

            default:
                dataJust = DataJustification.RIGHT;
        }
        return dataJust;
    }

    private String getOffsetBitInBlockFieldToolTipForDesFireCards() {
        return String.format(
                OFFSET_TOOL_TIP_MESSAGE_FOR_DESFIRE_CARDS, MIN_OFFSET_BIT_VALUE,
                MAX_OFFSET_VALUE_FOR_DESFIRE_EV1_CARDS_FROM_CONFIGURATION);

    }

    private void addToolTipToOffsetBitInBlockFieldForDesFireCards() {
        LctGuiUtil.setToolTip(fileStart, getOffsetBitInBlockFieldToolTipForDesFireCards());
    }

    private String getCredentialsBitFieldToolTipForDesFireCards() {
        return String.format(
                CREDENTIALS_TOOL_TIP_MESSAGE_FOR_DESFIRE_CARDS, MIN_CREDENTIALS_BIT_LENGTH,
                MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION);

    }

    private void addToolTipToCredentialsBitFieldForDesFireCards() {
        LctGuiUtil.setToolTip(fileLength, getCredentialsBitFieldToolTipForDesFireCards());
    }

    /**
     * Checks the offset for the current card type: a DESFire file start up to the configured
     * maximum, or a classic bit offset up to 127. Other and blank card types pass.
     */
    private boolean isOffsetBitLengthValid() {
        String offSetValue = (offsetBitInBlock.isVisible()) ? offsetBitInBlock.getText()
                : (fileStart.isVisible()) ? fileStart.getText() : EMPTY_STRING;
        String cardTypeVal = cardType;
        boolean isValidCredentialsBitLength = false;
        if (isNullorBlank(cardTypeVal)) {
            if (cardTypeVal.equals(
                    CardType.values()[CardType.MIFARE_DESFIRE_EV1.ordinal()].getLabel())) {
                String toolTipMessage = getOffsetBitInBlockFieldToolTipForDesFireCards();
                if (!isPositiveInteger(offSetValue)) {
                    LctGuiUtil.markFieldAsInvalid(fileStart, toolTipMessage);
                } else if ((Integer.valueOf(offSetValue) <= MAX_OFFSET_VALUE_FOR_DESFIRE_EV1_CARDS_FROM_CONFIGURATION)) {
                    isValidCredentialsBitLength = true;
                    LctGuiUtil.markFieldAsValid(fileStart, toolTipMessage);
                } else {
                    LctGuiUtil.markFieldAsInvalid(fileStart, toolTipMessage);
                }
            } else if (isCardTypeMifareClassic(cardTypeVal)) {
                String toolTipMessage = getOffsetBitInBlockFieldToolTipForClassicCards();
                if (!isPositiveInteger(offSetValue)) {
                    LctGuiUtil.markFieldAsInvalid(offsetBitInBlock, toolTipMessage);
                } else if (Integer.valueOf(offSetValue) <= MAX_OFFSET_VALUE_FOR_MIFARE_CLASSIC_CARDS) {
                    isValidCredentialsBitLength = true;
                    LctGuiUtil.markFieldAsValid(offsetBitInBlock, toolTipMessage);
                } else {
                    isValidCredentialsBitLength = false;
                    LctGuiUtil.markFieldAsInvalid(offsetBitInBlock, toolTipMessage);
                }
            } else {
                isValidCredentialsBitLength = true;
            }
        } else {
            isValidCredentialsBitLength = true;
        }

        return isValidCredentialsBitLength;
    }

    /**
     * Checks the credential length: DESFire from the minimum to the configured maximum; classic
     * from the minimum to getMaximumAllowedCredentialsBitLength, which depends on the chosen
     * block. Other and blank card types pass.
     */
    private boolean isCredentialsBitLengthValid() {
        String credentitalsValue = (credentialsBitLengthField.isVisible()) ? credentialsBitLengthField
                .getText()
                : (fileLength.isVisible()) ? fileLength.getText() : EMPTY_STRING;
        String cardTypeVal = cardType;
        boolean isValidCredentialsBitLength = false;
        if (isNullorBlank(cardTypeVal)) {
            if (cardTypeVal.equals(
                    CardType.values()[CardType.MIFARE_DESFIRE_EV1.ordinal()].getLabel())) {
                String toolTipMessage = getCredentialsBitFieldToolTipForDesFireCards();
                if (!isPositiveInteger(credentitalsValue)) {
                    LctGuiUtil.markFieldAsInvalid(fileLength, toolTipMessage);
                } else if ((Integer.valueOf(credentitalsValue) >= MIN_CREDENTIALS_BIT_LENGTH && Integer
                        .valueOf(credentitalsValue) <= MAX_CREDENTIALS_BIT_LENGTH_FROM_CONFIGURATION)) {
                    isValidCredentialsBitLength = true;
                    LctGuiUtil.markFieldAsValid(fileLength, toolTipMessage);
                } else {
                    LctGuiUtil.markFieldAsInvalid(fileLength, toolTipMessage);
                }
            } else if (isCardTypeMifareClassic(cardTypeVal)) {
                String toolTipMessage = getCredentialsBitLengthFieldToolTipForClassicCards();
                if (!isPositiveInteger(credentitalsValue)) {
                    LctGuiUtil.markFieldAsInvalid(credentialsBitLengthField, toolTipMessage);
                } else if (Integer.valueOf(credentitalsValue) >= MIN_CREDENTIALS_BIT_LENGTH
                        && Integer.valueOf(
                                credentitalsValue) <= getMaximumAllowedCredentialsBitLength()) {
                    isValidCredentialsBitLength = true;
                    LctGuiUtil.markFieldAsValid(credentialsBitLengthField, toolTipMessage);
                } else {
                    isValidCredentialsBitLength = false;
                    LctGuiUtil.markFieldAsInvalid(credentialsBitLengthField, toolTipMessage);
                }
            } else {
                isValidCredentialsBitLength = true;
            }
        } else {
            isValidCredentialsBitLength = true;
        }

        return isValidCredentialsBitLength;
    }

    /**
     * The bits the offset and credential length may use together: the bits to the sector's end,
     * capped at the allowed credential length plus 127.
     */
    private int getTotalOffsetAndCredentialsBitAvailableInAvailableBlocks() {
        int maxCredentialBitLength = getMaximumAllowedCredentialsBitLength();

        int totalOffsetAndCredentialsBitAvailable = getMaximumBitsAvailableInSelectedBlock();
        if (totalOffsetAndCredentialsBitAvailable > maxCredentialBitLength
                + MAX_OFFSET_VALUE_FOR_MIFARE_CLASSIC_CARDS) {
            totalOffsetAndCredentialsBitAvailable = maxCredentialBitLength
                    + MAX_OFFSET_VALUE_FOR_MIFARE_CLASSIC_CARDS;
        }

        return totalOffsetAndCredentialsBitAvailable;
    }

    /**
     * Classic cards only: the offset plus credential length must fit the bits from
     * getTotalOffsetAndCredentialsBitAvailableInAvailableBlocks. Non-numeric text counts as 0
     * here. When the sum is too large, fields already out of range are marked, and if none is,
     * both are; with the sum in range, the result also needs both earlier checks to have passed.
     */
    private boolean isOffsetAndCredentialsSumLiesInSameBlock(boolean isCredentialsFieldValid,
            boolean isOffsetValid) {
        boolean flag = false;
        int offSetBitInBlockValue = 0;
        int credentialsBitLengthValue = 0;
        String cardTypeVal = cardType;
        if (isNullorBlank(cardTypeVal) && isCardTypeMifareClassic(cardTypeVal)) {
            if (isPositiveInteger(offsetBitInBlock.getText())) {
                offSetBitInBlockValue = Integer.parseInt(offsetBitInBlock.getText());
            }
            if (isPositiveInteger(credentialsBitLengthField.getText())) {
                credentialsBitLengthValue = Integer.parseInt(credentialsBitLengthField.getText());
            }

            String credentialsToolTip = getCredentialsBitLengthFieldToolTipForClassicCards();
            String offsetToolTip = getOffsetBitInBlockFieldToolTipForClassicCards();
            // Outside the last block of a sector an offset may reach 127, leaving room for a 1-bit
            // credential; in the last block it must leave room for the minimum credential length.
            int minimumCredentialsBitLength = 1;
            if (isLastBlockSelected()) {
                minimumCredentialsBitLength = MIN_CREDENTIALS_BIT_LENGTH;
            }
            if (offSetBitInBlockValue
                    + credentialsBitLengthValue > getTotalOffsetAndCredentialsBitAvailableInAvailableBlocks()) {
                boolean isFieldAlreadyMarkedInvalid = false;
                if (credentialsBitLengthValue > getMaximumAllowedCredentialsBitLength()) {
                    LctGuiUtil.markFieldAsInvalid(credentialsBitLengthField,
                            credentialsToolTip);
                    isFieldAlreadyMarkedInvalid = true;

                }
                if (offSetBitInBlockValue > 128 - minimumCredentialsBitLength) {
                    LctGuiUtil.markFieldAsInvalid(offsetBitInBlock,
                            offsetToolTip);
                    isFieldAlreadyMarkedInvalid = true;
                }
                if (!isFieldAlreadyMarkedInvalid) {
                    LctGuiUtil.markFieldAsInvalid(credentialsBitLengthField,
                            credentialsToolTip);
                    LctGuiUtil.markFieldAsInvalid(offsetBitInBlock, offsetToolTip);
                }
            } else if (isCredentialsFieldValid && isOffsetValid) {
                flag = true;
                LctGuiUtil.markFieldAsValid(credentialsBitLengthField, credentialsToolTip);
                LctGuiUtil.markFieldAsValid(offsetBitInBlock, offsetToolTip);
            }

        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Loads the PIV panel from piv-config.fxml at the class path root and keeps its controller; a
     * load failure goes to the fatal exception handler.
     */
    private void loadExternalViews() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(
                    "piv-config.fxml"));
            Parent load = loader.load();
            cardTypeFileLoaderMap.put(CardType.PIV_PAC, load);
            this.pivController = loader.getController();
        } catch (IOException exception) {
            LCTExceptionHandler.handleFatalException("Unable to load the fxml files", exception);
        }
    }

    /**
     * Empties the card-type panel container and, if a view is registered for the card type, adds
     * it and makes its controller the current one; otherwise the current controller stays null.
     */
    private void showSelectedCardTypeView(CardType selectedValue) {
        viewCardTypePiv.getChildren().removeAll(viewCardTypePiv.getChildren());
        cardTypeFieldsController = null;
        Parent root = cardTypeFileLoaderMap.get(selectedValue);
        if (root != null) {
            cardTypeFieldsController = (ProfileFieldsController) getSelectedCardTypeController(
                    selectedValue);
            HBox.setHgrow(root, Priority.ALWAYS);
            viewCardTypePiv.getChildren().add(root);
        }
    }

    /**
     * Returns pivController for PIV and null for any other card type.
     */
    private Object getSelectedCardTypeController(CardType selectedCardType) {
        Object controller = null;
        if (selectedCardType == CardType.PIV_PAC) {
            controller = pivController;
        }
        return controller;
    }

    /**
     * Reacts to a card type change in descriptor zero. Picking PIV limits descriptors one to five
     * to card types accepted with PIV, disabling those holding others; moving away from PIV
     * restores the full list without PIV for descriptors one to seven.
     */
    final void modifyDescriptorTableForPiv(String oldVal, String newVal, String objId) {
        if (newVal == CardType.PIV_PAC.getLabel() && objId.compareTo(ZERO_0) == 0) {
            // PIV selected in the first descriptor: disable descriptors 6 and 7 and
            // restrict the remaining ones to card types supported along with PIV.
            if (descComboBoxMap.get(SIX_6) != null) {
                descComboBoxMap.get(SIX_6).getSelectionModel().selectFirst();
                saveChangesToMap(6, CardType.DISABLE_ENTRY.getLabel());
            }
            if (descComboBoxMap.get(SEVEN_7) != null) {
                descComboBoxMap.get(SEVEN_7).getSelectionModel().selectFirst();
                saveChangesToMap(7, CardType.DISABLE_ENTRY.getLabel());
            }
            isPivSelected.set(Boolean.TRUE);
            for (int id = 1; id < 6; id++) {
                String comboBoxNumber = String.valueOf(id);
                if (descComboBoxMap.get(comboBoxNumber) != null) {
                    String prevValue = descComboBoxMap.get(comboBoxNumber).getSelectionModel()
                            .getSelectedItem();
                    descComboBoxMap
                            .get(comboBoxNumber).setItems(FXCollections.observableArrayList(
                                    getCardTypesNotSupportWithPiv()));
                    // A descriptor keeps its previous card type only if it is accepted alongside
                    // PIV; otherwise it is reset to the first entry and saved as disabled.
                    if (isCardTypeSupportAlongWithPiv(CardType.getCardTypeFromLabel(prevValue))) {
                        descComboBoxMap.get(comboBoxNumber).getSelectionModel().select(prevValue);
                    } else {
                        descComboBoxMap.get(comboBoxNumber).getSelectionModel().selectFirst();
                        saveChangesToMap(id, CardType.DISABLE_ENTRY.getLabel());
                    }
                }
            }
        } else if (oldVal != null && oldVal == CardType.PIV_PAC.getLabel()
                && newVal != CardType.PIV_PAC.getLabel() && objId.compareTo(ZERO_0) == 0) {
            // Descriptors one to seven get the full list without PIV again, and any holding a card
            // type not accepted alongside PIV is disabled.
            isPivSelected.set(Boolean.FALSE);

            for (int id = 1; id < 8; id++) {
                String comboBoxNumber = String.valueOf(id);
                if (descComboBoxMap.get(comboBoxNumber) != null) {
                    String prevValue = descComboBoxMap.get(comboBoxNumber).getSelectionModel()
                            .getSelectedItem();
                    descComboBoxMap.get(comboBoxNumber)
                            .setItems(FXCollections.observableArrayList(getCardTypeWithOutPiv()));
                    if (isCardTypeSupportAlongWithPiv(CardType.getCardTypeFromLabel(prevValue))) {
                        descComboBoxMap.get(comboBoxNumber).getSelectionModel().select(prevValue);
                    } else {
                        descComboBoxMap.get(comboBoxNumber).getSelectionModel().selectFirst();
                        saveChangesToMap(id, CardType.DISABLE_ENTRY.getLabel());
                    }
                }
            }
        }
    }

    /**
     * Labels of all card types in enum declaration order, so a label's list index equals its
     * ordinal.
     */
    final List<String> getCardTypeAllLabels() {
        List<String> labelStrings = new ArrayList<String>();

        for (CardType card : CardType.values()) {
            labelStrings.add(card.getLabel());
        }
        return labelStrings;
    }

    /**
     * Removes by index, which relies on the list being in ordinal order as built by
     * getCardTypeAllLabels.
     */
    final List<String> getCardTypeWithOutPiv() {
        List<String> labelStrings = getCardTypeAllLabels();
        labelStrings.remove(CardType.PIV_PAC.ordinal());
        return labelStrings;
    }

    /**
     * Returns the non-PIV labels accepted alongside PIV by isCardSelectedSupportedWithPiv.
     */
    final List<String> getCardTypesNotSupportWithPiv() {
        List<String> list = new ArrayList<String>();
        for (String card : getCardTypeWithOutPiv()) {
            if (isCardSelectedSupportedWithPiv(card)) {
                list.add(card);
            }
        }
        return list;
    }

    private boolean isCardTypeSupportAlongWithPiv(CardType cardType) {
        String card = cardType.getLabel();
        if (isCardSelectedSupportedWithPiv(card)) {
            return true;
        }

        return false;
    }

    /**
     * Accepted alongside PIV when the label does not contain "mifare" in any letter case and is
     * not the BLE card type.
     */
    private boolean isCardSelectedSupportedWithPiv(String card) {
        return !(card.toLowerCase().contains("mifare"))
                && !(card.equals(CardType.BLE_H1030X.getLabel()));
    }

    /**
     * For the multi-class reader, translates the row's card type and stores the result under its
     * descriptor number; other reader types change nothing.
     */
    final void UpdateMeEveryTimeCardChange(DescriptorTypeData dto) {
        Map<Integer, String[]> tempValueMap = new HashMap<Integer, String[]>();
        ReaderType readerType = getSelectedReaderType();
        if (readerType != null && readerType.equals(ReaderType.MULTI_CLASS)) {
            int sNo = Integer.parseInt(dto.getsNo());

            CardType cardType = CardType.getCardTypeFromLabel(dto.getCardType());
            DescriptorEnums.CardDataTypesWithPacs cardDataTypeWihtPacs = DescriptorEnums.CardDataTypesWithPacs
                    .fromValue(this.cardDataTypeValue);
            hashMapForTranslatedDescriptor.put(sNo,
                    DescriptorTranslator.translateDescriptor(readerType, cardType));
        }
    }

    /**
     * Copies the selected row's number and card type and re-translates it; with no row selected it
     * does nothing.
     */
    private void UpdateMeEveryTimeCardChange() {
        DescriptorTypeData dto = new DescriptorTypeData();
        if (descriptorTableView.getSelectionModel().getSelectedItem() != null) {
            dto.setsNo(descriptorTableView.getSelectionModel().getSelectedItem().getsNo());
            dto.setCardType(descriptorTableView.getSelectionModel().getSelectedItem().getCardType());
            UpdateMeEveryTimeCardChange(dto);
        }
    }

    /**
     * Saves the form and rebuilds the descriptor string before DescriptorUtil checks it for the
     * selected reader type.
     */
    public boolean checkForDescriptor(Stage stage) {
        this.saveReaderSetupData();
        DescriptorUtil.printCardtype(this.hidCardDescriptor, this.getSelectedReaderType());
        return DescriptorUtil.checkForDescriptor(hidCardDescriptor, this.getSelectedReaderType(),
                stage);
    }
}
