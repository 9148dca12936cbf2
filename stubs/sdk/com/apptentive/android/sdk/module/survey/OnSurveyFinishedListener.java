// Stand-in for the survey SDK's listener interface, which no registry serves as a jar.
package com.apptentive.android.sdk.module.survey;

public interface OnSurveyFinishedListener {
	void onSurveyFinished(boolean completed);
}
