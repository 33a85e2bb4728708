/*
 * JAXB binding for the root "Users" element, holding its user entries in one list that is created
 * only when first asked for.
 */
package com.assaabloy.lct.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The system users of the configuration file, one "user" element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "user"
})
@XmlRootElement(name = "Users")
public class Users {

    // Bound by field access, so JAXB fills it without going through the getter; it stays null
    // until getUser runs or JAXB sets it.
    protected List<User> user;

    /**
     * Gets the value of the user property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the user property.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link User }
     * 
     * 
     */
    public List<User> getUser() {
        // Creating the list on demand lets callers add users to a fresh object, and every later
        // call returns that same list.
        if (user == null) {
            user = new ArrayList<User>();
        }
        return this.user;
    }

}
