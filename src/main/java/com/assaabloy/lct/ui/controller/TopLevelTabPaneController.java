package com.assaabloy.lct.ui.controller;

import javafx.scene.control.Tab;

/**
 * Interface for top-level lct tab controllers
 */
public interface TopLevelTabPaneController {
	
	/**
	 * Load data into the tab from the current configuration
	 */
	void loadTab();
	
	/**
	 * Reset the tab to its default values
	 */
	void resetTab();

    /**
     * Get the controlled tab
     * 
     * @return tab
     */
    Tab getTab();
    
    /**
     * Set the controlled tab
     * 
     * @param tab tab to set
     */
    void setTab(Tab tab);
    
}
