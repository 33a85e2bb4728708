/*
 * Shows a popup table of WiFi networks from the WiFi service, filters it by typed SSID, and
 * returns the chosen network through the inherited objectResponse before closing its window.
 * initialize sets up the columns, loads the networks and leaves OK disabled until a row is
 * selected or the search text is not blank. A load failure is stored with
 * setGuiInitializtionException instead of being thrown. allWifiNetworks keeps the full list while
 * the table may show a filtered copy; refresh reloads the list and reapplies the filter. OK
 * returns the selected row, a new network named by the search text, or the "Other Network" row
 * after it has gone through the hidden-network popup.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.WifiSignalStrengthImageColumn;
import com.assaabloy.lct.ui.exception.GuiInitializtionException;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

public class WifiPopupController extends PopupController implements Initializable {
  /**
   * SSID of the row that stands for a network missing from the scan; okAction compares it ignoring
   * case.
   */
  private static final String OTHER_NETWORK = "Other Network";
  
  @FXML
  private HBox wifiPopupController;
  
  @FXML
  private Button okButton;
  
  @FXML
  private Button cancelButton;
  
  @FXML
  private Label wifiConnectionsPopupLabel;
  
  @FXML
  private TableView<WiFiNetwork> wifiConnectionsTableView;
  
  @FXML
  private TableColumn<WiFiNetwork, String> wirelessConnectionsColumn;
  
  @FXML
  private TableColumn<WiFiNetwork, String> signalStregnthColumn;
  
  @FXML
  private TableColumn<WiFiNetwork, WiFiNetwork> signalImageColumn;
  
  @FXML
  private TextField ssidSearch;
  
  /**
   * The full, unfiltered result of the last load; the table shows either this list or a filtered
   * copy of it.
   */
  private ObservableList<WiFiNetwork> allWifiNetworks;
  
  /**
   * Set by okAction and sent back as the popup's response.
   */
  private WiFiNetwork selectedWifiNetwork;
  
  @Override
  public void initialize (URL url, ResourceBundle rb) {
    // OK stays disabled until the selection listener or nonblank search text enables it.
    okButton.setDisable(true);
    wifiConnectionsTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    try {
      initializeTable();
    } catch (GuiInitializtionException e) {
      // The failure is recorded on the PopupController rather than thrown out of initialize.
      this.setGuiInitializtionException(e);
    }
    
    LctGuiUtil.getNodesOfType(wifiPopupController, Control.class);
  }
  
  @FXML
  public void okAction () {
    selectedWifiNetwork = wifiConnectionsTableView.getSelectionModel().getSelectedItem();
    // Choosing the "Other Network" row opens the hidden-network popup first. That row is
    // returned as the response afterwards, unless the popup was cancelled (its SSID left empty).
    if (selectedWifiNetwork != null && OTHER_NETWORK.equalsIgnoreCase(selectedWifiNetwork.getSsid())) {
      LCTOptionPane.showHiddenWifiNetworkPopup((Stage) wifiConnectionsTableView.getScene().getWindow(),
          selectedWifiNetwork);
      if (selectedWifiNetwork.getSsid().isEmpty()) {
        selectedWifiNetwork = null;
      }
    } else if (selectedWifiNetwork == null) {
      WiFiNetwork newNetwork = new WiFiNetwork();
      newNetwork.setSsid(ssidSearch.getText());
      selectedWifiNetwork = newNetwork;
    }
    // A null response here means the hidden-network popup ended with an empty SSID.
    objectResponse.setResponse(selectedWifiNetwork);
    
    Stage stage = (Stage) okButton.getScene().getWindow();
    stage.close();
  }
  
  @FXML
  public void cancelAction () {
    Stage stage = (Stage) cancelButton.getScene().getWindow();
    // Cancel always reports null, whatever is selected.
    objectResponse.setResponse(null);
    stage.close();
  }
  
  @FXML
  public void searchTextfieldKeyReleased () {
    String ssid = ssidSearch.getText();
    // OK is enabled for any nonblank text, even if nothing matches, because okAction can then
    // build a network from the text.
    if (StringUtils.isNotBlank(ssid)) {
      okButton.setDisable(false);
    } else {
      okButton.setDisable(true);
    }
    ObservableList<WiFiNetwork> searchResult = FXCollections.observableArrayList();
    if (StringUtils.isNotBlank(ssid)) {
      
      // Matching is a case-insensitive substring test; for example, "lab" matches both "Lab-Guest"
      // and "MyLAB". Each call builds a new result list and leaves allWifiNetworks unchanged.
      for (WiFiNetwork wiFiNetwork : allWifiNetworks)
        if (wiFiNetwork.getSsid()
                       .toLowerCase()
                       .contains(ssid.toLowerCase())) {
          searchResult.add(wiFiNetwork);
        }
      wifiConnectionsTableView.setItems(searchResult);
    } else {
      wifiConnectionsTableView.setItems(allWifiNetworks);
    }
  }
  
  private void initializeTable () throws GuiInitializtionException {
    // PropertyValueFactory finds "ssid" and "signal" by name on WiFiNetwork, so renaming those
    // accessors empties the columns without any compile error.
    wirelessConnectionsColumn.setCellValueFactory(new PropertyValueFactory<WiFiNetwork, String>("ssid"));
    signalStregnthColumn.setCellValueFactory(new PropertyValueFactory<WiFiNetwork, String>("signal"));
    // The image column gets the whole row object instead of a single property, so its cells can
    // read the full network.
    signalImageColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<WiFiNetwork, WiFiNetwork>,
        ObservableValue<WiFiNetwork>>() {
          
          @Override
          public ObservableValue<WiFiNetwork> call (TableColumn.CellDataFeatures<WiFiNetwork, WiFiNetwork> features) {
            return new ReadOnlyObjectWrapper<WiFiNetwork>(features.getValue());
          }
          
        });
    
    signalImageColumn.setCellFactory(new WifiSignalStrengthImageColumn(this));
    
    // Any selected row enables OK and an empty selection disables it, overriding the state set
    // from the search text.
    wifiConnectionsTableView.getSelectionModel()
                            .getSelectedIndices()
                            .addListener(new ListChangeListener<Integer>() {
                              
                              @Override
                              public void onChanged (Change<? extends Integer> change) {
                                if (change.getList()
                                          .size() >= 1) {
                                  okButton.setDisable(false);
                                } else {
                                  okButton.setDisable(true);
                                }
                                
                              }
                            });
    
    // Any service failure propagates from here as GuiInitializtionException.
    loadWifiNetworks();
  }
  
  /**
   * Populate the wifi networks
   * 
   * @throws GuiInitializtionException
   */
  private void loadWifiNetworks () throws GuiInitializtionException {
    try {
      // Replaces the full list and shows it unfiltered; service and IO failures are rethrown with
      // only their message.
      allWifiNetworks = FXCollections.observableArrayList(LockConfigurationServiceFactory.createWifiServiceImplInstance()
                                                                                         .getWiFiNetworks());
      wifiConnectionsTableView.setItems(allWifiNetworks);
    } catch (LCTServiceException | IOException e) {
      throw new GuiInitializtionException(e.getMessage());
    }
  }
  
  /**
   * Reload the wifi networks and reapply the search filter
   */
  @FXML
  public void refresh () {
    try {
      loadWifiNetworks();
      // The reload left the table unfiltered, so the current search text is applied again, which
      // also recomputes the OK state.
      searchTextfieldKeyReleased();
    } catch (GuiInitializtionException e) {
      this.setGuiInitializtionException(e);
    }
  }
  
  public WiFiNetwork getSelectedWifiNetwork () {
    return selectedWifiNetwork;
  }
  
  public void setSelectedWifiNetwork (WiFiNetwork selectedWifiNetwork) {
    this.selectedWifiNetwork = selectedWifiNetwork;
  }
  
}
