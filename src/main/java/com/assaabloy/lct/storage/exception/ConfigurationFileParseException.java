/*
 * Checked exception that the storage layer uses to wrap JAXB, crypto, XML-parsing and I/O
 * failures; its constructors only forward a message and a cause to Exception.
 */
package com.assaabloy.lct.storage.exception;

public class ConfigurationFileParseException extends Exception {
    /**
     * Default generated serialVersionUID.
     */
    private static final long serialVersionUID = 5140097468628056656L;

    public ConfigurationFileParseException() {

    }

    public ConfigurationFileParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationFileParseException(String message) {
        super(message);
    }

    public ConfigurationFileParseException(Throwable cause) {
        super(cause);
    }
}
