/*
 * Contract letting diagnostics screens display a lock response and reset.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

public interface LockResponseController {

    void updateUIForLockResponse(Object response);

    void resetUI();
}
