/*
 * Groups the fixed option sets for a card descriptor, each an enum that pairs constants with the
 * exact strings that lookups and label lists use. Most types convert a string back with a linear,
 * case-sensitive fromValue that throws IllegalArgumentException on no match. CardDataTypesWithPacs
 * and SpecialTranslation instead fall back to NONE. CardType alone keeps a numeric code and looks
 * labels up in a map built on first use. DescriptorItemId names the descriptor's attribute keys.
 */
package com.assaabloy.lct.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescriptorEnums {

	/**
	 * Enumeration of card Type
	 */
	public static enum CardType {
		DISABLE_ENTRY(0, "<Disable Entry>"), // Entry can be disabled
		ICLASS_H1030X(1, "iCLASS/iCLASS SE"),
		LF_1030X(2, "HID Prox"),
		MIFARE_CLASSIC_1K(3, "MIFARE Classic 1K"),
		MIFARE_DESFIRE_EV1(4, "MIFARE DESFire EV1"),
		MIFARE_PLUS_S(5, "MIFARE Plus S"),
		SEOS_H1030X(6, "Seos\u1d3f"),
		MIFARE_CLASSIC_4K(7, "MIFARE Classic 4K"),
		MIFARE_ULTRALIGHT(8, "MIFARE Ultralight"),
		MIFARE_PLUS_X(9, "MIFARE Plus X"),
		SMARTMX_CFG(10, "SmartMX CFG"),
		MIFARE_CLASSIC_1K_4K(11, "MIFARE Classic 1K / 4K"),
		/**
		 * The label holds two spaces before "S", and label lookup is exact, so "MIFARE Plus S / X"
		 * with one space finds nothing.
		 */
		MIFARE_PLUS_S_X(12, "MIFARE Plus  S / X"),
		FELICA_OCTO_NON_C(13, "FeliCa"),
		BLE_H1030X(14, "HID Mobile Access"),
		PIV_PAC(15, "PIV");

		/**
		 * Stays null until the first getCardTypeFromLabel call fills it, keyed by label only.
		 */
		private static Map<String, CardType> mapCardType;

		/**
		 * The codes run 0 to 15 in declaration order here, but getCode returns this stored number,
		 * not the ordinal, so reordering constants keeps each code.
		 */
		private final int code;
		private final String label;

		private CardType(final int code, final String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Example: "HID Prox" gives LF_1030X, but "LF_1030X" gives null, because only labels are
		 * keys. Any string that matches no label also gives null rather than an exception.
		 */
		public static CardType getCardTypeFromLabel(final String label) {
			if (
				mapCardType == null
			) {
				initCardTypeMap();
			}
			return mapCardType.get(label);
		}

		private static void initCardTypeMap() {
			mapCardType = new HashMap<String, CardType>();
			for (final CardType type : CardType.values()) {
				mapCardType.put(type.label, type);
			}
		}

		/**
		 * Check if the card type is Mifare Classic or Desfire
		 *
		 * @param cardType
		 *            card type
		 * @return boolean is card type is Mifare Classic or Desfire
		 */
		public static boolean isMifareClassicOrDesfire(final CardType cardType) {
			// True only for the two Classic sizes, the combined Classic 1K / 4K entry and DESFire
			// EV1. MIFARE_PLUS_S, any other type and null all give false.
			if (
					cardType != CardType.MIFARE_CLASSIC_1K &&
					cardType != CardType.MIFARE_CLASSIC_4K &&
					cardType != CardType.MIFARE_CLASSIC_1K_4K &&
					cardType != CardType.MIFARE_DESFIRE_EV1
			) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Enumeration of card data Types
	 */
	public enum CardDataTypes {
		NONE("None"),
		APPLICATION("Application"),
		CSN("CSN");

		private final String value;

		private CardDataTypes(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		/**
		 * Compares against the label, so "Application" gives APPLICATION while "APPLICATION" or
		 * null throws, with the input as the message.
		 */
		public static CardDataTypes fromValue(final String v) {
			for (final CardDataTypes c : CardDataTypes.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		/**
		 * NONE is left out, so the result is ["Application", "CSN"] in declaration order.
		 */
		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final CardDataTypes c : CardDataTypes.values()) {
				if (
					!c.equals(NONE)
				) {
					labels.add(c.value);
				}
			}
			return labels;
		}
	}

	public enum CardDataTypesWithPacs {
		NONE("None"),
		APPLICATION("Application"),
		CSN("CSN"),
		PACS("PACS");

		private final String value;

		private CardDataTypesWithPacs(final String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * Unlike CardDataTypes, an unmatched or null input returns NONE instead of throwing; "csn"
		 * gives NONE.
		 */
		public static CardDataTypesWithPacs fromValue(final String v) {
			for (final CardDataTypesWithPacs c : CardDataTypesWithPacs.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			return NONE;
		}

		/**
		 * Gives ["Application", "CSN", "PACS"].
		 */
		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final CardDataTypesWithPacs c : CardDataTypesWithPacs.values()) {
				if (
					!c.equals(NONE)
				) {
					labels.add(c.value);
				}
			}
			return labels;
		}
	}

	public enum CardDataTypesWithPiv {
		NONE("None"),
		APPLICATION("Application"),
		CSN("CSN");

		private final String value;

		private CardDataTypesWithPiv(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static CardDataTypesWithPiv fromValue(final String v) {
			for (final CardDataTypesWithPiv c : CardDataTypesWithPiv.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		/**
		 * Both NONE and APPLICATION are skipped, so the list is just ["CSN"], even though
		 * fromValue still accepts "None" and "Application".
		 */
		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final CardDataTypesWithPiv c : CardDataTypesWithPiv.values()) {
				if (
					!c.equals(NONE) && !c.equals(APPLICATION)
				) {
					labels.add(c.value);
				}
			}
			return labels;
		}

	}

	/**
	 * Enumeration of authentication modes
	 */
	public enum AuthenticationMode {
		NATIVE("Native"),
		ISO("ISO");

		private final String value;

		private AuthenticationMode(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static AuthenticationMode fromValue(final String v) {
			for (final AuthenticationMode c : AuthenticationMode.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final AuthenticationMode c : AuthenticationMode.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * Enumeration of authentication algorithms
	 */
	public enum AuthenticationAlgorithm {
		ALGORITHM_2K3DES("2KDES"),
		ALGORITHM_3K3DES("3KDES"),
		ALGORITHM_AES("AES");

		private final String value;

		private AuthenticationAlgorithm(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		/**
		 * Matches the short labels, not the constant names: "2KDES" gives ALGORITHM_2K3DES, while
		 * "ALGORITHM_AES" throws.
		 */
		public static AuthenticationAlgorithm fromValue(final String v) {
			for (final AuthenticationAlgorithm c : AuthenticationAlgorithm.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final AuthenticationAlgorithm c : AuthenticationAlgorithm.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * This enum has list of different diversification Algorithms
	 */

	public enum DiversificationAlgorithm {
		ALGORITHM_NONE("None"),
		ALGORITHM_1KTDES("1KTDES"),
		ALGORITHM_2KTDES("2KTDES"),
		ALGORITHM_3KTDES("3KTDES"),
		ALGORITHM_AES128("AES128"),
		ALGORITHM_CMAC("CMAC");

		private final String value;

		private DiversificationAlgorithm(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static DiversificationAlgorithm fromValue(final String v) {
			for (final DiversificationAlgorithm c : DiversificationAlgorithm.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		/**
		 * Unlike the card data lists, "None" is kept here as the first entry, since every constant
		 * is added.
		 */
		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final DiversificationAlgorithm c : DiversificationAlgorithm.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * This enum has list of communication mode options
	 *
	 */
	public enum CommunicationMode {
		PLAIN("Plain"),
		/**
		 * The label is mixed case, so fromValue("MAC") throws and only "Mac" matches.
		 */
		MAC("Mac"),
		ENCRYPT("Encrypt");

		private final String value;

		private CommunicationMode(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static CommunicationMode fromValue(final String v) {
			for (final CommunicationMode c : CommunicationMode.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final CommunicationMode c : CommunicationMode.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * This enum has list of shift directions
	 *
	 */
	public enum ShiftDirection {
		NONE("None"),
		LEFT("Left"),
		RIGHT("Right");

		private final String value;

		private ShiftDirection(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static ShiftDirection fromValue(final String v) {
			for (final ShiftDirection c : ShiftDirection.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final ShiftDirection c : ShiftDirection.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * This enum contains constants for special conversion types.
	 *
	 */
	public enum SpecialTranslation {
		NONE("None"),
		VERTEX("Vertex Translation"),
		ASCII_TO_BINARY("ASCII to Binary"),
		BLACKBOARD_62_BIT("Blackboard 62 bit"),
		BLACKBOARD_64_BIT("Blackboard 64 bit");

		private final String value;

		private SpecialTranslation(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		/**
		 * Falls back to NONE for any unmatched or null input rather than throwing, so a typo such
		 * as "vertex" yields NONE silently.
		 */
		public static SpecialTranslation fromValue(final String v) {
			for (final SpecialTranslation c : SpecialTranslation.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			return NONE;
		}

		/**
		 * Includes "None" first, followed by the four translations in declaration order.
		 */
		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final SpecialTranslation c : SpecialTranslation.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * This enum contains constants for reverse options.
	 *
	 */
	public enum Reverse {
		NO("No"),
		YES("Yes");

		private final String value;

		private Reverse(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		public static Reverse fromValue(final String v) {
			for (final Reverse c : Reverse.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final Reverse c : Reverse.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}

	/**
	 * This enum contains constants Enable and Disable state of different features
	 *
	 */
	public enum State {
		/**
		 * Values are digit strings, so the string form of DISABLE is "0" and of ENABLE is "1".
		 */
		DISABLE("0"),
		ENABLE("1"),
		UNKNOWN("");

		private final String value;

		private State(final String v) {
			value = v;
		}

		public String stringValue() {
			return value;
		}

		/**
		 * Example: "1" gives ENABLE and "0" gives DISABLE, while "true" throws
		 * IllegalArgumentException.
		 */
		public static State fromValue(final String v) {
			for (final State c : State.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		/* get the state value */
		public static State fromValue(final boolean v) {
			// Never yields UNKNOWN; a boolean maps only to ENABLE or DISABLE.
			return v ? ENABLE : DISABLE;
		}

		/**
		 * UNKNOWN and DISABLE both report false.
		 */
		public boolean booleanValue() {
			return this == ENABLE;
		}
	}

	/**
	 * definitions for the Card data type options for PIV / PAC cards
	 */
	public enum PivPacCardDataType {
		BCD_MSB("BCD MSB"),
		RAW_75_BIT("75 bit Raw"),
		RAW_200_BIT("200 bit Raw");

		private final String value;

		private PivPacCardDataType(final String v) {
			value = v;
		}

		public String stringValue() {
			return value;
		}

		public static PivPacCardDataType fromValue(final String v) {
			for (final PivPacCardDataType c : PivPacCardDataType.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final PivPacCardDataType c : PivPacCardDataType.values()) {
				labels.add(c.value);
			}
			return labels;
		}

		/**
		 * Returns the label, so String.valueOf(RAW_75_BIT) is "75 bit Raw"; name() is the way to
		 * get the constant name.
		 */
		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * This enum defines all the attribute keys of a Descriptor
	 */
	public enum DescriptorItemId {
		/**
		 * These keys carry no label and no lookup method; any string form of a key comes from
		 * name().
		 */
		DESCRIPTOR_NUMBER,
		CARD_TYPE,
		CARD_DATA_TYPE,
		ALLOWABLE_LENGTH_MAP,
		APPLICATION_ID,
		AUTHENTICATION_MODE,
		AUTHENTICATION_ALGORITHM,
		KEY_NUMBER,
		DIVERSIFICATION_ALGORITHM,
		DIVERSIFICATION_INITIAL_VECTOR,
		FORCE_SENTINEL,
		COMMUNICATION_MODE,
		FILE_NUMBER,
		FILE_START,
		FILE_LENGTH,
		KEY_16_BYTES,
		KEY_A_6_BYTES,
		KEY_B_6_BYTES,
		KEY_AB_SELECT,
		OID,
		MASKBEGIN,
		MASKCOUNT,
		SHIFTDIRECTION,
		SHIFTCOUNT,
		REVERSE,
		SPECIAL,
		BLUETOOTH_TWIST_GO,
		SHOW_INDICATOR,
		PIVFIELDS,
		PIVFIELDSORDER,
		PIV_BCD_FORMAT,
		PIV_DESFIRE;
	}

	/**
	 * Enumeration of data justification options
	 */
	public enum DataJustification {
		LEFT("Left-Justified"),
		RIGHT("Right-Justified");

		private final String value;

		private DataJustification(final String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		/**
		 * Needs the full label: "Left-Justified" gives LEFT, and "Left" throws.
		 */
		public static DataJustification fromValue(final String v) {
			for (final DataJustification c : DataJustification.values()) {
				if (
					c.value.equals(v)
				) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

		public static List<String> labels() {
			final List<String> labels = new ArrayList<String>();
			for (final DataJustification c : DataJustification.values()) {
				labels.add(c.value);
			}
			return labels;
		}
	}
}
