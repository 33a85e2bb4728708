/*
 * A button that shows or hides itself by checking the logged-in user, taken from the configuration
 * cache, against the given permissions.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.ApplicationUser;
import com.assaabloy.lct.model.LCTPermissionRules;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.util.List;

import javafx.scene.control.Button;

public class PermissionedButton extends Button implements PermissionedObject {

  @Override
  public void executeUserPermisson(final List<ApplicationPermissions> permissions) {
    boolean loggedInUserHasPermission = LCTPermissionRules.INSTANCE.checkPermissionForUser(ApplicationUser
        .getApplicationUser(ConfigurationFile.getLoggedInUser()), permissions);
    // A missing permission hides the button rather than disabling it.
    setVisible(loggedInUserHasPermission);
    
  }

  @Override
  public boolean isLoggedInUserHasPermission() {
    return false;
  }
}
