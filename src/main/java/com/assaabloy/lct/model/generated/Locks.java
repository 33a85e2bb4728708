package com.assaabloy.lct.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Lock" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "lock" })
@XmlRootElement(name = "Locks")
public class Locks {

    // Each repeated Lock element becomes one list entry, in document order. The field stays null
    // until unmarshalling finds a Lock or getLock is first called.
    @XmlElement(name = "Lock")
    protected List<Lock> lock;

    /**
     * Gets the value of the lock property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the lock property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getLock().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Lock }
     *
     *
     */
    public List<Lock> getLock() {
        // Because the list is created on first access, callers never get null and can add to it
        // directly. A null field and an empty list both marshal to no Lock elements.
        if (lock == null) {
            lock = new ArrayList<Lock>();
        }
        return this.lock;
    }

}
