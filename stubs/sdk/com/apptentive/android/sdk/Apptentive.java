// Stand-in for the survey SDK: there is no survey service here, so no survey is ever shown.
package com.apptentive.android.sdk;

import android.app.Activity;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

public final class Apptentive {

	public static boolean showSurvey(Activity activity, OnSurveyFinishedListener listener) {
		return false;
	}
}
