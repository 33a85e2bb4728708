/*
 * Lists five UART-level error replies, each pairing a one-byte code from 0xFF down to 0xFB with
 * fixed CRC text and a readable meaning; the values are set once in the constructor and are only
 * read through getters.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;

public enum URTErrorMessage {

    InvalidMessageCRC(ByteUtils.intToByte(0xFF), "B8F0", "Invalid Message CRC"),

    InvalidMessageSourceNodeId(ByteUtils.intToByte(0xFE), "31E1", "Invalid Message Source Node ID"),

    InvalidMessageLength(ByteUtils.intToByte(0xFD), "AAD3", "Invalid Message Length"),

    SystemNotInitialized(ByteUtils.intToByte(0xFC), "23C2", "System Not Initialized"),

    MessageDropped(ByteUtils.intToByte(0xFB), "9CB6", "Message Dropped");

    private final byte errorCode;
    private final String crcValue;
    private final String meaning;

    @Override
    public String toString() {
        // Shows the code in upper-case hex after a literal FF prefix, then the stored CRC text and
        // the meaning.
        return "ErrorCode : FF" + HexStringUtils.toHex((getErrorCode())).toUpperCase()
                + " CRC Value : " + getCrcValue()
                + " Meaning :  " + getMeaning();
    }

    URTErrorMessage(byte errorCode, String crcValue, String meaning) {
        this.errorCode = errorCode;
        this.crcValue = crcValue;
        this.meaning = meaning;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public String getCrcValue() {
        return crcValue;
    }

    public String getMeaning() {
        return meaning;
    }

}
