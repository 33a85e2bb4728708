package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for schema derived classes of the com.assaabloy.lct.model.generated
 * package.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.assaabloy.lct.model.generated
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CCFirmwareVersion }
     *
     */
    public CCFirmwareVersion createCCFirmwareVersion() {
        // This returns a new object on each call with every field at its default, so nothing is
        // shared between calls.
        return new CCFirmwareVersion();
    }

}
