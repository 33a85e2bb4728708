/*
 * Shows connected locks in a JavaFX table whose rows are ConnectedLockProperties copies built from
 * ConnectedLock objects. A caller hands over a list through loadLockList, which on the FX thread
 * keeps a reference to it, sorts it in place and refills the table. The lock name column's sort
 * type drives that ordering. Changing it re-runs the same sort on the kept list rather than
 * letting the table reorder rows itself. Status and configured cells appear once setTabController
 * is called, and action cells come from factories passed in from outside.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * The Class LockConfigurationListController prepare the lock list comprises of all details for
 * lock, actions id columns and also add on some functionality like sorting ,clear and set lock data
 */
public class LockConfigurationListController implements Initializable {

    private static final int ZERO_WIDTH = 0;
    private static final int PREF_WIDTH = 104;
    private static final String LAST_CONFIGURED_DATE = "lastConfiguredDate";
    private static final String NA = "N/A";
    private static final String CLOSING_BRACKET = ")";
    /**
     * Begins with a space so the connection column reads as type, space, then the port in
     * brackets.
     */
    private static final String OPENING_BRACKET = " (";
    private static final String PROFILE = "profile";
    private static final String FIRMWARE_VERSION = "firmwareVersion";
    private static final String SERIAL_NUMBER = "serialNumber";
    private static final String NAME = "name";

    @FXML
    private VBox lockConfigurationlistController;

    @FXML
    private TableView<ConnectedLockProperties> rightLockListView;

    @FXML
    private TableColumn<ConnectedLockProperties, ConnectedLockProperties> lockNameCol;

    @FXML
    private TableColumn<ConnectedLockProperties, String> serialNumCol;

    @FXML
    private TableColumn<ConnectedLockProperties, String> networkProfCol;

    @FXML
    private TableColumn<ConnectedLockProperties, String> firmwareVersionCol;

    @FXML
    private TableColumn<ConnectedLockProperties, String> connectionCol;

    @FXML
    private TableColumn<ConnectedLockProperties, ConnectedLockProperties> configuredCol;

    @FXML
    private TableColumn<ConnectedLockProperties, ConnectedLockProperties> statusCol;

    @FXML
    private TableColumn<ConnectedLockProperties, ConnectedLockProperties> actionCol;

    @FXML
    private TableColumn<ConnectedLockProperties, ConnectedLockProperties> actionColAdvanced;

    private BaseLockListController tabController;

    @FXML
    private ScrollPane scrollPaneTable;

    @FXML
    private TableColumn<ConnectedLockProperties, String> lastConfiguredDateCol;

    /**
     * Reference to the list last passed to loadLockList, reused when the name column's sort
     * direction changes; it stays null until the first load has run on the FX thread.
     */
    private List<ConnectedLock> globalLockList;

