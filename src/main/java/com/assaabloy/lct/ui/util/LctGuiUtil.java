/*
 * Scales JavaFX layouts, tables and images to the current screen by multiplying preferred sizes by
 * the ratio of new to base screen dimensions held in ApplicationContext. It also marks input
 * controls valid or invalid by swapping tooltips and a red drop-shadow effect. It configures file
 * choosers and builds file names for two formats, where the labels "Clear Text" and "Encrypted"
 * map to the .xml and .exml extensions. It also supplies table cell factories that repeat cell
 * text in a tooltip. All members are static and the only held state is the image and effect
 * constants; the scaling methods read ApplicationContext on every call, so it must hold screen
 * sizes before any layout is adjusted.
 */
package com.assaabloy.lct.ui.util;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.KeyType;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.custom.LCTDirectoryChooser;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.exception.GuiException;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.validation.ValidationContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Effect;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Window;
import javafx.util.Callback;

import org.apache.commons.beanutils.BeanUtils;

/**
 * This class is utility class for UI.
 *
 */
public class LctGuiUtil {
    /**
     * Status icons are loaded from the classpath once, when the class is first initialised,
     * through getImage.
     */
    public static final Image NOT_STARTED = getImage("/images/warning.png");
    public static final Image PROGRESS = getImage("/images/progress.gif");
    public static final Image SUCCESS = getImage("/images/success.png");
    public static final Image FAILURE = getImage("/images/invalid.png");

    private static final String VALIDATION_ERROR_IMAGE = "/images/invalid.png";
    /**
     * One shared effect instance is applied to every invalid control: a red Gaussian glow of
     * radius 4 and spread 0.25 with zero offsets, so it surrounds the control evenly.
     */
    private static final Effect INVALID_EFFECT = new DropShadow(BlurType.GAUSSIAN, Color.RED, 4, 0.25, 0, 0);

    /**
     * The encrypted filter is added before the XML filter, so it is listed first; calling this
     * again appends duplicate filters.
     */
    public static void addAllSupportedExtensionFilter(LCTFileChooser fileChooser) {
        ExtensionFilter xml = new ExtensionFilter("XML(*.xml)", "*.xml");
        ExtensionFilter encrypted = new ExtensionFilter("Encrypted XML(*.exml)", "*.exml");

        fileChooser.getExtensionFilters().addAll(encrypted, xml);
    }

    /**
     * Each call appends another filter without checking for one already present.
     */
    public static void addFileExtensionFilter(LCTFileChooser fileChooser, String extensionDisplay, String fileExtn) {
        addExtensionFilter(fileChooser, extensionDisplay, fileExtn);
    }

    private static void addExtensionFilter(LCTFileChooser fileChooser, String displayName, String extension) {
        ExtensionFilter extnFilter = new ExtensionFilter(displayName, extension);
        fileChooser.getExtensionFilters().add(extnFilter);
    }

    public static ExtensionFilter getXMLExtensionFilter() {
        return new FileChooser.ExtensionFilter("XML(*.xml)", "*.xml");
    }

    public static ExtensionFilter getEXMLExtensionFilter() {
        return new FileChooser.ExtensionFilter("Encrypted XML(*.exml)", "*.exml");
    }

    public static ExtensionFilter getExtensionFilterForFirmwareFiles() {
        return new ExtensionFilter("Firmware files(*.bin)", "*.bin");
    }

    /**
     * fileType must be one of the labels from getFileTypes; any other value leaves the chooser
     * unchanged. A null initialFileName with a matching type throws NullPointerException.
     */
    public static void constructFileChooser(LCTFileChooser fileChooser, String fileType, String initialFileName) {
        if ("Clear Text".equals(fileType)) {
            // The test is a substring match, so "keys.exml" with Clear Text becomes
            // "keys.exml.xml", because ".exml" does not contain ".xml".
            if (!initialFileName.contains(".xml")) {
                initialFileName += ".xml";
            }
            fileChooser.setInitialFileName(initialFileName);
            fileChooser.getExtensionFilters().add(getXMLExtensionFilter());
        } else if ("Encrypted".equals(fileType)) {
            if (!initialFileName.contains(".exml")) {
                initialFileName += ".exml";
            }
            fileChooser.setInitialFileName(initialFileName);
            fileChooser.getExtensionFilters().add(getEXMLExtensionFilter());
        }
    }

