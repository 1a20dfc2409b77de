/*
 * Runs one HTTP request at a time through a WebAsyncTask, with entry granted by an
 * OperationManager shared across all WebClients. launchWithRequest cancels any earlier run and
 * queues this client. The manager then calls onAllowedToOperate to start the task, or onReported
 * to stop it and queue it again. Task callbacks ignore stale tasks, pass results to
 * onFinishedRequestWithValue or errors to failWithException, and always report completion to the
 * manager. A "Not Found" response is retried every 5 seconds, up to 20 times, before the listener
 * is told.
 */
package com.talrirex.mobile.web;

import android.os.Handler;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.operations.Operation;
import com.talrirex.mobile.operations.OperationManager;
import com.talrirex.mobile.web.task.WebAsyncTask;
import com.talrirex.mobile.web.task.WebAsyncTaskListener;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Use this for web requests.<br><br>
 * <p/>
 * It provides an easy way to report and cancel task on view recycling.<br>
 * It not only takes care of performing HTTP requests, but also manages the order in which things are downloaded through
 * the OperationManager.
 */
public abstract class WebClient<DataObjectClass, Listener extends WebClientListener> implements
        WebAsyncTaskListener<DataObjectClass>, ResponseHandler<DataObjectClass>, Operation {

    /**
     * This operation manager is used to manage multiple Web Clients.
     * It's handy to control the number of simultaneous connections for all WebClients.
     */
    private static final OperationManager _downloadManager = new OperationManager(4);

    protected final Listener _listener;

    private final int _priority;
    private final boolean _reportable;
    private int _retryCount;

    private WebClientUsefulnessProvider _usefullnessProvider;

    private HttpUriRequest _request;
    private WebAsyncTask<DataObjectClass> _task;
    private boolean _pendingAllowance;


    public WebClient(Listener listener, int priority, boolean reportable) {
        _listener = listener;
        _priority = priority;
        _reportable = reportable;
    }

    public void setUsefullnessProvider(WebClientUsefulnessProvider usefullnessProvider) {
        _usefullnessProvider = usefullnessProvider;
    }

    /**
     * True only while a task runs; a client queued but not yet allowed gives false.
     */
    public boolean isRunning() {
        return _task != null;
    }

    public void cancel() {
        if (_task != null) {
            // Since _task is cleared here, a later onCancelledTask for this task sees a stale task
            // and skips onCancelledRequest.
            _task.cancel(true);
            _task = null;
        } else if (_pendingAllowance) {
            // When no task is running but the client is queued, it is withdrawn from the manager
            // instead.
            _downloadManager.cancelOperation(this);
            _pendingAllowance = false;
        }
    }

    @Override
    public void onAllowedToOperate(OperationManager manager) {
        // The client is both the task's listener and its response handler, so the subclass's
        // handleResponse turns the response into the value given back through the callbacks.
        _task = new WebAsyncTask<DataObjectClass>(this, this);
        CLog.d(String.format("%s: %s %s", getClass().getSimpleName(), _request.getMethod(), _request.getURI()));
        _task.execute(_request);
        _pendingAllowance = false;
    }

    @Override
    public void onReported(OperationManager operationManager) {
        if (_task != null) {
            _task.cancel(true);
            _task = null;
        }
        // The manager has pre-empted this client; it is marked as queued again so that cancel
        // withdraws it from the queue rather than looking for a task.
        _pendingAllowance = true;
    }

    @Override
    public boolean canBeReportedForSamePriorityOperation(OperationManager manager) {
        // Without a provider a client is never pre-empted for an operation of the same priority;
        // with one, only when the provider says the client is no longer useful.
        return _usefullnessProvider != null && !_usefullnessProvider.isWebClientUseful(this);
    }

    @Override
    public void onCancelledTask(WebAsyncTask<DataObjectClass> task) {
        if (task == _task) {
            _task = null;
            onCancelledRequest();
        }
        // Completion is reported even for a stale task, so the manager can hand the freed slot to
        // the next operation.
        _downloadManager.onOperationCompleted(this);
    }

    @Override
    public void onFailedTask(Exception exception, WebAsyncTask<DataObjectClass> task) {
        if (task == _task) {
            _task = null;
            onRequestFailure(exception);
        } else {
            CLog.w("WebClient: Invalid task (" + task + ") called onFailedTask.");
        }

        _downloadManager.onOperationCompleted(this);
    }

    @Override
    public void onTaskRetrievedValue(DataObjectClass value, WebAsyncTask<DataObjectClass> task) {
        if (task == _task) {
            _task = null;

            // Exceptions thrown by subclass result handling go through the same failure path as
            // network errors, including the "Not Found" retry.
            try {
                onFinishedRequestWithValue(value);
            } catch (Exception e) {
                failWithException(e);
            }

        } else {
            CLog.w("WebClient: Invalid task (" + task + ") called onTaskRetrievedValue.");
        }

        _downloadManager.onOperationCompleted(this);
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + ", URI=" + _request.getURI() + "]";
    }

    /**
     * Launch a HttpUriRequest.
     */
    protected boolean launchWithRequest(HttpUriRequest request) {
        cancel();
        // Only a different request resets the count; _realRetry passes the same request back, so
        // retries keep counting.
        if (_request != request) {
            _retryCount = 0;
        }
        _request = request;
        _pendingAllowance = true;
        _downloadManager.enqueueOperation(this, _priority, _reportable);
        return true;
    }

    protected abstract void onFinishedRequestWithValue(DataObjectClass value) throws Exception;

    protected void failWithException(Exception exception) {
        // Only an HttpResponseException whose message is exactly "Not Found" is retried; every
        // other failure goes straight to the listener.
        if (exception instanceof HttpResponseException && exception.getMessage().equals("Not Found")) {
            _retryLater();
        } else {
            _listener.onWebClientException(exception, this);
        }

    }

    /**
     * Subclasses can override this to do needed work when the request is cancelled.
     */
    protected void onCancelledRequest() {
        // Nothing by default.
    }

    protected void onRequestFailure(Exception exception) {
        failWithException(exception);
    }

    protected void _realRetry() {
        if (_request != null) {
            launchWithRequest(_request);
        }
    }

    private void _retryLater() {

        // Up to 20 retries 5 seconds apart, about 100 seconds in all. The 21st failure creates a
        // plain Exception, which failWithException then gives to the listener.
        if (_retryCount < 20) {
            _retryCount++;
            CLog.i("WebClient: Will retry in 5s (Attempt #" + _retryCount + ")");

            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _realRetry();
                }
            }, 5000);
        } else {
            failWithException(new Exception("WebClient: Retrying didn't do anything better."));
        }
    }

}
