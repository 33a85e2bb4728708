/*
 * Models a device setup record as named sections of contiguous bytes, each held as a hex string in
 * the inherited Sections map, and converts between typed settings and those strings. Every
 * constructor first registers the section layout. It then fills it by disassembling a config
 * string or an IntelBinaryFormat's text, or, for the copy constructor, by copying each section's
 * string. Setters format numbers with to2DigitHex or to4DigitHex, and getters parse the stored hex
 * back, so a section must hold hex text before it is read. Both toString and GetBinaryFormat
 * produce the whole record through AssembleConfigString.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Map;

public class LantronixSetupRecord3 extends LantronixRecordSectionTable implements ILantronixIntelRecordFormat {

	public LantronixSetupRecord3() {
		SetupRecordSections();
	}

	public LantronixSetupRecord3(String ConfigString) {
		SetupRecordSections();
		// The layout must be registered first, because disassembly fills sections that are already
		// in the map.
		DisassembleConfigString(ConfigString);
	}

	public LantronixSetupRecord3(IntelBinaryFormat DeviceRecord) {
		SetupRecordSections();
		DisassembleConfigString(DeviceRecord.toString());
	}

	public LantronixSetupRecord3(LantronixSetupRecord3 Record) {
		SetupRecordSections();

		// Iterates this object's keys and looks each one up in the source; both layouts come from
		// SetupRecordSections, so the keys match. Strings are immutable, so sharing them keeps the
		// two records independent.
		for (Map.Entry<String, RecordSection> section : Sections.entrySet()) {
			section.getValue().strValue = Record.Sections.get(section.getKey()).strValue;
		}
	}

	private void SetupRecordSections() {
		// Each entry starts where the previous one ends (0+1=1, 1+2=3, 3+72=75, and so on up to
		// 120+5=125), so the sections tile 125 bytes with no gaps; changing one length means
		// shifting every later start.
		Sections.put("HOST_RETRY_COUNTER", new RecordSection(0, 1));
		Sections.put("HOST_RETRY_TIMEOUT", new RecordSection(1, 2));
		Sections.put("HOSTLIST", new RecordSection(3, 72));
		Sections.put("START_CHAR_CH_1", new RecordSection(75, 1));
		Sections.put("START_CHAR_CH_2", new RecordSection(76, 1));
		Sections.put("ETHERNET_SPEED", new RecordSection(77, 1));
		Sections.put("MTU_SIZE", new RecordSection(78, 2));
		Sections.put("77FE_SVC_PORT", new RecordSection(80, 2));
		Sections.put("WIRED_HOST_MAC", new RecordSection(82, 6));
		Sections.put("DNS_SERVER_IP", new RecordSection(88, 4));
		Sections.put("UNUSED_1", new RecordSection(92, 8));
		Sections.put("ARP_CACHE_TIMEOUT", new RecordSection(100, 2));
		Sections.put("DHCP_NAME", new RecordSection(102, 8));
		Sections.put("HTTP_PORT", new RecordSection(110, 2));
		Sections.put("SMTP_PORT", new RecordSection(112, 2));
		Sections.put("RESERVED_1", new RecordSection(114, 2));
		Sections.put("FLAGS_1", new RecordSection(116, 1));
		Sections.put("FLAGS_2", new RecordSection(117, 1));
		Sections.put("TCP_RETX_TIMEOUT", new RecordSection(118, 2));
		Sections.put("UNUSED_2", new RecordSection(120, 5));
	}

	@Override
	public IntelBinaryFormat GetBinaryFormat() {
		return new IntelBinaryFormat(AssembleConfigString());
	}

	@Override
	public void SetBinaryFormat(IntelBinaryFormat DeviceRecord) {
		DisassembleConfigString(DeviceRecord.toString());
	}

	@Override
	public String toString() {
		return AssembleConfigString();
	}

	static String to4DigitHex(Object obj) {
		// For an int, %04X pads to four digits, so 8080 becomes "1F90"; a value above 0xFFFF
		// yields more digits, and a non-integral object throws IllegalFormatConversionException.
		return String.format("%04X", obj);
	}

	public enum EthernetSpeed {
		AutoNegotiate(0x00),        //  All other bits are don't care
		HalfDuplex_10Mpbs(0x02),
		FullDuplex_10Mbps(0x03),
		HalfDuplex_100Mbps(0x04),
		FullDuplex_100Mbps(0x05);

		private byte value;

		EthernetSpeed(int value) {
			this.value = toByte(value);
		}

		public byte getValue() {
			return value;
		}

		/**
		 * Linear search over the constants; returns null when no speed matches.
		 */
		public static EthernetSpeed fromValue(int value) {
			EthernetSpeed[] values = EthernetSpeed.values();
			for (int i = 0; i < values.length; i++) {
				if (values[i].getValue() == value) {
					return values[i];
				}
			}
			return null;
		}
	}

	public void SetEthernetSpeed(EthernetSpeed Speed) {
		Sections.get("ETHERNET_SPEED").strValue = to2DigitHex(Speed.getValue());
	}

	private static final byte EthernetSpeedMask = 0x07; // bit [2-0]

	public EthernetSpeed GetEthernetSpeed() {
		// Only bits 2-0 are compared, so a stored "85" reads as 0x05, FullDuplex_100Mbps. Codes
		// 0x01, 0x06 and 0x07 match no constant and give null, and an empty or non-hex string
		// throws NumberFormatException.
		return EthernetSpeed.fromValue(EthernetSpeedMask & Integer.parseInt(Sections.get("ETHERNET_SPEED").strValue, 16));
	}

	public void SetMTUSize(int MTUSize) { // Must be a value from 576 to 1492
		// Unlike the port and timeout setters, the MTU value passes through
		// Util.ConvertToIntelEndian before formatting, and GetMTUSize applies the same call after
		// parsing.
		int Data = Util.ConvertToIntelEndian(MTUSize);
		Sections.get("MTU_SIZE").strValue = to4DigitHex(Data);
	}

	public int GetMTUSize() {
		return Util.ConvertToIntelEndian(Integer.parseInt(Sections.get("MTU_SIZE").strValue, 16));
	}

	public void SetARPCacheTimeout(int ARPTimeout) // 0-Disable cache, 0xFFFF infin,
	{                                        // otherwise range value 1 - 30000
		// Written as-is: 30000 becomes "7530" and the infinite value 0xFFFF becomes "FFFF".
		Sections.get("ARP_CACHE_TIMEOUT").strValue = to4DigitHex(ARPTimeout);
	}

	public int GetARPCacheTimeout() {
		return Integer.parseInt(Sections.get("ARP_CACHE_TIMEOUT").strValue, 16);
	}

	/**
	 * Stores the string untouched, with no hex conversion or length check, so whatever the caller
	 * passes becomes the section's content and is returned by GetDHCPName.
	 */
	public void SetDHCPName(String DHCPName) {
		// Intel format compatible
		Sections.get("DHCP_NAME").strValue = DHCPName;
	}

	public String GetDHCPName() {
		// Intel format compatible
		return Sections.get("DHCP_NAME").strValue;
	}

	public void SetHTTPPort(int HttpPort) {
		Sections.get("HTTP_PORT").strValue = to4DigitHex(HttpPort);
	}

	public int GetHTTPPort() {
		// Parsed straight from hex with no byte-order conversion, so "1F90" reads back as 8080.
		return Integer.parseInt(Sections.get("HTTP_PORT").strValue, 16);
	}

	public void SetSMTPPort(int SMTPPort) { // 0-Disable, 0xFFFF-Check Mail manually, range value 1 -30000
		Sections.get("SMTP_PORT").strValue = to4DigitHex(SMTPPort);
	}

	public int GetSMTPPort() {
		return Integer.parseInt(Sections.get("SMTP_PORT").strValue, 16);
	}

	public enum CPUPerformance { //  All other bits are don't care
		HIGH(0x80),
		LOW(0x20);

		private byte value;

		CPUPerformance(int value) {
			this.value = toByte(value);
		}

		public byte getValue() {
			return value;
		}

		/**
		 * Same linear lookup as EthernetSpeed.fromValue, returning null when nothing matches.
		 */
		public static CPUPerformance fromValue(int value) {
			CPUPerformance[] values = CPUPerformance.values();
			for (int i = 0; i < values.length; i++) {
				if (values[i].getValue() == value) {
					return values[i];
				}
			}
			return null;
		}
	}

	private static final byte InBuf_CPUPerformanceMask = toByte(0xA0); // bit[7]=1->HIGH, bit[5]=1->LOW
	private static final byte InBuf_MonitorModeEntryMask = 0x08; // bit[3]=0->Enable,bit[3]=1-> Disable
	private static final byte InBuf_SendInModemCh_2Mask = 0x08;
	private static final byte InBuf_SendInModemCh_1Mask = 0x04;
	private static final byte InBuf_AutoIncrementCh_2Mask = 0x03;
	private static final byte InBuf_AutoIncrementCh_1Mask = 0x01;
	private static final byte InBuf_SendIPAddrAfterRingMask = 0x01; // bit[0]=1 ->ON,bit[0]=0 ->Off

	public void SetFlags(boolean InBuf_SendInModemCh_2, // true Enabled -> INBUF2DR , false Disable
			boolean InBuf_SendInModemCh_1,  // true Enabled -> INBUFDR
			boolean InBuf_AutoIncrementCh_2, // true Enabled -> INBUFPT2
			boolean InBuf_AutoIncrementCh_1, // true Enabled -> INBUFPT
			boolean SendIPAddrAfterRing, CPUPerformance CPUHighPerformance, // HIGH -> CPU is at full speed
			boolean InBuf_MonitorModeEntryDisable) // true Disabled,false Enabled
	{
		// Both flag bytes start at zero, so each call replaces every stored flag rather than
		// merging with the earlier ones.
		byte Flag_1 = 0;
		byte Flag_2 = 0;

		Flag_1 |= CPUHighPerformance.getValue();

		if (InBuf_MonitorModeEntryDisable) {
			Flag_1 |= InBuf_MonitorModeEntryMask;
		}

		if (InBuf_SendInModemCh_2) {
			Flag_1 |= InBuf_SendInModemCh_2Mask;
		}

		if (InBuf_SendInModemCh_1) {
			Flag_1 |= InBuf_SendInModemCh_1Mask;
		}

		if (InBuf_AutoIncrementCh_2) {
			Flag_1 |= InBuf_AutoIncrementCh_2Mask;
		}

		if (InBuf_AutoIncrementCh_1) {
			Flag_1 |= InBuf_AutoIncrementCh_1Mask;
		}

		if (SendIPAddrAfterRing) {
			Flag_2 |= InBuf_SendIPAddrAfterRingMask;
		}

		// For example, HIGH with SendInModemCh_1 and AutoIncrementCh_1 gives 0x80|0x04|0x01 =
		// "85"; FLAGS_2 can only ever receive bit 0.
		Sections.get("FLAGS_1").strValue = to2DigitHex(Flag_1);
		Sections.get("FLAGS_2").strValue = to2DigitHex(Flag_2);
	}

	/**
	 * True when any bit of the mask is set in the parsed section value, so a multi-bit mask
	 * matches if either of its bits is on.
	 */
	private boolean AreBitsSet(byte BitMask, String SectionName) {
		return ((BitMask & Integer.parseInt(Sections.get(SectionName).strValue, 16) ) != 0);
	}

	public boolean GetInBuf_SendInModemCh_2() {
		return AreBitsSet(InBuf_SendInModemCh_2Mask, "FLAGS_1");
	}

	public boolean GetInBuf_SendInModemCh_1() {
		return AreBitsSet(InBuf_SendInModemCh_1Mask, "FLAGS_1");
	}

	public boolean GetInBuf_AutoIncrementCh_2() {
		return AreBitsSet(InBuf_AutoIncrementCh_2Mask, "FLAGS_1");
	}

	public boolean GetInBuf_AutoIncrementCh_1() {
		return AreBitsSet(InBuf_AutoIncrementCh_1Mask, "FLAGS_1");
	}

	public boolean GetInBuf_SendIPAddrAfterRing() {
		return AreBitsSet(InBuf_SendIPAddrAfterRingMask, "FLAGS_2");
	}

	private static byte toByte(int i) {
		return ByteUtils.intToByte(i);
	}

	/**
	 * Used for the one-byte sections; %X on a negative Byte adds 256, so (byte)0x80 prints "80"
	 * rather than a sign-extended value.
	 */
	static String to2DigitHex(Object obj) {
		return String.format("%02X", obj);
	}
}