    /**
     * Unlike constructFileChooser, the extension is always appended without checking the name. Any
     * fileExtn other than "xml" in any case, including null, selects the encrypted filter;
     * "config" with "XML" gives "config.xml".
     */
    public static void constructFileChooserFromExtension(LCTFileChooser fileChooser, String fileExtn,
            String iniFileName) {
        if ("xml".equalsIgnoreCase(fileExtn)) {
            fileChooser.getExtensionFilters().add(getXMLExtensionFilter());
            String initialFileName = iniFileName + ".xml";
            fileChooser.setInitialFileName(initialFileName);
        } else {
            fileChooser.getExtensionFilters().add(getEXMLExtensionFilter());
            String initialFileName = iniFileName + ".exml";
            fileChooser.setInitialFileName(initialFileName);
        }
    }

    /**
     * Scaling compounds, so calling this twice on the same table multiplies sizes twice.
     */
    public static void adjustColumnSize(@SuppressWarnings("rawtypes") TableView tableView) {
        List<String> styleClassList = tableView.getStyleClass();
        // A table with no explicit preferred width keeps a non-positive value and is left for
        // layout to size. The max width is lifted so the scaled preferred width is not clipped.
        if (tableView.getPrefWidth() > 0) {
            tableView.setMaxWidth(Double.MAX_VALUE);
            tableView.setPrefWidth(tableView.getPrefWidth() * getMultiplierWidth());
        }
        for (Object columObject : tableView.getColumns()) {
            TableColumn column = (TableColumn) columObject;
            column.setMaxWidth(Double.MAX_VALUE);
            // Columns are scaled unconditionally; with a multiplier of 1.5 a column of preferred
            // width 80 becomes 120 and gets the style "-fx-size: 45.0".
            column.setPrefWidth(column.getPrefWidth() * getMultiplierWidth());
            column.setStyle("-fx-size: " + 30 * getMultiplierWidth() + "");
        }
    }

    public static double adjustWidth(double width) {
        return width * getMultiplierWidth();
    }

    public static double adjustHeight(double height) {
        return height * getMultiplierHeight();
    }

    /**
     * A new screen width twice the base width gives 2, doubling every size passed through
     * adjustWidth.
     */
    public static double getMultiplierWidth() {
        return ApplicationContext.INSTANCE.getNewScreenWidth()
                / ApplicationContext.INSTANCE.getBaseScreenWidth();

    }

    public static double getMultiplierHeight() {
        return ApplicationContext.INSTANCE.getNewScreenHeight()
                / ApplicationContext.INSTANCE.getBaseScreenHeight();

    }

    /**
     * setStyle replaces any inline style already on root; descendants inherit the font size
     * through CSS.
     */
    public static void setFontSizeMultiplier(Node root) {
        root.setStyle(
                "-fx-font-size:" + ApplicationContext.INSTANCE.getFontSize() + "px;");
    }

    /**
     * The grid must have at least two row constraints, or get(1) throws IndexOutOfBoundsException.
     * With a height multiplier of 2, both rows are pinned at 70.
     */
    public static void modifySelectedLockDetails(GridPane gridpane) {
        gridpane.getRowConstraints().get(0)
                .setMaxHeight(35 * getMultiplierHeight());
        gridpane.getRowConstraints().get(0)
                .setMinHeight(35 * getMultiplierHeight());
        gridpane.getRowConstraints().get(1)
                .setMaxHeight(35 * getMultiplierHeight());
        gridpane.getRowConstraints().get(1)
                .setMinHeight(35 * getMultiplierHeight());

    }

