// Stand-in for the lock (a device): R3 mode — decodes each command the PC sends and computes the reply from the lock's state.
package standin.lock;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeEarlyAck;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeError;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeOk;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataFieldNormal;
import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.generated.CredentialCtrlConfigItem;
import com.assaabloy.lct.device.r3.generated.DeleteUsers;
import com.assaabloy.lct.device.r3.generated.Disposition;
import com.assaabloy.lct.device.r3.generated.MfgField;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceGeneric;
import com.assaabloy.lct.device.r3.generated.ProxreaderConfigItem;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.SystemConfigItem;
import com.assaabloy.lct.device.r3.generated.SystemInfo;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.model.Alarm;
import com.assaabloy.lct.device.r3.model.ConfigConstants;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.r3.queryfield.AlarmConfigFieldParser;
import com.assaabloy.lct.device.r3.queryfield.ConfigItemFieldParser;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValue;
import com.assaabloy.lct.device.r3.queryfield.DateTimeFieldParser;
import com.assaabloy.lct.device.r3.queryfield.UserParamsFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CRC16;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * R3 mode. Packets are found and checked with the project's {@code PacketFactory}; each command is decoded with the
 * project's field parsers where they read the whole command ({@code UserParamsFieldParser}, {@code ConfigItemFieldParser},
 * {@code DateTimeFieldParser}, {@code AlarmConfigFieldParser}), otherwise from its bytes; replies are the project's
 * response commands in {@code PacketImpl} packets.
 * <p>
 * Sessions: HANDSHAKE opens one; KILLSESSION, RESET and CLEARNVRAM end it, and it lapses after SESSION_TIMEOUT (config
 * item 0x69, seconds) without a command. Other commands than HANDSHAKE, KILLSESSION and the serial number and version
 * queries get NOSESSION outside a session. With EARLY_ACK (config item 0x08) on, DELETEUSERS and the log dumps are
 * first answered EARLYACK and the result follows 200 ms later; CLEARNVRAM is always answered EARLYACK.
 */
final class R3Mode implements Mode {

	private static final Pattern VERSION_IN_IMAGE = Pattern.compile("3_0[a-z]\\d\\d(_cx_v\\d{4})?");

	private final StandInLock lock;
	private final LockState state;

	R3Mode(final StandInLock lock) {
		this.lock = lock;
		this.state = lock.state();
	}

	@Override
	public String name() {
		return "R3";
	}

	@Override
	public boolean process(final StandInLock lock) {
		final StandInLock.InputBuffer input = lock.input();
		final byte[] b = input.snapshot();
		if (b.length == 0) {
			return false;
		}
		final int[] packet = StandInLock.findPacket(b, 0);
		if (packet == null) {
			junk(b, 0, b.length);
			input.consume(b.length);
			return true;
		}
		if (packet[0] > 0) {
			junk(b, 0, packet[0]);
			input.consume(packet[0]);
			return true;
		}
		if (packet[1] < 0) {
			// A packet start whose bytes have not all come: wait, but not for ever.
			if (input.idle() > 1000) {
				junk(b, 0, 1);
				input.consume(1);
				return true;
			}
			return false;
		}
		input.consume(packet[1]);
		lock.handlePacket(Arrays.copyOfRange(b, 0, packet[1]));
		return true;
	}

	private void junk(final byte[] b, final int from, final int to) {
		lock.note("<- ignored " + HexStringUtils.toHex(Arrays.copyOfRange(b, from, to), " "));
	}

	// ---- one packet ----

	/** What one packet is answered with: reply commands (sent as packets), then optional text, in one write. */
	private static final class Reply {
		final List<Command> commands = new ArrayList<>();
		final List<String> names = new ArrayList<>();
		String text;
		/** One packet per command (log dumps) instead of as few packets as fit. */
		boolean separate;
		final List<Runnable> after = new ArrayList<>();

		void add(final Command command, final String name) {
			commands.add(command);
			names.add(name);
		}
	}

