/*
 * Checked exception that XMLParserUtil throws when reading, unmarshalling or schema-validating XML
 * fails; the constructors pass straight through to Exception, and XMLParserUtil uses the
 * cause-only form.
 */
package com.assaabloy.lct.storage.util;

public class XmlFileParseException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public XmlFileParseException() {
        super();
    }

    public XmlFileParseException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public XmlFileParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public XmlFileParseException(String message) {
        super(message);
    }

    public XmlFileParseException(Throwable cause) {
        super(cause);
    }

}
