/*
 * Reads and writes the configuration XML file as plain text. getDocument opens the file through
 * the base class, which creates it from a template when it is missing, strips short numeric
 * character references, and parses the result into a DOM Document. saveDocument serializes a DOM
 * node straight into the file. Each checked failure is wrapped in ConfigurationFileParseException,
 * and streams are closed in finally blocks.
 */
package com.assaabloy.lct.storage.parser;

import com.assaabloy.lct.common.util.IOUtils;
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
 *  
 *  A child class of Configuration Parser , which deals with the
 * plain-text configuration file
 *
 *
 */
public class ClearTextConfigurationParserImpl extends SimpleConfigurationParser {

    public ClearTextConfigurationParserImpl(Binder<Node> jaxbBinder) {
        super(jaxbBinder);
    }

    @Override
    public Document getDocument(String filepath) throws ConfigurationFileParseException {
        InputStream inputStream = null;
        try {
        	// The filter reads the file stream to its end, closes it and returns an in-memory
        	// copy, so the finally block only has to close that copy.
        	inputStream = filterUnexpectedCharactersFromFile(getInputStream(filepath));
            DocumentBuilder documentBuilder = XMLParserUtil.getDocumentBuilder();
            return documentBuilder.parse(inputStream);
        } catch (FileNotFoundException e) {
        	// The message names the path; this catch must stay before IOException because
        	// FileNotFoundException is its subclass.
        	throw new ConfigurationFileParseException("File Not Exist at Path : "+filepath,e);
        } catch (SAXException e) {
            throw new ConfigurationFileParseException(e);
        } catch (IOException e) {
            throw new ConfigurationFileParseException(e);
        } catch (ParserConfigurationException e) {
            throw new ConfigurationFileParseException(e);
        } catch (JAXBException e) {
            // JAXBException can only come from getInputStream, through the base class's template
            // creation.
            throw new ConfigurationFileParseException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void saveDocument(String filepath, Node document) throws ConfigurationFileParseException {
        OutputStream outputStream = null;
        try {
            // Opening the stream truncates an existing file, so a failure during transformation
            // can leave it partly written or empty.
            outputStream = getOutputStream(filepath);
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
}
