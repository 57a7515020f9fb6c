package com.lx.qm.base;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog, shown with the given theme (R.style.dialog); callers set its content.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
