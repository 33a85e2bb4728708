/*
 * Drives a lock configuration tab whose right pane switches between a lock list view and a lock
 * detail view, and keeps the shared lockList in step with port scanner results. The scanner
 * reports through notifyObservers: each status sets showBackgroundTask, which a listener links to
 * the scanning label, and PARTIAL or DONE results are merged into lockList and pushed to the list
 * controller. Opening a lock's detail stops the port scanning service, and showing the list again
 * restarts it. The list and detail FXML views are each loaded on first use and their nodes reused
 * after that. The delete, remove and update methods match locks by serial number, rewrite lockList
 * and reload the table; deleteLock and removeLock also change the current configuration file.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Locks;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.controller.TopLevelTabPaneController;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.LockTableActionCell;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.task.PortScannerObserver;
import com.assaabloy.lct.ui.task.PortScannerService;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockConfigurationTabController extends BaseLockListController implements Initializable,
    TopLevelTabPaneController, PortScannerObserver {

  private static final Logger LOGGER = LoggerFactory.getLogger(LockConfigurationTabController.class);

  @FXML
  private ImageView scanningLockImage;

  @FXML
  private HBox scanningPortsHBox;

  /**
   * Created the first time loadLockConfigurationList runs and null before that, which is why
   * clearData checks it first.
   */
  protected LockConfigurationListController lockConfigurationListController;

  /**
   * The lock open in the detail view; set to null when the list is shown again or a lock is
   * removed from the listing.
   */
  protected ConnectedLock selectedLock;

  protected Tab tab;

  /**
   * Loaded once from the detail FXML and re-added to rightVbox each time a lock is opened.
   */
  protected Node detailNode;

  protected Node listNode;

  /**
   * The locks behind the table. updateLockList and deleteLock synchronize on this list while they
   * rewrite it, and each change ends with loadLockList so the table matches it.
   */
  protected List<ConnectedLock> lockList;

  protected BaseLayoutController baseLayoutController;

  @Override
  public BaseLayoutController getBaseLayoutController() {
    return baseLayoutController;
  }

  @Override
  public void setBaseLayoutController(BaseLayoutController baseLayoutController) {
    this.baseLayoutController = baseLayoutController;
  }

  protected Task<Void> currentScanningTask;

  /**
   * True while a scan is STARTED or PARTIAL, false after DONE or STOPPED; the listener added in
   * initialize shows or hides portsScanningLabel to match.
   */
  protected BooleanProperty showBackgroundTask = new SimpleBooleanProperty(false);

  @FXML
  protected HBox rightVbox;

  @FXML
  protected Label portsScanningLabel;

  @FXML
  private Label labelConnectedPort;

  private LockConfigurationDetailController lockConfigurationDetailController;
  /**
   * Last port and lock counts from notifyObservers, used in the text that setScanPortText writes.
   */
  private int ConnectedPort = 0;
  private int connectedLockNumber = 0;

  /**
   * Initialize method use to initalize variable declared in controller.
   * 
   * @param url URL
   * @param rb ResourceBundle
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // lockList is only created here, so initialize must run before any update, delete or clear
    // method.
    lockList = new ArrayList<>();
    showBackgroundTask.addListener(new ChangeListener<Boolean>() {

      @Override
      public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
        // arg2 is the new value, so the label follows the property's current state.
        showPortScanningMessage(arg2);
      }

    });
    // TODO : This is required to get the screen resolution.
    scanningLockImage.setFitWidth(20 * LctGuiUtil.getMultiplierWidth());
    // Sizes scale with the width multiplier; with a multiplier of 1.5 the icon is 30 by 30.
    scanningLockImage.setFitHeight(20 * LctGuiUtil.getMultiplierWidth());
    // Leaves 6 units above the icon size, so a multiplier of 1.5 gives a minimum height of 36.
    scanningPortsHBox.setMinHeight((20 * LctGuiUtil.getMultiplierWidth()) + 6);
  }
  
  @Override
    public void loadLockDetailController(ConnectedLock lock) {
        loadLockConfigurationDetail(lock);
    }

  public void clearData() {
    // Clears both the scanner's data and the local list, so the next scan result is merged into an
    // empty list.
    PortScannerService.INSTANCE.clearData();
    lockList.clear();
    if (lockConfigurationListController != null) {
      lockConfigurationListController.clearData();
    }
  }

  @Override
  public void loadTab() {
    loadLockConfigurationList(false);
  }

  @Override
  public void resetTab() {
    // Do Nothing
  }

  /**
   * Method to get Tab associated with module.
   * 
   * @return Tab associated with module.
   */
  @Override
  public Tab getTab() {
    return tab;
  }

  /**
   * Method to set Tab associated with module.
   * 
   * @param tab Tab associated with module.
   */
  @Override
  public void setTab(Tab tab) {
    this.tab = tab;
  }

  /**
   * Loads the Lock Configuration list tab.
   * 
   */
  public void loadLockConfigurationList(boolean runScanningInBackground) {
    try {
      // The listing FXML is loaded and wired only once; later calls reuse listNode and the same
      // controller.
      if (lockConfigurationListController == null) {
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader()
            .getResource("lock-configuration-listing.fxml"));
        loader.setResources(ApplicationContext.getResourceBundle());
        listNode = loader.load();

        lockConfigurationListController = loader.<LockConfigurationListController>getController();
        lockConfigurationListController.setTabController(this);
        lockConfigurationListController.setActionColumnCellFactory(getActionColumnCellFactory());
      }
      
      // Each return to the list clears the selection and replaces whatever the right pane showed,
      // such as the detail view.
      lockConfigurationListController.hideActionColAdvanced();
      selectedLock = null;
      rightVbox.getChildren().clear();
      rightVbox.getChildren().add(listNode);
      HBox.setHgrow(listNode, Priority.ALWAYS);
      // Shows the current lockList at once, before the restarted scan reports anything new.
      lockConfigurationListController.loadLockList(lockList);

      // Scanning resumes every time the list is shown, pairing with the stop in
      // loadLockConfigurationDetail.
      baseLayoutController.startPortScanningService();
    } catch (IOException e) {
      // A failure to load the FXML is handled as a fatal error, not shown as a message.
      LCTExceptionHandler.handleFatalException("Fatal exception occurred while loading fxml. "
          + "System will exit.", e);
    }
  }

  /**
   * Placeholder method for configuration.
   * 
   * @param selectedLock connection lock.
   */
  public void configureLock(Lock selectedLock) {
    // Disables the whole right pane; nothing in this class enables it again.
    rightVbox.setDisable(true);
  }

  // TODO: Need to remove below code.
  public void showPortScanningMessage(boolean val) {
    portsScanningLabel.setVisible(val);
  }

  /**
   * Placeholder method for to show message portScanning.
   * 
   * @param val if true show message portScanning
   */
  private void setScanPortText(boolean val) {
    try {
      portsScanningLabel.setVisible(val);
      // Builds text such as "CP : 3 CL : 2" from the stored port and lock counts.
      labelConnectedPort.setText("CP : " + ConnectedPort + " CL : " + connectedLockNumber);
    } catch (Exception e) {
      System.out.println("habibi");
    }
  }


  /**
   * Update lock list.
   * 
   * @param locks scanned locks
   * @param isPartial whether the scan result is partial
   */
  public void updateLockList(List<ConnectedLock> locks, boolean isPartial) {
    // Passes showOffline as true, so persisted locks are put back into the list before merging.
    updateLockList(locks, isPartial, true);
  }
  

  /**
   * Updates list for only online locks.
   * 
   * @param locks scanned locks
   * @param isPartial whether the scan result is partial
   */
  public void updateOnlineLockList(List<ConnectedLock> locks, boolean isPartial) {
    // Passes showOffline as false, so the merge starts from the current in-memory list.
    updateLockList(locks, isPartial, false);
  }
  
  /**
   * Common method.
   * 
   * @param locks scanned locks
   * @param isPartial whether the scan result is partial
   * @param showOffline whether persisted offline locks are included
   */
  public void updateLockList(List<ConnectedLock> locks, boolean isPartial, boolean showOffline) {
    synchronized (lockList) {
        // With showOffline, the base list is rebuilt from the persisted locks, so configured locks
        // the scan did not see stay listed.
        if (showOffline) {
          lockList.clear();
          lockList.addAll(getPersistedLockList());
        }
        List<ConnectedLock> list = null;
        // The inherited merge combines the base list with the scanned locks; isPartial is passed
        // through unchanged.
        list = getMergedLockList(lockList, locks, isPartial);
        lockList.clear();
        lockList.addAll(list);
        // The table reload happens inside the synchronized block, so it shows the list exactly as
        // it was just rebuilt.
        lockConfigurationListController.loadLockList(lockList);
    }
  }
  
  /**
   * Loads the lock details.
   * 
   * @param selectedLock Connected lock
   */
  public void loadLockConfigurationDetail(ConnectedLock selectedLock) {
    // Scanning stays stopped while a lock is open; loadLockConfigurationList restarts it.
    baseLayoutController.stopPortScanningService();
    this.selectedLock = selectedLock;
    try {
      // The detail FXML is loaded once; later calls reuse detailNode and the same controller.
      if (lockConfigurationDetailController == null) {
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader()
            .getResource("lock-configuration-detail.fxml"));
        loader.setResources(ApplicationContext.getResourceBundle());
        detailNode = loader.load();
        lockConfigurationDetailController = 
            loader.<LockConfigurationDetailController>getController();
      }
      lockConfigurationDetailController.showLockDetailsSubTabs();
      rightVbox.getChildren().clear();
      rightVbox.getChildren().add(detailNode);
      HBox.setHgrow(detailNode, Priority.ALWAYS);
      // The detail controller is reused for every lock, so it and its firmware sub-controllers are
      // given this tab and the newly selected lock on each call.
      lockConfigurationDetailController.setTabController(this);
      lockConfigurationDetailController.populateFields(selectedLock);
      lockConfigurationDetailController.getFirmwareUpgradeController()
          .setConfigurationTabController(this);
      lockConfigurationDetailController.getFirmwareUpgradeController()
          .populateFields(selectedLock);
      lockConfigurationDetailController.getRadioFirmwareUpgradeController()
          .setConfigurationTabController(this);
      lockConfigurationDetailController.getRadioFirmwareUpgradeController()
            .setSelectedLock(selectedLock);
      // Clears fields that may still hold input from the lock shown before.
      lockConfigurationDetailController.getRadioFirmwareUpgradeController().resetField();
      lockConfigurationDetailController.getFirmwareUpgradeController()
          .setConfigurationTabController(this);
      lockConfigurationDetailController.getReaderFirmwareUpgradeController().
          showAndHideAdvanceReaderDirectory(true);
      lockConfigurationDetailController.getReaderFirmwareUpgradeController()
            .populateFields(selectedLock);
    } catch (IOException e) {
      LCTExceptionHandler.handleFatalException(
          "Fatal exception occurred while loading fxml. "
              +
              "System will exit.", e);
    }

  }
  

  
  // TODO: Move in config detail module.
  public void deleteLock(ConnectedLock connectedLock) {
    // Scanning is paused for the dialog and the deletion; the finally block restarts it after OK,
    // cancel or an exception.
    PortScannerService.INSTANCE.stopScanning();
    try {
      if (LCTOptionPane.showConfirmDialog("Are you sure you want to delete this lock?",
          (Stage) rightVbox.getScene().getWindow()) == ButtonPopupResponse.OK) {
        // Only the first configured lock with a matching serial number is removed, after which the
        // file is marked modified.
        List<Lock> locks = ConfigurationFile.getCurrentConfiguration().getLocks().getLock();
        if (CollectionUtils.isNotEmpty(locks)) {
          Iterator<Lock> iterator = locks.iterator();
          while (iterator.hasNext()) {
            Lock lock = iterator.next();

            if (lock.getSerialNumber().equals(connectedLock.getSerialNumber())) {
              iterator.remove();
              ConfigurationFile.modified();
              synchronized (lockList) {
                Iterator<ConnectedLock> itr = lockList.iterator();
                while (itr.hasNext()) {
                  ConnectedLock selLock = itr.next();
                  if (selLock.getSerialNumber().equals(connectedLock.getSerialNumber())) {
                    // A lock that is still connected stays in the table as unconfigured with an
                    // empty profile; a disconnected one is removed.
                    if (selLock.isConnected()) {
                      // still connected: keep it listed as unconfigured
                        selLock.setConfigured(false);
                        selLock.setProfile("");
                    } else {
                      itr.remove();
                    }
                    break;
                  }
                }
                // The base layout delete and the table reload run once per deleted configuration
                // entry, even when no list entry matched.
                getBaseLayoutController().deleteLock(connectedLock);
                lockConfigurationListController.loadLockList(lockList);
              }
              break;
            }
          }
        }
      }
    } finally {
      PortScannerService.INSTANCE.startScanning();
    }
  }


  /**
   * Removes lock from listing.
   * 
   * @param connectedLock lock to remove
   */
  public void removeLockFromListing(ConnectedLock connectedLock) {
    selectedLock = null;
    Iterator<ConnectedLock> iterator = lockList.iterator();
    while (iterator.hasNext()) {
      ConnectedLock lock = iterator.next();

      // Removes every entry with a matching serial number, not just the first, because the loop
      // does not break.
      if (lock.getSerialNumber().equals(connectedLock.getSerialNumber())) {
        iterator.remove();
      }
    }
    lockConfigurationListController.loadLockList(lockList);
  }

  public void removeLock(ConnectedLock connectedLock) {
    removeLockFromListing(connectedLock);
    // ConnectedLock objects go into Locks.getLock(), so ConnectedLock must be a Lock type; the
    // configuration's lock set is replaced by what remains listed.
    Locks locks = new Locks();
    locks.getLock().addAll(lockList);
    ConfigurationFile.getCurrentConfiguration().setLocks(locks);
  }
  
  /**
   * Method to update Selected lock.
   * 
   * @param selectedLock Connected lock
   */
  public void updateLock(ConnectedLock selectedLock) {
      // add true means a lock not yet in the list is appended.
      updateLock(selectedLock, true);
  }
  
  /**
   * Method to update Selected lock.
   * 
   * @param selectedLock Connected lock
   */
  public void updateLock(ConnectedLock selectedLock, boolean add) {
    boolean newLock = true;
    for (int i = 0; i < lockList.size(); i++) {
      ConnectedLock lock = lockList.get(i);
      // A lock with a matching serial number is replaced where it is, keeping its row position.
      if (lock.getSerialNumber().equals(selectedLock.getSerialNumber())) {
        lockList.set(i, selectedLock);
        newLock = false;
        break;
      }
    }

    // A new serial number is only appended when add is true; with add false an unknown lock is
    // ignored.
    if (newLock && add) {
      lockList.add(selectedLock);
    }

    // With add false, an unconfigured lock is first put in place and then removed from the
    // listing, which also clears selectedLock.
    if (!add && !selectedLock.isConfigured()) {
      removeLockFromListing(selectedLock);
    }
    
    lockConfigurationListController.loadLockList(lockList);
  }

  @Override
  public void notifyObservers(List<ConnectedLock> lockList, PortScannerService.PortScanningStatus status,
      int connectedPort, int ConnectedLockList) {
    try {
      // Both counters are stored before the switch; PARTIAL and DONE then replace the lock count
      // with the number of online locks.
      ConnectedPort = connectedPort;
      connectedLockNumber = ConnectedLockList;
      switch (status) {
        case STARTED:
          showBackgroundTask.set(true);
          break;
        case PARTIAL:
          showBackgroundTask.set(true);
          connectedLockNumber = getOnLineLockList(lockList).size();
          // A partial result is merged with offline locks included, and the scanning indicator
          // stays on.
          updateLockList(lockList, true);
          break;
        case DONE:
          showBackgroundTask.set(false);
          connectedLockNumber = getOnLineLockList(lockList).size();
          // The final result is merged the same way and the scanning indicator is turned off.
          updateLockList(lockList, false);
          break;
        case STOPPED:
          showBackgroundTask.set(false);
          break;
        default:
          System.out.println("sadmadjisfkjl");
          throw new IllegalArgumentException("Invalid value");
      }
    } catch (Exception e) {
      // Any exception, including one thrown for an unknown status, is logged and not rethrown to
      // the scanner.
      LOGGER.error("Exception occurred in notify observers method in lock configuration: {}", e);
    }
  }

  @Override
  protected Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> getActionColumnCellFactory() {
    // A new action cell factory bound to this controller is made on each call; the list controller
    // gets one when it is first created.
    return new LockTableActionCell(this);
  }


}
