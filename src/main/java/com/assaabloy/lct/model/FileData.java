/*
 * Holds a named byte payload. Both arguments go through ValidationUtil.validateNotNull before they
 * are stored, and the bytes are copied on the way in and on every getData call.
 */
package com.assaabloy.lct.model;

public final class FileData {

	private final String name;
	private final byte[] data;

	public FileData(final String name, final byte[] data) {
		ValidationUtil.validateNotNull(name, "name can't be null");
		ValidationUtil.validateNotNull(data, "data can't be null");

		this.name = name;
		this.data = copyData(data);
	}

	public byte[] getData() {
		return copyData(data);
	}

	public String getName() {
		return name;
	}

	/**
	 * Each call allocates a new array, so changes to a passed-in or returned array never reach the
	 * stored copy.
	 */
	private byte[] copyData(final byte[] dataToCopy) {
		final byte[] copiedData = new byte[dataToCopy.length];
		System.arraycopy(dataToCopy, 0, copiedData, 0, dataToCopy.length);
		return copiedData;
	}
}
