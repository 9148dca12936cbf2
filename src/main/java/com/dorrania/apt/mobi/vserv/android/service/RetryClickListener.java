/*
 * Retry handler for the offline dialog. It dismisses the dialog, then reloads the ad if the device
 * is online or shows the dialog again.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	private VservServiceManager manager;
	private final AlertDialog.Builder builder;

	RetryClickListener(VservServiceManager manager, AlertDialog.Builder builder) {
		this.manager = manager;
		this.builder = builder;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		if (manager.isOnline()) {
			manager.loadAd();
		} else {
			// show() creates a fresh dialog from the builder, so retry repeats until the device is
			// online or the user exits.
			builder.show();
		}
	}
}
