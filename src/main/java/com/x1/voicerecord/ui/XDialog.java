package com.x1.voicerecord.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog: a title, a message, a positive and a negative button.
 */
public class XDialog extends AlertDialog {

	public XDialog(Context context) {
		super(context);
	}
}
