/*
 * Gives the HTTP response body as a String and leaves the handling of the result to subclasses.
 * Statuses of 300 and above become HttpResponseException.
 */
package com.talrirex.mobile.web;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * The base web client that returns a string response.
 */
public abstract class StringWebClient<Listener extends WebClientListener> extends WebClient<String, Listener> {

    public StringWebClient(Listener listener, int priority, boolean reportable) {
        super(listener, priority, reportable);
    }

    @Override
    public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

        return new BasicResponseHandler().handleResponse(response);

    }

}
