/*
 * Builds the manufacturing command that sends a crypt key: a length byte, the CMDMFG_SETCRYPTKEY
 * ordinal, then the key bytes unchanged. The frame size follows the key, so getLength works it out
 * from the key length rather than a constant.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Command to set a cryptKey to terminal 
 * 
 */
public class ManufacturingCommandSetCryptKey implements ManufacturingCommand {

	/**
	 * The caller's array is kept by reference, so changes the caller makes later show up in frames
	 * built afterwards.
	 */
	private byte[] cryptKey;

	public ManufacturingCommandSetCryptKey(byte[] cryptKey) {
		this.cryptKey = cryptKey;
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_SETCRYPTKEY;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		// The frame size follows the key; for example, a 16-byte key gives an 18-byte frame with a
		// length byte of 18.
		byte[] commandArray = new byte[2 + cryptKey.length];

		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());

		for (int i = 0; i < cryptKey.length; i++) {
			commandArray[j++] = cryptKey[i];
		}
		return commandArray;
	}

	@Override
	public int getLength() {
		// This repeats the sizing in toByteArray, and the two must agree.
		return 2 + cryptKey.length;
	}

	public byte[] getCryptKey() {
		// Returns the stored array itself, not a copy.
		return cryptKey;
	}

	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
