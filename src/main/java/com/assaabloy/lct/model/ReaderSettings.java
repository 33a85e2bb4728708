/*
 * Mutable holder for one reader's settings: a percentage, reader and firmware types, descriptor
 * info, descriptors both as typed objects and as raw string arrays, a firmware version string and
 * two boolean feature flags. Each accessor only reads or writes its field, with no checks, so
 * stored lists are the caller's own instances. Object fields stay null and flags false until set.
 */
package com.assaabloy.lct.model;

import com.assaabloy.lct.common.reader.Descriptor;
import com.assaabloy.lct.common.reader.ReaderDescriptorInfo;
import com.assaabloy.lct.model.generated.ReaderFwType;
import com.assaabloy.lct.model.generated.ReaderType;

import java.util.List;

/**
 * Reader Settings
 *
 */
public class ReaderSettings {
	/**
	 * Boxed Integer, so getPercentage returns null while no percentage has been set.
	 */
	private Integer percentage;
	private ReaderType readerType;
	private ReaderFwType readerFwType;
	/**
	 * Package-private, like the next field, so classes in this package can read or replace it
	 * without going through the accessors.
	 */
	ReaderDescriptorInfo readerDescriptorInfo;
	List<Descriptor> readerDecriptors;
	/**
	 * Holds descriptors as raw string arrays, separate from the typed Descriptor list above;
	 * nothing here keeps the two in sync.
	 */
	private List<String[]> descriptors;
	private String firmwareVersion;
	private boolean enableBluetoothTwistAndGo;
	private boolean nistPivDesfire;

	public Integer getPercentage() {
		return percentage;
	}

	public void setPercentage(Integer percentage) {
		this.percentage = percentage;
	}

	public ReaderDescriptorInfo getReaderDescriptorInfo() {
		return readerDescriptorInfo;
	}

	public void setReaderDescriptorInfo(ReaderDescriptorInfo readerDescriptorInfo) {
		this.readerDescriptorInfo = readerDescriptorInfo;
	}

	public List<Descriptor> getReaderDecriptors() {
		return readerDecriptors;
	}

	public void setReaderDecriptors(List<Descriptor> readerDecriptors) {
		this.readerDecriptors = readerDecriptors;
	}

	public ReaderType getReaderType() {
		return readerType;
	}

	public void setReaderType(ReaderType readerType) {
		this.readerType = readerType;
	}
	
	public List<String[]> getDescriptors() {
		return descriptors;
	}

	public void setDescriptors(List<String[]> descriptors) {
		this.descriptors = descriptors;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public boolean isEnableBluetoothTwistAndGo() {
		return enableBluetoothTwistAndGo;
	}

	public void setEnableBluetoothTwistAndGo(boolean enableBluetoothTwistAndGo) {
		this.enableBluetoothTwistAndGo = enableBluetoothTwistAndGo;
	}

	public boolean isNistPivDesfire() {
		return nistPivDesfire;
	}

	public void setNistPivDesfire(boolean nistPivDesfire) {
		this.nistPivDesfire = nistPivDesfire;
	}

	public ReaderFwType getReaderFwType() {
		return readerFwType;
	}

	public void setReaderFwType(ReaderFwType readerFwType) {
		this.readerFwType = readerFwType;
	}
}
