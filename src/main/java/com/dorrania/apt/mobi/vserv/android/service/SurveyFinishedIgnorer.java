/*
 * Survey completion listener that keeps no reference to the manager and ignores the completed
 * flag.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

final class SurveyFinishedIgnorer implements OnSurveyFinishedListener {

	SurveyFinishedIgnorer(VservServiceManager manager) {
	}

	@Override
	public final void onSurveyFinished(boolean completed) {
	}
}
