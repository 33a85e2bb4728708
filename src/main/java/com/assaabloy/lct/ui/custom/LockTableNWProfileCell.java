/*
 * Builds lock-table cells that show a combo box of every profile id in the current configuration,
 * with the row's lock profile selected. The id list is read once, when each cell is created, so
 * profiles added later appear only in cells created afterwards.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

import org.apache.commons.collections.CollectionUtils;

/**
 * Display the profile column as a combo box of the configured profile ids
 *
 */
public class LockTableNWProfileCell implements Callback<TableColumn<Lock, Lock>, TableCell<Lock, Lock>> {
  @Override
  public TableCell<Lock, Lock> call(final TableColumn<Lock, Lock> btnCol) {
    final TableCell<Lock, Lock> cell = new TableCell<Lock, Lock>() {
      ComboBox<String> networkProfileCombo = new ComboBox<String>();
      final HBox hbox = new HBox();

      {
        hbox.setId("actionHbox");
        ObservableList<String> profiles = FXCollections.observableArrayList();
        // Both the profiles wrapper and its list must be present and non-empty; otherwise the
        // combo box keeps an empty list.
        if (ConfigurationFile.getCurrentConfiguration().getProfiles()!=null
            && CollectionUtils.isNotEmpty(ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile())) {
          for (Profile profile : ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile()) {
            profiles.add(profile.getId());
          }
        }
        networkProfileCombo.setItems(profiles);
        hbox.getChildren().addAll(networkProfileCombo);
      }

      @Override
      public void updateItem(Lock lock, boolean empty) {
        super.updateItem(lock, empty);
        // Cells are reused for other rows, so each non-empty update reselects the lock's profile,
        // and empty rows drop the box.
        if (!empty) {
          networkProfileCombo.getSelectionModel().select(lock.getProfile());
          setGraphic(hbox);
        } else {
          setGraphic(null);
        }
      }
    };
    return cell;
  }
}
