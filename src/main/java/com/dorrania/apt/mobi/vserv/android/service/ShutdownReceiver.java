/*
 * Local broadcast receiver that stops the manager's listening and then finishes it.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.support.v4.content.LocalBroadcastManager;

final class ShutdownReceiver extends BroadcastReceiver {
	private VservServiceManager manager;

	ShutdownReceiver(VservServiceManager manager) {
		this.manager = manager;

	}

	public final void onReceive(Context context, Intent intent) {
		LocalBroadcastManager lb = LocalBroadcastManager.getInstance(context);
		// The manager's receiver is unregistered before finish so no further local broadcasts
		// reach it during shutdown.
		lb.unregisterReceiver(manager.receiver);
		manager.finish();
	}
}
