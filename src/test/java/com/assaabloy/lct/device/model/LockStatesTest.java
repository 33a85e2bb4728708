/*
 * Builds LockStates from a BitSet of switch bits and a serial, then reads each row's label, value,
 * description and visibility. The helper sets only the listed bits, so every other switch reads as
 * clear.
 */
package com.assaabloy.lct.device.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

/**
 * How the switch bits read from a lock map to the switch rows shown, by board (serial character 5) and lock body
 * (character 15).
 */
class LockStatesTest {

	private static BitSet bits(final int... set) {
		final BitSet bits = new BitSet();
		for (final int bit : set) {
			bits.set(bit);
		}
		return bits;
	}

	@Test
	void bodiesAToDReadBitsZeroToThreeAsGuardLatchLeverDeadbolt() {
		// Board B, body A, with bits 1 and 3 set: guard 0 Closed, latch 1 Opened, lever 0,
		// deadbolt 1 Retracted.
		final LockStates states = new LockStates(bits(1, 3), "IT948B9423PC24AA");
		assertEquals("0", states.getGuardBoltVal());
		assertEquals("Closed", states.getGuardBoltDesc());
		assertEquals("1", states.getLatchBoltVal());
		assertEquals("Opened", states.getLatchBoltDesc());
		assertEquals("0", states.getHandleTurnedVal());
		assertEquals("1", states.getDeadBoltVal());
		assertEquals("Retracted", states.getDeadBoltDesc());
		// Body A adds three extra test steps.
		assertEquals(3, states.getAdditionalTestStepsForLockBodies().size());
	}

	@Test
	void bodyNReadsTheLeverFromBitTwoAndHidesTheOtherRows() {
		// Body N with only bit 2 set: the bit shows in the row labelled Lever Turned.
		final LockStates states = new LockStates(bits(2), "IT948B9423PC24AN");
		assertEquals("Door Position", states.getGuardBoltLabel());
		assertEquals("Lever Turned", states.getLatchBoltLabel());
		assertEquals("1", states.getLatchBoltVal());
		// The OR fails if either the handle row or the deadbolt row is visible.
		assertFalse(states.isHandleTurnedInfoVisible() || states.isDeadBoltInfoVisible());
	}

	@Test
	void boardsEAndJReadDoorAndRailFromBitsTwoAndThree() {
		// Board E, body F: bit 3 shows as Rail Pushed 1, while the door row reads the clear bit 2
		// as 0.
		final LockStates states = new LockStates(bits(3), "IT948E9423PC24AF");
		assertEquals("0", states.getGuardBoltVal());
		assertEquals("Rail Pushed", states.getLatchBoltLabel());
		assertEquals("1", states.getLatchBoltVal());
	}

	@Test
	void wifiBoardsUseTheMortiseSwitchMapOfTheirBody() {
		// Board I, body A, with bits 0 and 3 set: guard reads 1 Retracted, and latch bit 1 is
		// clear.
		final LockStates states = new LockStates(bits(0, 3), "IT948I9423PH24CA");
		assertEquals("Guard Bolt", states.getGuardBoltLabel());
		assertEquals("1", states.getGuardBoltVal());
		assertEquals("Retracted", states.getGuardBoltDesc());
		assertEquals("Latch Bolt", states.getLatchBoltLabel());
		// The latch senses the other way round: a clear bit is a retracted latch.
		assertEquals("Retracted", states.getLatchBoltDesc());
		assertEquals("1", states.getDeadBoltVal());
		// Body E senses the door position only: the other switches are not in use and show no value.
		final LockStates doorOnly = new LockStates(bits(1), "IT948I9423PH24CE");
		assertFalse(doorOnly.isLatchBoltEnabled());
		// A disabled row shows an empty value rather than 0 or 1.
		assertEquals("", doorOnly.getLatchBoltVal());
	}
}
