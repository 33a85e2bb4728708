package com.assaabloy.lct.model;

import java.util.Date;

/**
 * The Class NvramDump is the model for retrieving the NVRAM image.
 */
public class NvramDump extends InputRetrieveLogs implements RetrieveLogs {

	/**
	 * Instantiates a new nvram dump.
	 *
	 * @param v2FormatEnabled the v2 format enabled
	 * @param saveFileLocation the save file location
	 */
	public NvramDump(boolean v2FormatEnabled, String saveFileLocation) {
		// InputRetrieveLogs keeps both values; the overrides below only read back those inherited
		// fields.
		super(v2FormatEnabled, saveFileLocation);
	}

	/* (non-Javadoc)
	 * @see com.assaabloy.lct.model.RetrieveLogs#getStartDateTime()
	 */
	@Override
	public Date getStartDateTime() {
		// not required for nvram logs
		return null;
	}

	/* (non-Javadoc)
	 * @see com.assaabloy.lct.model.RetrieveLogs#getEndDateTime()
	 */
	@Override
	public Date getEndDateTime() {
		// not required for nvram logs
		return null;
	}
	
	/**
	 * Checks if is v2 format enabled.
	 *
	 * @return true, if is v2 format enabled
	 */
	@Override
	public boolean isV2FormatEnabled() {
		// This is the inherited field set through the constructor.
		return isV2FormatEnabled;
	}
	
	/* (non-Javadoc)
	 * @see com.assaabloy.lct.model.RetrieveLogs#getUserId()
	 */
	@Override
	public Integer getUserId() {
		// not used for nvram logs
		return 1;
	}
	
	/**
	 * Gets the file location.
	 *
	 * @return the file location
	 */
	@Override
	public String getFileLocation() {
        // This is the inherited save location passed to the constructor, unchanged.
        return saveFileLocation;
    }
}