    /**
     * Walks the children recursively and rescales every Pane and Control it meets as a side
     * effect. Panes are only descended into and Controls are only resized; neither is added to the
     * result. Matches therefore come from other node kinds, either at this level or in nested
     * panes. Calling it twice on the same tree scales sizes twice, and the returned list cannot be
     * modified.
     */
    public static <T> List<T> getNodesOfType(Pane parent, Class<T> type) {
        List<T> elements = new ArrayList<T>();
        for (Node node : parent.getChildren()) {
            if (node instanceof Pane) {
                Pane p = ((Pane) node);
                double width = adjustWidth(p.getPrefWidth());
                // An unset preferred size is negative, and stays negative after scaling, so layout
                // keeps computing it; a preferred width of -1 at 1.5 gives -1.5 and is skipped.
                if (width > 0) {
                    p.setMaxWidth(Double.MAX_VALUE);
                    p.setPrefWidth(width);
                }
                double height = adjustHeight(p.getPrefHeight());
                if (height > 0) {
                    p.setMaxHeight(Double.MAX_VALUE);
                    p.setPrefHeight(height);
                }

                elements.addAll(getNodesOfType(((Pane) node), type));
            } else if (node instanceof TableView<?>) {
                adjustColumnSize((TableView<?>) node);
            } else if (node instanceof Control) {
                Control p = ((Control) node);
                double width = adjustWidth(p.getPrefWidth());
                if (width > 0) {
                    p.setMaxWidth(Double.MAX_VALUE);
                    p.setPrefWidth(width);
                }
                double height = adjustHeight(p.getPrefHeight());
                if (height > 0) {
                    p.setMaxHeight(Double.MAX_VALUE);
                    p.setPrefHeight(height);
                }

            } else if (type.isAssignableFrom(node.getClass())) {
                if (node instanceof Control) {
                    Control p = ((Control) node);
                    double width = adjustWidth(p.getPrefWidth());
                    if (width > 0) {
                        p.setMaxWidth(Double.MAX_VALUE);
                        p.setPrefWidth(width);
                    }
                    double height = adjustHeight(p.getPrefHeight());
                    if (height > 0) {
                        p.setMaxHeight(Double.MAX_VALUE);
                        p.setPrefHeight(height);
                    }
                }
                // The unchecked cast holds because isAssignableFrom has just matched the node's
                // runtime class.
                elements.add((T) node);
            }
        }
        return Collections.unmodifiableList(elements);
    }

    /**
     * Replaces the control's own tooltip property, unlike installToolTip, which attaches the
     * tooltip through Tooltip.install.
     */
    public static void setToolTip(Control control, String message) {
        Tooltip tooltip = new Tooltip(message);
        control.setTooltip(tooltip);
    }

    public static void installToolTip(Control control, String message) {
        Tooltip tooltip = new Tooltip(message);
        Tooltip.install(control, tooltip);
    }

    /**
     * Sets error tool tip on a UI control
     *
     * @param control
     *            control whose tooltip has to be changed
     * @param errorMessage
     *            Error message to show up to the user
     */
    public static void setErrorToolTip(Control control, String errorMessage) {
        // The error icon is loaded again from the classpath on every call and shown at its natural
        // size.
        Tooltip errorToolTip = new Tooltip();
        errorToolTip.setText(errorMessage);
        Image image = new Image(LctGuiUtil.class.getResourceAsStream(VALIDATION_ERROR_IMAGE));
        errorToolTip.setGraphic(new ImageView(image));
        control.setTooltip(errorToolTip);
    }

