package com.assaabloy.lct.device.r3.generated;

// enum ClearNVRAMLEDs
	public enum ClearNVRAMLEDs {
		/**
		 * For these four, position and value() are both 0 to 3. BOTH is PRIVACY | READER (1 | 2 =
		 * 3).
		 */
		CLEARNVRAMLEDS_NONE(0),			// Use to clear off both LEDs.
		CLEARNVRAMLEDS_PRIVACY(1),		// Use to define privacy LED to not echo reader LED.
		CLEARNVRAMLEDS_READER(2),		// Use to define reader LED to not echo privacy LED.
		CLEARNVRAMLEDS_BOTH(3),			// Use to define privacy and reader LED to not echo
		/**
		 * value() is 255 here but its position is 4, so intToEnum(255) returns null and
		 * intToEnum(4) returns this sentinel.
		 */
		CLEARNVRAMLEDS_LAST(255);       // Sentinel, should be outside range.
		
		/**
		 * Matches position, not value().
		 */
		public static ClearNVRAMLEDs intToEnum (int ordinal) {
	        ClearNVRAMLEDs response = null;
			for (ClearNVRAMLEDs x : values()) {
				if (x.ordinal() == ordinal) {
					response = x;
					break;
				}
			}
			return response;
		}
		
		private final int value;
		
		ClearNVRAMLEDs(int value) { this.value = value; }
		/**
		 * Takes the value of another constant.
		 */
		ClearNVRAMLEDs(ClearNVRAMLEDs enumeration) {
			this.value = enumeration.value();
		}
		public int value() { return this.value; }
	};
// end-enum-ClearNVRAMLEDs
