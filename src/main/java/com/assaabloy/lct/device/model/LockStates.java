package com.assaabloy.lct.device.model;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * Represents a lock states which contains status of lock body's switches.
 */
public class LockStates {
	private static final String TEST_GUARD_BOLT_WITH_DOOR_OPENED = "Test guard bolt with door opened.";
	private static final String TEST_DEADBOLT_WITH_DOOR_OPENED_OR_CLOSED = "Test deadbolt with door opened or closed.";
	private static final String TEST_LATCH_BOLT_AND_LEVER_TURNED_WITH_DOOR_CLOSED = "Test latch bolt and lever turned with door closed.";

	private static final String DEAD_BOLT = "Dead Bolt";
	private static final String RAIL_PUSHED = "Rail Pushed";
	private static final String DOOR_POSITION = "Door Position";
	private static final String LEVER_TURNED = "Lever Turned";
	private static final String LATCH_BOLT = "Latch Bolt";
	private static final String GUARD_BOLT = "Guard Bolt";

	private static final String ZERO = "0";
	private static final String ONE = "1";

	private static final String EXTENDED = "Extended";
	private static final String RETRACTED = "Retracted";
	private static final String CLOSED = "Closed";
	private static final String OPENED = "Opened";

	/**
	 * Required length of the trimmed serial number. Characters at index 5 and 15 are read later.
	 */
	private static final int SERIAL_NUMBER_LENGTH = 16;

	private String guardBoltLabel;
	private String guardBoltVal;
	private String guardBoltDesc;
	private boolean guardBoltEnabled;

	private String latchBoltLabel;
	private String latchBoltVal;
	private String latchBoltDesc;
	private boolean latchBoltEnabled;

	private String handleTurnedLabel;
	private String handleTurnedVal;
	private String handleTurnedDesc;
	private boolean handleTurnedInfoVisible;
	private boolean handleTurnedInfoEnabled;

	private String deadBoltLabel;
	private String deadBoltVal;
	private String deadBoltDesc;
	private boolean deadBoltInfoVisible;
	private boolean deadBoltInfoEnabled;

	/**
	 * Bits 0 to 3 are read as switches 1 to 4. BitSet.get returns false for bits past the set's
	 * length, so a short set reads as switches off.
	 */
	private BitSet lockSwitchStateMap;
	private char[] serialNumber;

	/**
	 * Constructor for LockStates
	 * 
	 * @param switchStates
	 *            - bit set of switch states
	 * @param snNumber
	 *            - serial number of lock body
	 */
	public LockStates(BitSet switchStates, String snNumber) {
		// Rejects null and wrong-length serials before any character is indexed.
		if (snNumber == null || snNumber.trim().length() != SERIAL_NUMBER_LENGTH) {
			throw new IllegalArgumentException("Invalid serial number");
		}
		// These defaults stay in place when the body letter matches no case. The value fields then
		// hold the label text instead of "0" or "1".
		guardBoltLabel = GUARD_BOLT;
		guardBoltVal = GUARD_BOLT;
		guardBoltDesc = CLOSED;
		guardBoltEnabled = true;

		latchBoltLabel = LATCH_BOLT;
		latchBoltVal = LATCH_BOLT;
		latchBoltDesc = CLOSED;
		latchBoltEnabled = true;

		handleTurnedLabel = LEVER_TURNED;
		handleTurnedVal = LEVER_TURNED;
		handleTurnedDesc = CLOSED;
		handleTurnedInfoVisible = true;
		handleTurnedInfoEnabled = true;

		deadBoltLabel = DEAD_BOLT;
		deadBoltVal = DEAD_BOLT;
		deadBoltDesc = RETRACTED;
		deadBoltInfoVisible = true;
		deadBoltInfoEnabled = true;

		// Stored without copying. A null set fails with a NullPointerException on the first bit
		// read.
		lockSwitchStateMap = switchStates;
		// Upper-cased so lower-case serials match the upper-case letters in the switches.
		this.serialNumber = snNumber.toUpperCase().toCharArray();
		setLabelsOnItems();
	}

	/**
	 * Retrieves a switch description label for guard bolt
	 * 
	 * @return guard bolt label
	 */
	public final String getGuardBoltLabel() {
		return guardBoltLabel;
	}

	/**
	 * Retrieves a switch value for guard bolt
	 * 
	 * @return guard bolt value
	 */
	public final String getGuardBoltVal() {
		return guardBoltVal;
	}

	/**
	 * Retrieves a switch status for guard bolt
	 * 
	 * @return guard bolt status
	 */
	public final String getGuardBoltDesc() {
		return guardBoltDesc;
	}