    /**
     * Called to initialize a controller after its root element has been completely processed.
     *
     * @param url the location used to resolve relative paths for the root object, or
     *        <tt>null</tt> if the location is not known.
     * @param rb the resources used to localize the root object, or <tt>null</tt> if
     *        the root object was not localized.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Wraps the whole row object rather than one property, so the name cell factory can read
        // any field of the lock it renders.
        lockNameCol.setCellValueFactory(
                new Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>>() {
                    @Override
                    public ObservableValue<ConnectedLockProperties> call(CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties> features) {
                        return new ReadOnlyObjectWrapper(features.getValue());
                    }
                });

        lockNameCol.setCellFactory(LctGuiUtil.getOverrunToolTipCellFactoryForLockName());
        // PropertyValueFactory finds the value by name through reflection, looking for
        // serialNumberProperty() or getSerialNumber() on the row, so these string keys must match
        // the property names on ConnectedLockProperties.
        serialNumCol.setCellValueFactory(new PropertyValueFactory<ConnectedLockProperties, String>(SERIAL_NUMBER));
        serialNumCol.setCellFactory(LctGuiUtil.getOverrunToolTipCellFactoryForLockConfig());
        firmwareVersionCol.setCellValueFactory(new PropertyValueFactory<ConnectedLockProperties, String>(FIRMWARE_VERSION));
        networkProfCol.setCellValueFactory(new PropertyValueFactory<ConnectedLockProperties, String>(PROFILE));
        networkProfCol.setCellFactory(LctGuiUtil.getOverrunToolTipCellFactoryForLockConfig());
        // The connection text is computed per row from three fields rather than bound to one
        // property, so it is set up through a custom callback.
        connectionCol.setCellValueFactory(getConnectionColumnCellValueFactory());
        actionCol.setCellValueFactory(actionColumnCellValueFactory());
        actionColAdvanced.setCellValueFactory(actionColumAdvancedCellValueFactory());
        statusCol.setCellValueFactory(statusCellValueFactory());
        configuredCol.setCellValueFactory(configuredColumnCellValueFactory());
        lastConfiguredDateCol.setCellValueFactory(new PropertyValueFactory<ConnectedLockProperties, String>(LAST_CONFIGURED_DATE));
        lastConfiguredDateCol.setCellFactory(LctGuiUtil.getOverrunToolTipCellFactoryForLockConfig());

        LctGuiUtil.getNodesOfType(lockConfigurationlistController, Control.class);

        // The column itself keeps the order; sorting is done by the sort type listener below
        lockNameCol.setComparator(new Comparator<ConnectedLockProperties>() {
            @Override
            public int compare(ConnectedLockProperties lock1, ConnectedLockProperties lock2) {
                return 0;
            }

        });

        // Clicking the name header changes its sort type, and this listener responds by re-sorting
        // the kept list with the custom comparator and rebuilding every row.
        lockNameCol.sortTypeProperty().addListener(new ChangeListener<TableColumn.SortType>() {
            @Override
            public void changed(ObservableValue<? extends TableColumn.SortType> observable, TableColumn.SortType oldValue,
                    TableColumn.SortType newValue) {
                // Stores the new direction in the shared field read by the comparator;
                // setItemsInLockList reads the column again, which gives the same value.
                st = newValue;
                synchronized (rightLockListView.getItems()) {
                    setItemsInLockList(globalLockList);
                }
            }
        });
    }

    /** The lock comparator by name. */

    private Comparator<ConnectedLockProperties> lockComparatorByName = new Comparator<ConnectedLockProperties>() {
        public int compare(ConnectedLockProperties lock, ConnectedLockProperties lockToCompare) {
            if (st == TableColumn.SortType.ASCENDING) {
                return lock.getName().compareTo(lockToCompare.getName());
            } else {
                return lockToCompare.getName().compareTo(lock.getName());
            }
        }
    };

    /**
     * Configured column cell value factory.
     *
     * @return the callback
     */
    private Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>> configuredColumnCellValueFactory() {
        // Like the status, action and advanced action factories below, this passes the full row
        // through unchanged; what the cell shows is decided by the cell factory installed on the
        // column.
        return new Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>>() {
            @Override
            public ObservableValue<ConnectedLockProperties> call(CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties> features) {
                return new ReadOnlyObjectWrapper(features.getValue());
            }
        };
    }

    /**
     * Status cell value factory.
     *
     * @return the callback
     */
    private Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>> statusCellValueFactory() {
        return new Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>>() {
            @Override
            public ObservableValue<ConnectedLockProperties> call(CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties> features) {
                return new ReadOnlyObjectWrapper(features.getValue());
            }
        };
    }

    /**
     * Action colum advanced cell value factory.
     *
     * @return the callback
     */
    private Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>> actionColumAdvancedCellValueFactory() {
        return new Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>>() {
            @Override
            public ObservableValue<ConnectedLockProperties> call(CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties> features) {
                return new ReadOnlyObjectWrapper(features.getValue());
            }
        };
    }

    /**
     * Action column cell value factory.
     *
     * @return the callback
     */
    private Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>> actionColumnCellValueFactory() {
        return new Callback<CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties>, ObservableValue<ConnectedLockProperties>>() {
            @Override
            public ObservableValue<ConnectedLockProperties> call(CellDataFeatures<ConnectedLockProperties, ConnectedLockProperties> features) {
                return new ReadOnlyObjectWrapper(features.getValue());
            }
        };
    }

