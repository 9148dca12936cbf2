/*
 * Marks the manager as rewarded, then notifies it. The flag is set first so onRewardGranted
 * already sees it as true.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import mobi.vserv.android.SmartRewardManager;

final class RewardListener implements SmartRewardManager.SmartRewardListener {
	private VservServiceManager manager;

	RewardListener(VservServiceManager manager) {
		this.manager = manager;
	}

	public final void onRewardComplete() {

		manager.rewarded = true;
		manager.onRewardGranted();
	}
}
