/*
 * Forwards each configuration read and save call to one ConfigurationManager, which the
 * constructor builds from the given file path. The path stays fixed for the object's life, but the
 * public setter can swap the manager. getUsers is the only method with logic of its own: it picks
 * the decrypted or the plain read by the path's extension, then walks down to the user list.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.storage.ConfigurationManager;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

import java.util.List;

public class ConfigFileHandlerImpl implements ConfigFileHandler {

    private ConfigurationManager configurationParserFacade;

    private final String filePath;

    public ConfigFileHandlerImpl(String filepath) throws ConfigurationFileParseException {
        filePath = filepath;
        // Building the manager here can throw ConfigurationFileParseException, and the constructor
        // lets it propagate.
        setConfigurationParserFacade(new ConfigurationManager(filePath));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Configuration getConfiguration() throws ConfigurationFileParseException {
        return getConfigurationParserFacade().getConfiguration();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Configuration getDecryptedConfiguration() throws ConfigurationFileParseException {
        return getConfigurationParserFacade().getDecryptedConfiguration();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Configuration saveConfiguration(Configuration configuration) throws ConfigurationFileParseException {
        return getConfigurationParserFacade().saveConfiguration(configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Configuration saveEncryptedConfiguration(Configuration configuration) throws ConfigurationFileParseException {
        return getConfigurationParserFacade().saveEncryptedConfiguration(configuration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveConfigurationAt(Configuration configuration, String path) throws ConfigurationFileParseException {
        getConfigurationParserFacade().saveConfigurationAt(configuration, path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveEncryptedConfigurationAt(Configuration configuration, String path) throws ConfigurationFileParseException {
        getConfigurationParserFacade().saveEncryptedConfigurationAt(configuration, path);
    }

    private ConfigurationManager getConfigurationParserFacade() {
        return configurationParserFacade;
    }

    /**
     * Replacing the manager leaves filePath unchanged, so getUsers still chooses its read by the
     * original path's extension.
     */
    public void setConfigurationParserFacade(ConfigurationManager configurationParserFacade) {
        this.configurationParserFacade = configurationParserFacade;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

	@Override
	public List<User> getUsers() throws ConfigurationFileParseException {
		List<User> user;
		
		// The suffix test is case-sensitive: "users.exml" takes the decrypted read, while
		// "users.EXML" or "users.xml" takes the plain one. Neither chain checks for null at any
		// level.
		if(filePath.endsWith(".exml")){
			user = configurationParserFacade.getDecryptedConfiguration().getLCTGeneral().getUsers().getUser();
		}
		else{
			user = configurationParserFacade.getConfiguration().getLCTGeneral().getUsers().getUser();
		}
		
		return user;
	}

}
