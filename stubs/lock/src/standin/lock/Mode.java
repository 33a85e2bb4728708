// Stand-in for the lock (a device): one way of reading what the PC sends (R3 packets, or text in terminal/tunnel modes).
package standin.lock;

import java.io.IOException;

/**
 * A mode of the stand-in lock. The main loop calls {@link #process} whenever bytes arrived (and every 200 ms); the
 * mode takes what it can from {@link StandInLock#input()} and answers through {@link StandInLock#send}. A mode that
 * ends hands over with {@link StandInLock#setMode}, leaving unread bytes for the next one.
 */
interface Mode {

	String name();

	/** Takes bytes from the input; returns true when it took any (the loop then calls it again). */
	boolean process(StandInLock lock) throws IOException;
}
