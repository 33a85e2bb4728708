/*
 * Binds the profile details tab (id, name, description, tags, default flag, privacy and
 * lock-on-power-failure choice) to a Profile. It works through a ProfileTabController, which
 * supplies the profile lists and the last-updated label. setProfileTabController must therefore be
 * called before resetFields, validate, the populate methods or preserveDefaultProfile. Saving
 * creates a UUID for a new profile, renames the associated locks for an existing one, and clears
 * the default flag on other profiles when this one becomes default.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.changelistener.TextFieldChangeListenerFactory;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.FieldErrorHandler;
import com.assaabloy.lct.validation.ValidationContext;
import com.assaabloy.lct.validation.generated.Validation;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;

/**
 * Profile Details tab
 */
public class ProfileDetailsController implements Initializable, ProfileFieldsController {
	@FXML
	private HBox profileDetailHbox;
	
	@FXML
	private Font x2;
	
	@FXML
	private TextField detailsProfileId;
	
	@FXML
	private TextField detailsProfileName;
	
	@FXML
	private TextField detailsProfileDescription;
	
	@FXML
	private TextField detailsProfileTags;
	
	@FXML
	private CheckBox setAsDefaultTag;
	
	@FXML
	private RadioButton lockRadioButton;
	
	@FXML
	private RadioButton unlockRadioButton;
	
	@FXML
	private Label errorLabelInfo;
	
	@FXML
	private CheckBox privacy;
	
	private ToggleGroup powerFailureGrp;
	
	private ProfileTabController profileTabController;
	
