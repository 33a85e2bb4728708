/*
 * Wraps a firmware download payload in a frame laid out as total length, command ordinal, then the
 * payload bytes.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.command.downloadfirmware.DownloadFirmwareCommand;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Implementation of CMD_DOWNLOADFIRMWARE command
 * 
 */
public class CommandDownloadFirmware extends SimpleCommand {

  private final DownloadFirmwareCommand command;

  public CommandDownloadFirmware(DownloadFirmwareCommand command) {
    this.command = command;
  }

  @Override
  public CmdCommand getCommand() {
    return CmdCommand.CMD_DOWNLOADFIRMWARE;
  }

  @Override
  public int getLength() {
    // This builds the whole frame again just to measure it, so the length always equals the length
    // of the encoded frame.
    return toByteArray().length;
  }

  @Override
  public byte[] toByteArray() {
    byte[] data = command.toByteArray();
    // The two header bytes come first. For example, a 10-byte payload gives a 12-byte frame with
    // result[0] = 12.
    byte[] result = new byte[2 + data.length];
    result[0] = ByteUtils.intToByte(result.length);
    result[1] = ByteUtils.intToByte(getCommand().ordinal());
    System.arraycopy(data, 0, result, 2, data.length);
    return result;
  }
}
