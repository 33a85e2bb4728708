/*
 * Wraps firmware version strings in CCFirmwareVersion objects whose toString returns the display
 * name, so controls that render items with toString show the version text.
 * convertToUIDisplayVersions builds one wrapper per input string, in input order.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.generated.CCFirmwareVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware version that shows its display name as text.
 */
public class CCFirmwareDisplayVersion extends CCFirmwareVersion {

    public CCFirmwareDisplayVersion(String version) {
        super();
        setCredentialCFirmwareDisplayName(version);
    }

    @Override
    public String toString() {
        return super.getCredentialCFirmwareDisplayName();
    }

    public static List<CCFirmwareDisplayVersion> convertToUIDisplayVersions(List<String> firmwareVersions) {
        List<CCFirmwareDisplayVersion> displayList = new ArrayList<CCFirmwareDisplayVersion>();
        // An empty input list gives an empty result; a null list throws.
        for (String version : firmwareVersions) {
            CCFirmwareDisplayVersion newObj = new CCFirmwareDisplayVersion(version);
            displayList.add(newObj);
        }
        return displayList;
    }
}
