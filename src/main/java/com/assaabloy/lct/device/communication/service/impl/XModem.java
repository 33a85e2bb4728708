/*
 * Sends a byte array over the terminal connection using the XMODEM protocol. XmodemTransmit waits
 * for the receiver's start byte, which selects CRC or checksum mode, and then startTrans sends
 * numbered blocks, retrying each one before finishing with EOT. A failure returns a negative code;
 * success returns the byte count rounded up to whole blocks.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CRC16;
import com.assaabloy.lct.device.utils.HexStringUtils;

public class XModem {

	private final CommunicationHandler communicationHandler;

	private final byte SOH = 0x01;
	private final byte STX = 0x02;
	private final byte EOT = 0x04;
	private final byte ACK = 0x06;
	private final byte NAK = 0x15;
	private final byte CAN = 0x18;
	private final byte CTRLZ = 0x1A;
	private final byte C = 0x43;

	public XModem(CommunicationHandler communicationHandler) {
		this.communicationHandler = communicationHandler;
	}

	/**
	 * Sends srcsz bytes of src; use1K selects 1024-byte blocks with an STX header, otherwise
	 * 128-byte blocks with SOH. It polls up to 20 times at 100 ms. It returns -1 if the receiver
	 * cancels with two CANs, or -2 after sending three CANs when no start byte arrives.
	 */
	public int XmodemTransmit(byte[] src, int srcsz, boolean use1K) throws CommunicationException, AbortedException {

		byte readByte;

		// Wait for the receiver to request CRC ('C') or checksum (NAK) mode
		for (int retry = 0; retry < 20; ++retry) {
			readByte = communicationHandler.readTerminalByte(100);
			if (ByteUtils.unsignedByteToInt(readByte) > -1) {
				if (readByte == C) {
					return startTrans(src, srcsz, use1K, true);
				}
				if (readByte == NAK) {
					return startTrans(src, srcsz, use1K, false);
				}
				if (readByte == CAN) {
					readByte = communicationHandler.readTerminalByte(100);
					if (readByte == CAN) {
						communicationHandler.writeTerminal(new byte[] { ACK });
						return -1;
					}
				}
			}
		}
		communicationHandler.writeTerminal(new byte[] { CAN });
		communicationHandler.writeTerminal(new byte[] { CAN });
		communicationHandler.writeTerminal(new byte[] { CAN });
		return -2;
	}

	private int startTrans(byte[] src, int srcsz, boolean use1K, boolean crc) throws CommunicationException, AbortedException {

		byte[] xbuff;

		int packetNo = 1;
		int len = 0;
		int c;
		while (true) {
			// 1030 bytes hold a 3-byte header, 1024 data bytes, a 2-byte CRC and one spare byte.
			// Because the buffer is new for each block, padding after the CTRLZ is zero.
			xbuff = new byte[1030];
			int bufsz = (use1K) ? 1024 : 128;

			xbuff[0] = (use1K) ? STX : SOH;
			xbuff[1] = (byte) packetNo;
			// The block number and its complement, for example 0x01 and 0xFE for the first block.
			xbuff[2] = (byte) ~packetNo;
			c = srcsz - len;
			if (c > bufsz) {
				c = bufsz;
			}
			// len advances a full block even for a short last block. With srcsz 200 and 128-byte
			// blocks, len becomes 256 and c is -56 here, which leads to the EOT handshake. If
			// srcsz is an exact multiple, c reaches 0 instead, which also leads to the EOT
			// handshake.
			if (c < 0) {
				break;
			}
			if (c == 0) {
				break;
			}
			System.arraycopy(src, len, xbuff, 3, c);

			if (c < bufsz) {
				xbuff[3 + c] = CTRLZ;
			}
			if (crc) {
				// The CRC covers the full block including padding and is stored high byte first.
				int ccrc = CRC16.CRC16CCITT(xbuff, 3, bufsz);
				xbuff[bufsz + 3] = (byte) ((ccrc >> 8) & 0xFF);
				xbuff[bufsz + 4] = (byte) (ccrc & 0xFF);
			} else {
				int i;
				byte ccks = 0;
				// The byte sum wraps modulo 256.
				for (i = 3; i < bufsz + 3; ++i) {
					ccks += xbuff[i];
				}
				xbuff[bufsz + 3] = ccks;
			}
			int retry = 0;

			boolean success = false;
			// Up to 25 sends per block. ACK advances to the next block, C or any other reply
			// resends it, and CAN followed by CAN aborts with -1.
			while (retry < 25 && !success) {
				++retry;

				int byteCount = 0;
				if (crc) {
					// A CRC frame is header plus data plus 2 CRC bytes, for example 133 bytes for
					// 128-byte blocks; a checksum frame is one byte shorter.
					byteCount = (bufsz + 4 + 1);
				} else {
					byteCount = (bufsz + 4 + 0);
				}
				byte[] bytesToWrite = new byte[byteCount];
				System.arraycopy(xbuff, 0, bytesToWrite, 0, byteCount);
				System.out.println("In max retries: " + byteCount + "   " + "\n" + HexStringUtils.toHex(bytesToWrite));

				communicationHandler.writeTerminal(bytesToWrite);
				c = communicationHandler.readTerminalByte(200);
				switch (c) {
				case ACK:
					++packetNo;
					len += bufsz;
					if (packetNo == 0) {
						packetNo = 1;
					}
					success = true;
					break;
				case C:
					c = 0;
					break;
				case CAN:
					c = communicationHandler.readTerminalByte(200);
					if (c == CAN) {
						communicationHandler.writeTerminal(new byte[] { ACK });
						return -1;
					}
				}
			}
			if (!success) {
				communicationHandler.writeTerminal(new byte[] { CAN });
				communicationHandler.writeTerminal(new byte[] { CAN });
				communicationHandler.writeTerminal(new byte[] { CAN });
				return -4;
			}
		}

		// All data sent: signal end of transmission until acknowledged
		for (int retry = 0; retry < 10; ++retry) {
			communicationHandler.writeTerminal(new byte[] { EOT });
			c = communicationHandler.readTerminalByte(100);
			if (c == ACK) {
				break;
			}

		}

		return (c == ACK) ? len : -5;
	}

}
