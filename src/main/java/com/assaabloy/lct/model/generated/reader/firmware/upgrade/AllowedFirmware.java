/*
 * Collects the repeated sam-core child elements of an allowedFirmware XML element as strings, in
 * document order.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "samCore"
})
@XmlRootElement(name = "allowedFirmware")
public class AllowedFirmware {

    @XmlElement(name = "sam-core")
    protected List<String> samCore;

    // Creates the list on first call and returns the live list itself, so callers add or remove
    // entries through it; there is no setter.
    public List<String> getSamCore() {
        if (samCore == null) {
            samCore = new ArrayList<String>();
        }
        return this.samCore;
    }

}
