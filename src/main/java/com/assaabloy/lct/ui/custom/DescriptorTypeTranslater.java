/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.assaabloy.lct.ui.custom;

public class DescriptorTypeTranslater {

}
