/*
 * Holds one 48-byte channel setup record as a map of named, fixed-offset sections; the setters
 * write each section as uppercase hex text with two characters per byte. Every constructor
 * registers the section layout before any value is set, and toString rebuilds the record through
 * AssembleConfigString. Setters pack enum bit patterns and boolean flags into single bytes by
 * OR-ing them together. Getters parse the hex, mask out one field and map it back through the
 * matching enum's fromValue, which returns null for patterns no constant defines. TCP ports are
 * stored byte-swapped, and the remote IP address is stored as four hex bytes.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Map;

class LantronixSetupRecordChannelData extends LantronixRecordSectionTable
{
    public LantronixSetupRecordChannelData() {
        super();
        SetupRecordSections("");
    }

    /**
     * The superclass no-argument constructor runs implicitly here, just as the default constructor
     * calls super() explicitly.
     */
    public LantronixSetupRecordChannelData(String binaryString) {
        SetupRecordSections(binaryString);
    }

    /**
     * Offsets and lengths are in bytes and cover the record from 0 to 47 with no gaps;
     * RecordSection doubles them to index the hex text. Every getter and setter below looks a
     * section up by these exact keys, so renaming one here breaks those calls with a
     * NullPointerException. The layout is registered before DisassembleConfigString is given the
     * string.
     */
    private void SetupRecordSections(String ConfigString) {
        Sections.put("LINE_INTERFACE",          new RecordSection(0,1));
        Sections.put("LINE_SPEED",              new RecordSection(1,1));
        Sections.put("FLOW_CONTROL",            new RecordSection(2,1));
        Sections.put("RESERVED_1",              new RecordSection(3,1));
        Sections.put("LOCAL_TCP_PORT",          new RecordSection(4,2));
        Sections.put("REMOTE_TCP_PORT",         new RecordSection(6,2));
        Sections.put("REMOTE_IP_ADDRESS",       new RecordSection(8,4));
        Sections.put("CONNECT_CONFIG",          new RecordSection(12,1));
        Sections.put("DISCONNECT_CONFIG",       new RecordSection(13,1));
        Sections.put("DISCONNECT_TIMEOUT_MIN",  new RecordSection(14,1));
        Sections.put("DISCONNECT_TIMEOUT_SEC",  new RecordSection(15,1));
        Sections.put("SEND_CHARS",              new RecordSection(16,2));
        Sections.put("FLUSH_MODE",              new RecordSection(18,1));
        Sections.put("PACK_CTRL",               new RecordSection(19,1));
        Sections.put("RESERVED_2",              new RecordSection(20,12));
        Sections.put("TERM_NAME_PWD",           new RecordSection(32,16));

        DisassembleConfigString(ConfigString);
    }

    /**
     * Builds a fresh layout and then copies each strValue by key from the other record. Both
     * objects register the same keys in SetupRecordSections, so every lookup in Data finds a
     * section. The new object gets its own RecordSection objects, and only the immutable strings
     * are shared.
     */
    public LantronixSetupRecordChannelData(LantronixSetupRecordChannelData Data) {
        SetupRecordSections("");
        for(Map.Entry<String,RecordSection> section: Sections.entrySet()) {
            section.getValue().strValue = Data.Sections.get(section.getKey()).strValue;
        }
    }

    @Override
    public String toString()
    {
        return this.AssembleConfigString();
    }

    /**
     * The line interface byte packs four fields: bits 0–1 hold the interface type, bits 2–3 the
     * data bits, bits 4–5 the parity and bits 6–7 the stop bits. Each enum below stores its
     * pattern already shifted into place.
     */
    private static final byte LineInterfaceTypeMask = LantronixSetupRecordChannelData.toByte(0x03);
    public enum LineInterfaceType {
        RS232C(0),
        RS422_485FD(1),
        RS485HD(3);

        private byte value;
        private LineInterfaceType(int value) {
            this.value = toByte(value);
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Does a linear search over the constants and returns null when nothing matches, for
         * example when the type bits read 2.
         */
        public static LineInterfaceType fromValue(int value) {
            LineInterfaceType[] values = LineInterfaceType.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }

    private static final byte LineInterfaceDataBitsMask = LantronixSetupRecordChannelData.toByte(0x0C);
    /**
     * Only 0x08 and 0x0C are defined, so a record with 0x00 or 0x04 in bits 2–3 reads back as
     * null.
     */
    public enum LineInterfaceDataBits {
        BITS_7(0x08),
        BITS_8(0x0C);

        private byte value;
        private LineInterfaceDataBits(int value) {
            this.value = toByte(value);
        }

        public byte getValue() {
            return this.value;
        }

        public static LineInterfaceDataBits fromValue(int value) {
            LineInterfaceDataBits[] values = LineInterfaceDataBits.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }

    private static final byte LineInterfaceParityMask = LantronixSetupRecordChannelData.toByte(0x30);
    public enum LineInterfaceParity {
        NO_PARITY(0x00),
        ODD_PARITY(0x10),
        EVEN_PARITY(0x30);

        private byte value;
        private LineInterfaceParity(int value) {
            this.value = toByte(value);
        }

        public byte getValue() {
            return this.value;
        }

        public static LineInterfaceParity fromValue(int value) {
            LineInterfaceParity[] values = LineInterfaceParity.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }

    /**
     * STOP_2 (0xC0) is the only line-interface pattern with the top bit set, which is why its
     * getter treats the sign differently.
     */
    private static final byte LineInterfaceStopBitsMask = LantronixSetupRecordChannelData.toByte(0xC0);
    public enum LineInterfaceStopBits {
        STOP_1(0x40),
        STOP_2(0xC0);

        private byte value;
        private LineInterfaceStopBits(int value) {
            this.value = toByte(value);
        }

        public byte getValue() {
            return this.value;
        }

        public static LineInterfaceStopBits fromValue(int value) {
            LineInterfaceStopBits[] values = LineInterfaceStopBits.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }

    /**
     * Starts from zero and ORs the four patterns together, so every field is overwritten. For
     * example, RS485HD (0x03) | BITS_8 (0x0C) | NO_PARITY (0x00) | STOP_1 (0x40) gives 0x4F, which
     * is stored as "4F". A null argument throws NullPointerException.
     */
    public void SetLineInterfaceMode(LineInterfaceType Type, LineInterfaceDataBits DataBits, LineInterfaceParity Parity, LineInterfaceStopBits StopBits)
    {
        byte lineInterfaceMode = LantronixSetupRecordChannelData.toByte(0x0);

        lineInterfaceMode |= Type.getValue();
        lineInterfaceMode |= DataBits.getValue();
        lineInterfaceMode |= Parity.getValue();
        lineInterfaceMode |= StopBits.getValue();

        Sections.get("LINE_INTERFACE").strValue = to2DigitHex(lineInterfaceMode);
    }

    public LineInterfaceType GetInterfaceType() {
        return LineInterfaceType.fromValue(LineInterfaceTypeMask & Integer.parseInt(Sections.get("LINE_INTERFACE").strValue,16));
    }

    public LineInterfaceDataBits GetInterfaceDataBits() {
        return LineInterfaceDataBits.fromValue(LineInterfaceDataBitsMask & Integer.parseInt(Sections.get("LINE_INTERFACE").strValue,16));
    }
    public LineInterfaceParity GetInterfaceParity() {
        return LineInterfaceParity.fromValue(LineInterfaceParityMask & Integer.parseInt(Sections.get("LINE_INTERFACE").strValue,16));
    }
    public LineInterfaceStopBits GetInterfaceStopBits() {
        // Java widens a byte with sign extension when it compares it with an int. The masked
        // result is therefore cast to byte so that it is compared in the same signed form as the
        // stored enum byte. Without the cast, 0xC0 would be compared as 192 and would not match
        // STOP_2.
        return LineInterfaceStopBits.fromValue((byte) (LineInterfaceStopBitsMask & Integer.parseInt(Sections.get("LINE_INTERFACE").strValue,16)));
    }

    /**
     * The low nibble of LINE_SPEED holds the rate code; FlowControlMask keeps bits 0–2, which is
     * enough for XON_XOFF_HOST (0x05).
     */
    private static final byte LineSpeedMask = LantronixSetupRecordChannelData.toByte(0x0F);
    private static final byte FlowControlMask = 0x07;
    /**
     * Each rate is encoded by its ordinal, so the order of the constants is the wire encoding.
     * Reordering or inserting a constant changes what is written. For example, BR_38400 is 0 and
     * BR_115200 is 8.
     */
    public enum LineSpeed {
        BR_38400,
        BR_19200,
        BR_9600,
        BR_4800,
        BR_2400,
        BR_1200,
        BR_600,
        BR_300,
        BR_115200,
        BR_57600,
        BR_230400,
        BR_460800,
        BR_921600,
    }

    public void SetLineSpeed(LineSpeed BaudRate) {
        // BR_9600 has ordinal 2 and is written as "02".
        Sections.get("LINE_SPEED").strValue = to2DigitHex(toByte(BaudRate.ordinal()));
    }

    public LineSpeed GetLineSpeed() {
        // The masked code indexes values() directly, so codes 13–15 throw
        // ArrayIndexOutOfBoundsException rather than returning null.
        return LineSpeed.values()[LineSpeedMask & Integer.parseInt(Sections.get("LINE_SPEED").strValue,16)];
    }

    public enum FlowControl {
        NONE(0x00),
        XON_XOFF(0x01),
        RTS_CTS(0x02),
        XON_XOFF_HOST(0x05);

        private byte value;
        private FlowControl(int value) {
            this.value = toByte(value);
        }

        public byte getValue() {
            return this.value;
        }

        public static FlowControl fromValue(int value) {
            FlowControl[] values = FlowControl.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }

    public void SetFlowControl(FlowControl ControlSetting) {
        Sections.get("FLOW_CONTROL").strValue = to2DigitHex(ControlSetting.getValue());
    }

    public FlowControl GetFlowControl() {
        // Codes 3, 4, 6 and 7 match no constant and return null.
        return FlowControl.fromValue(FlowControlMask & Integer.parseInt(Sections.get("FLOW_CONTROL").strValue,16));
    }

    /**
     * The port is stored low byte first. For example, 8023 (0x1F57) is swapped to 0x571F and
     * written as "571F". Bits above 16 are dropped by the swap.
     */
    public void SetOwnTCPPort(int PortNumber) {
        int Data = Util.ConvertToIntelEndian(PortNumber);
        Sections.get("LOCAL_TCP_PORT").strValue = to4DigitHex(Data);
    }

    public int GetOwnTCPPort() {
        // Applying the same swap again restores the host order, so "571F" reads back as 8023.
        int Data = Integer.parseInt(Sections.get("LOCAL_TCP_PORT").strValue, 16);
        return Util.ConvertToIntelEndian(Data);
    }

    public void SetRemoteTCPPort(int PortNumber) {
        int Data = Util.ConvertToIntelEndian(PortNumber);
        Sections.get("REMOTE_TCP_PORT").strValue = to4DigitHex(Data);
    }

    public int GetRemoteTCPPort() {
        int Data = Integer.parseInt(Sections.get("REMOTE_TCP_PORT").strValue, 16);
        return Util.ConvertToIntelEndian(Data);
    }

    public String GetRemoteIpAddress() {
        return Util.IPAddressHextoDec(Sections.get("REMOTE_IP_ADDRESS").strValue);
    }

    public void SetRemoteIpAddress(String IPAddressString) {
        if (Util.VerifyIPAddrssDecFormat(IPAddressString)) {
            Sections.get("REMOTE_IP_ADDRESS").strValue = Util.IPAddressDecToHex(IPAddressString);
        }
        else {
            Sections.get("REMOTE_IP_ADDRESS").strValue = Util.IPAddressDecToHex("255.255.255.255");
        }
    }

    public void SetConnectConfig(byte ConnectConfig) {
        Sections.get("CONNECT_CONFIG").strValue = to2DigitHex(ConnectConfig);
    }

    /**
     * The narrowing cast makes values of 0x80 and above negative; for example, "FF" is returned as
     * -1.
     */
    public Byte GetConnectConfig() {
        return (byte) Integer.parseInt(Sections.get("CONNECT_CONFIG").strValue, 16);
    }

    /**
     * The disconnect config byte uses bit 7 for DTR drop, bits 6 and 4 for the terminal mode, bit
     * 5 for Ctrl-D, bit 3 for the disconnect type and bit 0 for the flag set by LEDVisible.
     */
    private static final byte LEDOffWithConnenction = LantronixSetupRecordChannelData.toByte(0x01);
    private static final byte DisconnectTypeMask = LantronixSetupRecordChannelData.toByte(0x08);
    public enum DisconnectType {
        SOFT(0x00),
        HARD(0x08);

        private int value;
        private DisconnectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static DisconnectType fromValue(int value) {
            DisconnectType[] values = DisconnectType.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }
    /**
     * The mask covers two separate bits. If both are set (0x50), no constant matches and
     * GetTerminalMode returns null.
     */
    private static final byte TerminalModeMask = LantronixSetupRecordChannelData.toByte(0x50);
    public enum TerminalMode {
        NONE(0x00),
        TELNET(0x40),
        CHANNEL_PWD(0x10);

        private int value;
        private TerminalMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static TerminalMode fromValue(int value) {
            TerminalMode[] values = TerminalMode.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }
    private static final byte CntrlDDisconnect = LantronixSetupRecordChannelData.toByte(0x20);

    private static final byte DTRDropMask = LantronixSetupRecordChannelData.toByte(0x80);
    public enum DTRDropMode {
        IGNORE(0x00),
        DISCONNECT(0x80);

        private int value;
        private DTRDropMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static DTRDropMode fromValue(int value) {
            DTRDropMode[] values = DTRDropMode.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }

    /**
     * For example, DISCONNECT | TELNET | Ctrl-D | HARD | LEDVisible gives 0x80|0x40|0x20|0x08|0x01
     * = 0xE9. The compound |= narrows the int patterns to a byte, so 0x80 makes the byte negative.
     * The result is still written as "E9", because %X formats a negative Byte as its unsigned
     * value.
     */
    public void SetDisconnectConfig(DTRDropMode DropMode, TerminalMode TerminalMode, boolean UseCtrlD, DisconnectType Type, boolean LEDVisible)
    {
        byte disconnectconfig = 0;

        disconnectconfig |= DropMode.getValue();
        disconnectconfig |= TerminalMode.getValue();
        if ( UseCtrlD )
            disconnectconfig |= CntrlDDisconnect;
        disconnectconfig |= Type.getValue();
        if ( LEDVisible )
            disconnectconfig |= LEDOffWithConnenction;

        Sections.get("DISCONNECT_CONFIG").strValue = to2DigitHex(disconnectconfig);
    }

    public DTRDropMode GetDropMode() {
        // The byte mask widens to 0xFFFFFF80, but AND-ing it with the parsed 0–255 value still
        // leaves 0x00 or 0x80. That result matches the int values stored in DTRDropMode without
        // any cast.
        return DTRDropMode.fromValue(DTRDropMask & Integer.parseInt(Sections.get("DISCONNECT_CONFIG").strValue,16));
    }

    public TerminalMode GetTerminalMode() {
        return TerminalMode.fromValue(TerminalModeMask & Integer.parseInt(Sections.get("DISCONNECT_CONFIG").strValue,16));
    }

    public boolean UseCtrlD() {
        return AreBitsSet(CntrlDDisconnect, "DISCONNECT_CONFIG");
    }

    public DisconnectType GetDisconnectType() {
        return DisconnectType.fromValue(DisconnectTypeMask & Integer.parseInt(Sections.get("DISCONNECT_CONFIG").strValue,16));
    }

    public boolean GetLEDVisibility() {
        return AreBitsSet(LEDOffWithConnenction, "DISCONNECT_CONFIG");
    }

    /**
     * The value is written with %02X, so Minutes must stay within 0–255 to fill exactly the
     * one-byte section; larger or negative values produce more digits.
     */
    public void SetDisconnectTimeoutMinutes(long Minutes) {
        setRecordSectionString("DISCONNECT_TIMEOUT_MIN", Minutes);
    }

    public long GetDisconnectTimeoutMinutes() {
        return getRecordSectionValue("DISCONNECT_TIMEOUT_MIN");
    }

    public void SetDisconnectTimeoutSeconds(long Seconds) {
        setRecordSectionString("DISCONNECT_TIMEOUT_SEC", Seconds);
    }
    /**
     * An unknown key is skipped silently and nothing is written.
     */
    private void setRecordSectionString(String key, long Seconds)
    {
        RecordSection recordSection = Sections.get(key);
        if ( recordSection != null )
            recordSection.strValue = String.format("%02X", (Seconds));
    }

    public long GetDisconnectTimeoutSeconds() {
        return getRecordSectionValue("DISCONNECT_TIMEOUT_SEC");
    }
    private long getRecordSectionValue(String key)
    {
        RecordSection recordSection = Sections.get(key);
        // An unknown key reads as 0 instead of throwing.
        return Long.parseLong(recordSection == null ? "0" : recordSection.strValue, 16);
    }

    public void SetTriggerChars(String Chars) {
        // Keeps the first 4 characters, the two-byte width of the section. A shorter string throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        Sections.get("SEND_CHARS").strValue = Chars.substring(0, Sections.get("SEND_CHARS").GetLengthInChars());
    }

    public String GetTriggerChars() {
        return Sections.get("SEND_CHARS").strValue;
    }

    /**
     * The flush mode byte uses bit 7 for alternate packing, bits 4–6 to clear the input buffer and
     * bits 0–2 to clear the output buffer. In each group, the bits are for active connect, passive
     * connect and disconnect, counted upward.
     */
    private static final byte AlternatePackMask = LantronixSetupRecordChannelData.toByte(0x80);
    private static final byte InBuf_ClearDisconnTimeMask = LantronixSetupRecordChannelData.toByte(0x40);
    private static final byte InBuf_ClearPassiveConnMask = LantronixSetupRecordChannelData.toByte(0x20);
    private static final byte InBuf_ClearActiveConnMask = LantronixSetupRecordChannelData.toByte(0x10);
    private static final byte OutBuf_ClearDisconnTimeMask = LantronixSetupRecordChannelData.toByte(0x04);
    private static final byte OutBuf_ClearPassiveConnMask = LantronixSetupRecordChannelData.toByte(0x02);
    private static final byte OutBuf_ClearActiveConnMask = LantronixSetupRecordChannelData.toByte(0x01);
    /**
     * Each flag sets one bit. For example, InBuf_ClearActiveConn, OutBuf_ClearActiveConn and
     * AlternatePack give 0x10|0x01|0x80 = 0x91.
     */
    public void SetFlushMode(boolean InBuf_ClearActiveConn, boolean InBuf_ClearPassiveConn, boolean InBuf_ClearDisconnTime, boolean OutBuf_ClearActiveConn, boolean OutBuf_ClearPassiveConn, boolean OutBuf_ClearDisconnTime, boolean AlternatePack) {
        byte flushmode = 0;

        if ( InBuf_ClearActiveConn )
            flushmode |= InBuf_ClearActiveConnMask;
        if ( InBuf_ClearPassiveConn )
            flushmode |= InBuf_ClearPassiveConnMask;
        if ( InBuf_ClearDisconnTime )
            flushmode |= InBuf_ClearDisconnTimeMask;
        if ( OutBuf_ClearActiveConn )
            flushmode |= OutBuf_ClearActiveConnMask;
        if ( OutBuf_ClearPassiveConn )
            flushmode |= OutBuf_ClearPassiveConnMask;
        if ( OutBuf_ClearDisconnTime )
            flushmode |= OutBuf_ClearDisconnTimeMask;
        if ( AlternatePack )
            flushmode |= AlternatePackMask;

        Sections.get("FLUSH_MODE").strValue = to2DigitHex(flushmode);
    }

    /**
     * Returns true if any bit of the mask is set in the section; every mask passed here has
     * exactly one bit.
     */
    private boolean AreBitsSet(byte BitMask, String SectionName) { return (BitMask & Integer.parseInt(Sections.get(SectionName).strValue, 16)) != 0; }

    public boolean GetInBuf_ClearActiveConn() { return AreBitsSet(InBuf_ClearActiveConnMask, "FLUSH_MODE"); }
    public boolean GetInBuf_ClearPassiveConn() { return AreBitsSet(InBuf_ClearPassiveConnMask, "FLUSH_MODE"); }
    public boolean GetInBuf_ClearDisconnTime() { return AreBitsSet(InBuf_ClearDisconnTimeMask, "FLUSH_MODE"); }
    public boolean GetOutBuf_ClearActiveConn() { return AreBitsSet(OutBuf_ClearActiveConnMask, "FLUSH_MODE"); }
    public boolean GetOutBuf_ClearPassiveConn() { return AreBitsSet(OutBuf_ClearPassiveConnMask, "FLUSH_MODE"); }
    public boolean GetOutBuf_ClearDisconnTime() { return AreBitsSet(OutBuf_ClearDisconnTimeMask, "FLUSH_MODE"); }
    public boolean GetAlternatePackSetting() { return AreBitsSet(AlternatePackMask, "FLUSH_MODE"); }

    /**
     * The pack control byte holds the idle time in bits 0–1 and the trailing character count in
     * bits 2–3. Bit 4 is the defined-sendchar flag and bit 5 the send-immediate flag.
     */
    private static final byte IdleTimeMask = LantronixSetupRecordChannelData.toByte(0x03);
    private static final byte TrailingCharsMask = 0x0C;
    private static final byte SendcharDefinedSeq = 0x10;
    private static final byte SendImmediateAfterSendchar = 0x20;
    public enum PackCtrlByteIdleTime {
        T_12ms(0x00),
        T_52ms(0x01),
        T_250ms(0x02),
        T_5s(0x03);

        private int value;
        private PackCtrlByteIdleTime(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static PackCtrlByteIdleTime fromValue(int value) {
            PackCtrlByteIdleTime[] values = PackCtrlByteIdleTime.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }
    public enum PackCtrlByteTrailingChars {
        NONE(0x00),
        ONE(0x04),
        TWO(0x08);

        private int value;
        private PackCtrlByteTrailingChars(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static PackCtrlByteTrailingChars fromValue(int value) {
            PackCtrlByteTrailingChars[] values = PackCtrlByteTrailingChars.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].getValue() == value) {
                    return values[i];
                }
            }

            return null;
        }
    }
    /**
     * For example, T_250ms (0x02) | TWO (0x08) with SendImmediate gives 0x2A, which is stored as
     * "2A".
     */
    public void SetPackCtrl(PackCtrlByteIdleTime Time, PackCtrlByteTrailingChars Number, boolean UseDefineSendChar, boolean SendImmediate) {
        byte packcontrol = LantronixSetupRecordChannelData.toByte(0x00);
        packcontrol |= Time.getValue();
        packcontrol |= Number.getValue();
        if ( UseDefineSendChar )
            packcontrol |= SendcharDefinedSeq;
        if ( SendImmediate )
            packcontrol |= SendImmediateAfterSendchar;

        Sections.get("PACK_CTRL").strValue = to2DigitHex(packcontrol);
    }

    /**
     * A negative Byte is printed as its unsigned value, so it always gives two digits. An Integer
     * above 0xFF gives more than two.
     */
    static String to2DigitHex(Object obj)
    {
        return String.format("%02X", obj);
    }

    /**
     * Used for the byte-swapped ports, which fit in 0–0xFFFF and so give exactly four digits.
     */
    static String to4DigitHex(Object obj)
    {
        return String.format("%04X", obj);
    }

    public PackCtrlByteIdleTime GetPackCtrlByteIdleTime() {
        return PackCtrlByteIdleTime.fromValue(IdleTimeMask & Integer.parseInt(Sections.get("PACK_CTRL").strValue,16));
    }
    public PackCtrlByteTrailingChars GetPackCtrlByteTrailingChars() {
        // Bits 2–3 set to 0x0C match no constant and return null.
        return PackCtrlByteTrailingChars.fromValue(TrailingCharsMask & Integer.parseInt(Sections.get("PACK_CTRL").strValue,16));
    }
    public boolean GetUseDefineSendChar() {
        return AreBitsSet(SendcharDefinedSeq, "PACK_CTRL");
    }
    public boolean GetSendImmediate() {
        return AreBitsSet(SendImmediateAfterSendchar, "PACK_CTRL");
    }

    /**
     * Keeps the first 32 characters, which fills the 32-character section. A shorter
     * string throws StringIndexOutOfBoundsException.
     */
    public void SetTermNameOrPwd(String NameOrPwd) {
        Sections.get("TERM_NAME_PWD").strValue = NameOrPwd.substring(0,Sections.get("TERM_NAME_PWD").GetLengthInChars());
    }
    public String GetTermNameOrPwd() {
        return Sections.get("TERM_NAME_PWD").strValue;
    }

    /**
     * This is a static method of the outer class, which lets the nested enum constructors and the
     * static masks share it.
     */
    private static byte toByte(int i)
    {
        return ByteUtils.intToByte(i);
    }
}
