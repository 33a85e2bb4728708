/*
 * Feeds hand-built lock replies to the NVRAM, usage-log and system-limit parsers and checks the
 * files they write or the record they return. The helpers wrap UpstreamDataFieldNormal fields in
 * ResponseCommandTypeHasdata replies. The file tests write into a temporary folder.
 */
package com.assaabloy.lct.device.r3.logparser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeOk;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataFieldNormal;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;
import com.assaabloy.lct.model.NvramDump;
import com.assaabloy.lct.model.UsageLogs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the retrieved NVRAM image, usage log and system limits are made of, from the replies the
 * lock sends (built with the project's response classes).
 */
class LogParsersTest {

	/**
	 * JUnit supplies a new empty directory here for each test, so files from one test never reach
	 * another.
	 */
	@TempDir
	Path dir;

	private static ResponseCommand hasData(UpstreamCommand command, UpstreamField field, byte[] data) {
		return new ResponseCommandTypeHasdata(command, List.of(new UpstreamDataFieldNormal(field, data)), -1);
	}

	private static ResponseCommand nvramBlock(String text) {
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		// Four header bytes come before the data, and only byte 2 is set, to the data length, so
		// the text must fit a one-byte length.
		byte[] block = new byte[4 + data.length];
		block[2] = (byte) data.length;
		System.arraycopy(data, 0, block, 4, data.length);
		return hasData(UpstreamCommand.UPSTREAMCOMMAND_DUMPNVRAMRLE, UpstreamField.UPSTREAMFIELD_NOTUSED, block);
	}

	@Test
	void nvramImageIsRlePlusTheDataOfEveryDumpBlockWithoutItsHeader() throws Exception {
		// Two dump blocks with a version reply and an OK reply between them, then a last dump
		// block whose bytes 0 and 1 are set and whose data length is zero.
		List<ResponseCommand> replies = List.of(nvramBlock("abc"),
				hasData(UpstreamCommand.UPSTREAMCOMMAND_QUERYVERSION, UpstreamField.UPSTREAMFIELD_VERSION, "3_0p09".getBytes()),
				new ResponseCommandTypeOk(CmdCommand.CMD_MFGCOMMAND, -1), nvramBlock("de"),
				hasData(UpstreamCommand.UPSTREAMCOMMAND_DUMPNVRAMRLE, UpstreamField.UPSTREAMFIELD_NOTUSED, new byte[] {-1, -1, 0, 0}));
		Path image = dir.resolve("image.bin");
		// The file already holds longer text, so the check also shows that the image replaces the
		// old contents rather than overwriting only its start.
		Files.writeString(image, "an older image, longer than the new one");
		new NvramDumpParser().parseAndWriteResponseCommandsIntoFile(replies, new NvramDump(true, image.toString()));
		// "RLE" comes first, then abc and de in reply order; the other replies and the empty last
		// block add nothing.
		assertArrayEquals("RLEabcde".getBytes(), Files.readAllBytes(image));
	}

	private static ResponseCommand usageRecord(int number, int lowestBatteryCentivolts) {
		List<UpstreamDataField> fields = new ArrayList<UpstreamDataField>();
		// The record number takes two bytes, low byte first, the same order the battery value
		// below uses.
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_USAGELOG_RECORD, new byte[] {(byte) number, 0}));
		// Read low byte first, 0x4D0B is day 19723 after 1970-01-01, the 2024/01/01 that the text
		// line starts with.
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_USAGELOG_EPOCHDAY, new byte[] {0x0B, 0x4D}));
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_USAGELOG_LOWESTBATTERYVOLTAGE,
				new byte[] {(byte) lowestBatteryCentivolts, (byte) (lowestBatteryCentivolts >> 8)}));
		// 0x03E8 is 1000 and prints as 00h 00m 01s 000ms, so the motor time counts milliseconds.
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_USAGELOG_MOTORONTIME, new byte[] {(byte) 0xE8, 0x03, 0, 0}));
		return new ResponseCommandTypeHasdata(UpstreamCommand.UPSTREAMCOMMAND_DUMPUSAGELOGV2, fields, -1);
	}

	@Test
	void usageLogDropsTheLastReplyAndIsWrittenAsTextAndDataFromTwoRecordsOn() throws Exception {
		// Passed as a mutable list; the third reply, with battery 0, is the one that gets dropped.
		List<ResponseCommand> replies = new ArrayList<ResponseCommand>(List.of(usageRecord(0, 598), usageRecord(1, 1250),
				usageRecord(2, 0)));
		Path text = dir.resolve("UsageLog.txt");
		new UsageLogParser().parseAndWriteResponseCommandsIntoFile(replies, new UsageLogs(true, text.toString()));
		List<String> lines = Files.readAllLines(text);
		// Four lines: two before the records, then records 0 and 1; record 2 does not appear.
		assertEquals(4, lines.size(), String.join("\n", lines));
		// Battery values are hundredths of a volt: 598 prints as 5.98, and 1250 as 12.50.
		assertTrue(lines.get(2).startsWith("2024/01/01") && lines.get(2).contains(" 5.98 ") && lines.get(2).contains("00h 00m 01s 000ms"),
				lines.get(2));
		assertTrue(lines.get(3).contains(" 12.50 "), lines.get(3));
		// The binary file takes the text file's name with a .dat extension and begins with V2 and
		// a NUL byte.
		byte[] data = Files.readAllBytes(dir.resolve("UsageLog.dat"));
		assertEquals("V2\0", new String(data, 0, 3, StandardCharsets.ISO_8859_1));

		List<ResponseCommand> oneRecord = new ArrayList<ResponseCommand>(List.of(usageRecord(0, 598), usageRecord(1, 0)));
		Path none = dir.resolve("Single.txt");
		new UsageLogParser().parseAndWriteResponseCommandsIntoFile(oneRecord, new UsageLogs(true, none.toString()));
		// Once the last reply is dropped only one record is left, and then neither file is
		// created.
		assertFalse(Files.exists(none));
		assertFalse(Files.exists(dir.resolve("Single.dat")));
	}

	@Test
	void systemLimitsAreReadFromTheAskedForReplyOnly() {
		List<UpstreamDataField> fields = new ArrayList<UpstreamDataField>();
		// Each pair is read low byte first: 0x2710 is 10000, 0x7530 is 30000, 0x0800 is 2048 and
		// 0x0005 is 5.
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALUSERS, new byte[] {0x10, 0x27}));
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALEVENTLOG, new byte[] {0x30, 0x75}));
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALCOMMANDLOG, new byte[] {0x00, 0x08}));
		fields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_ACTIVEUSERS, new byte[] {0x05, 0x00}));
		ResponseCommand limits = new ResponseCommandTypeHasdata(UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOUSERLIMITS, fields, -1);

		SystemInfoLimitItemsRecord record = new SystemInfoUserItemsParser(UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOUSERLIMITS)
				.parseAndGetSystemUserLimits(limits);
		assertEquals(10000, record.getTotalUsers());
		assertEquals(30000, record.getTotalEventRecords());
		assertEquals(2048, record.getTotalCommandRecords());
		assertEquals(5, record.getActiveUsers());

		SystemInfoUserItemsParser firmwareLimits = new SystemInfoUserItemsParser(UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOFIRMLIMITS);
		// A parser built for the firmware limits gives a record equal to a freshly built one, both
		// for a user-limits reply and for an OK reply.
		assertEquals(new SystemInfoLimitItemsRecord(), firmwareLimits.parseAndGetSystemUserLimits(limits));
		assertEquals(new SystemInfoLimitItemsRecord(),
				firmwareLimits.parseAndGetSystemUserLimits(new ResponseCommandTypeOk(CmdCommand.CMD_SYSTEMINFO, -1)));
	}
}
