/*
 * Empty interface with no members, so it declares no behavior.
 */
package com.assaabloy.lct.ui.custom;

public interface TabManager {
}