	private CompositeValidator validator;
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		powerFailureGrp = new ToggleGroup();
		lockRadioButton.setToggleGroup(powerFailureGrp);
		unlockRadioButton.setToggleGroup(powerFailureGrp);
		powerFailureGrp.selectToggle(lockRadioButton);
		// The length limit is attached before any text is entered, so the name field is capped
		// from the start.
		limitMaximumLengthForProfileName();
		validator = new CompositeValidator(errorLabelInfo, detailsProfileName, detailsProfileDescription);
		LctGuiUtil.getNodesOfType(profileDetailHbox, Control.class);
	}
	
	@Override
	public void resetFields() {
		errorLabelInfo.setVisible(false);
		detailsProfileId.clear();
		detailsProfileDescription.clear();
		detailsProfileTags.clear();
		detailsProfileName.clear();
		setAsDefaultTag.setSelected(false);
		privacy.setSelected(false);
		profileTabController.getSingleProfileLastUpdatedDateLabel().setText("");
		// The null check handles the case where neither radio button is selected.
		if(powerFailureGrp.getSelectedToggle() == null || !powerFailureGrp.getSelectedToggle().equals(lockRadioButton)) {
			powerFailureGrp.selectToggle(lockRadioButton);
		}
	}

	@Override
	public void cancelChanges() {
		LctGuiUtil.clearValidationErrors(errorLabelInfo, detailsProfileName, detailsProfileDescription);
	}

	@Override
	public boolean validate() {
		boolean detailValid = validator.isValid();
		// Because of the short-circuit, the duplicate-name check runs, and marks the name field,
		// only after the composite validator passes; isProfileNameValid returns true for a
		// duplicate, hence the negation.
		detailValid = detailValid && !isProfileNameValid();
		errorLabelInfo.setVisible(!detailValid);
		return detailValid;
	}

	@Override
	public void populateProfileFromFields(Profile profile) {
		// A blank id means a new profile, which gets a fresh random UUID. An existing id means the
		// name may have changed, so the locks that refer to the profile are updated to the new
		// name.
		if (StringUtils.isBlank(detailsProfileId.getText())) {
			profile.setId (UUID.randomUUID().toString());
		} else {
			changeAssociatedLockProfileName(profile);
		}
		profile.setName(detailsProfileName.getText());
		profile.setDescription(detailsProfileDescription.getText());
		profile.setTag(detailsProfileTags.getText());
		profile.setLastProfileUpdateDate(LCTUtils.getCurrentDateFormat());
		// Defaults are cleared first, and this profile's flag is set after, so the profile being
		// saved remains the only default even if it also appears in the lists being cleared.
		if (setAsDefaultTag.isSelected()) {
			removeDefaultTagFromProfiles();
		} 
	
		profile.setDefaultProfile(setAsDefaultTag.isSelected());
		RadioButton rdbutton = (RadioButton) powerFailureGrp.getSelectedToggle();
		profile.setLockOnPowerFailure((rdbutton ==  lockRadioButton ? true : false));
		profile.setPrivacy(privacy.isSelected());
	}

	/**
	 * Clears the default flag on all existing profiles
	 */
    private void removeDefaultTagFromProfiles() {
             
             // Profiles in the main list are written back to the configuration after the flag is
             // cleared.
             for (Profile profile : profileTabController.getProfileList()) {
                     if ((profile.isDefaultProfile()) ) {
               
		                               profile.setDefaultProfile(false) ;
		                               profileTabController.updateProfileToConfiguration(profile);
                             
                     }
             }
             
             // The name list is also cleared so the default flag stays consistent there; these
             // entries are not written to the configuration.
             for(Profile profile : profileTabController.getProfileNameList()) {
                 if (profile.isDefaultProfile()) {
                     profile.setDefaultProfile(false);
                 }
             }
             
    }
 

	@Override
	public void setProfileTabController(ProfileTabController profileTabController) {
		this.profileTabController = profileTabController;
	}

	@Override
	public void populateFieldsFromProfile(Profile selectedProfile) {
		// resetFields selects the lock button first, so only a false power-failure value needs a
		// change of toggle.
		resetFields();
		detailsProfileId.setText(selectedProfile.getId());
		detailsProfileName.setText(selectedProfile.getName());
		detailsProfileDescription.setText(selectedProfile.getDescription());
		detailsProfileTags.setText(selectedProfile.getTag());
		setAsDefaultTag.setSelected(selectedProfile.isDefaultProfile());
		profileTabController.getSingleProfileLastUpdatedDateLabel().setText(selectedProfile.getLastProfileUpdateDate());
		
		boolean powerFailure = selectedProfile.isLockOnPowerFailure();

		if(!powerFailure) {
			powerFailureGrp.selectToggle(unlockRadioButton);
		}
		
		privacy.setSelected(selectedProfile.isPrivacy());
	}

	/**
	 * Checks whether another profile already uses the entered name; returns true for a duplicate
	 */
	private boolean isProfileNameValid() {
		boolean isDuplicate = false;
		// Profiles with a blank id and the profile being edited (same id) are skipped. For
		// example, editing id "a" named "X" while id "b" is also named "X" returns true, and the
		// name field shows the uniqueness message.
		for (Profile prof : this.profileTabController.getProfileList()) {
			String id = prof.getId();
			if (StringUtils.isNotBlank(id) && !id.equals(this.detailsProfileId.getText())) {
				isDuplicate= prof.getName().equals(this.detailsProfileName.getText());
				if(isDuplicate) {
					break;
				}
			}
		}
		FieldErrorHandler handler = new FieldErrorHandler(detailsProfileName);
		handler.setMessage("Profile name must be unique.");
		handler.handle(!isDuplicate);
		return isDuplicate;
	}
	
	/**
	 * Updates the profile name on the locks associated with the profile
	 */
	private void changeAssociatedLockProfileName(Profile profile) {
		List<Lock> lockList = ConfigurationFile.getAssociatedLocksWithProfile(profile.getId());
		for (Lock lock : lockList) {
			lock.setProfile(this.detailsProfileName.getText());
		}}
		
 
	
	/**
	 * Validation is applied, if selected profile is first profile then set as default should be checked
	 */
    @FXML
    public void preserveDefaultProfile() {
    	Profile firstProfile=null;
    	// The first entry of the name list is treated as the first created profile; an empty list
    	// skips the check.
    	if(this.profileTabController.getProfileNameList().size() > 0 ) {
    		firstProfile = this.profileTabController.getProfileNameList().get(0);
    	}
    	// The id match ignores case. Unchecking the box on that profile shows an error dialog and
    	// re-checks it, so the first profile cannot be left without the default flag this way.
    	if(firstProfile!=null && !this.setAsDefaultTag.isSelected() && firstProfile.getId().equalsIgnoreCase(this.detailsProfileId.getText())) {
    		LCTOptionPane.showErrorMessageDialog("This is the first created profile. Make some other profile as default "
    				+ " to uncheck the set as default checkbox for this profile.", (Stage) profileDetailHbox.getScene().getWindow());
    		setAsDefaultTag.setSelected(true);
    	}
    }


	public String getProfileId() {
		return this.detailsProfileId.getText();
	}
	public void setProfileId(String profileId){
		this.detailsProfileId.setText(profileId);
	}
	public void disableTab(boolean makeDisable) {
		this.profileDetailHbox.setDisable(makeDisable);	
	}
		

	public TextField getDetailsProfileName() {
		return detailsProfileName;
	}


	public TextField getDetailsProfileDescription() {
		return detailsProfileDescription;
	}


	public TextField getDetailsProfileTags() {
		return detailsProfileTags;
	}


	/**
	 * Limits the profile name to the maximum length from the validation data
	 * using TextFieldChangeListenerFactory
	 */
	private void limitMaximumLengthForProfileName() {
		// The limits are looked up by the field's FXML id; if no validation data exists for that
		// id, no maximum length is applied.
		Validation.Field profileFieldLimits = ValidationContext.INSTANCE.getValidationDataForField(detailsProfileName.getId());
		if(profileFieldLimits!=null){
			TextFieldChangeListenerFactory.addChangeListenerForMaximumLength(detailsProfileName, profileFieldLimits.getMaxLenth());
		}
	
	}
}