	/**
	 * Retrieves a switch description label for latch bolt
	 * 
	 * @return latch bolt label
	 */
	public final String getLatchBoltLabel() {
		return latchBoltLabel;
	}

	/**
	 * Retrieves a switch value for latch bolt
	 * 
	 * @return latch bolt value
	 */
	public final String getLatchBoltVal() {
		return latchBoltVal;
	}

	/**
	 * Retrieves a switch status for latch bolt
	 * 
	 * @return latch bolt status
	 */
	public final String getLatchBoltDesc() {
		return latchBoltDesc;
	}

	/**
	 * Retrieves a switch description label for handle turned
	 * 
	 * @return handle turned label
	 */
	public final String getHandleTurnedLabel() {
		return handleTurnedLabel;
	}

	/**
	 * Retrieves a switch value for handle turned
	 * 
	 * @return handle turned value
	 */
	public final String getHandleTurnedVal() {
		return handleTurnedVal;
	}

	/**
	 * Retrieves a switch status for handle turned
	 * 
	 * @return handle turned status
	 */
	public final String getHandleTurnedDesc() {
		return handleTurnedDesc;
	}

	/**
	 * Retrieves a switch description label for dead bolt
	 * 
	 * @return dead bolt label
	 */
	public final String getDeadBoltLabel() {
		return deadBoltLabel;
	}

	/**
	 * Retrieves a switch value for dead bolt
	 * 
	 * @return dead bolt value
	 */
	public final String getDeadBoltVal() {
		return deadBoltVal;
	}

	/**
	 * Retrieves a switch status for dead bolt
	 * 
	 * @return dead bolt status
	 */
	public final String getDeadBoltDesc() {
		return deadBoltDesc;
	}

	/**
	 * Checks the availability of handle turned info from device
	 * 
	 * @return true if available
	 */
	public final boolean isHandleTurnedInfoVisible() {
		return handleTurnedInfoVisible;
	}

	/**
	 * Checks the availability of dead bolt info from device
	 * 
	 * @return true if available
	 */
	public final boolean isDeadBoltInfoVisible() {
		return deadBoltInfoVisible;
	}

	/**
	 * Checks if guard bolt switch status is enabled
	 * 
	 * @return true if enabled
	 */
	public boolean isGuardBoltEnabled() {
		return guardBoltEnabled;
	}

	/**
	 * Checks if latch bolt switch status is enabled
	 * 
	 * @return true if enabled
	 */
	public boolean isLatchBoltEnabled() {
		return latchBoltEnabled;
	}

	/**
	 * Checks if handle turned switch status is enabled
	 * 
	 * @return true if enabled
	 */
	public boolean isHandleTurnedInfoEnabled() {
		return handleTurnedInfoEnabled;
	}

	/**
	 * Set switch description, status and value. Method will call subroutine in
	 * order to set correct switch values according to the lock body type
	 */
	private void setLabelsOnItems() {

		// Must run before the dispatch below so that bodies U to Z take the A/B/C/D branch. It
		// also changes the letter that getAdditionalTestStepsForLockBodies reads later.
		setLockBodiesAsAForUnknownLocks();

		// An I, S or T at index 5 takes the mortise-switch path, whatever the body letter at index
		// 15 is.
		if ((serialNumber[5] == 'I') || (serialNumber[5] == 'S') || (serialNumber[5] == 'T')) {
			setLabelsForAdvancedLocks();
		} else{
		switch (serialNumber[15]) {
		case 'A':
		case 'B':
		case 'C':
		case 'D':
			setForBodyABCD();
			break;
		case 'O':
		case 'P':
		case 'Q':
		case 'R':
		case 'G':
		case 'H':
		case 'I':
		case 'F':
			setValuesForBodiesFGHIOPQR();
			break;
		case 'N':
		case 'E':
			setValuesForBodyN();
			break;
		case 'L':
		case 'M':
			setForBodiesLM();
			break;
		case 'J':
		case 'K':
			setForBodiesJK();
			break;
		default:
			break;
		}
		}
	}

