/*
 * Runs one HTTP request off the main thread through the client from WebTools and passes the
 * handler's parsed value, or the exception raised, to a listener on the UI thread. doInBackground
 * wraps either outcome in a WebAsyncTaskResult. onPostExecute then picks the listener callback by
 * whether that result holds an exception. A cancelled task reports through onCancelledTask
 * instead.
 */
package com.talrirex.mobile.web.task;

import android.os.AsyncTask;

import com.talrirex.mobile.web.WebTools;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

public class WebAsyncTask<ValueClass> extends AsyncTask<HttpUriRequest, Void, WebAsyncTaskResult<ValueClass>> {

// Constructors
	public WebAsyncTask(ResponseHandler<ValueClass> responseHandler, WebAsyncTaskListener<ValueClass> listener) {

		_responseHandler = responseHandler;
		_listener = listener;
	}

// AsyncTask life cycle
	@Override
	protected WebAsyncTaskResult<ValueClass> doInBackground(HttpUriRequest... requests) {
		// Only the first request given to execute() is used. Calling it with no request throws
		// here, outside the try block.
		HttpUriRequest request = requests[0];
		WebAsyncTaskResult<ValueClass> result;

		// Any exception from executing the request or from the response handler is caught and
		// carried in the result, so the listener hears about it on the UI thread.
		try {
			result = new WebAsyncTaskResult<ValueClass>(WebTools.getClient().execute(request, _responseHandler));

		} catch (Exception exception) {
			result = new WebAsyncTaskResult<ValueClass>(exception);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebAsyncTaskResult<ValueClass> result) {
		super.onPostExecute(result);

		// A null exception means success, even when the handler returned a null value.
		if (null!=result.getException()) {
			_listener.onFailedTask(result.getException(), this);
		} else {
			_listener.onTaskRetrievedValue(result.getValue(), this);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		_listener.onCancelledTask(this);
	}

// Attributes
	private final WebAsyncTaskListener<ValueClass> _listener;
	private final ResponseHandler<ValueClass> _responseHandler;
}
