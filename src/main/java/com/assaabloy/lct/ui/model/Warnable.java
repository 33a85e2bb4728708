/*
 * Declares a single check that inspects a selected profile and returns a WarningResponse.
 */
package com.assaabloy.lct.ui.model;

import com.assaabloy.lct.model.generated.Profile;

public interface Warnable {
    WarningResponse warn(Profile selectedProfile);
}
