/*
 * Classifies a device from its serial number. getBoardType maps the character at index 5 to a
 * board constant. isCommWiFiUnit builds on that result to flag three of those boards as one group.
 */
package com.assaabloy.lct.model;

public enum BoardType {

	UNKNOWN,
	PG_OFFLINE,
	PERSONA_ONLINE,
	SARGENT_PFM,
	PERSONA_PFM,
	CAM_BOARD,
	SARGENT,
	PERSONA,
	ETHERNET_PDBOARD,
	RESERVED,
	COMM_WIFI,
	APERIO_HF,
	APERIO_SECURE,
	ICLASS_OEM75,
	APERIO_LF,
	HIOMORTISE,
	HIOSENSOR,
	PXVAVE,
	SXVAVE,
	INCEPTAHF,
	INCEPTALF,
	GAINSPAIN,
	SE32IF,
	BASEPLATE;

	public static BoardType getBoardType(final String serialNumber){

		BoardType type = UNKNOWN;
		// A null serial or one shorter than 11 characters is never inspected and yields UNKNOWN.
		// Only index 5 is ever read, so the other characters never change the result.
		if(serialNumber != null && serialNumber.length() >= 11){
			// Matching is case-sensitive. For example, "12345K67890" has 'K' at index 5 and gives
			// APERIO_HF, while a lowercase 'k', 'C', 'G' or 'V' all give UNKNOWN.
			switch (serialNumber.charAt(5)) {
			case 'A':
				type = PG_OFFLINE;
				break;
			case 'B':
				type = PERSONA_ONLINE;
				break;
			case 'C':
				//do nothing
				break;
			case 'D':
				type = SARGENT_PFM;
				break;
			case 'E':
				type = PERSONA_PFM;
				break;
			case 'F':
				type = CAM_BOARD;
				break;
			case 'H':
				type = SARGENT;
				break;
			case 'I':
				type = COMM_WIFI;
				break;
			case 'J':
				type = PERSONA;
				break;
			case 'K':
				type = APERIO_HF;
				break;
			case 'L':
				type = APERIO_SECURE;
				break;
			case 'M':
				type = APERIO_LF;
				break;
			case 'N':
				type = ETHERNET_PDBOARD;
				break;
			case 'O':
				type = RESERVED;
				break;
			case 'P':
				type = ICLASS_OEM75;
				break;
			case 'Q':
				type = HIOMORTISE;
				break;
			case 'R':
				type = HIOSENSOR;
				break;
			case 'S':
				type = PXVAVE;
				break;
			case 'T':
				type = SXVAVE;
				break;
			case 'U':
				type = INCEPTAHF;
				break;
			case 'W':
				type = INCEPTALF;
				break;
			case 'X':
				type = GAINSPAIN;
				break;
			case 'Y':
				type = SE32IF;
				break;
			case 'Z':
				type = BASEPLATE;
				break;
			default:
				type = UNKNOWN;
				break;
			}
		}
		return type;
	}

	public static boolean isCommWiFiUnit(final String serialNumber){

		boolean commWiFiUnit = false;
		final BoardType boardType = getBoardType(serialNumber);
		// True only for the letters 'I', 'S' and 'T'. An unknown, null or short serial never
		// counts as a CommWiFi unit.
		if(COMM_WIFI == boardType || PXVAVE == boardType || SXVAVE == boardType){
			commWiFiUnit = true;
		}
		return commWiFiUnit;
	}
}
