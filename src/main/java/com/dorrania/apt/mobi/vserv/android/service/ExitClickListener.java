/*
 * Dialog button handler that dismisses the dialog and then finishes the owning manager.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	private VservServiceManager manager;

	ExitClickListener(VservServiceManager manager) {
		this.manager = manager;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		manager.finish();

	}
}