	/**
	 * Set switch description, status and value according to the lock bodies of
	 * type F .. I and O .. R.
	 */
	private void setValuesForBodiesFGHIOPQR() {
		// When index 5 is E or J, bits 2 and 3 are read. Otherwise bits 0 and 1 are read. The
		// handle and dead bolt fields are hidden but keep their constructor defaults.
		if ((serialNumber[5] == 'E') || (serialNumber[5] == 'J')) {
			guardBoltLabel = DOOR_POSITION;
			guardBoltVal = lockSwitchStateMap.get(2) ? ONE : ZERO;
			guardBoltDesc = lockSwitchStateMap.get(2) ? OPENED : CLOSED;
			latchBoltLabel = RAIL_PUSHED;
			latchBoltVal = lockSwitchStateMap.get(3) ? ONE : ZERO;
			latchBoltDesc = lockSwitchStateMap.get(3) ? OPENED : CLOSED;
		} else {
			guardBoltLabel = DOOR_POSITION;
			guardBoltVal = lockSwitchStateMap.get(0) ? ONE : ZERO;
			guardBoltDesc = lockSwitchStateMap.get(0) ? OPENED : CLOSED;
			latchBoltLabel = "Handle Turned";
			latchBoltVal = lockSwitchStateMap.get(1) ? ONE : ZERO;
			latchBoltDesc = lockSwitchStateMap.get(1) ? OPENED : CLOSED;
		}
		handleTurnedInfoVisible = false;
		deadBoltInfoVisible = false;
	}

	/**
	 * Set switch description, status and value according to the lock bodies of
	 * type E, N.
	 */
	private void setValuesForBodyN() {
		// Bit 1 is not read for these bodies. The lever state comes from bit 2.
		guardBoltLabel = DOOR_POSITION;
		guardBoltVal = lockSwitchStateMap.get(0) ? ONE : ZERO;
		guardBoltDesc = lockSwitchStateMap.get(0) ? OPENED : CLOSED;
		latchBoltLabel = LEVER_TURNED;
		latchBoltVal = lockSwitchStateMap.get(2) ? ONE : ZERO;
		latchBoltDesc = lockSwitchStateMap.get(2) ? OPENED : CLOSED;
		handleTurnedInfoVisible = false;
		deadBoltInfoVisible = false;
	}

	/**
	 * Set switch description, status and value according to the lock bodies of
	 * type Lx, Mx.
	 */
	private void setForBodiesLM() {
		guardBoltLabel = GUARD_BOLT;
		guardBoltVal = lockSwitchStateMap.get(0) ? ONE : ZERO;
		guardBoltDesc = lockSwitchStateMap.get(0) ? OPENED : CLOSED;
		latchBoltLabel = LATCH_BOLT;
		latchBoltVal = lockSwitchStateMap.get(1) ? ONE : ZERO;
		latchBoltDesc = lockSwitchStateMap.get(1) ? OPENED : CLOSED;
		handleTurnedLabel = LEVER_TURNED;
		handleTurnedVal = lockSwitchStateMap.get(2) ? ONE : ZERO;
		handleTurnedDesc = lockSwitchStateMap.get(2) ? OPENED : CLOSED;
		handleTurnedInfoVisible = true;
		deadBoltInfoVisible = false;
	}

	/**
	 * Set switch description, status and value according to the lock bodies of
	 * type Jx, Kx.
	 */
	private void setForBodiesJK() {
		guardBoltLabel = GUARD_BOLT;
		guardBoltVal = lockSwitchStateMap.get(0) ? ONE : ZERO;
		guardBoltDesc = lockSwitchStateMap.get(0) ? OPENED : CLOSED;
		latchBoltLabel = LATCH_BOLT;
		latchBoltVal = lockSwitchStateMap.get(1) ? ONE : ZERO;
		latchBoltDesc = lockSwitchStateMap.get(1) ? OPENED : CLOSED;
		handleTurnedLabel = LEVER_TURNED;
		handleTurnedVal = lockSwitchStateMap.get(2) ? ONE : ZERO;
		handleTurnedDesc = lockSwitchStateMap.get(2) ? OPENED : CLOSED;
		deadBoltLabel = DEAD_BOLT;
		deadBoltVal = lockSwitchStateMap.get(3) ? ONE : ZERO;
		// A set bit means Retracted and a clear bit means Extended, the reverse of the
		// Opened/Closed wording used for the other switches.
		deadBoltDesc = lockSwitchStateMap.get(3) ? RETRACTED : EXTENDED;
		handleTurnedInfoVisible = true;
		deadBoltInfoVisible = true;
	}

	/**
	 * Set switch description, status and value according to the lock bodies of
	 * type A, B, C, D.
	 */
	private void setForBodyABCD() {
		guardBoltLabel = GUARD_BOLT;
		guardBoltVal = lockSwitchStateMap.get(0) ? ONE : ZERO;
		guardBoltDesc = lockSwitchStateMap.get(0) ? OPENED : CLOSED;
		latchBoltLabel = LATCH_BOLT;
		latchBoltVal = lockSwitchStateMap.get(1) ? ONE : ZERO;
		latchBoltDesc = lockSwitchStateMap.get(1) ? OPENED : CLOSED;
		handleTurnedLabel = LEVER_TURNED;
		handleTurnedVal = lockSwitchStateMap.get(2) ? ONE : ZERO;
		handleTurnedDesc = lockSwitchStateMap.get(2) ? OPENED : CLOSED;
		deadBoltLabel = DEAD_BOLT;
		deadBoltVal = lockSwitchStateMap.get(3) ? ONE : ZERO;
		deadBoltDesc = lockSwitchStateMap.get(3) ? RETRACTED : EXTENDED;
		handleTurnedInfoVisible = true;
		deadBoltInfoVisible = true;
	}

