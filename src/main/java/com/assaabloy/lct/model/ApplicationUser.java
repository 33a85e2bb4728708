/*
 * Lists the application's user kinds. getApplicationUser matches an exact, case-sensitive name
 * through valueOf and throws IllegalArgumentException when nothing matches.
 */
package com.assaabloy.lct.model;

public enum ApplicationUser {

    ADMINISTRATOR,
    IT,
    INSTALLER,
    LOCKSMITH,
    MANUFACTURER;

    public static ApplicationUser getApplicationUser(final String userNameString){
        return ApplicationUser.valueOf(userNameString);
    }
}