    /**
     * Overloads are chosen by the static type at the call site: text inputs get a 10 by 10 icon,
     * other controls a full-size icon. Both paths apply the red glow.
     */
    public static void markFieldAsInvalid(TextInputControl control, String errorMessage) {
        Tooltip errorToolTip = new Tooltip();
        errorToolTip.setText(errorMessage);
        Image image = new Image(LctGuiUtil.class.getResourceAsStream("/images/invalid.png")); // NOSONAR
        ImageView graphic = new ImageView(image);
        graphic.setFitHeight(10);
        graphic.setFitWidth(10);
        errorToolTip.setGraphic(graphic);
        control.setTooltip(errorToolTip);
        putErrorEffectOnField(control);
    }

    public static void markFieldAsValid(TextInputControl control, String message) {
        Tooltip tooltip = new Tooltip(message);
        control.setTooltip(tooltip);
        removeErrorEffectOnField(control);
    }

    /**
     * Restores the default tooltip configured for the field's id in ValidationContext, so the
     * field needs an id that has validation data.
     */
    public static void markFieldAsValid(TextInputControl control) {
        Tooltip tooltip = new Tooltip(getToolTipForField(control));
        control.setTooltip(tooltip);
        removeErrorEffectOnField(control);
    }

    private static String getToolTipForField(TextInputControl field) {
        return ValidationContext.INSTANCE.getValidationDataForField(field.getId()).getToolTipMessage();
    }

    public static void markFieldAsInvalid(Control control, String errorMessage) {
        Tooltip errorToolTip = new Tooltip();
        errorToolTip.setText(errorMessage);
        Image image = new Image(LctGuiUtil.class.getResourceAsStream(VALIDATION_ERROR_IMAGE));
        errorToolTip.setGraphic(new ImageView(image));
        control.setTooltip(errorToolTip);
        putErrorEffectOnField(control);
    }

    public static void markFieldAsValid(Control control, String message) {
        Tooltip tooltip = new Tooltip(message);
        control.setTooltip(tooltip);
        removeErrorEffectOnField(control);
    }

    public static void putErrorEffectOnField(TextInputControl control) {
        control.setEffect(INVALID_EFFECT);
    }

    public static void removeErrorEffectOnField(TextInputControl control) {
        control.setEffect(null);
    }

    public static void putErrorEffectOnField(Control control) {
        control.setEffect(INVALID_EFFECT);
    }

    public static void removeErrorEffectOnField(Control control) {
        control.setEffect(null);
    }

    /**
     * Splits the comma-separated "user.type" label, so "Admin,Operator" yields two entries. Spaces
     * are not trimmed, so "A, B" gives " B". A missing label yields an empty list.
     */
    public static ObservableList<String> getUserNames() {
        String userTypes = ApplicationContext.INSTANCE.getLabelValue("user.type");
        ObservableList<String> userNames = FXCollections.observableArrayList();
        if (userTypes != null) {
            if (userTypes.contains(",")) {
                for (String userType : userTypes.split(",")) {
                    userNames.add(userType);
                }
            } else {
                userNames.add(userTypes);
            }
        }
        return userNames;
    }

    /**
     * Copies the properties from source to destination
     *
     * @param destination
     * @param source
     * @throws com.assaabloy.lct.ui.exception.GuiException
     *             If any exception occurs during the property copy
     */
    public static void copyObject(Object destination, Object source) throws GuiException {
        try {
            BeanUtils.copyProperties(destination, source);
        } catch (IllegalAccessException e) {
            wrapAndThrowException(destination, source, e);
        } catch (InvocationTargetException e) {
            wrapAndThrowException(destination, source, e);
        }
    }

    private static void wrapAndThrowException(Object destination, Object source, Exception e) throws GuiException {
        throw new GuiException("Error occurred while copying fields from object of class:" + source.getClass()
                + "\n source object:" + source + "\n destination: " + destination, e);
    }

