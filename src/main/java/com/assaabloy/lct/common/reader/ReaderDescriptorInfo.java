/*
 * Holds the result of sizing a set of reader firmware assemblies: the assemblies, their load
 * orders and names, the total size and its share of the reader space.
 * ReaderFwDescriptor.getReaderDescriptorInfo fills it.
 */
package com.assaabloy.lct.common.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ReaderDescriptorInfo {
   List<Integer> assemblyIndex;
   TreeSet<ReaderFirmwareAssembly>readerAssembly;
   Double percentage ;
   public Double getSum() {
    return sum;
}


/**
 * Starts with a zero sum, empty collections and defaultAssembly false. percentage stays null until
 * it is set.
 */
public ReaderDescriptorInfo() {
    super();
    this.sum = 0.0;
    this.assemblyNames = new ArrayList<>();
    this.assemblyIndex = new ArrayList<>();
    this.readerAssembly = new TreeSet<>();
}


public List<Integer> getAssemblyIndex() {
    return assemblyIndex;
}


/**
 * Setters store the reference they are given, so later changes to that list show through the
 * getter.
 */
public void setAssemblyIndex(List<Integer> assemblyIndex) {
    this.assemblyIndex = assemblyIndex;
}


public void setSum(Double sum) {
    this.sum = sum;
}

Double sum;
   Boolean defaultAssembly = false;
   List<String>assemblyNames;


public Boolean getDefaultAssembly() {
    return defaultAssembly;
}


public void setDefaultAssembly(Boolean defaultAssembly) {
    this.defaultAssembly = defaultAssembly;
}


public List<String> getAssemblyNames() {
    return assemblyNames;
}


public void setAssemblyNames(List<String> assemblyNames) {
    this.assemblyNames = assemblyNames;
}


public Double getPercentage() {
    return percentage;
}


public void setPercentage(Double percentage) {
    this.percentage = percentage;
}


public TreeSet<ReaderFirmwareAssembly> getReaderAssembly() {
    return readerAssembly;
}


public void setReaderAssembly(TreeSet<ReaderFirmwareAssembly> readerAssembly) {
    this.readerAssembly = readerAssembly;
}

   
}
