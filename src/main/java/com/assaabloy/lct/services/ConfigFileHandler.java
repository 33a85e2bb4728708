package com.assaabloy.lct.services;

import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

import java.util.List;

/**
 * Reads and writes one configuration file. Plain and encrypted variants sit side by side, and the
 * caller picks the one that matches how the file is stored. Every failure to parse, validate,
 * encrypt or write surfaces as ConfigurationFileParseException.
 */
public interface ConfigFileHandler {
    /**
     * Get the plain configuration.
     * 
     * @return unencrypted configuration
     * @throws ConfigurationFileParseException in case parsing of configuration failed
     */
    Configuration getConfiguration() throws ConfigurationFileParseException;

    /**
     * Gets the encrypted configuration, decrypt it and return.
     * 
     * @return Decrypted configuration data.
     * @throws ConfigurationFileParseException in case parsing of decrypted configuration failed
     */
    Configuration getDecryptedConfiguration() throws ConfigurationFileParseException;

    /**
     * Save unencrypted configuration, validate it and if valid write it on file system in the form of xml.
     * 
     * @param configuration configuration to save
     * @return object representation of saved configuration
     * @throws ConfigurationFileParseException in case validation or writing of configuration failed
     */
    Configuration saveConfiguration(Configuration configuration) throws ConfigurationFileParseException;

    /**
     * Save encrypted configuration, validate decrypted data if it's valid, encrypt config data and write it on file system in the form of xml.
     * 
     * @param configuration configuration to save
     * @return uncrypted object representation of saved configuration
     * @throws ConfigurationFileParseException in case validation, encryption or writing of configuration failed
     */
    Configuration saveEncryptedConfiguration(Configuration configuration) throws ConfigurationFileParseException;

    /**
     * Save unencrypted configuration, validate it and if valid write it on given path in the form of xml.
     * 
     * @param configuration configuration to save
     * @param path location where configuration will be saved
     * @throws ConfigurationFileParseException in case validation or writing of configuration failed
     */
    void saveConfigurationAt(Configuration configuration, String path) throws ConfigurationFileParseException;

    /**
     * Save encrypted configuration, validate decrypted data if it's valid, encrypt config data and write it on given path in the form of xml.
     * 
     * @param configuration configuration to save
     * @param path location where configuration will be saved
     * @throws ConfigurationFileParseException in case validation, encryption or writing of configuration failed
     */
    void saveEncryptedConfigurationAt(Configuration configuration, String path) throws ConfigurationFileParseException;

    /**
     * Returns the path this handler was created for. The save...At methods write elsewhere and do
     * not change this value.
     */
    String getFilePath();

    /**
     * Returns the users in the general section of the configuration. It throws when the
     * configuration cannot be parsed.
     */
    List<User> getUsers() throws ConfigurationFileParseException;
}
