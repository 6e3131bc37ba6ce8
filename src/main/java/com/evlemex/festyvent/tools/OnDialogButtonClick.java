/*
 * Callback for a dialog button press, receiving the chosen ActionCancelOk action.
 */
package com.evlemex.festyvent.tools;

public interface OnDialogButtonClick{
void onClick(ActionCancelOk action);
}
