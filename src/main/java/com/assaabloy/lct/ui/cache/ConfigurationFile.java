/*
 * Process-wide holder of the configuration being edited, kept in static fields: the file path, the
 * handler that reads and writes it, the loaded Configuration, an unsaved-changes flag and the
 * logged-in user. init or createNew must run first, because they build the handler for the path
 * and load the configuration. On every load and save, the path's extension decides whether the
 * encrypted or the clear-text handler calls are used. The query and edit methods work on the
 * in-memory Configuration, edits are flagged only when callers call modified(), save writes back
 * through the handler, and saveAs writes to a new path and reloads from it.
 */
package com.assaabloy.lct.ui.cache;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Locks;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.services.ConfigFileHandler;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import org.apache.commons.collections.CollectionUtils;

public enum ConfigurationFile {

    INSTANCE;

    /**
     * isEncrypted compares these extensions without regard to case: .exml files go through the
     * encrypted handler calls, and every other file goes through the clear-text ones.
     */
    private static final String ENCRYPTED_TEXT_FILE_EXTENSION = "exml";
    private static final String CLEAR_TEXT_FILE_EXTENSION = "xml";
    private static ConfigFileHandler configFileHandler;
    private static Configuration configuration;
    private static String filepath;
	private static boolean initialized;
    /**
     * Set by modified() and createNew, and cleared by init and save; destory leaves both this flag
     * and loggedInUser unchanged.
     */
    private static boolean modified = false;
    private static String loggedInUser;

	/**
	 * Stores the path before loading because initConfiguration picks decryption from that path's
	 * extension. initialized is set last, so it stays false if creating the handler or loading
	 * throws.
	 */
	public static void init(String filePath) throws ConfigurationFileParseException {
		ConfigurationFile.filepath = filePath;
        configFileHandler = LockConfigurationServiceFactory.createConfigFileHandlerImplInstance(filePath);
        initConfiguration();
        ConfigurationFile.modified = false;
		ConfigurationFile.initialized = true;
    }

	public static void destory() {
		ConfigurationFile.initialized = false;
        ConfigurationFile.filepath = null;
        ConfigurationFile.configFileHandler = null;
        ConfigurationFile.configuration = null;
    }

	public static boolean isInitialized() {
		return ConfigurationFile.initialized;
    }

    /**
     * Deletes any existing file at the path, loads a configuration through the clear-text call
     * whatever the extension, then stamps the release version and saves it in the format the
     * extension chooses. modified is set to true after that save has cleared it, so a new file
     * still counts as having unsaved changes.
     */
    public static Configuration createNew(String filePath) throws ConfigurationFileParseException {
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
		ConfigurationFile.filepath = filePath;
        configFileHandler = LockConfigurationServiceFactory.createConfigFileHandlerImplInstance(filePath);
		ConfigurationFile.configuration = getClearTextConfiguration();
		updateLatestVersion();
		ConfigurationFile.modified = true;
		ConfigurationFile.initialized = true;
		return ConfigurationFile.configuration;
    }

    public static Configuration getCurrentConfiguration() {
		return ConfigurationFile.configuration;
    }

    /**
     * The returned configuration replaces the one held here, so callers should use the return
     * value or getCurrentConfiguration afterwards rather than an older reference.
     */
    public static Configuration save() throws ConfigurationFileParseException {
        if (isEncrypted()) {
            configuration = saveEncryptedConfiguration();
        } else {
            configuration = saveClearTextConfiguration();
        }
        ConfigurationFile.modified = false;
        return configuration;
    }
    
