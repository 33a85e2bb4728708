/*
 * Base class for the configuration parsers: it holds the JAXB Binder and supplies the file,
 * template and filtering steps that the subclasses' getDocument and saveDocument build on.
 * getConfiguration unmarshals a DOM node through the binder, which links each resulting object to
 * its node, and saveConfiguration calls updateXML to write an object's changes back into that
 * linked node. Saving therefore expects an object obtained from getConfiguration on the same
 * binder. getInputStream creates a missing file from the bundled configuration-template.xml
 * resource. getOutputStream opens a file for overwriting, creating it first if needed.
 */
package com.assaabloy.lct.storage.parser;

import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
*
* The Parser that is responsible for reading the file and transforming it
* into Configuration.
*
*/
public abstract class SimpleConfigurationParser implements ConfigurationParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleConfigurationParser.class);

    protected Binder<Node> jaxbBinder;

    /**
     * Package-private, so only parsers in this package can extend this class.
     */
    SimpleConfigurationParser(Binder<Node> jaxbBinder) {
        this.jaxbBinder = jaxbBinder;
    }

    @Override
    public abstract Document getDocument(String filepath) throws ConfigurationFileParseException;

    @Override
    public abstract void saveDocument(String filepath, Node document) throws ConfigurationFileParseException;

    @Override
    public Configuration getConfiguration(Node document) throws ConfigurationFileParseException {
        try {
            // The cast assumes the root element maps to Configuration; any other type raises
            // ClassCastException, which is not wrapped.
            return (Configuration) jaxbBinder.unmarshal(document);
        } catch (JAXBException e) {
            throw new ConfigurationFileParseException(e);
        }
    }

    @Override
    public Node saveConfiguration(Configuration configuration) throws ConfigurationFileParseException {
        try {
            return jaxbBinder.updateXML(configuration);
        } catch (JAXBException e) {
            throw new ConfigurationFileParseException(e);
        }
    }

    protected void createTemplateConfigFile(File configFile)
            throws IOException, JAXBException, ConfigurationFileParseException {
        // createNewFile returns false only when a file already exists at the path, for example one
        // created after the caller's exists check; a missing parent directory makes it throw
        // IOException instead.
        if (configFile.createNewFile()) {
            // Looked up from the classpath root; getResourceAsStream returns null when the
            // resource is not bundled.
            InputStream stream = getClass().getClassLoader().getResourceAsStream("configuration-template.xml");
            IOUtils.copy(stream, configFile);
            IOUtils.closeQuietly(stream);
        }else {
        	throw new ConfigurationFileParseException("Can not create file at this path : "+configFile.getAbsolutePath());
        }
    }

    protected InputStream getInputStream(String filepath) throws IOException, JAXBException, ConfigurationFileParseException {
        InputStream inputStream;
        File configFile = new File(filepath);
        // Only a missing file triggers the template; an existing empty file is opened as it is and
        // fails later, during parsing.
        if (!configFile.exists()) {
            createTemplateConfigFile(configFile);
        }
        inputStream = new FileInputStream(configFile);
        return inputStream;
    }

    protected OutputStream getOutputStream(String filepath) throws IOException {
        OutputStream outputStream;
        File file = new File(filepath);
        if (!file.exists()) {
            file.createNewFile();
        }
        // FileOutputStream opens in overwrite mode, so existing content is discarded as soon as
        // the stream opens, before anything is written.
        outputStream = new FileOutputStream(file);
        return outputStream;
    }

    // Strips numeric character references with one or two digits from every line
    protected InputStream filterUnexpectedCharactersFromFile(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // Text is decoded as UTF-8 whatever encoding the XML declaration names, and the whole
            // file is held in memory.
            br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // readLine drops line terminators, so each line is appended with a newline to keep the
            // XML line structure and its text values intact.
            while ((line = br.readLine()) != null) {
                // The contains check skips the regex on lines that have no character reference at
                // all.
                if (line.contains("&#")) {
                    // Removes references of one or two decimal digits, such as "&#9;" or "&#31;".
                    // Three-digit ones like "&#160;" and hex forms like "&#x9;" are kept.
                    line = line.replaceAll("&#([0-9]|[0-9]{2});", "");
                }
                sb.append(line).append('\n');
            }

        } catch (IOException e) {
            // After a read error the text gathered so far is still returned, so the parser gets a
            // truncated document and the error appears only in the debug log.
            LOGGER.debug(
                    "Issue occured during removing invalid characters. Data :- " + line
                            + " ^^ and Exception occured : " + e.getMessage());

        } finally {
            if (br != null) {
                try {
                    // Closing the reader also closes the stream that was passed in, so callers
                    // only need to close the returned copy.
                    br.close();
                } catch (IOException e) {
                    LOGGER.debug("Not able to close the buffer : " + e.getMessage());
                }
            }

        }

        // Worked example: the line "a&#9;b&#160;" leaves the loop as "ab&#160;" plus a newline and
        // is encoded back to UTF-8 bytes.
        return new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