    /**
     * Hides the summary label, then resets each text field's effect and restores the tooltip
     * configured for its id.
     */
    public static void clearValidationErrors(Label label, TextField... fields) {
        label.setVisible(false);
        for (TextField textField : fields) {
            com.assaabloy.lct.validation.generated.Validation.Field fieldValidationData = ValidationContext.INSTANCE
                    .getValidationDataForField(textField.getId());
            removeErrorEffectOnField(textField);
            setToolTip(textField, fieldValidationData.getToolTipMessage());
        }

    }

    /**
     * Combo boxes get an empty tooltip text rather than a configured message.
     */
    public static void clearValidationErrors(Label label, ComboBox... fields) {
        label.setVisible(false);
        for (@SuppressWarnings("rawtypes")
        ComboBox field : fields) {
            markFieldAsValid(field, "");
        }

    }

    /**
     * These labels must match the literals tested in constructFileChooser, getCompleteFileName and
     * getFileTypeByExtn.
     */
    public static ObservableList<String> getFileTypes() {
        ObservableList<String> fileTypes = FXCollections.observableArrayList();
        fileTypes.add("Encrypted");
        fileTypes.add("Clear Text");
        return fileTypes;
    }

    /**
     * Sets the column header text to wrap
     *
     * @param col
     *            Table Column Header
     */
    public static void makeTableHeaderWrappable(TableColumn<?, ?> col) {
        Label label = new Label(col.getText());
        label.setStyle("-fx-padding: 2px;");
        label.setWrapText(true);
        label.setAlignment(Pos.CENTER);
        label.setTextAlignment(TextAlignment.CENTER);

        StackPane stack = new StackPane();
        stack.getChildren().add(label);
        // Binding to the column width minus 5 keeps the wrapped label tracking column resizes,
        // leaving room for the padding.
        stack.prefWidthProperty().bind(col.widthProperty().subtract(5));
        label.prefWidthProperty().bind(stack.prefWidthProperty());
        col.setGraphic(stack);
    }

    /**
     * Returns file name with correct file extension
     *
     * @param fileName
     *            Changes file name
     * @param fileType
     *            Either plain text or encrypted
     * @return File name with correct file extension
     */
    public static String getCompleteFileName(String fileName, String fileType) {
        // A dot is prefixed to whatever LCTUtils.getExtension returns. If it yields "xml" for
        // "keys.xml", Clear Text leaves the name unchanged and Encrypted turns it into
        // "keys.xml.exml". An unrecognised fileType returns the name as given.
        String extension = "." + LCTUtils.getExtension(fileName);
        if ("Clear Text".equals(fileType) && !".xml".equals(extension)) {
            fileName += ".xml";
        }
        if ("Encrypted".equals(fileType) && !".exml".equals(extension)) {
            fileName += ".exml";
        }
        return fileName;
    }

    /**
     * Returns file type by extension
     *
     * @param extn
     *            File extension
     *
     * @return Clear Text in case of XML file and Encrypted in case of EXML file
     */
    public static String getFileTypeByExtn(String extn) {
        // The match is exact and case-sensitive with no leading dot, so "XML" or ".xml" return the
        // empty string.
        if ("xml".equals(extn)) {
            return "Clear Text";
        } else if ("exml".equals(extn)) {
            return "Encrypted";
        }
        return "";
    }

    public static void populateTextField(String value, TextField field) {
        field.setText(value);
        setToolTip(field, value);
    }

    public static File getBrowseDirectory(LCTDirectoryChooser directoryChooser, Window window) {
        return directoryChooser.showDialog(window);
    }

    public static Window getWindow() {
        HBox hBox = new HBox();
        Scene scene = new Scene(hBox);
        return scene.getWindow();
    }

    public static FXMLLoader getFXMLLoader(String fxml) {
        // The path is resolved by the class loader, so it is relative to the classpath root. The
        // resource bundle is attached so that %key references in the FXML resolve.
        FXMLLoader loader = new FXMLLoader(LctGuiUtil.class.getClassLoader().getResource(fxml));
        loader.setResources(ApplicationContext.getResourceBundle());
        return loader;
    }

