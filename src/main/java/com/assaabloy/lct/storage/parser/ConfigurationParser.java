/*
 * Contract for turning a configuration file into a DOM document and a Configuration, and back:
 * getDocument then getConfiguration to read, saveConfiguration then saveDocument to write.
 */
package com.assaabloy.lct.storage.parser;

import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface ConfigurationParser {

    public Document getDocument(String filepath) throws ConfigurationFileParseException;

    public Configuration getConfiguration(Node document) throws ConfigurationFileParseException;

    public Node saveConfiguration(Configuration configuration) throws ConfigurationFileParseException;

    public void saveDocument(String filepath, Node document) throws ConfigurationFileParseException;

}
