/*
 * A toggle button that is hidden, not disabled, when the logged-in user lacks the given
 * permissions; the check result is kept for isLoggedInUserHasPermission.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.ApplicationUser;
import com.assaabloy.lct.model.LCTPermissionRules;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.util.List;

import javafx.scene.control.ToggleButton;

public class PermissionedToggleButton extends ToggleButton implements
		PermissionedObject {

	/**
	 * Stays false until executeUserPermisson is called.
	 */
	private boolean loggedInUserHasPermission ;
	@Override
	public void executeUserPermisson(final List<ApplicationPermissions> permissions) {
	loggedInUserHasPermission =	 LCTPermissionRules.INSTANCE
				.checkPermissionForUser(
						ApplicationUser.getApplicationUser(ConfigurationFile
								.getLoggedInUser()), permissions);
		setVisible(loggedInUserHasPermission);
	}

	@Override
	public boolean isLoggedInUserHasPermission() {

	return	loggedInUserHasPermission ;
	}
}
