/*
 * Declares the operations a serial-number setup component provides: populate, enable or disable,
 * select by serial number, and set how updates change the serial number.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

public interface SerialNumberSetupComponent {
  public abstract void populateComponent();

  public abstract void disableComponent(boolean disable);

  public abstract void selectComponentValueBySerialNumber();

  public abstract void setChangeSerialNumberOnComponentUpdateBehavior();
}
