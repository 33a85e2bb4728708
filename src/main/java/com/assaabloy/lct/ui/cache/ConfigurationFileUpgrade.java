/*
 * Brings a loaded configuration up to the current format. performUpgrade checks the stored
 * version, runs the cardholder-format conversion for older or unversioned files, then stamps the
 * current release version and saves. It reads and changes the Configuration held by
 * ConfigurationFile, which must already be loaded.
 */
package com.assaabloy.lct.ui.cache;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.CredentialType;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.Cardholders;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

public class ConfigurationFileUpgrade {

    private ConfigurationFileUpgrade() {

    }

    public static void performUpgrade() throws ConfigurationFileParseException {
        String version = ConfigurationFile.getCurrentConfiguration().getVersion();

        if (LCTUtils.isBlank(version) || "4.0.0.7".compareTo(version) > 0) {
            upgradeTo4007();
        }

        ConfigurationFile.updateLatestVersion();
    }

    /**
     * Replaces each cardholder's format with the name of the CredentialType that fromValue maps it
     * to. A value with no mapping throws IllegalArgumentException partway through, leaving the
     * cardholders already visited converted in memory.
     */
    public static void upgradeTo4007() {
        Configuration config = ConfigurationFile.getCurrentConfiguration();
        Configuration.Profiles profiles = config.getProfiles();

        if (profiles != null) {
            for (Profile profile : profiles.getProfile()) {
                Cardholders cardholders = profile.getCardholders();
                if (cardholders != null) {
                    for (CardHolder cardHolder : cardholders.getCardHolder()) {
                        String oldFormat = cardHolder.getFormat();
                        CredentialType credentialFormat = CredentialType.fromValue(oldFormat);
                        if (credentialFormat == null) {
                            throw new IllegalArgumentException("Invalid credential type for cardholder: " + oldFormat);
                        }

                        cardHolder.setFormat(credentialFormat.name());
                    }
                }
            }
        }
    }
}
