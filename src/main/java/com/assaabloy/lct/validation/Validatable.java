/*
 * Common contract: isValid runs a field check and reports pass or fail.
 */
package com.assaabloy.lct.validation;

public interface Validatable {

    boolean isValid();
}
