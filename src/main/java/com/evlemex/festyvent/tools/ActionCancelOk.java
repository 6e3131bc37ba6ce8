/*
 * Enumerates four action results: cancel, ok, close and camera roll.
 */
package com.evlemex.festyvent.tools;

public enum ActionCancelOk {
    ACTION_CANCEL,
    ACTION_OK,
    ACTION_CLOSE,
    ACTION_CAMERA_ROLL

}
