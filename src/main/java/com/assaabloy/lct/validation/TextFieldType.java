/*
 * Names the kinds of input a text field can hold.
 */
package com.assaabloy.lct.validation;

public enum TextFieldType {
    
    TEXT,
    NUMBER,
    IP,
    PORT,
    PASSWORD;
}