	void handlePacket(final byte[] packet) {
		final byte[] payload = Arrays.copyOfRange(packet, 5, packet.length - 3);
		final List<byte[]> commands = splitCommands(payload);
		final List<String> names = new ArrayList<>();
		for (final byte[] command : commands) {
			names.add(describe(command));
		}
		lock.note("<- " + String.join(", ", names) + "  " + HexStringUtils.toHex(packet, " "));
		final Reply reply = new Reply();
		for (final byte[] command : commands) {
			try {
				handle(command, reply);
			} catch (final RuntimeException e) {
				lock.note("   cannot decode " + describe(command) + ": " + e);
				reply.add(error(CmdCommand.intToEnum(command[1] & 0xFF), ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER");
			}
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!reply.commands.isEmpty()) {
			out.writeBytes(reply.separate ? StandInLock.packetEach(reply.commands) : StandInLock.packets(reply.commands));
		}
		String what = String.join(", ", reply.names);
		if (reply.text != null) {
			out.writeBytes(reply.text.getBytes(StandardCharsets.ISO_8859_1));
			what = (what.isEmpty() ? "" : what + " + ") + "text \"" + StandInLock.escape(reply.text) + "\"";
		}
		if (out.size() > 0) {
			lock.send(out.toByteArray(), what);
		}
		for (final Runnable action : reply.after) {
			action.run();
		}
	}

	/** Splits a payload into commands ([length, id, data]); a manufacturing command takes the rest of the payload. */
	private static List<byte[]> splitCommands(final byte[] payload) {
		final List<byte[]> commands = new ArrayList<>();
		int index = 0;
		while (index + 1 < payload.length) {
			final int length = payload[index] & 0xFF;
			if ((payload[index + 1] & 0xFF) == CmdCommand.CMD_MFGCOMMAND.ordinal()) {
				commands.add(Arrays.copyOfRange(payload, index, payload.length));
				break;
			}
			if (length < 2 || index + length > payload.length) {
				commands.add(Arrays.copyOfRange(payload, index, payload.length));
				break;
			}
			commands.add(Arrays.copyOfRange(payload, index, index + length));
			index += length;
		}
		return commands;
	}

	private static String describe(final byte[] command) {
		final CmdCommand c = CmdCommand.intToEnum(command[1] & 0xFF);
		String name = c != null ? c.name().substring(4) : String.format("CMD_%02X", command[1] & 0xFF);
		if (c == CmdCommand.CMD_MFGCOMMAND && command.length > 3) {
			final CmdMfgCommand m = CmdMfgCommand.intToEnum(command[3] & 0xFF);
			name += " " + (m != null ? m.name().substring(7) : String.format("%02X", command[3] & 0xFF));
		}
		return name;
	}

	// ---- reply builders (the project's response classes) ----

	private static ResponseCommand ok(final CmdCommand c) {
		return new ResponseCommandTypeOk(c, -1);
	}

	private static Command error(final CmdCommand c, final ResponseType type) {
		if (c == null) {
			return new RawCommand(new byte[] {4, 0, (byte) type.ordinal(), (byte) 0xFF});
		}
		return new ResponseCommandTypeError(c, type, -1);
	}

	private static ResponseCommand earlyAck(final CmdCommand c) {
		return new ResponseCommandTypeEarlyAck(c, -1);
	}

	private static ResponseCommand hasData(final UpstreamCommand upstream, final List<UpstreamDataField> fields) {
		return new ResponseCommandTypeHasdata(upstream, fields, -1);
	}

	private static ResponseCommand hasData(final UpstreamCommand upstream, final UpstreamDataField field) {
		return hasData(upstream, Collections.singletonList(field));
	}

	private static UpstreamDataField field(final UpstreamField f, final byte[] data) {
		return new UpstreamDataFieldNormal(f, data);
	}

	private static UpstreamDataField field(final UpstreamField f, final String text) {
		return field(f, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static UpstreamDataField field16(final UpstreamField f, final int value) {
		return field(f, ByteUtils.intToByteArrayInverseByteOrder(value));
	}

	private static UpstreamDataField field32(final UpstreamField f, final long value) {
		return field(f, ByteUtils.longToByteArrayInverseByteOrder(value));
	}

	// ---- sessions and early ack ----

	private boolean sessionOpen() {
		if (!state.session) {
			return false;
		}
		final int timeout = configValue(ConfigItem.CONFIGITEM_SESSION_TIMEOUT)[0] & 0xFF;
		if (timeout > 0 && System.currentTimeMillis() - state.lastCommand > timeout * 1000L) {
			lock.note("   session lapsed after " + timeout + " s");
			state.session = false;
		}
		return state.session;
	}

	private static boolean needsSession(final CmdCommand c) {
		switch (c) {
		case CMD_HANDSHAKE:
		case CMD_KILLSESSION:
		case CMD_QUERYSERIALNUMBER:
		case CMD_QUERYVERSION:
			return false;
		default:
			return true;
		}
	}

	private boolean earlyAckOn() {
		return configValue(ConfigItem.CONFIGITEM_EARLY_ACK)[0] != 0;
	}

	/** Answers now, or (early ack on) answers EARLYACK now and the result 200 ms later. */
	private void slow(final CmdCommand c, final Reply reply, final List<? extends Command> result, final String name,
			final boolean separate) {
		if (earlyAckOn()) {
			reply.add(earlyAck(c), "EARLYACK " + c.name().substring(4));
			lock.busy(200);
			lock.later(200, () -> lock.send(separate ? StandInLock.packetEach(result) : StandInLock.packets(result), name));
		} else {
			for (final Command command : result) {
				reply.add(command, name);
			}
			reply.separate = separate;
		}
	}

	// ---- the commands ----

	private void handle(final byte[] command, final Reply reply) {
		final CmdCommand c = CmdCommand.intToEnum(command[1] & 0xFF);
		final byte[] data = Arrays.copyOfRange(command, 2, command.length);
		if (c == null || c == CmdCommand.CMD_LAST) {
			reply.add(new RawCommand(new byte[] {4, 0, (byte) ResponseType.RESPONSETYPE_BADCOMMAND.ordinal(), command[1]}),
					"BADCOMMAND");
			return;
		}
		final String name = c.name().substring(4);
		final ResponseType fault = Faults.of(lock.control(), c);
		if (fault == ResponseType.RESPONSETYPE_ACKNAKTIMEOUT) {
			lock.note("   no reply to " + name + " (fault)");
			return;
		} else if (fault != null) {
			reply.add(error(c, fault), fault.name().substring(13) + " " + name + " (fault)");
			return;
		}
		if (needsSession(c) && !sessionOpen()) {
			reply.add(error(c, ResponseType.RESPONSETYPE_NOSESSION), "NOSESSION " + name);
			return;
		}
		state.lastCommand = System.currentTimeMillis();
		switch (c) {
		case CMD_HANDSHAKE:
			state.session = true;
			reply.add(ok(c), "OK " + name);
			break;
		case CMD_KILLSESSION:
			state.session = false;
			reply.add(ok(c), "OK " + name);
			break;
		case CMD_QUERYSERIALNUMBER:
			final boolean internal = data.length > 0 && data[0] == 1;
			final String serial = internal ? state.internalSerial : state.externalSerial();
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_QUERYSERIALNUMBER, field(UpstreamField.UPSTREAMFIELD_SERIALNUMBER, serial)),
					"HASDATA serial " + (internal ? "internal " : "") + serial);
			break;
		case CMD_QUERYVERSION:
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_QUERYVERSION, field(UpstreamField.UPSTREAMFIELD_VERSION, state.firmware)),
					"HASDATA version " + state.firmware);
			break;
		case CMD_QUERYDATETIME:
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_QUERYDATETIME,
					field(UpstreamField.UPSTREAMFIELD_DATETIME, new DateTimeFieldParser(state.lockTime()).toByteArray())), "HASDATA date/time");
			break;
		case CMD_SETDATETIME:
			setDateTime(c, data, reply);
			break;
		case CMD_SETCONFIG:
			setConfig(c, data, reply);
			break;
		case CMD_GETCONFIG:
			getConfig(c, data, reply);
			break;
		case CMD_MANAGEUSER:
			manageUser(c, data, reply);
			break;
		case CMD_DELETEUSERS:
			deleteUsers(c, data, reply);
			break;
		case CMD_ALARMCONFIGURE:
			configureAlarms(c, data, reply);
			break;
		case CMD_DOWNLOADFIRMWARE:
			downloadFirmware(c, data, reply);
			break;
		case CMD_CLEARNVRAM:
			clearNvram(c, data, reply);
			break;
		case CMD_RESET:
			reply.add(ok(c), "OK " + name);
			reply.after.add(this::reboot);
			break;
		case CMD_MFGCOMMAND:
			manufacturing(c, command, reply);
			break;
		case CMD_NETCOMMCONFIG:
			netcomm(c, data, reply);
			break;
		case CMD_PROXREADERCONFIG:
			proxReader(c, data, reply);
			break;
		case CMD_SYSTEMCONFIG:
			systemConfig(c, data, reply);
			break;
		case CMD_SYSTEMINFO:
			systemInfo(c, data, reply);
			break;
		case CMD_USAGELOGDUMP:
			slow(c, reply, usageLog(), "usage log (" + state.logs.get("usage") + " records + end)", true);
			break;
		case CMD_CREDENTIALCTRLCONFIG:
			credentialController(c, data, reply);
			break;
		default:
			lock.note("   (not modelled: answered OK)");
			reply.add(ok(c), "OK " + name);
		}
	}

	private void setDateTime(final CmdCommand c, final byte[] data, final Reply reply) {
		if (data.length < 7) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETERLEN), "BADPARAMETERLEN");
			return;
		}
		final Date date = DateTimeFieldParser.parseDateTimeData(data).getValue();
		state.clockOffset = date.getTime() - System.currentTimeMillis();
		reply.add(ok(c), String.format("OK SETDATETIME %1$tF %1$tT", date));
	}

	// ---- configuration items ----

	/** Stored value of an item, measured values for the voltages, the alarm table for ALARMS, else zeros of its type. */
	private byte[] configValue(final ConfigItem item) {
		switch (item) {
		case CONFIGITEM_VOLTAGE_AUXILIARY:
			return centivolts(lock.control().voltage("aux", state.defaultVoltage("aux")));
		case CONFIGITEM_VOLTAGE_BATTERIES:
			return centivolts(lock.control().voltage("battery", state.defaultVoltage("battery")));
		case CONFIGITEM_VOLTAGE_COINCELL:
			return centivolts(lock.control().voltage("coincell", state.defaultVoltage("coincell")));
		case CONFIGITEM_ALARMS:
			final byte[] alarms = new byte[LockState.ALARM_COUNT];
			for (int i = 0; i < alarms.length; i++) {
				alarms[i] = (byte) state.alarmModes[i];
			}
			return alarms;
		default:
			final byte[] stored = state.config.get(item.ordinal());
			if (stored != null) {
				return stored;
			}
			final ConfigType type = ConfigConstants.configItems.get(item.name());
			return new byte[type == null ? 1 : typeSize(type, 1)];
		}
	}

	private static byte[] centivolts(final double volts) {
		return ByteUtils.intToByteArrayInverseByteOrder((int) Math.round(volts * 100));
	}

	private static int typeSize(final ConfigType type, final int stringSize) {
		switch (type) {
		case BOOL:
		case U8:
			return 1;
		case U16:
			return 2;
		case U32:
			return 4;
		default:
			return stringSize;
		}
	}

	private void setConfig(final CmdCommand c, final byte[] data, final Reply reply) {
		final Map<ConfigItem, byte[]> records = new TreeMap<>();
		int index = 0;
		while (index < data.length) {
			final int length = data[index] & 0xFF;
			if (length < 3 || index + length > data.length) {
				reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETERLEN), "BADPARAMETERLEN");
				return;
			}
			final ConfigItem item = ConfigItem.intToEnum(data[index + 1] & 0xFF);
			if (item == null || !ConfigConstants.configItems.containsKey(item.name())) {
				lock.note(String.format("   unknown config item %02X", data[index + 1] & 0xFF));
				reply.add(error(c, ResponseType.RESPONSETYPE_NECONFIGPARM), "NECONFIGPARM");
				return;
			}
			records.put(item, Arrays.copyOfRange(data, index + 2, index + length));
			index += length;
		}
		final List<String> written = new ArrayList<>();
		for (final Map.Entry<ConfigItem, byte[]> e : records.entrySet()) {
			final ConfigItem item = e.getKey();
			final byte[] value = e.getValue();
			final ConfigType type = ConfigConstants.configItems.get(item.name());
			if (type != ConfigType.STRING && value.length != typeSize(type, value.length)) {
				lock.note("   note: " + item.name() + " is " + type + " but " + value.length + " bytes were written");
			}
			switch (item) {
			case CONFIGITEM_VOLTAGE_AUXILIARY:
			case CONFIGITEM_VOLTAGE_BATTERIES:
			case CONFIGITEM_VOLTAGE_COINCELL:
				reply.add(error(c, ResponseType.RESPONSETYPE_NOTMODIFIABLE), "NOTMODIFIABLE " + item.name());
				return;
			case CONFIGITEM_ALARMS:
				for (int i = 0; i < LockState.ALARM_COUNT && i < value.length; i++) {
					state.alarmModes[i] = value[i] & 7;
				}
				break;
			default:
				state.config.put(item.ordinal(), value);
			}
			written.add(item.name().substring(11) + "=" + HexStringUtils.toHex(value));
		}
		reply.add(ok(c), "OK SETCONFIG " + String.join(" ", written));
	}

	private void getConfig(final CmdCommand c, final byte[] data, final Reply reply) {
		final ByteArrayOutputStream records = new ByteArrayOutputStream();
		final List<String> read = new ArrayList<>();
		for (final ConfigParameterValue query : ConfigItemFieldParser.parseGetConfigItemsQuery(data).getValue()) {
			final ConfigItem item = query.getConfigItem();
			if (item == null || !ConfigConstants.configItems.containsKey(item.name())) {
				reply.add(error(c, ResponseType.RESPONSETYPE_NECONFIGPARM), "NECONFIGPARM");
				return;
			}
			final byte[] value = configValue(item);
			final ConfigType type = ConfigConstants.configItems.get(item.name());
			// Record: [size, item, type, value...], size counting the whole record.
			records.write(3 + value.length);
			records.write(item.ordinal());
			records.write(type.ordinal());
			records.writeBytes(value);
			read.add(item.name().substring(11) + "=" + HexStringUtils.toHex(value));
		}
		reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG, new RawField(records.toByteArray())),
				"HASDATA config " + String.join(" ", read));
	}

	// ---- users ----

	private void manageUser(final CmdCommand c, final byte[] data, final Reply reply) {
		final UserParamsFieldParser user = new UserParamsFieldParser();
		user.loadFromByteArray(data);
		final Integer number = user.getUserNo();
		final Disposition disposition = user.getDisposition();
		if (number == null || disposition == null) {
			reply.add(error(c, ResponseType.RESPONSETYPE_MISSINGPARAMETER), "MISSINGPARAMETER");
			return;
		}
		final boolean exists = state.users.containsKey(number);
		final boolean full = state.users.size() >= state.limits[0];
		final String what = disposition.name().substring(12) + " user " + number;
		switch (disposition) {
		case DISPOSITION_ADD:
			if (exists) {
				reply.add(error(c, ResponseType.RESPONSETYPE_PINEXISTS), "PINEXISTS " + what);
				return;
			}
			// fall through
		case DISPOSITION_REPLACE:
			if (!exists && full) {
				reply.add(error(c, ResponseType.RESPONSETYPE_OUTOFMEMORY), "OUTOFMEMORY " + what);
				return;
			}
			state.users.put(number, user);
			reply.add(ok(c), "OK " + what);
			return;
		case DISPOSITION_UPDATE:
			if (!exists) {
				reply.add(error(c, ResponseType.RESPONSETYPE_PINNOTFOUND), "PINNOTFOUND " + what);
				return;
			}
			merge(state.users.get(number), user);
			reply.add(ok(c), "OK " + what);
			return;
		case DISPOSITION_DELETE:
			if (state.users.remove(number) == null) {
				reply.add(error(c, ResponseType.RESPONSETYPE_PINNOTFOUND), "PINNOTFOUND " + what);
				return;
			}
			reply.add(ok(c), "OK " + what);
			return;
		case DISPOSITION_RETRIEVE:
			if (!exists) {
				reply.add(error(c, ResponseType.RESPONSETYPE_PINNOTFOUND), "PINNOTFOUND " + what);
				return;
			}
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_RETRIEVEUSER, new RawField(state.users.get(number).toByteArray())),
					"HASDATA " + what);
			return;
		default:
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER " + what);
		}
	}

	/** UPDATE: the fields given replace the stored ones. */
	private static void merge(final UserParamsFieldParser to, final UserParamsFieldParser from) {
		if (from.getAccessMode() != null) {
			to.setAccessMode(from.getAccessMode());
		}
		if (from.isAccessAlways() != null) {
			to.setAccessAlways(from.isAccessAlways());
		}
		if (from.isCached() != null) {
			to.setCached(from.isCached());
		}
		if (from.getUserType() != null) {
			to.setUserType(from.getUserType());
		}
		if (from.getPrimaryField() != null) {
			to.setPrimaryField(from.getPrimaryField());
		}
		if (from.getPrimaryFieldType() != null) {
			to.setPrimaryFieldType(from.getPrimaryFieldType());
		}
		if (from.getAuxField() != null) {
			to.setAuxField(from.getAuxField());
		}
		if (from.getAuxFieldType() != null) {
			to.setAuxFieldType(from.getAuxFieldType());
		}
		if (from.getUseCount() != null) {
			to.setUseCount(from.getUseCount());
		}
		if (from.getExceptionGroup() != null) {
			to.setExceptionGroup(from.getExceptionGroup());
		}
		if (from.getTimeZone() != null) {
			to.setTimeZone(from.getTimeZone());
		}
		if (from.getExpirationDate() != null) {
			to.setExpirationDate(from.getExpirationDate());
		}
	}

	private void deleteUsers(final CmdCommand c, final byte[] data, final Reply reply) {
		final DeleteUsers which = data.length > 0 ? DeleteUsers.intToEnum(data[0]) : null;
		if (which == null) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER");
			return;
		}
		final int before = state.users.size();
		if (which == DeleteUsers.DELETEUSERS_ALL) {
			state.users.clear();
		} else {
			for (final Iterator<UserParamsFieldParser> it = state.users.values().iterator(); it.hasNext();) {
				if (Boolean.TRUE.equals(it.next().isCached())) {
					it.remove();
				}
			}
		}
		slow(c, reply, Collections.singletonList(ok(c)), "OK DELETEUSERS " + which.name().substring(12) + " ("
				+ (before - state.users.size()) + " deleted)", false);
	}

	// ---- alarms ----

	private void configureAlarms(final CmdCommand c, final byte[] data, final Reply reply) {
		boolean bad = false;
		final List<String> set = new ArrayList<>();
		for (int i = 0; i + 3 <= data.length; i += 3) {
			final AlarmConfigFieldParser parser = new AlarmConfigFieldParser();
			parser.loadFromByteArray(Arrays.copyOfRange(data, i, i + 3));
			final Alarm alarm = parser.getValue();
			final AlarmID id = alarm.getAlarmId();
			// The lock's alarm table has a slot for every AlarmID up to HARVEST, NONE included (the program
			// writes all of them and reads the table back as 18 bytes).
			if (id == null || id.ordinal() >= LockState.ALARM_COUNT) {
				bad = true;
				continue;
			}
			state.alarmModes[id.ordinal()] = alarm.getAlarmMode() & 7;
			set.add(id.ordinal() + "=" + (alarm.getAlarmMode() & 7));
		}
		if (bad || data.length % 3 != 0) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER ALARMCONFIGURE " + String.join(" ", set));
		} else {
			reply.add(ok(c), "OK ALARMCONFIGURE " + String.join(" ", set));
		}
	}

	// ---- NVRAM clear, reset ----

	private void clearNvram(final CmdCommand c, final byte[] data, final Reply reply) {
		long mask = 0;
		for (int i = 0; i < data.length && i < 4; i++) {
			mask |= (long) (data[i] & 0xFF) << (8 * i);
		}
		final long clearMask = mask;
		reply.add(earlyAck(c), String.format("EARLYACK CLEARNVRAM mask %08X", mask));
		reply.after.add(() -> {
			state.clearNvram(clearMask);
			// The lock reboots and prints its banner as a separate burst (the program waits for it on non-Wi-Fi
			// boards and just waits 15 s on Wi-Fi boards); commands sent meanwhile are answered after it.
			lock.busy(500);
			lock.later(500, () -> {
				lock.sendText(banner());
				lock.writeState();
			});
		});
	}

	private void reboot() {
		state.session = false;
		state.resets++;
		// A credential-controller image downloaded and not programmed yet goes into the controller as the lock starts.
		if (state.completedImage != null && state.imageStartTimeout == CredentialControllerState.IMAGE_START_TIMEOUT
				&& state.hasCredentialController()) {
			lock.note("   credential controller " + state.credentialController.program(state.completedImage));
			state.completedImage = null;
		}
		lock.busy(300);
	}

	private String banner() {
		return "\r\nStand-in lock " + state.firmware + "\r\nCopyright (c) stand-in\r\nSerial " + state.internalSerial + "\r\n";
	}

	// ---- firmware download ----

	private void downloadFirmware(final CmdCommand c, final byte[] inner, final Reply reply) {
		if (inner.length < 7) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETERLEN), "BADPARAMETERLEN");
			return;
		}
		final int length = (inner[0] & 0xFF) | (inner[1] & 0xFF) << 8;
		final int crc = CRC16.CRC16CCITT(inner, 0, inner.length - 2);
		final int sent = (inner[inner.length - 2] & 0xFF) | (inner[inner.length - 1] & 0xFF) << 8;
		if (length != inner.length || crc != sent) {
			reply.add(error(c, ResponseType.RESPONSETYPE_CHECKSUMERROR), "CHECKSUMERROR DOWNLOADFIRMWARE");
			return;
		}
		final int packetNumber = (inner[2] & 0xFF) | (inner[3] & 0xFF) << 8;
		final int op = inner[4] & 0xFF;
		String what = "";
		switch (op) {
		case 0:
			state.image.clear();
			state.completedImage = null;
			state.imageStartTimeout = inner[5] & 0xFF;
			what = "START timeout " + state.imageStartTimeout;
			break;
		case 1:
			final long address = (inner[5] & 0xFFL) | (inner[6] & 0xFFL) << 8 | (inner[7] & 0xFFL) << 16 | (inner[8] & 0xFFL) << 24;
			final int n = inner[9] & 0xFF;
			state.image.put(address, Arrays.copyOfRange(inner, 10, 10 + n));
			what = "DATA @" + address + " " + n + " bytes";
			break;
		case 2:
			long expected = 0;
			final ByteArrayOutputStream image = new ByteArrayOutputStream();
			for (final Map.Entry<Long, byte[]> e : state.image.entrySet()) {
				if (e.getKey() != expected) {
					reply.add(error(c, ResponseType.RESPONSETYPE_FIRMWAREERROR), "FIRMWAREERROR gap at " + expected);
					return;
				}
				image.writeBytes(e.getValue());
				expected += e.getValue().length;
			}
			state.completedImage = image.toByteArray();
			// The lock takes only an image that carries a lock firmware version (a credential-controller image,
			// START timeout 60, is checked by the controller when it is programmed).
			if (state.imageStartTimeout != CredentialControllerState.IMAGE_START_TIMEOUT
					&& !VERSION_IN_IMAGE.matcher(new String(state.completedImage, StandardCharsets.ISO_8859_1)).find()) {
				state.completedImage = null;
				reply.add(error(c, ResponseType.RESPONSETYPE_FIRMWAREERROR), "FIRMWAREERROR no lock firmware version in the image");
				return;
			}
			what = "COMPLETED " + expected + " bytes";
			break;
		case 3:
			state.image.clear();
			state.completedImage = null;
			what = "ABORT";
			break;
		case 4:
			what = "RESET";
			if (state.completedImage != null) {
				final Matcher m = VERSION_IN_IMAGE.matcher(new String(state.completedImage, StandardCharsets.ISO_8859_1));
				if (m.find()) {
					state.firmware = m.group();
					what += ", now running " + state.firmware;
				}
				state.completedImage = null;
			}
			reply.after.add(this::reboot);
			break;
		default:
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER DOWNLOADFIRMWARE op " + op);
			return;
		}
		reply.add(ok(c), "OK DOWNLOADFIRMWARE #" + packetNumber + " " + what);
	}

	// ---- manufacturing commands ----

	private void manufacturing(final CmdCommand c, final byte[] command, final Reply reply) {
		// [02, 1D, mfgLength, mfgId, data...]
		if (command.length < 4) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETERLEN), "BADPARAMETERLEN");
			return;
		}
		final int id = command[3] & 0xFF;
		final byte[] data = Arrays.copyOfRange(command, 4, command.length);
		final CmdMfgCommand m = CmdMfgCommand.intToEnum(id);
		if (m == null) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADCOMMAND), "BADCOMMAND MFG");
			return;
		}
		final int flags = lock.control().switchFlags();
		switch (m) {
		case CMDMFG_SETSERIALNUMBER:
			if (data.length != 16) {
				reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETERLEN), "BADPARAMETERLEN SETSERIALNUMBER");
				return;
			}
			state.internalSerial = new String(data, StandardCharsets.ISO_8859_1);
			reply.add(ok(c), "OK MFG SETSERIALNUMBER " + state.internalSerial);
			break;
		case CMDMFG_SETCRYPTKEY:
			state.cryptKey = data;
			reply.add(ok(c), "OK MFG SETCRYPTKEY");
			break;
		case CMDMFG_DUMPNVRAM:
			slow(c, reply, nvramDump(), "NVRAM dump", true);
			break;
		case CMDMFG_TERMINAL:
			final String module = state.networkModule();
			reply.text = "\r\nTerminal mode (" + module + ")\r\n";
			reply.after.add(() -> lock.setMode("WIPORT".equals(module) ? new WiPortTerminal(state)
					: "DPAC".equals(module) ? new DpacTerminal(state) : new TextMode("TERMINAL-" + module)));
			break;
		case CMDMFG_ADCS:
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_MFG, new RawField(new byte[] {4, (byte) MfgField.MFGFIELD_ADCS.ordinal(),
					adcRaw(lock.control().voltage("battery", state.defaultVoltage("battery"))),
					adcRaw(lock.control().voltage("aux", state.defaultVoltage("aux")))})), "HASDATA MFG ADCS");
			break;
		case CMDMFG_FORCEOPTIONS:
			if (data.length >= 3) {
				state.forceOptions.put(data[1] & 0xFF, data[2] & 0xFF);
			}
			reply.add(ok(c), "OK MFG FORCEOPTIONS " + HexStringUtils.toHex(data));
			break;
		case CMDMFG_LOCKSTATE:
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_MFG, new RawField(new byte[] {3, (byte) MfgField.MFGFIELD_LOCKSTATE.ordinal(),
					(byte) flags})), String.format("HASDATA MFG LOCKSTATE %02X", flags));
			break;
		case CMDMFG_MORTISEPINS:
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_MFG, new RawField(new byte[] {3, (byte) MfgField.MFGFIELD_MORTISEPINS.ordinal(),
					(byte) flags})), String.format("HASDATA MFG MORTISEPINS %02X", flags));
			break;
		default:
			reply.add(ok(c), "OK MFG " + m.name().substring(7));
		}
	}

	/** ADC reading for a voltage (volts = raw × 0.0415), rounded up so the program reads at least the set voltage. */
	private static byte adcRaw(final double volts) {
		return (byte) Math.min(255, (int) Math.ceil(volts / 0.0415 - 1e-9));
	}

	/** DUMPNVRAMRLE packets: 4 header bytes (offset, length) + data, then the end marker FF FF. */
	private List<Command> nvramDump() {
		final byte[] content = state.describe(lock.control()).getBytes(StandardCharsets.ISO_8859_1);
		final List<Command> dump = new ArrayList<>();
		// A command's length byte is signed, so a command stays under 128 bytes: 100 data bytes per packet.
		for (int offset = 0; offset < content.length; offset += 100) {
			final int n = Math.min(100, content.length - offset);
			final byte[] block = new byte[4 + n];
			block[0] = (byte) offset;
			block[1] = (byte) (offset >> 8);
			block[2] = (byte) n;
			block[3] = 0;
			System.arraycopy(content, offset, block, 4, n);
			dump.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_DUMPNVRAMRLE, new RawField(block)));
		}
		dump.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_DUMPNVRAMRLE, new RawField(new byte[] {(byte) 0xFF, (byte) 0xFF, 0, 0})));
		return dump;
	}

	// ---- usage log ----

	/** One DUMPUSAGELOGV2 packet per stored record (one per day back from the lock's clock), then an end-of-data packet. */
	private List<Command> usageLog() {
		final List<Command> packets = new ArrayList<>();
		final int records = state.logs.get("usage");
		final long today = state.lockTime().getTime() / 86_400_000L;
		for (int i = 0; i < records; i++) {
			final List<UpstreamDataField> f = new ArrayList<>();
			f.add(field16(UpstreamField.UPSTREAMFIELD_USAGELOG_RECORD, i));
			f.add(field16(UpstreamField.UPSTREAMFIELD_USAGELOG_EPOCHDAY, (int) (today - records + 1 + i)));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_WATTSECONDSAPM, 1000 + i));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_WATTSECONDSBATTERY, 2000 + i));
			f.add(field16(UpstreamField.UPSTREAMFIELD_USAGELOG_LOWESTBATTERYVOLTAGE,
					(int) Math.round(lock.control().voltage("battery", state.defaultVoltage("battery")) * 100)));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_SYSTEMONTIME, 86_400_000L));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_NETWORKONTIME, 60_000L * (i + 1)));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_PROXONTIME, 30_000L * (i + 1)));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_MOTORONTIME, 1_000L * (i + 1)));
			f.add(field16(UpstreamField.UPSTREAMFIELD_USAGELOG_LOWESTAPMVOLTAGE,
					(int) Math.round(lock.control().voltage("aux", state.defaultVoltage("aux")) * 100)));
			f.add(field32(UpstreamField.UPSTREAMFIELD_USAGELOG_USBPLUGGEDTIME, 0));
			f.add(field16(UpstreamField.UPSTREAMFIELD_USAGELOG_HIGHESTBATTERYVOLTAGE,
					(int) Math.round(lock.control().voltage("battery", state.defaultVoltage("battery")) * 100)));
			f.add(field16(UpstreamField.UPSTREAMFIELD_USAGELOG_HIGHESTAPMVOLTAGE,
					(int) Math.round(lock.control().voltage("aux", state.defaultVoltage("aux")) * 100)));
			packets.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_DUMPUSAGELOGV2, f));
		}
		packets.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_DUMPUSAGELOGV2, field(UpstreamField.UPSTREAMFIELD_USAGELOG_ENDOFDATA, new byte[0])));
		return packets;
	}

	// ---- system limits and info ----

	private void systemConfig(final CmdCommand c, final byte[] data, final Reply reply) {
		// [blockLength, 0, item, ...]: LIMITS = [.., 1, limit, lo, hi]; MODE = [.., 0, 0]
		if (data.length < 4) {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETERLEN), "BADPARAMETERLEN");
			return;
		}
		final SystemConfigItem item = SystemConfigItem.intToEnum(data[2] & 0xFF);
		if (item == SystemConfigItem.SYSTEMCONFIGITEM_LIMITS && data.length >= 6) {
			final int limit = data[3] & 0xFF;
			final int value = (data[4] & 0xFF) | (data[5] & 0xFF) << 8;
			if (limit >= 9 || value > LockState.FIRMWARE_LIMITS[limit]) {
				reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER limit " + limit + "=" + value);
				return;
			}
			state.limits[limit] = value;
			reply.add(ok(c), "OK SYSTEMCONFIG limit " + limit + "=" + value);
		} else if (item == SystemConfigItem.SYSTEMCONFIGITEM_MODE) {
			reply.add(ok(c), "OK SYSTEMCONFIG mode");
		} else {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER SYSTEMCONFIG");
		}
	}

	private void systemInfo(final CmdCommand c, final byte[] data, final Reply reply) {
		final SystemInfo which = data.length > 0 ? SystemInfo.intToEnum(data[0]) : null;
		final List<UpstreamDataField> f = new ArrayList<>();
		if (which == SystemInfo.SYSTEMINFO_ACTIVEITEMS) {
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_ACTIVEUSERS, state.users.size()));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_ACTIVETIMEZONES, 0));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_ACTIVEEXCEPTIONS, 0));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_ACTIVEEXCEPTIONGROUPS, 0));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_ACTIVECALENDARS, 0));
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOACTIVEITEMS, f), "HASDATA active items, users " + state.users.size());
		} else if (which == SystemInfo.SYSTEMINFO_USERLIMITS || which == SystemInfo.SYSTEMINFO_FIRMLIMITS) {
			final boolean firm = which == SystemInfo.SYSTEMINFO_FIRMLIMITS;
			final int[] l = firm ? LockState.FIRMWARE_LIMITS : state.limits;
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALUSERS, l[0]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALTIMEZONES, l[1]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALEXCEPTIONS, l[2]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALEXCEPTIONGROUPS, l[3]));
			if (firm) {
				// There is no calendar limit to set (SystemConfigItemLimit has none), so only the firmware reports one.
				f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALCALENDARS, 256));
			}
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALEVENTLOG, l[4]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALDECLINEDLOG, l[5]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALALARMLOG, l[6]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALNETWORKLOG, l[7]));
			f.add(field16(UpstreamField.UPSTREAMFIELD_SYSTEMINFO_TOTALCOMMANDLOG, l[8]));
			reply.add(hasData(firm ? UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOFIRMLIMITS : UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOUSERLIMITS, f),
					"HASDATA " + (firm ? "firmware" : "user") + " limits " + Arrays.toString(Arrays.copyOf(l, 9)));
		} else {
			reply.add(error(c, ResponseType.RESPONSETYPE_BADPARAMETER), "BADPARAMETER SYSTEMINFO");
		}
	}

	// ---- network module, reader, credential controller ----

	/** Items [lengthLo, lengthHi, id, value...] of NETCOMMCONFIG, PROXREADERCONFIG and CREDENTIALCTRLCONFIG. */
	private static List<byte[]> items(final byte[] data) {
		final List<byte[]> items = new ArrayList<>();
		int index = 0;
		while (index + 3 <= data.length) {
			final int length = (data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8;
			if (length < 3 || index + length > data.length) {
				throw new IllegalArgumentException("item length " + length + " at " + index);
			}
			items.add(Arrays.copyOfRange(data, index + 2, index + length));
			index += length;
		}
		if (index != data.length) {
			throw new IllegalArgumentException("trailing bytes after items");
		}
		return items;
	}

	private void netcomm(final CmdCommand c, final byte[] data, final Reply reply) {
		if ("NONE".equals(state.networkModule())) {
			reply.add(error(c, ResponseType.RESPONSETYPE_NOHARDWARE), "NOHARDWARE NETCOMMCONFIG");
			return;
		}
		final List<String> done = new ArrayList<>();
		boolean tunnel = false;
		for (final byte[] item : items(data)) {
			final int id = item[0] & 0xFF;
			final byte[] value = Arrays.copyOfRange(item, 1, item.length);
			final NetcommConfigItem ni = NetcommConfigItem.intToEnum(id);
			final String name = ni != null ? ni.name().substring(18) : String.format("%02X", id);
			if (ni == NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG) {
				state.netcommConfiguring = true;
				state.radioActions.add(value.length > 0 && value[0] == 1 ? "BEGIN-NOATTACH" : "BEGIN");
			} else if (ni == NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG) {
				state.netcommConfiguring = false;
				state.radioActions.add("END");
			} else if (ni == NetcommConfigItem.NETCOMMCONFIGITEM_SELECTPROFILE) {
				state.netcommProfile = value.length > 0 ? value[0] & 0xFF : 0;
			} else if (ni == NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC) {
				final int v = value.length > 0 ? value[0] & 0xFF : -1;
				final NetcommDeviceGeneric g = v >= 0 && v < NetcommDeviceGeneric.values().length ? NetcommDeviceGeneric.values()[v] : null;
				state.radioActions.add(g != null ? g.name().substring(21) : "GENERIC-" + v);
				if (g == NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_OPENTUNNEL) {
					tunnel = true;
					state.radioTunnelMode = value.length > 1 ? value[1] & 0xFF : 0;
				}
			} else if (ni == NetcommConfigItem.NETCOMMCONFIGITEM_DEVICESPECIFIC) {
				// NetcommDeviceSpecific_GS: 0 run mode, 1 program mode.
				state.radioProgramMode = value.length > 0 && value[0] == 1;
				state.radioActions.add(state.radioProgramMode ? "PGMMODE" : "RUNMODE");
			} else {
				state.netcomm.computeIfAbsent(state.netcommProfile, p -> new TreeMap<>()).put(id, value);
			}
			done.add(name + (value.length > 0 ? "=" + HexStringUtils.toHex(value) : ""));
		}
		while (state.radioActions.size() > 40) {
			state.radioActions.remove(0);
		}
		if (tunnel) {
			reply.text = "\r\nRadio tunnel: console loop mode\r\n";
			final boolean programMode = state.radioProgramMode;
			reply.after.add(() -> lock.setMode(new RadioTunnelMode(state, programMode)));
			return;
		}
		reply.add(ok(c), "OK NETCOMMCONFIG " + String.join(" ", done));
	}

	private void proxReader(final CmdCommand c, final byte[] data, final Reply reply) {
		if (!state.hasReader()) {
			reply.add(error(c, ResponseType.RESPONSETYPE_NOHARDWARE), "NOHARDWARE PROXREADERCONFIG");
			return;
		}
		final List<String> done = new ArrayList<>();
		boolean tunnel = false;
		for (final byte[] item : items(data)) {
			final int id = item[0] & 0xFF;
			final byte[] value = Arrays.copyOfRange(item, 1, item.length);
			final ProxreaderConfigItem pi = ProxreaderConfigItem.intToEnum(id);
			final String name = pi != null ? pi.name().substring(21) : String.format("%02X", id);
			if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_BEGINCONFIG) {
				state.readerConfiguring = true;
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_ENDCONFIG) {
				state.readerConfiguring = false;
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_CARDDESCRIPTORS_CLEARALL) {
				state.readerDescriptors.clear();
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_CARDDESCRIPTORS_ADD) {
				state.readerDescriptors.add(HexStringUtils.toHex(value));
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_ATSDESCRIPTORS_CLEARALL) {
				state.atsDescriptors.clear();
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_ATSDESCRIPTORS_ADD) {
				state.atsDescriptors.add(HexStringUtils.toHex(value));
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_OPENTUNNEL) {
				tunnel = true;
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE9600) {
				state.readerBaud = 9600;
			} else if (pi == ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE115200) {
				state.readerBaud = 115200;
			}
			done.add(name + (value.length > 0 ? "=" + HexStringUtils.toHex(value) : ""));
		}
		if (tunnel) {
			reply.text = "\r\nReader tunnel: console loop mode\r\n";
			reply.after.add(() -> lock.setMode(new ReaderTunnel(state)));
			return;
		}
		reply.add(ok(c), "OK PROXREADERCONFIG " + String.join(" ", done));
	}

	private void credentialController(final CmdCommand c, final byte[] data, final Reply reply) {
		if (!state.hasCredentialController()) {
			reply.add(error(c, ResponseType.RESPONSETYPE_NOHARDWARE), "NOHARDWARE CREDENTIALCTRLCONFIG");
			return;
		}
		final List<UpstreamDataField> fields = new ArrayList<>();
		final List<String> done = new ArrayList<>();
		for (final byte[] item : items(data)) {
			final CredentialCtrlConfigItem ci = CredentialCtrlConfigItem.intToEnum(item[0] & 0xFF);
			done.add(ci != null ? ci.name().substring(25) : String.format("%02X", item[0] & 0xFF));
			if (ci == CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_GETFIRMWAREVERSION) {
				fields.add(field(UpstreamField.UPSTREAMFIELD_CREDENTIALCTRL_FIRMWAREVERSION, state.credentialController.firmwareVersion));
			} else if (ci == CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_GETHARDWAREVERSION) {
				fields.add(field(UpstreamField.UPSTREAMFIELD_CREDENTIALCTRL_HARDWAREVERSION, state.credentialController.hardwareVersion));
			} else if (ci == CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_GETSERIALNUMBER) {
				fields.add(field(UpstreamField.UPSTREAMFIELD_CREDENTIALCTRL_SERIALNUMBER, state.credentialController.serialNumber));
			} else if (ci == CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_FIRMWAREPROGRAM) {
				// The image downloaded for the controller (START timeout 60) is written into it.
				if (state.completedImage == null || state.imageStartTimeout != CredentialControllerState.IMAGE_START_TIMEOUT) {
					reply.add(error(c, ResponseType.RESPONSETYPE_CREDENTIALCTRLCFGERROR), "CREDENTIALCTRLCFGERROR no image to program");
					return;
				}
				lock.note("   credential controller " + state.credentialController.program(state.completedImage));
				state.completedImage = null;
			} else if (ci == CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_RESTART) {
				state.credentialController.restarts++;
			}
		}
		if (!fields.isEmpty()) {
			reply.add(hasData(UpstreamCommand.UPSTREAMCOMMAND_CREDENTIALCTRLCONFIG, fields), "HASDATA CREDENTIALCTRLCONFIG " + String.join(" ", done));
		} else {
			reply.add(ok(c), "OK CREDENTIALCTRLCONFIG " + String.join(" ", done));
		}
	}
}
