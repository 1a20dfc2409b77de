/*
 * Callbacks a WebAsyncTask makes with its outcome: value, exception or cancellation, each with the
 * task.
 */
package com.talrirex.mobile.web.task;

public interface WebAsyncTaskListener<ValueClass> {

// Notifications
	public void onTaskRetrievedValue(ValueClass value, WebAsyncTask<ValueClass> task);
	public void onFailedTask(Exception exception, WebAsyncTask<ValueClass> task);
	public void onCancelledTask(WebAsyncTask<ValueClass> task);
}
