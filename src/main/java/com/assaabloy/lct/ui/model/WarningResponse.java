/*
 * Carries the outcome of a warning check: a message and whether to show it, defaulting to null and
 * false until set.
 */
package com.assaabloy.lct.ui.model;

public class WarningResponse {
    private String message;
    private boolean showWarningMessage;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowWarningMessage() {
        return showWarningMessage;
    }

    public void setShowWarningMessage(boolean showWarningMessage) {
        this.showWarningMessage = showWarningMessage;
    }
}
