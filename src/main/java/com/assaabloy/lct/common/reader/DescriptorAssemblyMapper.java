/*
 * Declares a class with no members.
 */
package com.assaabloy.lct.common.reader;

public class DescriptorAssemblyMapper {
    
}
