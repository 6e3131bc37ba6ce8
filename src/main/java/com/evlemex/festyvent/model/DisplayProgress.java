/*
 * Tracks whether a progress display should be shown and whether it closed with an error, along
 * with the error text.
 */
package com.evlemex.festyvent.model;

public class DisplayProgress {
    boolean closeWithError;
    boolean actionShow;
    String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isError() {
        return closeWithError;
    }

    /**
     * Sets the flag and the message together; isError reads only the flag, so text stored through
     * setError alone does not mark an error.
     */
    public void setCloseWithError(boolean error, String error1) {
        this.closeWithError = error;
        this.error = error1;
    }

    public DisplayProgress(boolean show) {
        this.actionShow = show;
    }

    public boolean isActionShow() {
        return actionShow;
    }

    public void setActionShow(boolean actionShow) {
        this.actionShow = actionShow;
    }
}
