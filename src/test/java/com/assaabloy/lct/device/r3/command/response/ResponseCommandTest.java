/*
 * Feeds hex captures of lock replies through PacketFactory and checks the response type, command
 * and fields, then the values the program's own parsers draw from them. reply strips the spaces,
 * unmarshals the packet and keeps only its first command. typeAndCommand pairs the response type
 * with the answered command, so one assertion covers both.
 */
package com.assaabloy.lct.device.r3.command.response;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.logparser.SystemInfoUserItemsParser;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;
import com.assaabloy.lct.device.r3.packet.PacketFactory;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueString;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Lock replies read as the program reads them: the first command of the packet, then its fields
 * through the parser each operation uses.
 */
class ResponseCommandTest {

	@Test
	void dataRepliesGiveTheirFields() throws Exception {
		// The cast checks that a serial-number query comes back as a reply that carries data.
		ResponseCommandTypeHasdata serial = (ResponseCommandTypeHasdata) reply(
				"AA 00 00 1D 00 16 00 02 04 12 01 49 54 39 34 38 49 39 34 32 33 50 48 32 34 43 41 06 A3 E2");
		assertEquals(UpstreamCommand.UPSTREAMCOMMAND_QUERYSERIALNUMBER, serial.getUpstreamCommand());
		assertEquals(UpstreamField.UPSTREAMFIELD_SERIALNUMBER, serial.getUpstreamDataFields().get(0).getUpstreamField());
		// The field's raw bytes are the serial text itself.
		assertEquals("IT948I9423PH24CA", new String(serial.getUpstreamDataFields().get(0).getUpstreamData()));

		ResponseCommandTypeHasdata description = (ResponseCommandTypeHasdata) reply(
				"AA 00 00 19 00 12 00 02 09 0E A2 04 46 72 6F 6E 74 20 64 6F 6F 72 00 39 A4 E6");
		// The description field is a configuration parameter, so its bytes go through
		// ConfigParameterValueString before the text appears.
		assertEquals("Front door", ConfigParameterValueString.parseConfigParameter(description.getUpstreamDataFields().get(0).getUpstreamData())
				.getValue());

		// Here the parsed packet, not a hand-built reply, goes to the user-limits parser.
		SystemInfoLimitItemsRecord limits = new SystemInfoUserItemsParser(UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOUSERLIMITS)
				.parseAndGetSystemUserLimits(reply("AA 00 00 13 00 0C 00 02 25 04 50 10 27 04 5A 30 75 D5 BB EC"));
		assertEquals(List.of(10000, 30000), List.of(limits.getTotalUsers(), limits.getTotalEventRecords()));
	}

	@Test
	void shortRepliesGiveTheirTypeAndCommand() throws Exception {
		assertEquals(List.of(ResponseType.RESPONSETYPE_OK, CmdCommand.CMD_HANDSHAKE), typeAndCommand("AA 00 00 0B 00 04 00 00 01 72 19 F4"));
		assertEquals(List.of(ResponseType.RESPONSETYPE_EARLYACK, CmdCommand.CMD_CLEARNVRAM),
				typeAndCommand("AA 00 00 0B 00 04 00 29 18 14 26 F4"));
		assertEquals(List.of(ResponseType.RESPONSETYPE_BADPARAMETER, CmdCommand.CMD_SETCONFIG),
				typeAndCommand("AA 00 00 0B 00 04 00 06 07 12 D3 F4"));
	}

	private static List<Object> typeAndCommand(String hex) throws Exception {
		ResponseCommand response = reply(hex);
		// List.of throws NullPointerException on a null element, so a missing type or command
		// fails here rather than in the assertion.
		return List.of(response.getResponseType(), response.getCommandResponse());
	}

	/** The first command of the packet, as TerminalModeHandler takes it. */
	private static ResponseCommand reply(String hex) throws Exception {
		// Only the first command is inspected, even if the packet holds more.
		return (ResponseCommand) PacketFactory.unmarshallPacket(HexStringUtils.toByteArray(hex.replace(" ", ""))).getCommands().get(0);
	}
}
