/*
 * Lists lock manufacturers, each with a one-letter code and a display label, and maps either form
 * back to its constant through a lookup table built on first use.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Manufacturer {
  SARGENT("S", "Sargent"), PERSONA("P", "Persona"), CORBIN_RUSSWIN("C", "Corbin-Russwin"), TYCO(
      "T", "Tyco");

  /**
   * Holds every constant under both its label and its code, eight keys for four constants; an
   * unknown string such as "Z" looks up to null.
   */
  private static Map<String, Manufacturer> manufacturers;

  private final String code;
  private final String label;

  private Manufacturer(String code, String label) {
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
   * Despite the parameter name, codes resolve as well as labels, with exact, case-sensitive
   * matching.
   */
  public static Manufacturer getManufacturerFromLabelOrCode(String label) {
    if (manufacturers == null) {
      initManufacturersMap();
    }
    return manufacturers.get(label);
  }

  /**
   * Returns a new list of labels in declaration order on each call.
   */
  public static List<String> labels() {
    List<String> labels = new ArrayList<>();
    for (Manufacturer val : Manufacturer.values()) {
      labels.add(val.label);
    }
    return labels;
  }

  private static void initManufacturersMap() {
    manufacturers = new HashMap<String, Manufacturer>();
    for (Manufacturer type : Manufacturer.values()) {
      manufacturers.put(type.label, type);
      manufacturers.put(type.code, type);
    }
  }
}
