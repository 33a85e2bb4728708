/*
 * Single application-wide holder for configuration text and screen metrics. loadProperties copies
 * every key of the lctconfig bundle into labelsMap and every key of the imageurl bundle into
 * imageUrlMap. The label, image, flag and release lookups read those maps, so loadProperties has
 * to run first or they throw NullPointerException. The screen sizes, font sizes and button size
 * are plain values that other code sets and reads, and the static release helpers go through
 * INSTANCE.
 */
package com.assaabloy.lct.ui.cache;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public enum ApplicationContext {

    INSTANCE;

    private static final String LABELS_EN = "labels_en";
    private static final String SHOW_DEBUG_ERROR_MESSAGE_ON_SCREEN = "show.debug.error.message.on.screen";
    private static final String LCTCONFIG = "lctconfig";
    private static final String IMAGE_URL = "imageurl";

    private static final String PRE_RELEASE = " - Pre-release ";
    private static final String FOR_FIELD_TEST_ONLY = " - For field test only";

    private static final String LCT_PREFIX = "LCT ";
    private static final String LCT_RELEASE_BUILD_DATE = "lct.release.build.date";
    private static final String LCT_RELEASE_VERSION = "lct.release.version";
    
    private Map<String, String> labelsMap;
    private Map<String, String> imageUrlMap;
    private Double newScreenWidth;
    private Double baseScreenWidth;
    private Double newScreenHeight;
    private Double baseScreenHeight;
    private Integer fontSize;
    private Integer maxFontSize;
    private Integer buttonSize;
    
    /**
     * Replaces labelsMap with a new map on every call, so a reload drops any keys that are no
     * longer in the bundle; it then rebuilds the image map the same way. A missing bundle makes
     * ResourceBundle.getBundle throw MissingResourceException.
     */
    public void loadProperties() {
        labelsMap = new HashMap<>();
        ResourceBundle resourceBundle = ResourceBundle.getBundle(LCTCONFIG);
        Enumeration<String> keyEnum = resourceBundle.getKeys();
        while (keyEnum.hasMoreElements()) {
            String key = keyEnum.nextElement();
            getLabelsMap().put(key, resourceBundle.getString(key));
        }
        loadImageProperties();
    }

    private void loadImageProperties(){
        imageUrlMap = new HashMap<>();
        ResourceBundle resourceBundle = ResourceBundle.getBundle(IMAGE_URL);
        Enumeration<String> keyEnum = resourceBundle.getKeys();
        while (keyEnum.hasMoreElements()) {
            String key = keyEnum.nextElement();
            getImageUrlMap().put(key, resourceBundle.getString(key));
        }
    }
    
    public Map<String, String> getLabelsMap() {
        return labelsMap;
    }
    
    public Map<String, String> getImageUrlMap() {
        return imageUrlMap;
    }
    
    /**
     * Defaults to true when the key is absent. When the key is present, Boolean.valueOf gives true
     * only for "true" in any letter case, so a value such as "yes" or "1" turns the message off.
     */
    public boolean showErrorMessageOnScreen() {
        boolean retVal = true; // Default would be to show error message on screen
        String show = labelsMap.get("show.error.message.on.screen");
        if (show != null) {
            retVal = Boolean.valueOf(show);
        }
        return retVal;
    }

    public Double getNewScreenWidth() {
        return newScreenWidth;
    }

    public void setNewScreenWidth(Double newScreenWidth) {
        this.newScreenWidth = newScreenWidth;
    }
    
    /**
     * Returns null when lctconfig has no lct.release.version key.
     */
    public static String getReleaseVersion() {
        return INSTANCE.getLabelsMap().get(ApplicationContext.LCT_RELEASE_VERSION);
    }
    
    /**
     * Has the opposite default to showErrorMessageOnScreen: an absent key means false, and only
     * "true" in any letter case turns it on.
     */
    public boolean showDebugErrorMessageOnScreen() {
        boolean retVal = false; // Default would be not to show debug error message on screen
        String show = labelsMap.get(SHOW_DEBUG_ERROR_MESSAGE_ON_SCREEN);
        if (show != null) {
            retVal = Boolean.valueOf(show);
        }
        return retVal;
    }
    
    /**
     * Loads labels_en fresh on each call. This bundle is separate from labelsMap, which comes from
     * lctconfig.
     */
    public static ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(LABELS_EN);
    }
    
    /**
     * Joins the prefix, version and build date with single spaces, so version V and date D give
     * "LCT V D". A missing key is appended as the text "null".
     */
    public static String getReleaseInfo() {
        return new StringBuilder(LCT_PREFIX).append(getReleaseVersion()).append(" ").append(getReleaseDate()).toString();
    }

    private static String getReleaseDate() {
        return INSTANCE.getLabelsMap().get(ApplicationContext.LCT_RELEASE_BUILD_DATE);
    }
    
    public String getLabelValue(String key) {
        return labelsMap.get(key);
    }

    public String getImageUrlValue(String key) {
        return imageUrlMap.get(key);
    }

    /**
     * Uses the same prefix and version as getReleaseInfo but ends with four spaces instead of the
     * date.
     */
    public static String getReleaseInfoWithoutDateAppended() {
        return new StringBuilder(LCT_PREFIX).append(getReleaseVersion()).append("    ").toString();
    }
    
    /**
     * Alias for newScreenWidth: setScreenSize and setNewScreenWidth write the same field.
     */
    public Double getScreenSize() {
        return newScreenWidth;
    }
    
    public void setScreenSize(Double screenSize) {
        this.newScreenWidth = screenSize;
    }
    
    public Double getBaseScreenWidth() {
        return baseScreenWidth;
    }

    public void setBaseScreenWidth(Double currentScreenWidth) {
        this.baseScreenWidth = currentScreenWidth;
    }

    public Double getNewScreenHeight() {
        return newScreenHeight;
    }

    public void setNewScreenHeight(Double newScreenHeight) {
        this.newScreenHeight = newScreenHeight;
    }

    public Double getBaseScreenHeight() {
        return baseScreenHeight;
    }

    public void setBaseScreenHeight(Double currentScreenHeight) {
        this.baseScreenHeight = currentScreenHeight;
    }

    /**
     * Unboxes fontSize, so it throws NullPointerException until setFontSize has been called.
     * getButtonSize behaves the same way with buttonSize.
     */
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getButtonSize() {
        return buttonSize;
    }

    public void setButtonSize(Integer buttonSize) {
        this.buttonSize = buttonSize;
    }

	public Integer getMaxFontSize() {
		return maxFontSize;
	}

	public void setMaxFontSize(Integer maxFontSize) {
		this.maxFontSize = maxFontSize;
	}
	
}
