/*
 * Static factory that returns new instances of four service implementations, building a fresh
 * object on each call.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

public class LockConfigurationServiceFactory {
    private LockConfigurationServiceFactory() {
    }


    public static LockConfigurationService createLockConfigurationServiceInstance() {
        return new LockConfigurationServiceImpl();
    }

    /**
     * Only this method can fail, because the ConfigFileHandlerImpl constructor builds a
     * ConfigurationManager from the path and declares ConfigurationFileParseException.
     */
    public static ConfigFileHandler createConfigFileHandlerImplInstance(final String filePath) throws ConfigurationFileParseException {
        return new ConfigFileHandlerImpl(filePath);
    }

    public static LockProfileService createLockProfileServiceImplInstance() {
        return new LockProfileServiceImpl();
    }

    public static WiFiService createWifiServiceImplInstance() {
        return new WifiServiceImpl();
    }

}
