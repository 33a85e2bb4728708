/*
 * Static helpers for reading and writing XML: a DOM builder with external entity and external DTD
 * loading turned off, JAXB unmarshalling of a URL's content into an object of a given class,
 * validation of an XML URL against a W3C XML Schema URL, and writing a DOM node to an output
 * stream as UTF-8. Read and validation failures are wrapped in XmlFileParseException, and write
 * failures in ConfigurationFileParseException. The reading methods share a private null-stream
 * check and close every stream they open, and no method keeps state between calls.
 */
package com.assaabloy.lct.storage.util;

import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLParserUtil {
    
    /**
     * Builds a fresh factory on each call and sets the three features before creating the builder,
     * so the builder is made from the restricted factory. A parser that does not recognise one of
     * these features makes setFeature throw ParserConfigurationException.
     */
    public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();
        // Do not resolve external entities or external DTDs while parsing
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder documentBuilder = documentBuilderFactory
                .newDocumentBuilder();
        return documentBuilder;
    }
    
    /**
     * Opens the URL once and hands that same stream to JAXB, so nothing may read from it before
     * unmarshalling. A JAXBContext is built for claz on every call, and the caller casts the
     * returned Object. JAXB and I/O failures, including an unreachable URL, come out as
     * XmlFileParseException, while a null URL fails on openStream with an exception this catch
     * does not cover.
     */
    public static Object parseXmlToObject(URL xmlResource, final Class claz)
            throws XmlFileParseException {
        try (InputStream resourceAsStream = xmlResource.openStream();
            ) {
            validateFileInClasspath(xmlResource, resourceAsStream);
            JAXBContext jaxbContext = JAXBContext.newInstance(claz);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            Object unmarshal = jaxbUnmarshaller.unmarshal(resourceAsStream);
            
            return unmarshal;
        } catch (JAXBException | IOException e) {
            throw new XmlFileParseException(e);
        }
    }
    public static void validateXmlAgainstSchema(URL xmlResource, URL schemaResource) throws XmlFileParseException{
        
        // Both URLs are checked up front, so the caller gets IllegalArgumentException before any
        // stream is opened.
        if(xmlResource==null || schemaResource==null){
            throw new IllegalArgumentException("Invalid parameters");
        }
        try (InputStream xmlFileStream = xmlResource.openStream(); InputStream schemaStream = schemaResource.openStream()) {
            
            validateFileInClasspath(xmlResource, xmlFileStream);
            validateFileInClasspath(schemaResource, schemaStream);
            
            Source xmlFile = new StreamSource(xmlFileStream);
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            // The schema is compiled from its stream before the document is checked against it. A
            // document that does not conform raises SAXException, which is wrapped in
            // XmlFileParseException just like I/O errors.
            Schema schema = schemaFactory.newSchema(new StreamSource(schemaStream));
            Validator validator = schema.newValidator();
            validator.validate(xmlFile);
            
        } catch (IOException|SAXException e) {
            throw new XmlFileParseException(e);
        }
    }
    /**
     * Turns a null stream into an IOException that names the URL, so the callers report it through
     * the same catch as other read failures.
     */
    private static void validateFileInClasspath(URL filePath, InputStream resourceAsStream) throws IOException{
        if (resourceAsStream == null) {
            throw new IOException(String.format("Unable to load resource: %1$s",filePath));
        }
    }
 
   
    /**
     * Uses a transformer built without a stylesheet, which copies the node as-is, and writes it as
     * UTF-8. The output stream is not closed here, so the caller owns it.
     */
    public static void transformDocumentToOutputStream(Node document, OutputStream outputStream)
            throws ConfigurationFileParseException {
        
        TransformerFactory transformerFactory = TransformerFactory
                .newInstance();
        Transformer transformer;
        try {
            transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING,
                    "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(
                    outputStream));
        } catch (TransformerConfigurationException e) {
            // TransformerConfigurationException is a subclass of TransformerException, so this
            // catch must come first to be reached; both are wrapped the same way.
            throw new ConfigurationFileParseException(e);
        } catch (TransformerException e) {
            throw new ConfigurationFileParseException(e);
        }
    }
}
