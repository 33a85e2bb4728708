/*
 * Turns a facility code and card number into a raw Wiegand-style bit pattern for the chosen
 * credential format, adds the parity bits and an optional sentinel bit above the data, and returns
 * the pattern as hex. generateProxString picks the encoder from the format. Most encoders build
 * the value in two longs, a low 32-bit word and a high word for the bits above it, then pack six
 * bytes from them. The 48-bit and 56-bit encoders use one long and print it with BigInteger
 * instead, so their hex carries no leading zeros. The only shared state is the two parity
 * constants.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.CredentialFormat;

import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;

public class CardFactory {

	/**
	 * XORed with the low bit of a set-bit count: EVEN (0) sets a parity bit when the count is odd,
	 * and ODD (1) sets it when the count is even.
	 */
	private static final long PROXPARITY_ODD = 1L;
	private static final long PROXPARITY_EVEN = 0L;

	/**
	 * A NumberFormatException comes from parseInt/parseLong when either string is not a plain
	 * decimal number in range, and a null format throws NullPointerException at the switch.
	 */
	public static String generateProxString(CredentialFormat credentialFormat, String facilitycode, String cardnumber, boolean sentinalBit) {
		String cardNo = null;

		switch (credentialFormat) 
		{

		case CORPORATE_1000_35Bit:
			cardNo = proxIntToCard_Corporate1000_35Bit(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case CORPORATE_1000_48Bit:
			cardNo = proxIntToCard_Corporate1000_48Bit(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case U_1000_56Bit:
			cardNo = proxIntToCard56Bit(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case PROX_H_10301:
			cardNo = proxIntToCard_26bit(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case HID_33_BIT_PROPRIETARY:
			cardNo = proxIntToCard_33bit(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case HID_34_BIT_PROPRIETARY:
			cardNo = proxIntToCard_34bit(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case PROX_H_10302:
			// H10302 is built from the card number alone, so facilitycode is not parsed for this
			// format.
			cardNo = proxIntToCard_37bit(Long.parseLong(cardnumber), sentinalBit);
			break;
		case PROX_H_10304:
			cardNo = proxIntToCard_h10304(Integer.parseInt(facilitycode),Long.parseLong(cardnumber), sentinalBit);
			break;
		case HID_33_BIT_D10202:
			cardNo = proxIntToCard_33bit_D10202(Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		case HID_33_BIT_DSX_D10202_FC_17:
			cardNo = proxIntToCard_33bit_DSX_D10202( Integer.parseInt(facilitycode), Long.parseLong(cardnumber), sentinalBit);
			break;
		default :
			// Formats without an encoder return the card number string unchanged, and nothing is
			// parsed.
			cardNo = cardnumber;
			break;
		}
		return cardNo;
	}

	/**
	 * Lays out FC<<16 | card, moves it up one bit for the trailing parity, then sets bit 25 (even
	 * parity) and bit 0 (odd parity). For example, FC=1, card=1 gives 0x10001, then 0x20002 after
	 * the shift. Bits 13..24 hold one set bit (bit 17), so bit 25 is set, giving 0x2020002. Bits
	 * 1..12 hold one set bit, so bit 0 stays clear.
	 */
	private static String proxIntToCard_26bit(int facilityCode, Long cardNo, boolean sentinalBit) {

		long facilityCodeLong = (long) facilityCode;
		long cardNoLong = (long) cardNo;
		byte[] buffer = new byte[6];
		Long bits32_47 = 0L;
		Long bits00_31 = 0L;

		bits00_31 = (facilityCodeLong) << 16;
		bits00_31 = bits00_31 | cardNoLong;
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0x800000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;

		// leading even parity bit
		if ((((Long.bitCount((bits32_47 & PROXPARITY_EVEN & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x1FFE000 & 0xFFFFFFFFL))) ^ PROXPARITY_EVEN) & 1) > 0) {
			// PROXPARITY_EVEN masks the high word to zero, so only bits 13..24 of the low word are
			// counted.
			bits00_31 = bits00_31 | 0x2000000;

		}

		// trailing odd parity bit
		if ((((Long.bitCount((bits32_47 & PROXPARITY_EVEN & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x1FFE & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			bits00_31 = bits00_31 | 1L;

		}

		if (sentinalBit) {
			// The sentinel goes at bit 26, one bit above the even parity bit.
			bits00_31 = bits00_31 | 0x4000000;
		}

		// The buffer takes the last two bytes of the high word's array, then the first four bytes
		// of the low word's array, in that order.
		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand
															// rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand
															// rawdata

		buffer[0] = high[2];
		buffer[1] = high[3];
		buffer[2] = low[0];
		buffer[3] = low[1];
		buffer[4] = low[2];
		buffer[5] = low[3];

		String outbuffer = HexStringUtils.toHex(buffer);
		return outbuffer;
	}
	
	
	/**
	 * Card number bits start at bit 10 and the facility code sits in the low bits. Two one-bit
	 * shifts, each carrying any bit at 31 or above into the high word, free bits 1 and 0 for
	 * parity.
	 */
	private static String proxIntToCard_33bit(int facilityCode, Long cardNo, boolean sentinalBit) {

		long facilityCodeLong = (long) facilityCode;
		byte[] buffer = new byte[6];
		Long bits32_47 = 0L;
		Long bits00_31 = 0L;

		bits00_31 = (facilityCodeLong);
		bits00_31 = bits00_31 | ((long) cardNo << 10);
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0xFFFFFFFF80000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0xFFFFFFFF80000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;

		// even parity bit
		if ((((Long.bitCount((bits32_47 & 0x1 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x6DB6DB6C & 0xFFFFFFFFL))) ^ PROXPARITY_EVEN) & 1) > 0) {
			// The even parity covers high bit 0 plus the low bits under 0x6DB6DB6C, and it lands
			// in bit 1.
			bits00_31 = bits00_31 | 2;

		}

		// odd parity bit
		if ((((Long.bitCount((bits32_47 & 0x1 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0xB6DB6DB6L & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			// The mask 0xB6DB6DB6 includes bit 1, so this odd parity must be computed after the
			// even bit above is set.
			bits00_31 = bits00_31 | 1L;

		}

		if (sentinalBit) {
			// The sentinel here is high-word bit 1, just above the carried bit.
			bits32_47 = bits32_47 | 0x2;
		}

		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand
															// rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand
															// rawdata

		buffer[0] = high[2];
		buffer[1] = high[3];
		buffer[2] = low[0];
		buffer[3] = low[1];
		buffer[4] = low[2];
		buffer[5] = low[3];

		return HexStringUtils.toHex(buffer);
	}
	
	/**
	 * FC<<24 | card is shifted left once. Even parity over low bits 16..31 goes to high bit 0, and
	 * odd parity over bits 1..16 goes to bit 0. For example, FC=1, card=1 gives 0x2000002: one bit
	 * in 16..31 sets high bit 0, and one bit in 1..16 leaves bit 0 clear.
	 */
	private static String proxIntToCard_33bit_D10202(int facilityCode, Long cardNo, boolean sentinalBit) {
		long facilityCodeLong = (long) facilityCode;
		byte[] buffer = new byte[6];
		Long bits32_47 = (long)0;
		Long bits00_31 = (long)0;
		
		bits00_31 = (facilityCodeLong<<24);
		bits00_31 = bits00_31 | cardNo;
		
		bits32_47 = bits32_47 << 1;
		
		// leading even parity bit
		bits00_31 = bits00_31 << 1;
		// & binds tighter than ^, so this reads (count & 1) ^ PROXPARITY_EVEN, which is true for
		// an odd count.
		if (( Long.bitCount((bits00_31 & 0xffff0000L)) & 1^PROXPARITY_EVEN) > 0) {
			bits32_47 = bits32_47 | 1L;
		}
		
		// trailing odd parity bit
		if (( Long.bitCount((bits00_31 & 0x1fffe)) & 1^PROXPARITY_ODD) > 0) {
			bits00_31 = bits00_31 | 1L; 
		}
		
		if (sentinalBit) {
			bits32_47 = bits32_47 | 0x2;
		}
	
		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand rawdata
		
		buffer[0]= high[2];
		buffer[1]= high[3];
		buffer[2]= low[0];
		buffer[3]= low[1];
		buffer[4]= low[2];
		buffer[5]= low[3];
		
		
		return HexStringUtils.toHex(buffer);
	}
	
	/**
	 * Same layout as the D10202 encoder, but the parity spans are wider: even covers bits 15..31
	 * and odd covers bits 1..17, so bits 15..17 feed both.
	 */
	private static String proxIntToCard_33bit_DSX_D10202(int facilityCode, Long cardNo, boolean sentinalBit) {
		long facilityCodeLong = (long) facilityCode;
		byte[] buffer = new byte[6];
		Long bits32_47 = (long)0;
		Long bits00_31 = (long)0;
		
		bits00_31 = (facilityCodeLong<<24);
		bits00_31 = bits00_31 | cardNo;
		
		bits32_47 = bits32_47 << 1;
		
		// leading even parity bit
		bits00_31 = bits00_31 << 1;
		if (( Long.bitCount((bits00_31 & 0xffff8000L)) & 1^PROXPARITY_EVEN) > 0) {
			bits32_47 = bits32_47 | 1L;
		}
		
		// trailing odd parity bit
		if (( Long.bitCount((bits00_31 & 0x3fffe)) & 1^PROXPARITY_ODD) > 0) {
			bits00_31 = bits00_31 | 1L; 
		}
		
		if (sentinalBit) {
			bits32_47 = bits32_47 | 0x2;
		}
	
		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand rawdata
		
		buffer[0]= high[2];
		buffer[1]= high[3];
		buffer[2]= low[0];
		buffer[3]= low[1];
		buffer[4]= low[2];
		buffer[5]= low[3];
		
		
		return HexStringUtils.toHex(buffer);
	}
	
	

	/**
	 * FC<<16 | card, with any bit at 31 or above carried into high bit 0. Even parity over that
	 * carried bit and low bits 17..31 goes to high bit 1, odd parity over low bits 1..16 goes to
	 * bit 0, and the sentinel goes to high bit 2.
	 */
	private static String proxIntToCard_34bit(int facilityCode, Long cardNo, boolean sentinalBit) {
		byte[] buffer = new byte[6];
		long facilityCodeLong = (long) facilityCode;
		Long bits32_47 = 0L;
		Long bits00_31 = 0L;

		bits00_31 = (facilityCodeLong << 16);
		bits00_31 = bits00_31 | cardNo;
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0xFFFFFFFF80000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;

		// leading even parity bit
		if ((((Long.bitCount((bits32_47 & 0x1 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0xFFFE0000L & 0xFFFFFFFFL))) ^ PROXPARITY_EVEN) & 1) > 0) {
			bits32_47 = bits32_47 | 0x2;
		}

		// trailing odd parity bit
		if ((((Long.bitCount((bits32_47 & 0 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x1FFFE & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			// Masking the high word with 0 leaves only low bits 1..16 in the count.
			bits00_31 = bits00_31 | 1L;
		}

		if (sentinalBit) {
			bits32_47 = bits32_47 | 0x4;
		}

		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand
															// rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand
															// rawdata

		buffer[0] = high[2];
		buffer[1] = high[3];
		buffer[2] = low[0];
		buffer[3] = low[1];
		buffer[4] = low[2];
		buffer[5] = low[3];

		return HexStringUtils.toHex(buffer);
	}

	/**
	 * FC<<20 | card, with the overflow carried into high bit 0. Three parity bits are set in
	 * sequence, and each one counts the bit set before it: even to high bit 1, odd to low bit 0,
	 * then an overall odd bit to high bit 2.
	 */
	private static String proxIntToCard_Corporate1000_35Bit(int facilityCode, Long cardNo, boolean sentinalBit) {
		byte[] buffer = new byte[6];
		long facilityCodeLong = (long) facilityCode;
		Long bits32_47 = 0L;
		Long bits00_31 = 0L;

		bits00_31 = (facilityCodeLong) << 20;
		bits00_31 = bits00_31 | cardNo;
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0xFFFFFFFF80000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;

		// even parity bit
		if ((((Long.bitCount((bits32_47 & 0x1 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0xB6DB6DB6L & 0xFFFFFFFFL))) ^ PROXPARITY_EVEN) & 1) > 0) {
			// Counts high bit 0 plus the low bits under 0xB6DB6DB6.
			bits32_47 = bits32_47 | 2;
		}

		// odd parity bit
		if ((((Long.bitCount((bits32_47 & 0x3 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x6DB6DB6C & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			// High mask 0x3 includes the even parity bit just set in bit 1.
			bits00_31 = bits00_31 | 1;
		}

		// leading odd parity bit over all other bits
		if ((((Long.bitCount((bits32_47 & 0x3 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0xFFFFFFFFL & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			// Counts high bits 0..1 and every low bit, including bit 0 set above, so this step
			// must run last.
			bits32_47 = bits32_47 | 0x4;
		}

		if (sentinalBit) {
			// The sentinel is high bit 3, directly above the overall parity bit.
			bits32_47 = bits32_47 | 0x8;
		}

		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand
															// rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand
															// rawdata

		buffer[0] = high[2];
		buffer[1] = high[3];
		buffer[2] = low[0];
		buffer[3] = low[1];
		buffer[4] = low[2];
		buffer[5] = low[3];

		return HexStringUtils.toHex(buffer);
	}

	/**
	 * Builds the whole value in one long: FC<<23 | card, shifted left once. Bit 46 takes even
	 * parity over 0x1B6DB6DB6DB6, bit 0 takes odd parity over 0x36DB6DB6DB6C, bit 47 makes bits
	 * 0..47 odd overall, and the sentinel is bit 48.
	 */
	public static String proxIntToCard_Corporate1000_48Bit(int facilityCode, Long cardNo, boolean sentinalBit) {
		long facilityCodeLong = (long) facilityCode;

		Long bits00_63 = 0L;
		bits00_63 = (facilityCodeLong) << 23;
		bits00_63 = bits00_63 | cardNo;
		bits00_63 = bits00_63 << 1;

		if (!isEven(Long.bitCount((bits00_63 & 0x1B6DB6DB6DB6L)))) {
			bits00_63 = bits00_63 | 0x0000400000000000L;
		}

		if (isEven(Long.bitCount((bits00_63 & 0x36DB6DB6DB6CL)))) {
			bits00_63 = bits00_63 | 1L;
		}

		// The 0x7FFFFFFFFFFF mask covers bits 0..46, including bits 46 and 0 set above, so the
		// order of these three steps matters.
		if (isEven(Long.bitCount((bits00_63 & 0x7FFFFFFFFFFFL)))) {
			bits00_63 = bits00_63 | 0x0000800000000000L;
		}

		if (sentinalBit) {
			bits00_63 = bits00_63 | 0x1000000000000L;
		}

		BigInteger newCardNumber = BigInteger.valueOf(bits00_63);

		// BigInteger.toString(16) gives lowercase hex without zero padding, so the output length
		// depends on the top set bit.
		return newCardNumber.toString(16);

	}

	
	/**
	 * FC<<34 | card, shifted left once. Bit 55 takes even parity over bits 28..54, bit 0 takes odd
	 * parity over bits 1..27, and the sentinel is bit 56.
	 */
	public static String proxIntToCard56Bit(int facilityCode, Long cardNo, boolean sentinalBit) {
		long facilityCodeLong = (long) facilityCode;
		Long bits00_63 = 0L;
		
		bits00_63 = (facilityCodeLong)<<34;
		bits00_63 = bits00_63 | cardNo;
		bits00_63 = bits00_63 << 1;
		
		// leading even parity bit
		if (!isEven(Long.bitCount((bits00_63 & 0x7FFFFFF0000000L)))) { 
			bits00_63 = bits00_63 | 0x80000000000000L;		
		}
		
		if (isEven(Long.bitCount((bits00_63 & 0xFFFFFFEL)))) {
			bits00_63 = bits00_63 | 1L;			
		}
		
		if (sentinalBit) {
			bits00_63 = bits00_63 | 0x100000000000000L;
		}
		BigInteger newCardNumber = BigInteger.valueOf(bits00_63);
		return newCardNumber.toString(16); 

	}
	
	
	/*
	 * method to return true for even numbers and false for odd numbers 
	 */
	private static boolean isEven(int number){

		if(number%2 == 0) {
			return true;
		}
		
        return false;
	}
	
	
	/**
	 * The card number alone fills the low word, and only bit 31 is carried into high bit 0 before
	 * the shift. Parity and sentinel bits go to the same places as in the H10304 encoder below.
	 */
	private static String proxIntToCard_37bit(Long cardNo, boolean sentinalBit) {
		String outbuffer = "";
		long cardNoLong = (long) cardNo;
		byte[] buffer = new byte[6];
		Long bits32_47 = 0L;
		Long bits00_31 = 0L;

		bits00_31 = (cardNoLong);
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0x80000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;

		if ((((Long.bitCount((bits32_47 & 0xF & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0xFFFC0000L & 0xFFFFFFFFL))) ^ PROXPARITY_EVEN) & 1) > 0) {
			// Counts high bits 0..3 with low bits 18..31, and sets high bit 4 when that total is
			// odd.
			bits32_47 = bits32_47 | 0x10;
		}

		if ((((Long.bitCount((bits32_47 & 0 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x7FFFE & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			// Counts only low bits 1..18 and sets bit 0 when the count is even.
			bits00_31 = bits00_31 | 1L;
		}

		if (sentinalBit) {
			bits32_47 = bits32_47 | 0x20;
		}

		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand rawdata

		buffer[0] = high[2];
		buffer[1] = high[3];
		buffer[2] = low[0];
		buffer[3] = low[1];
		buffer[4] = low[2];
		buffer[5] = low[3];

		outbuffer = HexStringUtils.toHex(buffer);
		// The hex result is also printed to standard output before it is returned.
		System.out.println(outbuffer);
		return outbuffer;
	}


	/**
	 * The top three facility-code bits (mask 0xE000) start in the high word and move to bits 1..3
	 * after its shift, while the low 13 go to bits 19..31. For example, FC=0x2001, card=5 gives
	 * high=1 and low=0x80005, then high=2 and low=0x10000A after the shifts. The even count is
	 * 1+1=2, so high bit 4 stays clear. The odd count over 0xA is 2, so bit 0 is set, giving
	 * 0x10000B.
	 */
	private static String proxIntToCard_h10304(int facilityCode, Long cardNo, boolean sentinalBit) {
		/* 
		 * bits 0-18 = card number
		 * bits 19-31 = facility code
		 */
		String outbuffer = "";
		long facilityCodeLong = (long) facilityCode;
		long cardNoLong = (long) cardNo;
		byte[] buffer = new byte[6];
		Long bits32_47 = 0L;
		Long bits00_31 = 0L;
		
		//Set bits 32-47
		bits32_47 = ((facilityCodeLong & 0xE000) >> 13);
		
		//Set bits 0-31
		bits00_31 = ((facilityCodeLong & 0x1FFF) << 19);
		bits00_31 = bits00_31 | cardNoLong;
		

		// The high word shifts left too, so bit 0 stays free for the carry from the low word.
		bits32_47 = bits32_47 << 1;

		if ((bits00_31 & 0xFFFFFFFF80000000L) != 0) {
			bits32_47 = bits32_47 | 1L;
		}
		bits00_31 = bits00_31 << 1;

		// leading even parity bit
		if ((((Long.bitCount((bits32_47 & 0xF & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0xFFFC0000L & 0xFFFFFFFFL))) ^ PROXPARITY_EVEN) & 1) > 0) {
			// High-word bit 4 holds the even parity, and bit 5 the sentinel.
			bits32_47 = bits32_47 | 0x10;

		}

		// trailing odd parity bit
		if ((((Long.bitCount((bits32_47 & 0 & 0x0000FFFF)) + Long.bitCount((bits00_31 & 0x7FFFE & 0xFFFFFFFFL))) ^ PROXPARITY_ODD) & 1) > 0) {
			bits00_31 = bits00_31 | 1L;
		}

		if (sentinalBit) {
			bits32_47 = bits32_47 | 0x20;
		}

		byte[] low = ByteUtils.longToByteArray(bits00_31); // Wiegand rawdata
		byte[] high = ByteUtils.longToByteArray(bits32_47); // Wiegand rawdata

		buffer[0] = high[2];
		buffer[1] = high[3];
		buffer[2] = low[0];
		buffer[3] = low[1];
		buffer[4] = low[2];
		buffer[5] = low[3];

		outbuffer = HexStringUtils.toHex(buffer);
		System.out.println(outbuffer);
		return outbuffer;
	}

	
	/*
	 * get the 48Bit binary of Facility Code and Card Number
	 */
	private static String getBitmap(String FC, String cardNumber)
	{
		// The facility code goes in at bit 24 (48-2-22) and the card number at bit 1 (48-24-23). A
		// field whose string fails StringUtils.isNumeric is left as zero bits.
		int numBitsOnCard = 48;
		int bitsForEven = 0;
		int bitsForOdd = 0;
		int bitsFacCode = 22;
		int indexToFirstFac = 2;
		int bitsCardNum = 23;
		int indexToFirstCard = 24;
		int MAX_BIT_LENGTH = 64;
		
		BigInteger rawWiegand = BigInteger.valueOf(0L);
		
		 // Put facility code onto Wiegand
	    if (StringUtils.isNumeric(FC))
	    {
	        rawWiegand = parseBigInt(FC).shiftLeft((numBitsOnCard - indexToFirstFac - bitsFacCode));
	    }
	    // Put card number onto Wiegand
	    if (StringUtils.isNumeric(cardNumber))
	    {
	        BigInteger cardNum = parseBigInt(cardNumber);
	        // out-of-range card numbers are not rejected
	        if((cardNum.compareTo(BigInteger.valueOf(0))!=-1)&&(cardNum.compareTo(BigInteger.valueOf(1).shiftLeft(bitsCardNum).subtract(BigInteger.valueOf(1)))==1)) {}
	        // The OR is not masked, so a card number wider than 23 bits spills into the
	        // facility-code bits.
	        rawWiegand = rawWiegand.or(cardNum.shiftLeft(numBitsOnCard - indexToFirstCard - bitsCardNum));
	    }
	    	   
	    //compute even parity
	    int temp = rawWiegand.and(BigInteger.valueOf(30158033218998L)).bitCount();
	    if (temp % 2 != 0)
	    {
	    	// Bit 46 is set when the count under the first mask is odd.
	    	rawWiegand = rawWiegand.or(BigInteger.valueOf(1L).shiftLeft(numBitsOnCard - 2));
	    }
	    temp = rawWiegand.and(BigInteger.valueOf(60316066437996L)).bitCount();
	    //compute odd parity
	    if (temp % 2 == 0) {
	    	// Bit 0 is set when the count under the second mask is even.
	    	rawWiegand = rawWiegand.or(BigInteger.valueOf(1L));
	    }
	    temp = rawWiegand.bitCount();
	    if (temp % 2 == 0) {
	    	// Bit 47 makes the total count odd, counting bits 46 and 0 set above.
	    	rawWiegand = rawWiegand.or(BigInteger.valueOf(1L).shiftLeft(numBitsOnCard - 1));
	    }
	    
	    if ((bitsForEven == 0) && (bitsForOdd == 0))
	    {
	      if (numBitsOnCard < MAX_BIT_LENGTH) {
	        // With both counters at zero and 48 below 64, this branch runs and bit 48 is set,
	        // which gives the binary string a fixed 49-digit length for values within 48 bits.
	        rawWiegand = rawWiegand.or(new BigInteger("1").shiftLeft(numBitsOnCard));
	      }
	    }
	    else
	    {
	      rawWiegand = rawWiegand.or(new BigInteger("1").shiftLeft(numBitsOnCard));
	    }
	    String bitmap = rawWiegand.toString(2);
	    
	    if (bitmap.length() < numBitsOnCard)
	    {
	      for (; bitmap.length() < numBitsOnCard; bitmap = "0" + bitmap) {}
	    }
	    int len = bitmap.length();
	    // A 49-digit string gets one leading zero, making 50.
	    if (len % 2 != 0) {
	      bitmap = "0" + bitmap;
	    }
	    return bitmap;
	}
	
	/**
	 * Turns the binary string from getBitmap back into a number and prints it as lowercase hex, so
	 * the leading zeros of the bitmap drop out.
	 */
	private static String proxIntToCard_Corporate1000_48Bit_1(String facilitycode, String cardNumber , boolean sentinalBit) {
		
		BigInteger newCardNumber = null;
		
		try
		{
			newCardNumber = new BigInteger(getBitmap(facilitycode, cardNumber),2);
		}
		catch(NumberFormatException keyPadException)
		{
			// Any parse failure is rethrown as a new NumberFormatException with no message.
			throw new NumberFormatException();
		}
		 
		return newCardNumber.toString(16);
		
	}
	

	private static BigInteger parseBigInt(String newNumber) {
		// Reads the string as signed decimal and throws NumberFormatException otherwise.
		return new BigInteger(newNumber);
	}
}
