/*
 * Maps the two-character hex human-interface field of a lock serial number to named values with
 * display labels, and tests that field against bit masks. Each static predicate goes through
 * ishumanInterfaceMatchesQualifier. That method cuts characters 12 and 13 out of the lock's other
 * serial number, parses them as one byte and reports a match when any bit of the mask is set.
 * getHumanInterfaceFromLabelOrCode finds a value by label or by code in one map built on first
 * use, and labels returns the display strings in declaration order.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.ConnectedLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum representing the human interface for {@link ConnectedLock}. The {@link #code} is as indicated in the
 * serial number, whereas the {@link #label} represents the human understandable string representation that is displayed
 * in config UI.
 */
public enum HumanInterface {
	KEYPAD("01", "Keypad"), PROX("02", "Prox"), ICLASS("04", "iClass"), MAGNETIC_CARD("08", "Magnetic Card Reader"),
	BIOMETRICS("10", "Biometrics Reader"), MULTICLASS("20", String.format("%1$s Reader" ,"multiCLASS")),
	KEYPAD_PROX("03", "Keypad and Prox"), REPLACEMENT_CONTROLLER("00", "Replacement"),
	KEYPAD_ICLASS("05", "Keypad and iClass"), KEYPAD_MAGCARD("09", "Keypad and Mag Card Reader"),
	KEYPAD_PROX_MAGCARD("0B", "Keypad, Prox and Mag Card Reader"), ICLASS_MAGCARD("0C", "iClass and Mag Card Reader"),
	KEYPAD_ICLASS_MAGCARD("0D", "Keypad, iClass and Mag Card Reader"),
	KEYPAD_ICLASS_BIOMETRICS("13", "Keypad, Prox and Biometrics"),
	KEYPAD_MULTICLASS("21", String.format("Keypad, %1$s Reader","multiCLASS")),
	MAG_CARD_AND_MULTICLASS("28", String.format("Mag Card and %1$s Reader", "multiCLASS")),
	KEYPAD_MAGCARD_MULTICLASS("29", String.format("Keypad, Magcard and %1$s reader","multiCLASS")),
	/**
	 * This label and the three below end with a space, and lookup by label needs that exact text,
	 * trailing space included.
	 */
	CREDENTIAL_CONTROLLER("61", String.format("Keypad, Credential Controller and %1$s reader ", "multiCLASS")),
	CREDENTIAL_CONTROLLER_MULTICLASS("60", String.format("Credential Controller and %1$s reader ", "multiCLASS")),
	
	BD_KEYPAD_PN_UNIT("E1", String.format("BD, Keypad, Credential Controller and %1$s reader ", "multiCLASS")),
	BD_PN_UNIT("E0", String.format("BD,Credential Controller and %1$s reader ", "multiCLASS"));
	
	

	private static final int HEX_BASE = 16;
	/**
	 * Characters 12 and 13 (end index exclusive) hold the human interface byte as two hex digits.
	 */
	private static final int HUMAN_INTERFACE_END_INDEX = 14;
	private static final int HUMAN_INTERFACE_START_INDEX = 12;
	/**
	 * A serial shorter than this cannot hold the full field, so the predicates return false for
	 * it.
	 */
	private static final int SERIAL_NUMBER_MAX_LENGTH = 14;
	private static final int ICLASS_HUMAN_INTERFACE_QUALIFIER = 4;
	// 64 bin - 0100 0000
	/**
	 * Value with bit 6 (counted from 0 on the right) set, as in the human interface of PN Units
	 */
	private static final int CREDENTIAL_CONTROLLER_HUMAN_INTERFACE_QUALIFIER = 64;
	/**
	 * Matches when either bit 5 or bit 6 is set, so codes in both the 0x20 and the 0x40 families
	 * pass.
	 */
	private static final int MUTICLASS_HUMAN_INTERFACE_QUALIFIER = 96; // 0x20 + 0x40 = 0x60, bin 0110 0000
	private static final int BD_HUMAN_INTERFACE_QUALIFIER = 128;
	private static final int PROX_HUMAN_INTERFACE_QUALIFIER = 2;
	
	private static final int MAG_CARD_AND_MULTICLASS_QUALIFIER=40; // 0010 1000
	/**
	 * The predicates test for any shared bit, so 41 (0x29) is true whenever bit 0, 3 or 5 is set.
	 * For example, code "01" gives 1 & 41 = 1 and matches.
	 */
	private static final int MAG_CARD_AND_MULTICLASS_AND_KEYPAD_QUALIFIER=41; // 0010 1001
	private static final int MULTICLASS_QUALIFIER=32; // 0010 0000
	
	private final String code;
	private final String label;
	/**
	 * Filled lazily by initHumanInterfacesMap on the first lookup; it holds each value under both
	 * its label and its code.
	 */
	private static Map<String, HumanInterface> humanInterfaces;
	
	
	
