/*
 * Receives every failure that a WebClient cannot or no longer will retry.
 */
package com.talrirex.mobile.web;

public interface WebClientListener {

    void onWebClientException(Exception exception, WebClient<?, ?> webClient);
}
