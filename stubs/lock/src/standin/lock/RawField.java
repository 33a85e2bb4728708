// Stand-in for the lock (a device): an upstream data block sent exactly as given (QUERYCONFIG, MFG and dump replies carry no field header).
package standin.lock;

import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.UpstreamField;

/**
 * Upstream data written as it is. The program reads the data of QUERYCONFIG, MFG and dump replies as one block, so
 * these replies carry their own record layout instead of the [length, field, data] header of
 * {@link com.assaabloy.lct.device.r3.command.response.UpstreamDataFieldNormal}.
 */
final class RawField implements UpstreamDataField {

	private final byte[] bytes;

	RawField(final byte[] bytes) {
		this.bytes = bytes;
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
	public byte[] getUpstreamData() {
		return bytes;
	}

	@Override
	public UpstreamField getUpstreamField() {
		return UpstreamField.UPSTREAMFIELD_NOTUSED;
	}
}
