/*
 * Wraps reader firmware versions for display: toString yields the firmware type's value, and the
 * converter copies a list of versions into wrappers in the same order.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareVersion;

import java.util.ArrayList;
import java.util.List;

public class ReaderFirmwareDisplayVersion extends ReaderFirmwareVersion {
  /**
   * Throws NullPointerException when no firmware type is set.
   */
  public String toString() {
    return super.getReaderFirmwareType().value();
  }

  public ReaderFirmwareDisplayVersion() {
  }

  /**
   * Copies only the firmware type and the id from the source version.
   */
  public ReaderFirmwareDisplayVersion(ReaderFirmwareVersion version) {
    this.setReaderFirmwareType(version.getReaderFirmwareType());
    this.setId(version.getId());
  }

  /**
   * A null list throws NullPointerException; an empty one gives an empty list.
   */
  public static List<ReaderFirmwareDisplayVersion> convertToUIDisplayVersions(
      List<ReaderFirmwareVersion> readerVersions) {
    List<ReaderFirmwareDisplayVersion> displayList = new ArrayList<>();
    for (ReaderFirmwareVersion version : readerVersions) {
      ReaderFirmwareDisplayVersion newObj = new ReaderFirmwareDisplayVersion(version);
      displayList.add(newObj);
    }

    return displayList;
  }
}
