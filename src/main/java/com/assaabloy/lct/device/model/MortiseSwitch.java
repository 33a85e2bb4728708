/*
 * Maps a controller code and a lock body code to the events that each of four mortise switches
 * reports when it closes and when it opens. The constructor scans a fixed table of sixty records,
 * with controller codes "C", "P" and "S" each paired with lock body codes "A" through "T". It
 * keeps the first record whose two codes equal its arguments. Callers then read that record
 * through getActiveSwitchMap and its getters, for example getS3Open for the event of switch 3
 * opening. The chosen record is set only during construction, and nothing in the class changes it
 * afterwards; when no record matches it stays null, and callers must check for that before reading
 * any event.
 */
package com.assaabloy.lct.device.model;

/**
 * The lookup table is an instance field, so each new MortiseSwitch allocates its own sixty records
 * before its constructor body runs, and two instances built from the same codes hold equal but
 * distinct record objects. Rows for controllers C and P are identical for every lock body, so
 * those two codes resolve to the same events; controller S differs from them only in which switch
 * carries the RX pair.
 */
public class MortiseSwitch {
    /**
     * Events a switch transition can report. In every table row, a switch's close and open slots
     * hold either both events of one group (AX, LX, DX, RX or PX) or MORTISEEVENT_IGNORE twice,
     * never a mix.
     */
    enum SwitchId {
        /**
         * Readers of the table compare these constants by identity only; nothing here relies on
         * their declaration order or ordinal values.
         */
        MORTISEEVENT_DX_THROWN, MORTISEEVENT_DX_RETRACTED, MORTISEEVENT_LX_RETRACTED, MORTISEEVENT_LX_EXTENDED, MORTISEEVENT_AX_EXTENDED, MORTISEEVENT_AX_RETRACTED, MORTISEEVENT_RX_DEPRESSED, MORTISEEVENT_RX_RELEASED, MORTISEEVENT_PX_OPEN, MORTISEEVENT_PX_CLOSED, MORTISEEVENT_MX_UNLOCKED, MORTISEEVENT_MX_LOCKED, MORTISEEVENT_IGNORE
    }

    /**
     * One table row: the two codes that select it, then for each switch s1 to s4 the event for its
     * closing and the event for its opening. As a non-static inner class, a record can only be
     * created with an enclosing MortiseSwitch, which is why the table built from records is an
     * instance field rather than a static one.
     */
    class SwitchMapRecord {
        /**
         * Compared with String.equals against the constructor's type argument, so matching is
         * exact and case-sensitive.
         */
        private String controller;
        /**
         * Compared the same way against the constructor's lockBody argument.
         */
        private String lockBody;
        /**
         * Switch 1 is never IGNORE in the table: it holds the AX pair for lock bodies A-D and J-M
         * and the PX pair for all other lock bodies, under every controller.
         */
        private SwitchId s1Close;
        private SwitchId s1Open;
        /**
         * Switch 2 holds the LX pair wherever switch 1 holds AX, with closing mapped to
         * LX_RETRACTED and opening to LX_EXTENDED, the reverse of switch 1's extended-on-close
         * order. It holds the RX pair for controller S with lock bodies E-I and N-R, and IGNORE in
         * all remaining rows.
         */
        private SwitchId s2Close;
        private SwitchId s2Open;
        /**
         * Switch 3 holds the DX pair only for lock bodies A, B, J and K, and IGNORE in the other
         * AX rows. In PX rows it carries the RX pair for controllers C and P with lock bodies E-I
         * and N-R, and for controller S with lock bodies S and T.
         */
        private SwitchId s3Close;
        private SwitchId s3Open;
        /**
         * Switch 4 holds the RX pair in every AX row and in rows with lock body S or T under
         * controllers C and P, and IGNORE everywhere else. Taken with the other slots, every row
         * maps exactly one switch to the RX pair.
         */
        private SwitchId s4Close;
        private SwitchId s4Open;

        /**
         * Stores all ten values as given with no check. Arguments run controller, lock body, then
         * each switch's close event before its open event from s1 to s4, so a table row must keep
         * that order for its slots to land on the right switch.
         */
        public SwitchMapRecord(String controller, String lockBody, SwitchId s1Close, SwitchId s1Open, SwitchId s2Close, SwitchId s2Open, SwitchId s3Close,
                SwitchId s3Open, SwitchId s4Close, SwitchId s4Open) {
            this.controller = controller;
            this.lockBody = lockBody;
            this.s1Close = s1Close;
            this.s1Open = s1Open;
            this.s2Close = s2Close;
            this.s2Open = s2Open;
            this.s3Close = s3Close;
            this.s3Open = s3Open;
            this.s4Close = s4Close;
            this.s4Open = s4Open;
        }

        /**
         * Final, like every getter here, so a subclass cannot change what a looked-up record
         * reports. The constructor calls equals on this result, which works because every table
         * row has a non-null controller.
         */
        public final String getController() {
            return controller;
        }