    /**
     * Locks refer to profiles by name, so this compares lock.getProfile() with the profile's name
     * and stops at the first match. A blank profile name is rejected before the configuration is
     * read, and a loaded configuration is required.
     */
    public static boolean profileHasAssociatedLocks(Profile profile) {
        boolean retVal = false;
        if (LCTUtils.isBlank(profile.getName())) {
            throw new IllegalArgumentException("Profile name is blank");
        }

		Locks locks = ConfigurationFile.configuration.getLocks();
        if (locks != null) {
            for (Lock lock : locks.getLock()) {
                if (LCTUtils.isNotBlank(lock.getProfile())) {
                    if (lock.getProfile().equals(profile.getName())) {
                        retVal = true;
                        break;
                    }
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * Resolves the id to a profile, then collects every lock that names that profile. The result
     * is a new list, which is empty when there are no locks.
     */
    public static List<Lock> getAssociatedLocksWithProfile(String profileId) {
        Profile profile = getProfileById(profileId);
        List<Lock> list = new ArrayList<Lock>();
		Locks locks = ConfigurationFile.configuration.getLocks();
        if (locks != null) {
            for (Lock lock : locks.getLock()) {
                if (LCTUtils.isNotBlank(lock.getProfile())) {
                    if (lock.getProfile().equals(profile.getName())) {
                        list.add(lock);
                    }
                }
            }
        }
        return list;
    }

    /**
     * filepath is set first, so isEncrypted goes by the new path: saving a.xml as b.exml writes an
     * encrypted file. init then rebuilds the handler and reloads the configuration from the
     * written file, which also clears modified. Finally the path is stored in the user preferences
     * under lct-config-file-location.
     */
    public static Configuration saveAs(String filePath) throws ConfigurationFileParseException {
		ConfigurationFile.filepath = filePath;
        if (isEncrypted()) {
			saveEncryptedConfigurationAs(ConfigurationFile.configuration, filePath);
        } else {
			saveClearTextConfigurationAs(ConfigurationFile.configuration, filePath);
        }
        init(filePath);
        saveFilePathToRegistry(filePath);
        return ConfigurationFile.configuration;
    }

    /**
     * Returns the first profile flagged as default, or null when no profile is flagged or there
     * are no profiles at all.
     */
    public static Profile getDefaultProfile() {
        Profile retVal = null;
        if (hasAnyProfiles()) {
			List<Profile> profiles = ConfigurationFile.configuration.getProfiles().getProfile();
            for (Profile prof : profiles) {
                if (prof.isDefaultProfile()) {
                    retVal = prof;
                    break;
                }
            }
        }
        return retVal;
    }
    
    /**
     * Exact, case-sensitive match on the name; the first match wins, and the result is null when
     * nothing matches.
     */
    public static Profile getProfileByName(String profileName) {
        Profile retVal = null;
        if (hasAnyProfiles()) {
			List<Profile> profiles = ConfigurationFile.configuration.getProfiles().getProfile();
            for (Profile prof : profiles) {
                if (prof.getName().equals(profileName)) {
                    retVal = prof;
                    break;
                }
            }
        }
        return retVal;
    }

	public static String getFilePath() {
        return ConfigurationFile.filepath;
    }

    /**
     * A blank id returns null without searching.
     */
    public static Profile getProfileById(String profileId) {
        Profile retVal = null;
        if (hasAnyProfiles()) {
            if (LCTUtils.isNotBlank(profileId)) {
                List<Profile> profiles = configuration.getProfiles().getProfile();
                for (Profile prof : profiles) {
                    if (prof.getId().equals(profileId)) {
                        retVal = prof;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    public static List<Lock> getLocks() {
		Locks locks = ConfigurationFile.configuration.getLocks();
        // Returns an empty immutable list when there is no locks element, and otherwise the Locks
        // element's own list.
        return locks == null ? Collections.<Lock> emptyList() : locks.getLock();
    }

    /**
     * When no path is set yet, the Desktop folder under user.home becomes filepath and stays there
     * for later calls such as getFileName. Returns null when the directory taken from the path
     * does not exist or is not a directory.
     */
    public static File getDirectory() {
        if (filepath == null) {
            filepath = System.getProperty("user.home") + File.separator + "Desktop" + File.separator;
        }
        File file = new File(LCTUtils.getDirectoryPath(filepath));
        if (file.exists() && file.isDirectory()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string when no path is set.
     */
    public static String getFileName() {
        String fileName = "";
        if (filepath != null) {
            fileName = LCTUtils.getFileName(filepath);
        }
        return fileName;
    }

    public static boolean hasUnSavedChanges() {
        return ConfigurationFile.modified;
    }

    public static void modified() {
        ConfigurationFile.modified = true;
    }

    private static void initConfiguration() throws ConfigurationFileParseException {
        if (isEncrypted()) {
			ConfigurationFile.configuration = getDecryptedConfiguration();
        } else {
			ConfigurationFile.configuration = getClearTextConfiguration();
        }
    }

    private static Configuration getClearTextConfiguration() throws ConfigurationFileParseException {
        return getConfigFileHandler().getConfiguration();
    }

    private static Configuration getDecryptedConfiguration() throws ConfigurationFileParseException {
        return getConfigFileHandler().getDecryptedConfiguration();
    }

    private static Configuration saveClearTextConfiguration() throws ConfigurationFileParseException {
        return getConfigFileHandler().saveConfiguration(configuration);
    }

    private static Configuration saveEncryptedConfiguration() throws ConfigurationFileParseException {
        return getConfigFileHandler().saveEncryptedConfiguration(configuration);
    }

    private static void saveClearTextConfigurationAs(Configuration configuration, String filePath) throws ConfigurationFileParseException {
        getConfigFileHandler().saveConfigurationAt(configuration, filePath);
    }

    private static void saveEncryptedConfigurationAs(Configuration configuration, String filePath) throws ConfigurationFileParseException {
        getConfigFileHandler().saveEncryptedConfigurationAt(configuration, filePath);
    }

    /**
     * An extension other than xml or exml, or no extension at all, counts as clear text. For
     * example, config.EXML gives true, while config.xml and config.txt give false.
     */
    private static boolean isEncrypted() {
		boolean retVal = false;
        if (CLEAR_TEXT_FILE_EXTENSION.equalsIgnoreCase(LCTUtils.getExtension(filepath))) {
            retVal = false;
        } else if (ENCRYPTED_TEXT_FILE_EXTENSION.equalsIgnoreCase(LCTUtils.getExtension(filepath))) {
            retVal = true;
        }
        return retVal;
    }
    
    /**
     * Every handler call goes through this guard, so a load or save before init or createNew fails
     * with IllegalStateException.
     */
    private static ConfigFileHandler getConfigFileHandler() {
        if (configFileHandler == null) {
            throw new IllegalStateException("You must initialize the ConfigurationFile");
        }
        return configFileHandler;
    }
    
    private static void saveFilePathToRegistry(String filePath) {
        Preferences.userRoot().put("lct-config-file-location", filePath);

    }

    /**
     * Requires a loaded configuration. Returns true only when the profiles element exists and
     * holds at least one profile.
     */
    private static boolean hasAnyProfiles() {
		return ConfigurationFile.configuration.getProfiles() != null
                && CollectionUtils.isNotEmpty(configuration.getProfiles().getProfile());
    }

    public static String getLoggedInUser() {
		return ConfigurationFile.loggedInUser;
    }

    public static void setLoggedInUser(String loggedInUser) {
		ConfigurationFile.loggedInUser = loggedInUser;
    }

	/**
	 * this will overwrite the lock information if the lock serial number is
	 * found in the existing locks
	 */
    public static void saveLockInMemory(ConnectedLock selectedLock) {
        Configuration confiuration = getCurrentConfiguration();
        Locks locks = confiuration.getLocks();
        // When there is no locks element yet, one is created with this lock as its only entry.
        if (locks == null) {
            locks = new Locks();
            locks.getLock().add(selectedLock);
            confiuration.setLocks(locks);
        } else {
            updateLock(selectedLock, locks);
        }
    }

    /**
     * Replaces the first lock with the same serial number in place, keeping its position in the
     * list, and appends the lock at the end when none matches. Example: with serials [A, B],
     * saving B replaces index 1, and saving C gives [A, B, C].
     */
    private static void updateLock(ConnectedLock selectedLock, Locks locks) {
        boolean newLock = true;
        List<Lock> lockList = locks.getLock();
        for (int i = 0; i < lockList.size(); i++) {
            Lock lock = lockList.get(i);
            if (lock.getSerialNumber().equals(selectedLock.getSerialNumber())) {
                lockList.set(i, selectedLock);
                newLock = false;
                break;
            }
        }
        if (newLock) {
            lockList.add(selectedLock);
        }
    }
    
    /**
     * Stamps the running release version from ApplicationContext onto the configuration and saves
     * at once, so ApplicationContext.loadProperties must have run before this; the save also
     * clears modified.
     */
    public static void updateLatestVersion() throws ConfigurationFileParseException {
		ConfigurationFile.getCurrentConfiguration().setVersion(ApplicationContext.getReleaseVersion());
        ConfigurationFile.save();
    }

}