	/**
	 * Gets other starting states from serial number
	 */
	private void setLabelsForAdvancedLocks() {
		
		String newControllerId = "";
		
		// The caller only invokes this for T, S or I, so the default branch never runs from the
		// constructor.
		switch (String.valueOf(serialNumber[5])) {
		case "T":
			newControllerId = "S";
			break;
		case "S":
			newControllerId = "P";
			break;
		case "I":
			newControllerId = "C";
			break;
		default:
			throw new IllegalArgumentException("Invalid value of serial number");
		}

		MortiseSwitch motiseSwitch = new MortiseSwitch(newControllerId, String.valueOf(serialNumber[15]));
		// Must run before updateSwitchStatus, which leaves the value of a disabled switch empty.
		// The visible flags keep their constructor value of true on this path.
		identifyUnusedSwitches(motiseSwitch.getActiveSwitchMap());
		setLabels(motiseSwitch.getActiveSwitchMap());
		updateSwitchStatus(motiseSwitch.getActiveSwitchMap());
	}

	/**
	 * Sets which switches are enabled according to the switch map.
	 * 
	 * @param switchMap
	 *            retrieves switch map configured for the lock
	 */
	private void identifyUnusedSwitches(MortiseSwitch.SwitchMapRecord switchMap) {
		// A switch counts as in use unless its closed-state event is MORTISEEVENT_IGNORE.
		guardBoltEnabled = switchMap.getS1Close() != MortiseSwitch.SwitchId.MORTISEEVENT_IGNORE;
		latchBoltEnabled = switchMap.getS2Close() != MortiseSwitch.SwitchId.MORTISEEVENT_IGNORE;
		handleTurnedInfoEnabled = switchMap.getS3Close() != MortiseSwitch.SwitchId.MORTISEEVENT_IGNORE;
		deadBoltInfoEnabled = switchMap.getS4Close() != MortiseSwitch.SwitchId.MORTISEEVENT_IGNORE;
	}

	/**
	 * Implements methods which set labels according to mortise switch map
	 * 
	 * @param switchMap
	 *            - represents map of mortise switches
	 */
	private void setLabels(MortiseSwitch.SwitchMapRecord switchMap) {
		guardBoltLabel = getTitleFromMap(switchMap.getS1Close());
		latchBoltLabel = getTitleFromMap(switchMap.getS2Close());
		handleTurnedLabel = getTitleFromMap(switchMap.getS3Close());
		deadBoltLabel = getTitleFromMap(switchMap.getS4Close());
	}

