/*
 * Callbacks through which dialogs report dismissal or confirmation, each with a payload.
 */
package com.cyralix.plantnanny.dialog;

public interface DialogCallbackListener {
	public void onDismiss(Object data);
	public void onConfirm(Object data);
}
