package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.exception.GuiException;

/**
 * Interface for profile fields controllers
 */
public interface ProfileFieldsController {

    /**
     * Reset fields to their default state
     */
    void resetFields();

    /**
     * Cancel the unsaved changes in the UI. This method should reset the values from the UI with the values from the active profile from the configuration file
     */
    void cancelChanges();

    /**
     * Validate the fields.
     *
     * @return true if fields are valid
     */
    boolean validate();

    /**
     * Populate the profile provided as input parameter with the data from the current fields
     *
     * @param profile profile to edit
     */
    void populateProfileFromFields(Profile profile) throws GuiException;

    /**
     * Populate the fields from the current tab with the data of the provided profile
     *
     * @param profile profile from where to get data
     */
    void populateFieldsFromProfile(Profile profile);

    /**
     * Set profile tab controller
     */
    void setProfileTabController(ProfileTabController profileTabController);

}
