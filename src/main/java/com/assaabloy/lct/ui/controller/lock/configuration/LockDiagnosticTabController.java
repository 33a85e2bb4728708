/*
 * Drives a lock-listing tab that acts as the diagnostics tab or as one of three advanced setup
 * tabs, depending on flags set before the listing is first built. Port scan results arrive through
 * notifyObservers, which toggles the scanning label through showBackgroundTask and, on PARTIAL and
 * DONE, refills lockList with the online locks and reloads the listing controller. Choosing a lock
 * swaps a cached detail view into rightVboxDiagnostics after stopping port scanning through
 * baseLayoutController. loadLockConfigurationList puts the listing back and starts scanning again.
 * setBaseLayoutController must be called before any detail view is opened, and the listing must be
 * loaded once before lock updates arrive, since those paths dereference the listing controller.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.controller.TopLevelTabPaneController;
import com.assaabloy.lct.ui.controller.lock.advanced.AdvancedSetupDetailController;
import com.assaabloy.lct.ui.controller.lock.diagnostics.LockDiagnosticsDetailsController;
import com.assaabloy.lct.ui.custom.AdvancedCredentialControllerConfigTableAction;
import com.assaabloy.lct.ui.custom.AdvancedReaderConfigTableAction;
import com.assaabloy.lct.ui.custom.AdvancedSetupTableAction;
import com.assaabloy.lct.ui.custom.DiagnosticsTableActionCell;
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
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockDiagnosticTabController extends BaseLockListController
    implements Initializable, TopLevelTabPaneController, PortScannerObserver {
  private static final Logger LOGGER = LoggerFactory.getLogger(LockDiagnosticTabController.class);
  @FXML
  protected HBox rightVboxDiagnostics;

  @FXML
  protected Label portsScanningLabelDiagnostics;

  @FXML
  private ImageView scanningLockImage;

  @FXML
  private HBox scanningPortsHBox;

  /**
   * Created on the first loadLockConfigurationList call; updateOnlineLockList, deleteLockList and
   * updateLock call it without a null check.
   */
  protected LockConfigurationListController lockConfigurationListController;

  /**
   * Reset to null whenever the listing is shown again or a lock is removed from it; the load
   * methods take their own parameter of the same name rather than reading this field.
   */
  protected com.assaabloy.lct.model.ConnectedLock selectedLock;

  protected Tab tab;

  protected Node detailNodeDiagnostics;
  protected Node detailNodeAdvanced;
  /**
   * Assigned by both the reader and the credential-controller firmware loaders, each the first
   * time it builds its view.
   */
  protected Node detailNodeAdvancedReaderConfig;
  protected Node listNode;

  /**
   * Built empty in initialize; updateOnlineLockList and deleteLockList synchronize on this list
   * while rewriting it.
   */
  protected List<com.assaabloy.lct.model.ConnectedLock> lockList;
  protected BaseLayoutController baseLayoutController;
  protected Task<Void> currentScanningTask;

  protected Hyperlink lockLink;
  /**
   * True while a scan runs: notifyObservers sets it for STARTED and PARTIAL and clears it for DONE
   * and STOPPED, and the listener added in initialize mirrors every change onto the scanning
   * label's visibility.
   */
  protected BooleanProperty showBackgroundTask = new SimpleBooleanProperty(false);

  private LockDiagnosticsDetailsController lockDiagnosticsDetailController;
  private AdvancedSetupDetailController advancedSetupDetailController;
  private ReaderFirmwareUpgradeController readerFirmwareUpgradeController;
  private CredentialControllerFirmwareUpgradeController credentialUpgradeFirmwareUpgradeController;
  private boolean done = false;
  /**
   * Tab variant flags read by loadLockConfigurationList; all false means the diagnostics tab.
   */
  private boolean isAdvancedSetupTab;
  private boolean isAdvancedReaderSetupTab;
  private boolean isAdvancedCredentialControllerSetupTab;
  private BorderPane advancedTab;
  private BorderPane diagnosticsTab;

  @FXML
  private Label labelConnectedPort;
  /**
   * Last port and lock counts passed to notifyObservers; for PARTIAL and DONE the lock count is
   * replaced by the number of online locks.
   */
  private int ConnectedPort = 0;
  private int connectedLockNumber = 0;

  @Override
  public BaseLayoutController getBaseLayoutController() {
    return baseLayoutController;
  }

  @Override
  public void setBaseLayoutController(BaseLayoutController baseLayoutController) {
    this.baseLayoutController = baseLayoutController;
  }

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Until this runs lockList is null, and updateOnlineLockList and deleteLockList do nothing.
    lockList = new ArrayList<>();
    showBackgroundTask.addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
          Boolean newValue) {
        showPortScanningMessage(newValue);
      }
    });
    // Icon size and row height scale with the width multiplier; at 1.5 the image is 30 by 30 and
    // the row's minimum height is 36, leaving 6 pixels of room.
    scanningLockImage.setFitWidth(20 * LctGuiUtil.getMultiplierWidth());
    scanningLockImage.setFitHeight(20 * LctGuiUtil.getMultiplierWidth());
    scanningPortsHBox.setMinHeight(20 * LctGuiUtil.getMultiplierWidth() + 6);
  }

  @Override
  public void loadLockDetailController(com.assaabloy.lct.model.ConnectedLock lock) {
    loadLockDiagnosticDetail(lock);
  }

  /**
   * Stops the diagnostics detail's switch-state timer if that view has ever been opened; otherwise
   * does nothing.
   */
  public void unloadDiagnosticTab() {
    if (lockDiagnosticsDetailController != null)
      lockDiagnosticsDetailController.stopLockSwitchStateTimer();
  }

  /**
   * The FXML view and its controller are loaded on the first call and reused afterwards; each call
   * only hands over the new lock, reloads the detail and puts the cached view back into the right
   * pane.
   */
  public void loadLockDiagnosticDetail(com.assaabloy.lct.model.ConnectedLock selectedLock) {
    // Disable the lock discoverer's scanning service
    baseLayoutController.stopPortScanningService();
    if (lockDiagnosticsDetailController == null) {
      FXMLLoader loader = new FXMLLoader(
          getClass().getClassLoader().getResource("lock-diagnostics-detail.fxml"));
      loader.setResources(ApplicationContext.getResourceBundle());
      try {
        detailNodeDiagnostics = loader.load();
      } catch (IOException e) {
        LCTExceptionHandler.handleFatalException(
            "Fatal exception occurred while loading fxml. System will exit.", e);
      }
      lockDiagnosticsDetailController = (LockDiagnosticsDetailsController) loader.getController();
    }

    lockDiagnosticsDetailController.setConnectedLock(selectedLock);
    lockDiagnosticsDetailController.setLockDiagnosticTabController(this);
    lockDiagnosticsDetailController.loadLockDiagnosticsDetail();

    // Clearing first replaces whatever the right pane held, the listing or another detail view, so
    // only one view is shown; Hgrow ALWAYS lets it take the spare width.
    rightVboxDiagnostics.getChildren().clear();
    rightVboxDiagnostics.getChildren().add(detailNodeDiagnostics);
    HBox.setHgrow(detailNodeDiagnostics, Priority.ALWAYS);
  }

  /**
   * Same load-once pattern as the diagnostics detail, with the font size multiplier applied to the
   * cached view on every call.
   */
  public void loadAdvancedSetupDetail(com.assaabloy.lct.model.ConnectedLock selectedLock) {
    // Disable the lock discoverer's scanning service
    baseLayoutController.stopPortScanningService();
    if (advancedSetupDetailController == null) {
      FXMLLoader loader =
          new FXMLLoader(getClass().getClassLoader().getResource("advanced-details.fxml"));
      loader.setResources(ApplicationContext.getResourceBundle());
      try {
        detailNodeAdvanced = loader.load();
      } catch (IOException e) {
        LCTExceptionHandler.handleFatalException(
            "Fatal exception occurred while loading fxml. System will exit.", e);
      }
      advancedSetupDetailController = (AdvancedSetupDetailController) loader.getController();
    }
    advancedSetupDetailController.setSelectedLock(selectedLock);
    advancedSetupDetailController.setLockDiagnosticTabController(this);
    advancedSetupDetailController.loadLockDetailsForAdvancedSetup();

    rightVboxDiagnostics.getChildren().clear();
    rightVboxDiagnostics.getChildren().add(detailNodeAdvanced);
    HBox.setHgrow(detailNodeAdvanced, Priority.ALWAYS);

    LctGuiUtil.setFontSizeMultiplier(detailNodeAdvanced);
  }

  /**
   * Load-once credential-controller firmware view; after the lock details load, the firmware
   * version is read before the fields are populated.
   */
  public void loadAdvancedCredentialControllerConfigDetail(
      com.assaabloy.lct.model.ConnectedLock selectedLock) {
    // Disable the lock discoverer's scanning service
    baseLayoutController.stopPortScanningService();
    if (credentialUpgradeFirmwareUpgradeController == null) {
      FXMLLoader loader = new FXMLLoader(
          getClass().getClassLoader().getResource("credentialsController-firmware-upgrade.fxml"));
      loader.setResources(ApplicationContext.getResourceBundle());
      try {
        detailNodeAdvancedReaderConfig = loader.load();
      } catch (IOException e) {
        LCTExceptionHandler.handleFatalException(
            "Fatal exception occurred while loading fxml. System will exit.", e);
      }
      credentialUpgradeFirmwareUpgradeController =
          (CredentialControllerFirmwareUpgradeController) loader.getController();
    }
    credentialUpgradeFirmwareUpgradeController.setSelectedLock(selectedLock);
    credentialUpgradeFirmwareUpgradeController.setLockDiagnosticTabController(this);
    credentialUpgradeFirmwareUpgradeController.loadLockDetailsForCredentialControllerSetup();
    credentialUpgradeFirmwareUpgradeController.readFirmwareVersion();
    credentialUpgradeFirmwareUpgradeController.populateFields();
    rightVboxDiagnostics.getChildren().clear();
    rightVboxDiagnostics.getChildren().add(detailNodeAdvancedReaderConfig);
    HBox.setHgrow(detailNodeAdvancedReaderConfig, Priority.ALWAYS);
  }

  /**
   * Load-once reader firmware view; unlike the credential-controller path, the firmware version is
   * read only after the view is in the right pane, with the lock passed explicitly.
   */
  public void loadAdvancedReaderConfigDetail(com.assaabloy.lct.model.ConnectedLock selectedLock) {
    // Disable the lock discoverer's scanning service
    baseLayoutController.stopPortScanningService();
    if (readerFirmwareUpgradeController == null) {
      FXMLLoader loader = new FXMLLoader(
          getClass().getClassLoader().getResource("reader-firmware-upgrade.fxml"));
      loader.setResources(ApplicationContext.getResourceBundle());
      try {
        detailNodeAdvancedReaderConfig = loader.load();
      } catch (IOException e) {
        LCTExceptionHandler.handleFatalException(
            "Fatal exception occurred while loading fxml. System will exit.", e);
      }
      readerFirmwareUpgradeController = (ReaderFirmwareUpgradeController) loader.getController();
    }
    readerFirmwareUpgradeController.setSelectedLock(selectedLock);
    readerFirmwareUpgradeController.setLockDiagnosticTabController(this);
    readerFirmwareUpgradeController.loadLockDetailsForAdvancedReaderSetup();
    rightVboxDiagnostics.getChildren().clear();
    rightVboxDiagnostics.getChildren().add(detailNodeAdvancedReaderConfig);
    HBox.setHgrow(detailNodeAdvancedReaderConfig, Priority.ALWAYS);
    readerFirmwareUpgradeController.readFirmwareVersion(selectedLock);
  }

  /**
   * Empties the shared scanner's data, the local lock list and the listing table; the null checks
   * let it run before initialize or before the listing has been built.
   */
  public void clearData() {
    PortScannerService.INSTANCE.clearData();
    if (lockList != null) {
      lockList.clear();
    }

    if (lockConfigurationListController != null) {
      lockConfigurationListController.clearData();
    }
  }

  @Override
  public void loadTab() {
    // Every tab load shows the listing view and restarts scanning.
    loadLockConfigurationList(false);
  }

  @Override
  public void resetTab() {}

  @Override
  public Tab getTab() {
    return tab;
  }

  @Override
  public void setTab(Tab tab) {
    this.tab = tab;
  }

  /**
   * The first call builds the listing and fixes its advanced action cells. The reader flag takes
   * precedence over the credential-controller flag, and with neither set the general advanced
   * setup action is used; the diagnostics action cells are always installed. Flags changed after
   * that first call no longer affect the cell factories, only which column is hidden below.
   */
  public void loadLockConfigurationList(boolean showAction) {
    try {
      if (lockConfigurationListController == null) {
        FXMLLoader loader = new FXMLLoader(
            getClass().getClassLoader().getResource("lock-configuration-listing.fxml"));
        loader.setResources(ApplicationContext.getResourceBundle());
        listNode = loader.load();
        lockConfigurationListController = loader.getController();

        lockConfigurationListController.setTabController(this);
        if (isAdvancedReaderSetupTab) {
          lockConfigurationListController.setActionColumnCellFactoryForAdvancedSetup(
              new AdvancedReaderConfigTableAction(this));
        }else if(isAdvancedCredentialControllerSetupTab){
          lockConfigurationListController.setActionColumnCellFactoryForAdvancedSetup(
                  new AdvancedCredentialControllerConfigTableAction(this));
        } else {
          lockConfigurationListController
              .setActionColumnCellFactoryForAdvancedSetup(new AdvancedSetupTableAction(this));
        }
        lockConfigurationListController.setActionColumnCellFactory(new DiagnosticsTableActionCell(this));

      }
      // Exactly one action column is hidden on every call: the advanced one on the diagnostics
      // tab, the diagnostics one when any advanced flag is set. For example, with only
      // isAdvancedSetupTab true, rows get AdvancedSetupTableAction cells and the diagnostics
      // column is hidden.
      if (!isAdvancedSetupTab && !isAdvancedReaderSetupTab && !isAdvancedCredentialControllerSetupTab) {
        lockConfigurationListController.hideActionColAdvanced();
      } else {
        lockConfigurationListController.hideActionColumnDiagnostics();
      }
      // Going back to the listing drops the current selection and shows the locks currently in
      // lockList, then starts scanning on the shared PortScannerService; the detail loaders stop
      // scanning through baseLayoutController instead.
      selectedLock = null;
      rightVboxDiagnostics.getChildren().clear();
      rightVboxDiagnostics.getChildren().add(listNode);
      HBox.setHgrow(listNode, Priority.ALWAYS);
      lockConfigurationListController.loadLockList(lockList);
      PortScannerService.INSTANCE.startScanning();

    } catch (IOException e) {
      LCTExceptionHandler.handleFatalException(
          "Fatal exception occurred while loading fxml. System will exit.", e);
    }
  }

  public void registerDefaultViewOnClick() {}

  /**
   * Disables the whole right pane, blocking input to the listing or detail view it holds.
   */
  public void configureLock(Lock selectedLock) {
    rightVboxDiagnostics.setDisable(true);
  }

  /**
   * Called from the showBackgroundTask listener on every change.
   */
  public void showPortScanningMessage(boolean val) {
    portsScanningLabelDiagnostics.setVisible(val);
  }

  private void setScanPortText(boolean val) {
    try {

      portsScanningLabelDiagnostics.setVisible(val);

      labelConnectedPort.setText("CP : " + ConnectedPort + " CL : " + connectedLockNumber);


    } catch (Exception e) {
      System.out.println("habibi");
    }
  }

  /**
   * Replaces the list wholesale with the subset getOnLineLockList returns. For example, if the
   * scan reports five locks and three are online, lockList ends with those three and the table is
   * reloaded from it. The clear, refill and reload all happen while holding the list's monitor.
   */
  public void updateOnlineLockList(List<com.assaabloy.lct.model.ConnectedLock> locks,
      boolean isPartial) {
    if (lockList != null) {
      synchronized (lockList) {
        lockList.clear();
        ObservableList<com.assaabloy.lct.model.ConnectedLock> onLineLockList =
            getOnLineLockList(locks);
        lockList.addAll(onLineLockList);
        lockConfigurationListController.loadLockList(lockList);
      }
    }
  }

  /**
   * Removes every entry whose serial number matches, so duplicates go too; removing through the
   * iterator avoids ConcurrentModificationException. Each listed lock must have a non-null serial
   * number, since equals is called on it.
   */
  public void deleteLockList(com.assaabloy.lct.model.ConnectedLock deletedLock) {
    if (lockList != null) {
      synchronized (lockList) {
        Iterator<com.assaabloy.lct.model.ConnectedLock> itr = lockList.iterator();
        while (itr.hasNext()) {
          com.assaabloy.lct.model.ConnectedLock selLock = itr.next();
          if (selLock.getSerialNumber().equals(deletedLock.getSerialNumber())) {
            itr.remove();
          }
        }
        lockConfigurationListController.loadLockList(lockList);
      }
    }
  }

  /**
   * Replaces the lock on the same port, or appends it when no port matches.
   */
  public void updateLock(com.assaabloy.lct.model.ConnectedLock selectedLock) {
    updateLock(selectedLock, true);
  }

  /**
   * The lockList parameter shadows the field, which changes only through updateOnlineLockList. Any
   * Exception is logged and not rethrown, including the IllegalArgumentException from the default
   * branch and the NullPointerException a null status raises in the switch.
   */
  @Override
  public void notifyObservers(List<ConnectedLock> lockList, PortScannerService.PortScanningStatus status,
      int connectedPort, int ConnectedLockList) {
    try {
      ConnectedPort = connectedPort;
      connectedLockNumber = ConnectedLockList;

      if (lockList == null) {
        System.out.println("ram rma");
      }
      switch (status) {
        case STARTED:
          showBackgroundTask.set(true);
          break;
        case PARTIAL:
          showBackgroundTask.set(true);
          // PARTIAL and DONE both recount the online locks and rewrite lockList; they differ only
          // in leaving the indicator on or turning it off.
          connectedLockNumber = getOnLineLockList(lockList).size();
          updateOnlineLockList(lockList, true);
          break;
        case DONE:
          showBackgroundTask.set(false);
          connectedLockNumber = getOnLineLockList(lockList).size();
          updateOnlineLockList(lockList, false);
          break;
        case STOPPED:
          showBackgroundTask.set(false);
          break;
        default:
          throw new IllegalArgumentException("Invalid value");
      }
    } catch (Exception e) {
      LOGGER.error("Exception occurred in notify observers method in lock diagnostics: {}", e);
    }
  }

  /**
   * The tab flags must be set before the first loadLockConfigurationList call to take part in
   * choosing the action cells.
   */
  public void setAdvancedSetupTab(boolean isAdvancedSetupTab) {
    this.isAdvancedSetupTab = isAdvancedSetupTab;
  }

  /**
   * Returns a new diagnostics action cell factory on each call.
   */
  @Override
  protected Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> getActionColumnCellFactory() {
    return new DiagnosticsTableActionCell(this);
  }

  /**
   * Locks are matched by port here, not by serial number as in the removal paths, and only the
   * first match is replaced. For example, with locks on ports A and B, an update for port B
   * overwrites index 1, while one for port C is appended when add is true and ignored otherwise.
   * With add false, an unconfigured lock is then removed by serial number. The public overload
   * always passes true.
   */
  private void updateLock(com.assaabloy.lct.model.ConnectedLock selectedLock, boolean add) {
    boolean newLock = true;
    for (int i = 0; i < lockList.size(); i++) {
      com.assaabloy.lct.model.ConnectedLock lock = lockList.get(i);
      if (lock.getPort().equals(selectedLock.getPort())) {
        lockList.set(i, selectedLock);
        newLock = false;
        break;
      }
    }
    if (newLock && add) {
      lockList.add(selectedLock);
    }
    if (!add) {
      if (!selectedLock.isConfigured()) {
        removeLockFromListing(selectedLock);
      }
    }
    lockConfigurationListController.loadLockList(lockList);
  }

  /**
   * Clears the selection, removes all entries sharing the lock's serial number and reloads the
   * table.
   */
  private void removeLockFromListing(com.assaabloy.lct.model.ConnectedLock connectedLock) {
    selectedLock = null;
    Iterator<com.assaabloy.lct.model.ConnectedLock> iterator = lockList.iterator();
    while (iterator.hasNext()) {
      com.assaabloy.lct.model.ConnectedLock lock = iterator.next();
      if (lock.getSerialNumber().equals(connectedLock.getSerialNumber())) {
        iterator.remove();
      }
    }
    lockConfigurationListController.loadLockList(lockList);
  }

  public BorderPane getAdvancedTab() {
    return advancedTab;
  }

  public void setAdvancedTab(BorderPane advancedTab) {
    this.advancedTab = advancedTab;
  }

  public BorderPane getDiagnosticsTab() {
    return diagnosticsTab;
  }

  public void setDiagnosticsTab(BorderPane diagnosticsTab) {
    this.diagnosticsTab = diagnosticsTab;
  }

  public void setAdvancedReaderConfigSetupTab(boolean isAdvancedReaderSetupTab) {
    this.isAdvancedReaderSetupTab = isAdvancedReaderSetupTab;
  }

  public void setAdvancedCredentialControllerSetupTab(boolean isAdvancedCredentialControllerSetupTab) {
    this.isAdvancedCredentialControllerSetupTab = isAdvancedCredentialControllerSetupTab;
  }
}
