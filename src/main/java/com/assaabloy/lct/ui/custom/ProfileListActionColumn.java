/*
 * Builds the action cells of the profile list table. Each non-empty row gets copy, edit, view and
 * delete image buttons, and each button is shown only when the logged-in user holds its matching
 * permission. Edit, copy and view all go through setProfileFields, which narrows the table to the
 * chosen profile, opens the lower tab pane and hands the profile to the ProfileTabController; each
 * then hides the table and reveals the single-profile box. Delete checks the default flag and
 * associated locks, asks for confirmation, then removes the profile from the table, the
 * controller's name list and the current configuration.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.ProfileTabController;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.util.Callback;

public class ProfileListActionColumn implements Callback<TableColumn<Profile, Profile>, TableCell<Profile, Profile>> {

  private static final String         VIEW_PROFILE_TOOLTIP         = "View Profile";
  private static final String         EDIT_PROFILE_TOOLTIP         = "Edit Profile";
  private static final String         DELETE_PROFILE_TOOLTIP       = "Delete Profile";
  private static final String         COPY_PROFILE_TOOLTIP         = "Copy Profile";
  /**
   * Set directly as a node id, so it has no leading #, unlike the lookup selectors that follow.
   */
  private static final String         ACTION_HBOX_CSS_ID           = "actionHbox";
  /**
   * The # prefix makes Node.lookup match by id; these three are searched for under the table's
   * parent.
   */
  private static final String         SAVE_CANCEL_HBOX_CSS_ID      = "#saveCancelHbox";
  private static final String         EDIT_HBOX_CSS_ID             = "#editHbox";
  private static final String         CREATE_NEW_HBOX_CSS_ID       = "#createNewHbox";
  private static final String         VIEW_BUTTON_ID               = "viewButton";
  private static final String         EDIT_BUTTON_ID               = "editButton";
  private static final String         DELETE_BUTTON_ID             = "deleteButton";
  /**
   * Appended to a button id to form the key of its hover image, for example copyButton.hover.
   */
  private static final String         DOT_HOVER                    = ".hover";
  private static final String         COPY_BUTTON_ID               = "copyButton";
  private static final String         PROFILE_ID_FIELD_CSS_ID          = "#detailsProfileId";
  private static final String 				PROFILE_NAME_FIELD_CSS_ID="#detailsProfileName";
  
  /**
   * Appended to the copied profile's name, so a profile named Office is offered as Office-copy.
   */
  private static final String 				COPY_PREFIX = "-copy";

  final TabPane                       lowerTabPane;
  final TableView<Profile>            tableView;

  /**
   * Must be supplied through the five-argument constructor before any button is clicked, since
   * setProfileFields and all four handlers call it.
   */
  ProfileTabController                rootController;

  /**
   * Shown by edit, copy and view in place of the hidden table.
   */
  final HBox															singleProfileHbox;
  final HBox                              fillerHBox;
 
  public ProfileListActionColumn(final TableView<Profile> tableView, 
  	final TabPane lowerTabPane, 
  	final HBox singleProfileHbox, 
  	final HBox fillerHBox){
  	  this.tableView = tableView;
  	  this.lowerTabPane = lowerTabPane;
  		this.singleProfileHbox = singleProfileHbox;
  		this.fillerHBox = fillerHBox;
  };
  
  public ProfileListActionColumn(final TableView<Profile> rightProfileListView, 
  	final TabPane subtabs, 
  	final HBox singleProfileHbox, 
  	final HBox fillerHBox,
  	final ProfileTabController rootController){
  	  // Chains to the four-argument constructor so the shared fields are assigned in one place.
  	  this(rightProfileListView, subtabs, singleProfileHbox, fillerHBox);
  	  this.rootController = rootController;
  }


	@Override
  public TableCell<Profile, Profile> call(final TableColumn<Profile, Profile> btnCol) {
    // The row item is the Profile itself, so each handler uses the profile the row held when
    // updateItem last ran.
    final TableCell<Profile, Profile> cell = new TableCell<Profile, Profile>() {
      
        
        // Switches to the single-profile form. The table shrinks to 80 and the tab pane grows to
        // 490; the create-new and edit boxes are hidden and the save/cancel box is shown. Nodes
        // with those ids must exist under the table's parent, or setVisible is called on null. The
        // table's items are replaced by a one-element list, so the other profiles leave the table.
        final void setProfileFields(final Profile selectedProfile){
          //* ** displays right panel for panel to add/edit profile */
          tableView.setPrefHeight(80);
          lowerTabPane.setPrefHeight(490);
          lowerTabPane.setVisible(true);
          tableView.getParent().lookup(CREATE_NEW_HBOX_CSS_ID).setVisible(false);
          tableView.getParent().lookup(EDIT_HBOX_CSS_ID).setVisible(false);
          tableView.getParent().lookup(SAVE_CANCEL_HBOX_CSS_ID).setVisible(true);
          rootController.populateFieldsFromProfile(selectedProfile);
          tableView.setItems(FXCollections.singletonObservableList(selectedProfile));
          // Opens the first tab each time, whatever tab was shown last.
          lowerTabPane.getSelectionModel().select(0);
        }
      
        @Override
        public void updateItem(final Profile selectedProfile, final boolean empty) {
          super.updateItem(selectedProfile, empty);
          // Cells are reused for other rows, so the buttons and their handlers are rebuilt on
          // every non-empty update, and the graphic is cleared on empty ones.
          if (!empty) {
            // Each button gets the image URLs stored under its id and under its id plus .hover.
            PermissionedButton copyButton = new HoverAwareImageView(
                ApplicationContext.INSTANCE.getImageUrlValue(COPY_BUTTON_ID),
                ApplicationContext.INSTANCE.getImageUrlValue(COPY_BUTTON_ID+DOT_HOVER));
            copyButton.setId(COPY_BUTTON_ID);
            copyButton.setTooltip(new Tooltip(COPY_PROFILE_TOOLTIP));

            final PermissionedButton deleteButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(DELETE_BUTTON_ID),
                ApplicationContext.INSTANCE.getImageUrlValue(DELETE_BUTTON_ID+DOT_HOVER));
            deleteButton.setId(DELETE_BUTTON_ID);
            deleteButton.setTooltip(new Tooltip(DELETE_PROFILE_TOOLTIP));
            deleteButton.setGraphicTextGap(0);

            final PermissionedButton editButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(EDIT_BUTTON_ID),
                ApplicationContext.INSTANCE.getImageUrlValue(EDIT_BUTTON_ID+DOT_HOVER));
            editButton.setId(EDIT_BUTTON_ID);
            editButton.setTooltip(new Tooltip(EDIT_PROFILE_TOOLTIP));
            editButton.setGraphicTextGap(0);

            final PermissionedButton viewButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(VIEW_BUTTON_ID),
                ApplicationContext.INSTANCE.getImageUrlValue(VIEW_BUTTON_ID+DOT_HOVER));
            viewButton.setId(VIEW_BUTTON_ID);
            viewButton.setTooltip(new Tooltip(VIEW_PROFILE_TOOLTIP));
            viewButton.setGraphicTextGap(0);
            
            final HBox hbox = new HBox();
            
            // Fixed gap of width 20 after the delete button, at the end of the row.
            final Region spacer = new Region();
            spacer.setPrefWidth(20);
            
            hbox.getChildren().addAll(copyButton, editButton, viewButton, deleteButton, spacer);
            hbox.setId(ACTION_HBOX_CSS_ID);
            hbox.setAlignment(Pos.CENTER);
           
            // Each button is checked against its own single permission, and a button that fails
            // the check is hidden because PermissionedButton sets visibility rather than
            // disabling.
            copyButton.executeUserPermisson(Collections.singletonList(ApplicationPermissions.COPY_PROFILE));
            deleteButton.executeUserPermisson(Collections.singletonList(ApplicationPermissions.DELETE_PROFILE));
            editButton.executeUserPermisson(Collections.singletonList(ApplicationPermissions.EDIT_PROFILE));
            viewButton.executeUserPermisson(Collections.singletonList(ApplicationPermissions.VIEW_PROFILE));

            deleteButton.setOnAction(new EventHandler<ActionEvent>() {

              @Override
              public void handle(final ActionEvent event) {
              	// The default profile is refused first, so it is never deleted even when it has no
              	// associated locks.
              	if(selectedProfile.isDefaultProfile()){
              		LCTOptionPane.showErrorMessageDialog(
              			"Default Profile can not be deleted. Please make some other profile as default before deleting the profile.", 
              			(Stage)tableView.getScene().getWindow());
              		return;
              	}
              	// Profiles still used by locks are refused before the user is asked to confirm.
              	if(ConfigurationFile.profileHasAssociatedLocks(selectedProfile)){
              			LCTOptionPane.showErrorMessageDialog(
              				"Unable to delete profile. This profile has some associated locks.", 
              				(Stage)tableView.getScene().getWindow());
              			return;
              		}
              	ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(
              		"Are you sure you want to delete this profile?", 
              		(Stage)tableView.getScene().getWindow());
              	// Any response other than OK leaves the profile in place.
              	if(ButtonPopupResponse.OK.equals(popupResponse)){
              		// Selection is cleared first; removeAll then drops every table item equal to
              		// the profile.
              		tableView.getSelectionModel().clearSelection();
              		tableView.getItems().removeAll(selectedProfile);
              		rootController.getProfileNameList().remove(rootController.getProfileFromList(selectedProfile, rootController.getProfileNameList()));
              		
              		final Configuration configuration = ConfigurationFile.getCurrentConfiguration();
              		final List<Profile> configProfiles = configuration.getProfiles().getProfile();
              		
              		// Removal goes through the iterator so the list can shrink during the loop.
              		// Only the first profile with a matching id is removed, and only a match marks
              		// the configuration modified.
              		for(Iterator<Profile> configProfileIterator = configProfiles.iterator(); configProfileIterator.hasNext(); ) {
              			Profile configProfile = configProfileIterator.next();
              			if(configProfile.getId().equals(selectedProfile.getId())) {
              				configProfileIterator.remove();
              				ConfigurationFile.modified();
              				break;
              			}
              		}   
              		/** To reset the height of the tables to default value */
              		tableView.setPrefHeight(700);
              		// With the table height reset to 700 just above, this undoes the 80/490 split
              		// made by setProfileFields.
              		lowerTabPane.setVisible(false);
              		lowerTabPane.setPrefHeight(0);
              		// TO refresh the table view to show the results
              		tableView.getColumns().get(3).setVisible(false);
              		// Hiding and re-showing the column at index 3 forces the rows to redraw, so
              		// the table must have at least four columns.
              		tableView.getColumns().get(3).setVisible(true);

              		// Runs only after the profile has been removed from the configuration list.
              		rootController.makeFirstProfileDefault();
              	} else {
              		return;
              	}
                
              }
            });

            editButton.setOnAction(new EventHandler<ActionEvent>() {
              @Override
              public void handle(final ActionEvent event) {
              	// Edit registers the profile with the controller and shows the save/cancel
              	// controls.
              	setProfileFields(selectedProfile);
                rootController.setSelectedProfile(selectedProfile);
                rootController.showSaveCancelHbox();
                tableView.setVisible(false);
                singleProfileHbox.setVisible(true);
                fillerHBox.setPrefHeight(35);
              }
            });
            
            copyButton.setOnAction(new EventHandler<ActionEvent>() {
              @Override
              public void handle(final ActionEvent event) {
              	// Copy opens the same form but renames the profile with the -copy suffix and
              	// clears the id field and the last-updated label. Unlike edit and view, it does
              	// not call setSelectedProfile.
              	setProfileFields(selectedProfile);
              	
              	// Both fields are found by id inside the lower tab pane and cast to TextField, so
              	// those nodes must exist there.
              	final TextField profileNameField = (TextField) lowerTabPane.lookup(PROFILE_NAME_FIELD_CSS_ID);
              	profileNameField.setText(selectedProfile.getName()+COPY_PREFIX);
              	
              	final TextField profileIDField = (TextField) lowerTabPane.lookup(PROFILE_ID_FIELD_CSS_ID);
              	profileIDField.clear();
              	
              	rootController.getSingleProfileLastUpdatedDateLabel().setText("");
              	rootController.showSaveCancelHbox();
                tableView.setVisible(false);
                singleProfileHbox.setVisible(true);
                fillerHBox.setPrefHeight(35);
              }
            });

            viewButton.setOnAction(new EventHandler<ActionEvent>() {
              @Override
              public void handle(final ActionEvent event) {
              	// View follows the same steps as edit but calls showEditHbox instead of
              	// showSaveCancelHbox.
              	setProfileFields(selectedProfile);
                rootController.setSelectedProfile(selectedProfile);
                rootController.showEditHbox();
                tableView.setVisible(false);
                singleProfileHbox.setVisible(true);
                fillerHBox.setPrefHeight(35);
              }
            });
            setGraphic(hbox);
          } else {
            setGraphic(null);
          }
        }
      };
      return cell;
    }

   

  

}
