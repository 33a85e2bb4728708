// Stand-in for the lock (a device): a reply command given as bytes, for answering command ids the project's enums do not name.
package standin.lock;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.generated.CmdCommand;

/** A response command written exactly as given, e.g. {04, 00, 05, id} for BADCOMMAND to an unknown command id. */
final class RawCommand implements Command {

	private final byte[] bytes;
	private int sequenceNumber = EMPTY_PACKETNUMBER;

	RawCommand(final byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public CmdCommand getCommand() {
		return CmdCommand.CMD_RESPONSE;
	}

	@Override
	public byte[] toByteArray() {
		return bytes.clone();
	}

	@Override
	public int getLength() {
		return bytes.length;
	}

	@Override
	public int getSequenceNumber() {
		return sequenceNumber;
	}

	@Override
	public void setSequenceNumber(final int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
