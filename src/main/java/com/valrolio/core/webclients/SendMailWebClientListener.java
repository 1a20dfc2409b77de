package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;

/**
 * Listener object - an object that is notified of SendMailWebClient outcomes
 */
public interface SendMailWebClientListener extends WebClientListener {

	/**
	 * Method called when the server has sent the mail.
	 * @param webClient The web client ending the execution
	 */
	public void onMailSent(SendMailWebClient webClient);

	/**
	 * Method called when the server refused to send the mail.
	 * @param error The error given by the server, or null
	 * @param webClient The web client ending the execution
	 */
	public void onMailFailedSending(String error, SendMailWebClient webClient);
}
