/*
 * A themed Dialog for waiting states: createDialog builds it with the CustomProgressDialog style
 * and sets its layout, and setMessage fills that layout's message text.
 */
package com.dorratec.xsqclient.ui.weight.prodialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorratec.xsqclient.R;

/**
 * A small waiting dialog: the loadingImageView picture and a message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Use this factory rather than the constructor: setMessage looks up its TextView in the
	 * content view set here.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(strMessage);
		// Returns this so the call can chain after createDialog.
		return this;
	}
}
