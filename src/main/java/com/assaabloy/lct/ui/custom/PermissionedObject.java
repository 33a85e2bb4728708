/*
 * Contract for controls that apply a permission check for the logged-in user and report its
 * result.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.ApplicationPermissions;

import java.util.List;

public interface PermissionedObject {

  void executeUserPermisson(final List<ApplicationPermissions> permissions);

  boolean isLoggedInUserHasPermission();
}
