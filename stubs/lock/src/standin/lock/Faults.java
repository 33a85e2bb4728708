// Stand-in for the lock (a device): faults a test sets through the control file — a command left unanswered or answered with an error.
package standin.lock;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ResponseType;

/**
 * One control line "fault COMMAND ANSWER" (later lines win, "fault off" ends it): every COMMAND (a CmdCommand name
 * without CMD_, e.g. QUERYVERSION) is then answered with ANSWER, a ResponseType name without RESPONSETYPE_ (e.g.
 * BADPARAMETER), or not at all when ANSWER is "none", as a lock that has stopped answering.
 */
final class Faults {

	private Faults() {
	}

	/**
	 * The fault set for the command: an error type, ACKNAKTIMEOUT (the PC's name for a missing reply) for "none", or
	 * null when the command is answered normally.
	 */
	static ResponseType of(final ControlInput control, final CmdCommand c) {
		final String line = control.get("fault");
		if (line == null) {
			return null;
		}
		final String[] words = line.trim().split("\\s+");
		if (words.length < 2 || !("CMD_" + words[0].toUpperCase()).equals(c.name())) {
			return null;
		}
		if ("none".equalsIgnoreCase(words[1])) {
			return ResponseType.RESPONSETYPE_ACKNAKTIMEOUT;
		}
		return ResponseType.valueOf("RESPONSETYPE_" + words[1].toUpperCase());
	}
}