        /**
         * Called during the scan only after getController has matched, because the && in the
         * constructor's test short-circuits.
         */
        public final String getLockBody() {
            return lockBody;
        }

        /**
         * For ("C", "A") this returns AX_EXTENDED; for ("C", "E") it returns PX_CLOSED.
         */
        public final SwitchId getS1Close() {
            return s1Close;
        }

        /**
         * For ("S", "T") this returns PX_OPEN, the partner of that row's PX_CLOSED on switch 1.
         */
        public final SwitchId getS1Open() {
            return s1Open;
        }

        /**
         * For ("S", "F") this returns RX_DEPRESSED, while ("C", "F") and ("P", "F") give IGNORE.
         */
        public final SwitchId getS2Close() {
            return s2Close;
        }

        /**
         * For ("P", "M") this returns LX_EXTENDED, so on this switch the open slot carries the
         * extended event.
         */
        public final SwitchId getS2Open() {
            return s2Open;
        }

        /**
         * For ("C", "J") this returns DX_THROWN; for ("C", "L") it returns IGNORE even though the
         * row's other three switches are mapped.
         */
        public final SwitchId getS3Close() {
            return s3Close;
        }

        /**
         * For ("S", "S") this returns RX_RELEASED, whereas ("C", "S") gives IGNORE because that
         * row puts RX on switch 4.
         */
        public final SwitchId getS3Open() {
            return s3Open;
        }

        /**
         * For ("P", "T") this returns RX_DEPRESSED; for ("S", "T") it returns IGNORE.
         */
        public final SwitchId getS4Close() {
            return s4Close;
        }

        /**
         * For ("S", "A") this returns RX_RELEASED.
         */
        public final SwitchId getS4Open() {
            return s4Open;
        }
    }

    // Event mapping of the four mortise switches for each controller type and lock body combination
    private SwitchMapRecord[] switchTable = new SwitchMapRecord[] {
            new SwitchMapRecord("C", "A", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "B", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "C", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "D", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "E", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "F", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "G", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "H", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "I", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "J", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "K", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "L", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "M", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "N", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "O", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "P", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "Q", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "R", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("C", "S", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("C", "T", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),

            new SwitchMapRecord("P", "A", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "B", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "C", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "D", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "E", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "F", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "G", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "H", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "I", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "J", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "K", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "L", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "M", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "N", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "O", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "P", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "Q", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "R", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("P", "S", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("P", "T", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),

            new SwitchMapRecord("S", "A", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "B", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "C", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "D", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "E", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "F", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "G", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "H", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "I", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "J", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "K", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_DX_THROWN, SwitchId.MORTISEEVENT_DX_RETRACTED, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "L", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "M", SwitchId.MORTISEEVENT_AX_EXTENDED, SwitchId.MORTISEEVENT_AX_RETRACTED, SwitchId.MORTISEEVENT_LX_RETRACTED,
                    SwitchId.MORTISEEVENT_LX_EXTENDED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED),
            new SwitchMapRecord("S", "N", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "O", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "P", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "Q", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "R", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_RX_DEPRESSED,
                    SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "S", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE),
            new SwitchMapRecord("S", "T", SwitchId.MORTISEEVENT_PX_CLOSED, SwitchId.MORTISEEVENT_PX_OPEN, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE, SwitchId.MORTISEEVENT_RX_DEPRESSED, SwitchId.MORTISEEVENT_RX_RELEASED, SwitchId.MORTISEEVENT_IGNORE,
                    SwitchId.MORTISEEVENT_IGNORE)
    };

    /**
     * Holds a reference to one of this instance's own table records, so getActiveSwitchMap hands
     * out the table row itself rather than a copy. The constructor writes it at most once.
     */
    private SwitchMapRecord currentSwitch;

    // Leaves currentSwitch null when no entry matches the given controller type and lock body
    public MortiseSwitch(String type, String lockBody) {
        // Field initializers run before the constructor body, so switchTable is fully built when
        // this loop starts. The scan follows table order: C rows at indexes 0-19, P at 20-39 and S
        // at 40-59. For example, ("S", "E") is found at index 44 after 45 iterations.
        for (SwitchMapRecord item : switchTable) {
            // equals is called on the table's own strings, so a null type or lockBody fails to
            // match instead of throwing. Matching is exact, so "c" or " C" finds nothing.
            if (item.getController().equals(type) && item.getLockBody().equals(lockBody)) {
                currentSwitch = item;
                // Each controller and lock body pair appears once in the table, so stopping at the
                // first hit gives the same record a full scan would while skipping the remaining
                // rows.
                break;
            }
        }
    }

    /**
     * Returns null when the constructor matched no row. For example, new MortiseSwitch("X",
     * "A").getActiveSwitchMap().getS1Close() throws NullPointerException, so callers must test the
     * result first. For a matched row, callers find the RX pair on s2, s3 or s4 depending on both
     * codes: ("C", "E") puts it on s3, while ("S", "E") puts it on s2.
     */
    public SwitchMapRecord getActiveSwitchMap() {
        return currentSwitch;
    }
}