    /**
     * A connection type "Serial" with port 3 gives "Serial (3)".
     */
    public static String getLockConnectionType(ConnectedLock lock) {
        StringBuilder connType = new StringBuilder(lock.getConnectionType());
        connType.append(" (").append(lock.getPort()).append(")");
        return connType.toString();
    }

    /**
     * Each call builds a new factory. Every cell repeats its value in a tooltip so text cut off by
     * the column width can be read on hover. Empty rows and blank values clear the tooltip, so
     * reused cells keep no stale tooltip.
     */
    public static Callback<TableColumn<Profile, String>, TableCell<Profile, String>> getOverrunToolTipCellFactory() {
        return new Callback<TableColumn<Profile, String>, TableCell<Profile, String>>() {

            @Override
            public TableCell<Profile, String> call(final TableColumn<Profile, String> param) {
                return new TableCell<Profile, String>() {
                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(item);
                        setTooltip(!empty && !LCTUtils.isBlank(item) ? new Tooltip(item) : null);
                    }
                };
            }
        };
    }

    /**
     * Matching is exact and case-sensitive; any other string throws IllegalArgumentException, and
     * a null argument throws NullPointerException from the string switch.
     */
    public static KeyType getKeyTypeFromString(String keyTypeStr) {
        KeyType keyType = KeyType.SHARED;
        switch (keyTypeStr) {
        case "Open":
            keyType = KeyType.OPEN;
            break;
        case "Shared":
            keyType = KeyType.SHARED;
            break;
        default:
            throw new IllegalArgumentException("Invalid Value of key type");
        }
        return keyType;
    }

    /**
     * Same tooltip behaviour as getOverrunToolTipCellFactory, for rows of lock configuration
     * properties.
     */
    public static Callback<TableColumn<ConnectedLockProperties, String>, TableCell<ConnectedLockProperties, String>> getOverrunToolTipCellFactoryForLockConfig() {
        return new Callback<TableColumn<ConnectedLockProperties, String>, TableCell<ConnectedLockProperties, String>>() {

            @Override
            public TableCell<ConnectedLockProperties, String> call(
                    final TableColumn<ConnectedLockProperties, String> param) {
                return new TableCell<ConnectedLockProperties, String>() {
                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(item);
                        setTooltip(!empty && !LCTUtils.isBlank(item) ? new Tooltip(item) : null);
                    }
                };
            }
        };
    }

    /**
     * The column value is the whole row object and the cell displays its name; non-empty cells
     * assume a non-null item.
     */
    public static Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> getOverrunToolTipCellFactoryForLockName() {
        return new Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>>() {

            @Override
            public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(
                    final TableColumn<ConnectedLockProperties, ConnectedLockProperties> param) {
                return new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {
                    @Override
                    protected void updateItem(ConnectedLockProperties item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty) {
                            setText(item.getName());
                            setTooltip(!empty && !LCTUtils.isBlank(item.getName()) ? new Tooltip(item.getName()) : null);
                        } else {
                            // Reused cells must not keep a previous row's name
                            setText(null);
                            setTooltip(null);
                        }

                    }
                };
            }
        };
    }

    private static Image getImage(String path) {
        return new Image(LctGuiUtil.class.getResourceAsStream(path));
    }

    /**
     * The width multiplier is used for both sides, so the image stays square; a default size of 16
     * at 1.5 gives 24 by 24.
     */
    public static void adjustImageViewSize(ImageView imageView, int defaultSize) {
        imageView.setFitWidth(defaultSize * getMultiplierWidth());
        imageView.setFitHeight(defaultSize * getMultiplierWidth());

    }

    /**
     * Parses the characters at indexes 11 to 14 as an int. Strings shorter than 15 characters
     * throw StringIndexOutOfBoundsException, and non-digit characters throw NumberFormatException.
     */
    public static int getControllerFwVersion(String firmware) {
        return Integer.parseInt
                (firmware.substring(11,15));
    }
}
