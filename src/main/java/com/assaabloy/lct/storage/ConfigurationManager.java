/*
 * Reads and writes one XML configuration file, either as plain text or AES-encrypted, and converts
 * it to and from the JAXB Configuration model. The constructor builds a single JAXB Binder and
 * shares it between a clear-text parser and an encrypting parser. Because updateXML writes an
 * object's changes into the DOM node the binder linked to it when unmarshalling, save methods
 * expect a Configuration returned by one of this manager's read methods. Every read or save stores
 * its DOM in configurationDocument; the saves that target filePath then read the file again and
 * return that result.
 */
package com.assaabloy.lct.storage;

import com.assaabloy.lct.crypto.CryptoManager;
import com.assaabloy.lct.crypto.CryptoManagerImpl;
import com.assaabloy.lct.crypto.constants.CryptoAlgorithmNameEnum;
import com.assaabloy.lct.crypto.constants.CryptoConstants;
import com.assaabloy.lct.crypto.exception.CryptoException;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.storage.parser.ClearTextConfigurationParserImpl;
import com.assaabloy.lct.storage.parser.ConfigurationParser;
import com.assaabloy.lct.storage.parser.CrypticConfigurationParserImpl;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Node;

public class ConfigurationManager {

    private final String filePath;
    private CryptoManager cryptoManager;
    private Binder<Node> jaxbBinder;
    private ConfigurationParser clearTextConfigurationParser;
    private ConfigurationParser crypticConfigurationParser;
    /**
     * Holds the DOM from the most recent read or save; each public method overwrites it.
     */
    private Node configurationDocument;

    /**
     * The file itself is not opened here; a missing file is only noticed, and created from the
     * template, on the first read.
     */
    public ConfigurationManager(String filePath) throws ConfigurationFileParseException {
        this.filePath = filePath;
        try {
            // Initialising JAXB
            JAXBContext jaxbContext = JAXBContext.newInstance(Configuration.class);
            // Creating Binder
            jaxbBinder = jaxbContext.createBinder();
            // Initialising Plain Text Parser
            clearTextConfigurationParser = new ClearTextConfigurationParserImpl(jaxbBinder);
            // Initialising Crypto Manager
            cryptoManager = new CryptoManagerImpl(CryptoAlgorithmNameEnum.AES,
                    CryptoConstants.AES_CRYPTO_KEY);
            // Initising CrypticParser
            crypticConfigurationParser = new CrypticConfigurationParserImpl(cryptoManager, jaxbBinder);

        } catch (JAXBException e) {
            // Binder setup failures and crypto setup failures both become
            // ConfigurationFileParseException, so callers handle a single checked type.
            throw new ConfigurationFileParseException(e);
        } catch (CryptoException e) {
            throw new ConfigurationFileParseException(e);
        }
    }

    // Replaces the crypto manager field after the default initialisation
    ConfigurationManager(String filePath, CryptoManager cryptoManager) throws ConfigurationFileParseException {
        this(filePath);
        this.cryptoManager = cryptoManager;
    }

    public Configuration getConfiguration() throws ConfigurationFileParseException {
        configurationDocument = clearTextConfigurationParser.getDocument(filePath);
        return clearTextConfigurationParser.getConfiguration(configurationDocument);
    }

    public Configuration getDecryptedConfiguration() throws ConfigurationFileParseException {
        // The cryptic parser decrypts the whole file before parsing it, so the file must hold data
        // written by the encrypted save path.
        configurationDocument = crypticConfigurationParser.getDocument(filePath);
        return crypticConfigurationParser.getConfiguration(configurationDocument);
    }

    public Configuration saveConfiguration(Configuration configuration) throws ConfigurationFileParseException {
        // updateXML pushes the object's current state into the DOM node the binder associated with
        // it during the earlier read.
        configurationDocument = clearTextConfigurationParser.saveConfiguration(configuration);
        clearTextConfigurationParser.saveDocument(filePath, configurationDocument);
        // Reading back from disk returns a freshly unmarshalled object that reflects what was
        // actually written, not the argument itself.
        return getConfiguration();
    }
    
    /**
     * The file at path is written, but filePath stays the target of all later reads and saves.
     */
    public void saveConfigurationAt(Configuration configuration, String path) throws ConfigurationFileParseException { 
        configurationDocument = clearTextConfigurationParser.saveConfiguration(configuration);
        clearTextConfigurationParser.saveDocument(path, configurationDocument);
    }

    public Configuration saveEncryptedConfiguration(Configuration configuration) throws ConfigurationFileParseException {
        configurationDocument=crypticConfigurationParser.saveConfiguration(configuration);
        crypticConfigurationParser.saveDocument(filePath, configurationDocument);
        return getDecryptedConfiguration();
    }

	public void saveEncryptedConfigurationAt(Configuration configuration, String path)
			throws ConfigurationFileParseException {
		 // Same steps as saveEncryptedConfiguration, but nothing is read back, so the caller gets
		 // no fresh object.
		 configurationDocument = crypticConfigurationParser.saveConfiguration(configuration);
	        crypticConfigurationParser.saveDocument(path, configurationDocument);
	}
}
