/*
 * Reads and writes the configuration XML file in encrypted form, taking file handling, character
 * filtering and JAXB binding from the base class. getDocument wraps the file stream in the crypto
 * manager's decrypting stream, then applies the same character-reference filter and DOM parse used
 * for plain files. saveDocument wraps the file output stream in an encrypting stream and
 * serializes the DOM into it. Both directions fetch the manager through getCryptoManager at call
 * time, so whichever manager is set when a call starts is the one used.
 */
package com.assaabloy.lct.storage.parser;

import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.crypto.CryptoManager;
import com.assaabloy.lct.crypto.exception.CryptoException;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.storage.util.XMLParserUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 
 * A child class of Configuration Parser which deals with the encrypted
 * configuration file.
 *
 *
 */
public class CrypticConfigurationParserImpl extends SimpleConfigurationParser {

    /**
     * Used by every read and write; it can be replaced through setCryptoManager.
     */
    private CryptoManager cryptoManager;

    public CrypticConfigurationParserImpl(CryptoManager cryptoManager, Binder<Node> jaxbBinder)
            throws ConfigurationFileParseException, CryptoException {
        super(jaxbBinder);
        this.cryptoManager = cryptoManager;
    }

    @Override
    public Document getDocument(String filepath) throws ConfigurationFileParseException {
        InputStream inputStream = null;
        try {
            DocumentBuilder documentBuilder;
            documentBuilder = XMLParserUtil.getDocumentBuilder();
            inputStream = filterUnexpectedCharactersFromFile(
                    getCryptoManager().decrypt(getInputStream(filepath)));
            return documentBuilder.parse(inputStream);
        } catch (FileNotFoundException e) {
            throw new ConfigurationFileParseException("File Not Exist at Path : " + filepath, e);
        } catch (SAXException e) {
            throw new ConfigurationFileParseException(e);
        } catch (IOException e) {
            throw new ConfigurationFileParseException(e);
        } catch (ParserConfigurationException e) {
            throw new ConfigurationFileParseException(e);
        } catch (JAXBException e) {
            throw new ConfigurationFileParseException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void saveDocument(String filepath, Node document) throws ConfigurationFileParseException {
        OutputStream outputStream = null;
        try {
            // Only the encrypting wrapper is handed to the transformer, so bytes reach the file
            // solely as its output; the file is truncated when opened.
            outputStream = getCryptoManager().encrypt(getOutputStream(filepath));
            XMLParserUtil.transformDocumentToOutputStream(document, outputStream);
        } catch (FileNotFoundException e) {
            throw new ConfigurationFileParseException(e);
        } catch (IOException e) {
            throw new ConfigurationFileParseException(e);
        } finally {
            IOUtils.flushQuietly(outputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * @return the cryptoManager
     */
    public CryptoManager getCryptoManager() {
        return cryptoManager;
    }

    /**
     * @param cryptoManager the cryptoManager to set
     */
    public void setCryptoManager(CryptoManager cryptoManager) {
        // Takes effect on the next getDocument or saveDocument, since both read the manager
        // through the getter.
        this.cryptoManager = cryptoManager;
    }
}
