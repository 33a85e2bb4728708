package com.assaabloy.lct.model.reader;

/**
 * This class represents Mask Shift values
 * 
 */
public class MaskShiftValues {
	/**
	 * All three values are counts in bits, not bytes. They stay 0 unless set, which matches what
	 * MaskShiftCalculator produces for an unhandled justification.
	 */
	private int maskBegin;
	private int maskCount;
	private int shiftCount;

	/**
	 * this method gets Mask Begin value
	 * @return
	 */
	public int getMaskBegin() {
		return maskBegin;
	}

	/**
	 * this method sets Mask Begin value
	 */
	public void setMaskBegin(int maskBegin) {
		this.maskBegin = maskBegin;
	}

	/**
	 * this method gets Mask Count value
	 * @return
	 */
	public int getMaskCount() {
		return maskCount;
	}

	/**
	 * this method sets Mask Count value
	 */
	public void setMaskCount(int maskCount) {
		this.maskCount = maskCount;
	}

	/**
	 * this method gets Shift Count value
	 * @return
	 */
	public int getShiftCount() {
		return shiftCount;
	}

	/**
	 * this method sets Shift Count value
	 */
	public void setShiftCount(int shiftCount) {
		this.shiftCount = shiftCount;
	}

}