    /**
     * Gets the connection column cell value factory.
     *
     * @return the connection column cell value factory
     */
    private Callback<CellDataFeatures<ConnectedLockProperties, String>, ObservableValue<String>> getConnectionColumnCellValueFactory() {
        return new Callback<CellDataFeatures<ConnectedLockProperties, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(CellDataFeatures<ConnectedLockProperties, String> feature) {
                // Builds "type (port)" for a connected lock, for example connection type X on port
                // 5 gives "X (5)", and a disconnected lock shows N/A whatever its port holds.
                ReadOnlyObjectWrapper<String> connType = null;
                if (feature.getValue().getConnected()) {
                    StringBuilder connTypeDisplay = new StringBuilder(feature.getValue().getConnectionType());
                    connTypeDisplay.append(OPENING_BRACKET).append(feature.getValue().getPort()).append(CLOSING_BRACKET);
                    connType = new ReadOnlyObjectWrapper(connTypeDisplay.toString());
                } else {
                    connType = new ReadOnlyObjectWrapper(NA);
                }
                return connType;
            }
        };
    }

    /**
     * Load lock list.loads the data in lock list View
     *
     * @param lockList the lock list
     */

    public void loadLockList(final List<ConnectedLock> lockList) {
        // Deferred to the JavaFX application thread because the table's items may only be changed
        // there; the field assignment and refill happen together so a header click never sees a
        // stale list paired with new rows.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The caller's list object itself is kept, not a copy, and later sorts reorder it
                // in place.
                globalLockList = lockList;
                setItemsInLockList(lockList);
            }
        });
    }

    /**
     * Current sort direction of the name column, shared by the sort listener, setItemsInLockList
     * and the comparators; null before any sort type has been read.
     */
    TableColumn.SortType st = null;

    /**
     * Sets the items in lock list.
     *
     * @param lockList the new items in lock list
     */
    private void setItemsInLockList(final List<ConnectedLock> lockList) {
        // Holds the list's monitor while sorting and copying it, so other code synchronizing on
        // the same list cannot change it in between.
        synchronized (lockList) {
            // Refreshes the direction from the column before the comparator is built, because the
            // comparator reads this field during the sort.
            st = lockNameCol.getSortType();
            final Comparator<ConnectedLock> comparator = getComparatorBySortOrder();
            // Collections.sort reorders the caller's list in place, so whoever passed it to
            // loadLockList sees the new order as well.
            Collections.sort(lockList, comparator);
            // Clearing and then adding all the converted rows replaces the table contents in one
            // pass, so rows appear in exactly the sorted list order.
            rightLockListView.getItems().clear();
            rightLockListView.getItems().addAll(getConnectedPropertiesFromLock(lockList));
        }
    }

    /**
     * Orders connected locks before disconnected ones; locks with the same connection state
     * are ordered by name in the current sort direction.
     *
     * @return the comparator
     */
    private Comparator<ConnectedLock> getComparatorBySortOrder() {
        // Reads the shared direction field at compare time, so it must be set before sorting
        // starts, as setItemsInLockList does.
        return new Comparator<ConnectedLock>() {
            public int compare(ConnectedLock lock, ConnectedLock lockToCompare) {
                // Worked case, ascending: connected "Beta", connected "Alpha" and disconnected
                // "Aaa" sort to Alpha, Beta, Aaa. Descending gives Beta, Alpha, Aaa. The direction
                // only flips names within the connected group and within the disconnected group.
                if (lock.isConnected() == lockToCompare.isConnected()) {
                    if (st == TableColumn.SortType.ASCENDING) {
                        return lock.getName().compareTo(lockToCompare.getName());
                    } else {
                        return lockToCompare.getName().compareTo(lock.getName());
                    }
                }
                // Reached only when exactly one of the two locks is connected; that lock sorts
                // first whatever the direction.
                if (lock.isConnected() && !lockToCompare.isConnected()) {
                    return -1;
                } else if (!lock.isConnected() && lockToCompare.isConnected()) {
                    return 1;
                } else if (lock.isConnected() && lockToCompare.isConnected()) {
                    if (lock.isConfigured() && !lockToCompare.isConfigured()) {
                        return 1;
                    } else if (!lock.isConfigured() && lockToCompare.isConfigured()) {
                        return -1;
                    } else {
                        return lock.getSerialNumber().compareTo(lockToCompare.getSerialNumber());
                    }
                }
                return lock.getSerialNumber().compareTo(lockToCompare.getSerialNumber());
            }
        };
    }

    /**
     * Gets the connected properties from lock.
     *
     * @param lockList the lock list
     * @return the connected properties from lock
     */
    public List<ConnectedLockProperties> getConnectedPropertiesFromLock(final List<ConnectedLock> lockList) {

        // One new ConnectedLockProperties is made per lock, in list order, so an empty list yields
        // an empty result and the table shows no rows.
        List<ConnectedLockProperties> returnList = new ArrayList<>();
        ConnectedLockProperties connectedProps = null;
        // Each lock's values are copied field by field, so later changes to a ConnectedLock do not
        // reach an existing row until the list is loaded again.
        for (ConnectedLock lock : lockList) {
            connectedProps = new ConnectedLockProperties();
            connectedProps.setName(lock.getName());
            connectedProps.setSerialNumber(lock.getSerialNumber());
            connectedProps.setOtherSerialNumber(lock.getOtherSerialNumber());
            connectedProps.setConnectionType(lock.getConnectionType());
            connectedProps.setPort(lock.getPort());
            connectedProps.setProfile(lock.getProfile());
            connectedProps.setOperatingMode(lock.getOperatingMode());
            connectedProps.setFirmwareVersion(lock.getFirmwareVersion());
            connectedProps.setLmtIPAddress(lock.getLmtIPAddress());
            connectedProps.setSsid(lock.getSSID());
            connectedProps.setSubnetMask(lock.getSubnetMask());
            connectedProps.setGateway(lock.getGateway());
            connectedProps.setDhcp(lock.isDhcp());
            connectedProps.setConfigured(lock.isConfigured());
            connectedProps.setConnected(lock.isConnected());
            connectedProps.setLastConfiguredDate(lock.getLastConfiguredDate());
            connectedProps.setSamVersion(lock.getSamVersion());
            connectedProps.setCoreVersion(lock.getCoreVersion());
            connectedProps.setDotNetArchitecture(lock.isDotNetArchitecture());

            returnList.add(connectedProps);
        }
        return returnList;
    }

    /**
     * Gets the tab controller.
     *
     * @return the tab controller
     */
    public BaseLockListController getTabController() {
        return tabController;
    }

    /**
     * Clear data.
     */
    public void clearData() {
        // Only the visible rows are removed; the kept list remains, so a later change of the name
        // column's sort direction fills the table again from it.
        rightLockListView.getItems().clear();
    }

    /**
     * Sets the tab controller.
     *
     * @param tabController the new tab controller
     */
    public void setTabController(BaseLockListController tabController) {
        // Installing the status and configured cell factories here means those two columns fall
        // back to the column's default cells until this method is called.
        this.tabController = tabController;
        // Each call installs fresh factory instances; the table asks them for cells as it needs
        // them.
        statusCol.setCellFactory(new LockConfigurationListController.StatusCell());
        configuredCol.setCellFactory(new LockConfigurationListController.ConfiguredCell());
    }

    /** The Class StatusCell. */
    static class StatusCell
            implements Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> {

        /**
         * Call.
         *
         * @param column the column
         * @return the table cell
         */
        @Override
        public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(TableColumn<ConnectedLockProperties, ConnectedLockProperties> column) {

            // Each cell reuses one ImageView and one HBox for every row it is given as the table
            // scrolls, rather than building new nodes per update.
            return new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {
                ImageView imageview = new ImageView();
                final HBox hbox = new HBox();
                {
                    hbox.setId("statusHbox");
                    hbox.setAlignment(Pos.CENTER);
                }
                @Override
                public void updateItem(ConnectedLockProperties lock, boolean empty) {
                    // The TableCell base method must run first to keep the cell's item and empty
                    // state up to date before the graphic is chosen.
                    super.updateItem(lock, empty);
                    if (!empty) {
                        setGraphic(hbox);
                        // Clearing before re-adding keeps the image view from being added twice
                        // when a cell is reused.
                        hbox.getChildren().clear();
                        hbox.getChildren().add(imageview);
                        // Width and height both come from the width multiplier, so the icon stays
                        // square at 10 units scaled for the screen.
                        imageview.setFitWidth(10.0 * LctGuiUtil.getMultiplierWidth());
                        imageview.setFitHeight(10.0 * LctGuiUtil.getMultiplierWidth());
                        // A green icon marks a connected lock and a red one a disconnected lock;
                        // the image is loaded from the classpath again on every update.
                        if (lock.getConnected()) {
                            imageview.setImage(new Image(getClass().getResourceAsStream("/images/status-gre.png")));
                        } else {
                            imageview.setImage(new Image(getClass().getResourceAsStream("/images/status-red.png")));
                        }
                    } else {
                        // Empty cells, such as filler rows below the last lock, show no graphic so
                        // a reused cell does not keep an old icon.
                        setGraphic(null);
                    }
                }
            };
        }
    }

    /**
     * Sets the action column cell factory.Action for lock is been set by controller
     *
     * @param actionColumnFactory the new action column cell factory
     */
    public void setActionColumnCellFactory(
            Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> actionColumnFactory) {
        // The caller supplies the cell factory, so what the action buttons show and do is decided
        // outside this controller.
        actionCol.setCellFactory(actionColumnFactory);
    }

    /**
     * Sets the action column cell factory for advanced setup.
     *
     * @param actionColumnFactory the new action column cell factory for advanced setup
     */
    public void setActionColumnCellFactoryForAdvancedSetup(
            Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> actionColumnFactory) {
        // Same as the plain action column, but for the advanced action column; which of the two
        // shows is chosen by the hide methods below.
        actionColAdvanced.setCellFactory(actionColumnFactory);
    }

    /**
     * Hide action col advanced.
     * */

    public void hideActionColAdvanced() {
        // Shows the plain action column and hides the advanced one; the two hide methods are
        // mirror images, each leaving exactly one action column visible.
        actionColAdvanced.setVisible(false);
        // Setting the minimum width to the preferred width keeps the visible column from being
        // squeezed narrower than its preferred size.
        actionCol.setMinWidth(actionCol.getPrefWidth());
        actionCol.setVisible(true);
    }

    /**
     * Hide action column diagnostics.
     */
    public void hideActionColumnDiagnostics() {
        // Despite the name, this shows the advanced action column and hides the plain action
        // column, pinning the advanced one's minimum width to its preferred width.
        actionColAdvanced.setVisible(true);
        actionColAdvanced.setMinWidth(actionColAdvanced.getPrefWidth());
        actionCol.setVisible(false);

    }

    /** The Class ConfiguredCell. */
    static class ConfiguredCell implements Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>,
            TableCell<ConnectedLockProperties, ConnectedLockProperties>> {
        @Override
        public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(
                TableColumn<ConnectedLockProperties, ConnectedLockProperties> column) {
            // The label and box are made once per cell and reused as the table hands the cell
            // different rows.
            return new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {
                Label label = new Label();
                final HBox hbox = new HBox();

                {
                    hbox.setId("actionHbox");
                    hbox.setAlignment(Pos.CENTER_LEFT);
                }
                @Override
                public void updateItem(ConnectedLockProperties lock, boolean empty) {
                    super.updateItem(lock, empty);
                    if (!empty) {
                        setGraphic(hbox);
                        hbox.getChildren().clear();
                        hbox.getChildren().add(label);
                        // Shows "Yes" or "No" from the row's configured flag; the text is set on
                        // every update so a reused cell never keeps another row's answer.
                        if (lock.getConfigured()) {
                            label.setText("Yes");
                        } else {
                            label.setText("No");
                        }
                    } else {
                        // Removing the graphic for empty rows stops a reused cell from still
                        // showing a label from an earlier row.
                        setGraphic(null);
                    }
                }
            };
        }

    }

}