	public static boolean islockHumanInterfaceMagAndMulitclassType(ConnectedLock lock) {
		return ishumanInterfaceMatchesQualifier(lock, MAG_CARD_AND_MULTICLASS_QUALIFIER);
	}
	
	public static boolean islockHumanInterfaceMagAndMulitclassAndKeypadType(ConnectedLock lock) {
		
		return ishumanInterfaceMatchesQualifier(lock, MAG_CARD_AND_MULTICLASS_AND_KEYPAD_QUALIFIER);
	}
	
	public static boolean islockHumanInterfaceMulitclassOnlyType(ConnectedLock lock) {
		return ishumanInterfaceMatchesQualifier(lock, MULTICLASS_QUALIFIER);
	}

	private HumanInterface(String code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Get the {@link HumanInterface} value matching the label or code.
	 */
	public static HumanInterface getHumanInterfaceFromLabelOrCode(final String label) {
		if (humanInterfaces == null) {
			initHumanInterfacesMap();
		}
		// Text that is neither a known label nor a known code yields null.
		return humanInterfaces.get(label);
	}

	private static void initHumanInterfacesMap() {
		HumanInterface[] humanInterfaceArr = HumanInterface.values();
		humanInterfaces = new HashMap<String, HumanInterface>();
		for (HumanInterface humanInterfaceType : humanInterfaceArr) {
			// Labels and codes share one map; no code equals any label, so neither put overwrites
			// another value.
			humanInterfaces.put(humanInterfaceType.label, humanInterfaceType);
			humanInterfaces.put(humanInterfaceType.code, humanInterfaceType);
		}
	}

	public static List<String> labels() {
		List<String> labelList = new ArrayList<>();
		for (HumanInterface val : HumanInterface.values()) {
			labelList.add(val.label);
		}
		return labelList;
	}
	
	public static boolean islockHumanInterfaceBDType(ConnectedLock lock) {
		return ishumanInterfaceMatchesQualifier(lock, BD_HUMAN_INTERFACE_QUALIFIER);

	}

	public static boolean islockHumanInterfaceMulticlassType(ConnectedLock connectedLock) {
		return ishumanInterfaceMatchesQualifier(connectedLock, MUTICLASS_HUMAN_INTERFACE_QUALIFIER);

	}

	public static boolean islockHumanInterfaceIclassType(ConnectedLock connectedLock) {
		return ishumanInterfaceMatchesQualifier(connectedLock, ICLASS_HUMAN_INTERFACE_QUALIFIER);
	}

	public static boolean islockHumanInterfaceProxType(ConnectedLock connectedLock) {
		return ishumanInterfaceMatchesQualifier(connectedLock, PROX_HUMAN_INTERFACE_QUALIFIER);
	}

	private static boolean ishumanInterfaceMatchesQualifier(ConnectedLock connectedLock,
			int humanlInterfaceTypeQualifier) {

		String otherSerialNumber = connectedLock.getOtherSerialNumber();
		// A blank or short other serial number gives false without any parsing.
		if (LCTUtils.isNotBlank(otherSerialNumber) && otherSerialNumber.length() >= SERIAL_NUMBER_MAX_LENGTH) {

			String serialNumber = otherSerialNumber;
			String humanInterfaceStr = serialNumber.substring(HUMAN_INTERFACE_START_INDEX,
					HUMAN_INTERFACE_END_INDEX);

			// Only the first parsed byte is used.
			byte res = HexStringUtils.toByteArray(humanInterfaceStr)[0];
			// Widening sign-extends the byte. If it is 0xE1, the int is -31, whose low eight bits
			// are still 1110 0001. Mask 128 then gives 128 and the BD check passes, while mask 16
			// gives 0.
			int res2 = res;

			if (0 != (humanlInterfaceTypeQualifier & res2))
				return true;

		}

		return false;

	}
	
	public static boolean islockHumanInterfaceCredentialControllerType(ConnectedLock connectedLock) {
		return ishumanInterfaceMatchesQualifier(connectedLock, CREDENTIAL_CONTROLLER_HUMAN_INTERFACE_QUALIFIER);
	}
	
	public static void main(String[] args) {
		// Sample serial whose characters 12 and 13 are "E1"; the method prints that byte and its
		// AND with 16.
		String serialNumber="PC721S0940PGE1AA";
		int q=16;
		byte res = HexStringUtils.toByteArray(serialNumber.substring(
				HUMAN_INTERFACE_START_INDEX, HUMAN_INTERFACE_END_INDEX))[0];
		
	byte res1=(byte) (0x60 & Byte.parseByte("E1", HEX_BASE));
		
		System.out.println(res);
		System.out.println(q & res);

	}

}