	/**
	 * Method converts switch Id to the switch title string value.
	 * 
	 * @param sxSwitch
	 *            - received switch Id
	 * @return checkbox title represented by string value
	 */
	private String getTitleFromMap(MortiseSwitch.SwitchId sxSwitch) {
		// Both events of a pair give the same title. IGNORE and any unlisted event give an empty
		// title. A null id throws in the switch.
		String result = "";

		switch (sxSwitch) {
		case MORTISEEVENT_AX_EXTENDED:
		case MORTISEEVENT_AX_RETRACTED:
			result = GUARD_BOLT;
			break;
		case MORTISEEVENT_DX_RETRACTED:
		case MORTISEEVENT_DX_THROWN:
			result = DEAD_BOLT;
			break;
		case MORTISEEVENT_LX_EXTENDED:
		case MORTISEEVENT_LX_RETRACTED:
			result = LATCH_BOLT;
			break;
		case MORTISEEVENT_MX_LOCKED:
		case MORTISEEVENT_MX_UNLOCKED:
			result = "Motor Switch";
			break;
		case MORTISEEVENT_PX_CLOSED:
		case MORTISEEVENT_PX_OPEN:
			result = "Door Position Switch";
			break;
		case MORTISEEVENT_RX_DEPRESSED:
		case MORTISEEVENT_RX_RELEASED:
			result = LEVER_TURNED;
			break;
		case MORTISEEVENT_IGNORE:
			result = "";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Updates check boxes values according to the received switch mapping
	 * 
	 * @param switchMap
	 *            - switch map
	 */
	private void updateSwitchStatus(MortiseSwitch.SwitchMapRecord switchMap) {
		// Cleared first so that disabled switches show an empty value.
		guardBoltVal = "";
		latchBoltVal = "";
		handleTurnedVal = "";
		deadBoltVal = "";

		if (guardBoltEnabled) {
			guardBoltVal = lockSwitchStateMap.get(0) ? ONE : ZERO;
		}

		if (latchBoltEnabled) {
			latchBoltVal = lockSwitchStateMap.get(1) ? ONE : ZERO;
		}

		if (handleTurnedInfoEnabled) {
			handleTurnedVal = lockSwitchStateMap.get(2) ? ONE : ZERO;
		}

		if (deadBoltInfoEnabled) {
			deadBoltVal = lockSwitchStateMap.get(3) ? ONE : ZERO;
		}

		// The description is filled even for disabled switches. A set bit picks the open-state
		// event and a clear bit picks the closed-state event. For example, with bit 0 set and
		// S1Open = MORTISEEVENT_AX_RETRACTED, this gives "Retracted".
		guardBoltDesc = updateSwitchStatus(
				lockSwitchStateMap.get(0) ? switchMap.getS1Open() : switchMap.getS1Close());
		latchBoltDesc = updateSwitchStatus(
				lockSwitchStateMap.get(1) ? switchMap.getS2Open() : switchMap.getS2Close());
		handleTurnedDesc = updateSwitchStatus(
				lockSwitchStateMap.get(2) ? switchMap.getS3Open() : switchMap.getS3Close());
		deadBoltDesc = updateSwitchStatus(
				lockSwitchStateMap.get(3) ? switchMap.getS4Open() : switchMap.getS4Close());
	}

	/**
	 * Converts switch Id received from Lock to appropriate event status name
	 * 
	 * @param state
	 *            - switch status
	 * @return status as string
	 */
	private String updateSwitchStatus(MortiseSwitch.SwitchId state) {
		// Maps one event to its display word. IGNORE and unlisted events give an empty string.
		String status = "";
		switch (state) {
		case MORTISEEVENT_AX_EXTENDED:
			status = EXTENDED;
			break;
		case MORTISEEVENT_AX_RETRACTED:
			status = RETRACTED;
			break;
		case MORTISEEVENT_DX_RETRACTED:
			status = RETRACTED;
			break;
		case MORTISEEVENT_DX_THROWN:
			status = "Thrown";
			break;
		case MORTISEEVENT_LX_EXTENDED:
			status = EXTENDED;
			break;
		case MORTISEEVENT_LX_RETRACTED:
			status = RETRACTED;
			break;
		case MORTISEEVENT_MX_LOCKED:
			status = "Locked";
			break;
		case MORTISEEVENT_MX_UNLOCKED:
			status = "Unlocked";
			break;
		case MORTISEEVENT_PX_CLOSED:
			status = CLOSED;
			break;
		case MORTISEEVENT_PX_OPEN:
			status = "Open";
			break;
		case MORTISEEVENT_RX_DEPRESSED:
			status = "Depressed";
			break;
		case MORTISEEVENT_RX_RELEASED:
			status = "Released";
			break;
		case MORTISEEVENT_IGNORE:
			status = "";
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * Treats lock bodies of type U .. Z as body type A.
	 */
	private void setLockBodiesAsAForUnknownLocks() {
		switch (serialNumber[15]) {
		case 'X':
		case 'W':
		case 'V':
		case 'U':
		case 'Z':
		case 'Y':
			serialNumber[15] = 'A';
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the letter after the U to Z remapping, so those bodies get the A steps. Advanced locks
	 * are also matched on index 15. Every other letter gets an empty immutable list. The lists
	 * from Arrays.asList are fixed-size.
	 */
	public List<String> getAdditionalTestStepsForLockBodies() {
		List<String> additionalSteps = Collections.emptyList();
		switch (serialNumber[15]) {
		case 'A':
		case 'B':
			additionalSteps = Arrays.asList(TEST_LATCH_BOLT_AND_LEVER_TURNED_WITH_DOOR_CLOSED,
					TEST_DEADBOLT_WITH_DOOR_OPENED_OR_CLOSED, TEST_GUARD_BOLT_WITH_DOOR_OPENED);
			break;
		case 'C':
		case 'D':
			additionalSteps = Arrays.asList(TEST_LATCH_BOLT_AND_LEVER_TURNED_WITH_DOOR_CLOSED,
					TEST_GUARD_BOLT_WITH_DOOR_OPENED);
			break;
		default:
		}
		return additionalSteps;
	}
}
