/*
 * Turns an HTTP response body into a parsed JSON value and sends it to a typed hook: objects go to
 * onFinishedRequestWithJSONObject and arrays go to onFinishedRequestWithJSONArray. Both hooks
 * throw by default, so a subclass overrides the one matching the JSON it expects. Any other
 * top-level value, or an exception from a hook, goes to failWithException.
 */
package com.talrirex.mobile.web;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The base web client that returns a JSON response.
 */
public abstract class JSONWebClient<Listener extends WebClientListener> extends WebClient<Object, Listener> {

    public JSONWebClient(Listener listener, int priority, boolean reportable) {
        super(listener, priority, reportable);
    }

    @Override
    public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

        // We want to parse response as JSON here.

        try {
            // BasicResponseHandler throws HttpResponseException for status codes of 300 and above,
            // so only successful bodies are parsed.
            String stringResponse = new BasicResponseHandler().handleResponse(response);
            // nextValue reads just the first JSON value. It may also give a String, Number,
            // Boolean or JSONObject.NULL, which the dispatch below rejects.
            return new JSONTokener(stringResponse).nextValue();

        } catch (JSONException e) {
            // The JSONException is wrapped so that the failure fits the IOException that the
            // ResponseHandler signature allows.
            throw new IOException(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onFinishedRequestWithValue(Object value) {
        // Dispatch to onFinishedRequest with good type.
        try {
            if (value instanceof JSONObject) {
                onFinishedRequestWithJSONObject((JSONObject) value);
            } else if (value instanceof JSONArray) {
                onFinishedRequestWithJSONArray((JSONArray) value);
            } else {
                throw new UnsupportedOperationException("Not supporting " + value.getClass());
            }
        } catch (Exception e) {
            failWithException(e);
        }
    }

    protected void onFinishedRequestWithJSONObject(JSONObject jsonObject) {
        throw new UnsupportedOperationException("Not supporting JSONObject.");
    }

    protected void onFinishedRequestWithJSONArray(JSONArray jsonArray) {
        throw new UnsupportedOperationException("Not supporting JSONArray.");
    }

}
