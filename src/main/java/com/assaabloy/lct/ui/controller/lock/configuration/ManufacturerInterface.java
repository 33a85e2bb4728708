/*
 * Lists interface manufacturers, each with a two-letter code and a display label, and resolves
 * either form to its constant through a map built on first lookup.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ManufacturerInterface {
	ITS("IT", "ITS"), KIMCHUK("KC", "Kimchuk"), DIVERSIFIED("DI", "Diversified"), PCI("PC", "PCI"), FLEXTRONICS("FL", "Flextronics");

  /**
   * Each constant is stored under both its label and its code, ten keys for five constants; an
   * unknown string or null yields null.
   */
  private static Map<String, ManufacturerInterface> manufacturers;

  private final String code;
  private final String label;

  private ManufacturerInterface(String code, String label) {
    this.code = code;
    this.label = label;
  }

  public String getCode() {
    return code;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Despite the parameter name, codes such as "KC" resolve as well as labels.
   */
  public static ManufacturerInterface getManufacturerFromLabelOrCode(String label) {
    if (manufacturers == null) {
      initManufacturersMap();
    }
    return manufacturers.get(label);
  }

  /**
   * Returns a new list of labels in declaration order on each call.
   */
  public static List<String> labels() {
    List<String> labels = new ArrayList<String>();
    for (ManufacturerInterface val : ManufacturerInterface.values()) {
      labels.add(val.label);
    }
    return labels;
  }

  private static void initManufacturersMap() {
    manufacturers = new HashMap<String, ManufacturerInterface>();
    for (ManufacturerInterface type : ManufacturerInterface.values()) {
      manufacturers.put(type.label, type);
      manufacturers.put(type.code, type);
    }
  }
}
