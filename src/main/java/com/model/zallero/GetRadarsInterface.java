/*
 * Callback pair that a download task calls before starting and again with the downloaded text.
 */
package com.model.zallero;

public interface GetRadarsInterface {
	public void startAsyncTask();
	public void finalizeAsyncTask(String output);

}
