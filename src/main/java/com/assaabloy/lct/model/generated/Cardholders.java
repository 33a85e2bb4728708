package com.assaabloy.lct.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardHolder"
})
@XmlRootElement(name = "Cardholders")
public class Cardholders {

    // Each entry is written as a "cardHolder" element, taken from the field name, while the root
    // is "Cardholders". The casing differs, and both must match existing XML.
    @XmlElement(required = true)
    protected List<CardHolder> cardHolder;

    /**
     * Gets the value of the cardHolder property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cardHolder property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCardHolder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CardHolder }
     * 
     * 
     */
    public List<CardHolder> getCardHolder() {
        // The list is created lazily, so callers never get null. It is the live list and has no
        // setter.
        if (cardHolder == null) {
            cardHolder = new ArrayList<CardHolder>();
        }
        return this.cardHolder;
    }

}
