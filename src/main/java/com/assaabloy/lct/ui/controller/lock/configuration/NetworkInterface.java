/*
 * Lists network interface types, each with a one-letter code from A to H and a display label, and
 * resolves either form to its constant through a map built on first lookup.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum NetworkInterface {
  ETHERNET("A", "Ethernet"), WIRELESS_B("B", "Wireless B"), WIRELESS_B_G("C",
      "Wireless BG"), APERIO("D", "Aperio"),
  GPRS("E", "GPRS"), WIRELESS_BGN_V_D("F", "Wireless BGN v.D"),
  WIRELESS_BGN_V_15("G", "GainSpan 1500"), WIRELESS_BGN_V_20("H", "GainSpan 2011");

  /**
   * Holds sixteen keys for eight constants, the label and the code of each; unknown strings return
   * null. Matching is exact, so "ethernet" in lower case finds nothing.
   */
  private static Map<String, NetworkInterface> networkInterfaces;

  private final String code;
  private final String label;

  private NetworkInterface(String code, String label) {
    this.code = code;
    this.label = label;
  }

  public String getCode() {
    return code;
  }

  public String getLabel() {
    return label;
  }

  public static NetworkInterface getNetworkInterfaceFromLabelOrCode(String label) {
    if (networkInterfaces == null) {
      initNetworkInterfacesMap();
    }
    return networkInterfaces.get(label);
  }

  private static void initNetworkInterfacesMap() {
    networkInterfaces = new HashMap<String, NetworkInterface>();
    for (NetworkInterface type : NetworkInterface.values()) {
      networkInterfaces.put(type.label, type);
      networkInterfaces.put(type.code, type);
    }
  }

  /**
   * Labels come back in declaration order, so "Ethernet" is first.
   */
  public static List<String> labels() {
    List<String> labels = new ArrayList<String>();
    for (NetworkInterface val : NetworkInterface.values()) {
      labels.add(val.label);
    }
    return labels;
  }
}
