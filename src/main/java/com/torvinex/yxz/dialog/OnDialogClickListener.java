/*
 * A pair of callbacks the dialogs use to report an OK click versus any other click.
 */
package com.torvinex.yxz.dialog;

public interface OnDialogClickListener {
	void onOk();

	void onCancel();
}
