package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrirex.mobile.web.WebClient;
import com.talrirex.mobile.web.WebClientsPriorities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Web client for retrieving remote images and performing fetching, decoding and providing result to listeners
 */
public class RemoteImageWebClient extends WebClient<Bitmap, RemoteImageWebClientListener> {

	/**
	 * Upper bound for the read buffer. The content length is used instead when it is known and not
	 * larger.
	 */
	private static final int IMAGE_BUFFER_MAX = 512*1024; //512 kB
	
	/**
	 * Constructor
	 * @param listener The listener all callbacks will get called into
	 */
	public RemoteImageWebClient(RemoteImageWebClientListener listener) {
		super(listener, WebClientsPriorities.PRIORITY_LOW, true);
	}
	
	/**
	 * Launch the web client with an image URI that is to be parsed
	 * @param imageURI The URI
	 */
	public void launchWithUri(URI imageURI) {
		//Create the request for the image
		final HttpGet getRequest = new HttpGet(imageURI);
		
		//Launch execution
		launchWithRequest(getRequest);
	}

	/**
	 * Handles the HttpResponse data and converts it to a bitmap
	 */
	@Override
	public Bitmap handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		BufferedInputStream inputStream = null;
		HttpEntity responseEntity = null;
		
		try {
			//Get the entity that will allow us to free the connection later
			responseEntity = response.getEntity(); 
			
			//Only care about parsing the buffer if we actually have the right code
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				// Any status other than 200 fails before the body is decoded. The finally block
				// still consumes the entity so the connection can be reused.
				throw new RuntimeException("Excepting status 200, got " + response.getStatusLine());
			}
			
			//Get the entity, which will be used to get the content as a buffered stream
			final int entityLength = (int)responseEntity.getContentLength();
			// The buffer matches the body when its length is known and small enough, e.g. a
			// 40000-byte body gets a 40000-byte buffer. A larger or unknown (-1) length gets 512
			// kB.
			inputStream = new BufferedInputStream(response.getEntity().getContent(), entityLength >= 0 && entityLength <= IMAGE_BUFFER_MAX ? entityLength : IMAGE_BUFFER_MAX);
			
			try {
				// decodeStream returns null instead of throwing for data it cannot decode, so null
				// becomes an IOException carrying length and type.
				final Bitmap image = BitmapFactory.decodeStream(inputStream);
				
				if (image != null) {
					return image;
				} else {
					throw new IOException("Failed to parse image (" + responseEntity.getContentLength() + "B of type " + responseEntity.getContentType() + ")");
				}
			} catch (OutOfMemoryError e) {
				// Rethrown as a RuntimeException so callers catching Exception also see an
				// out-of-memory decode.
				throw new RuntimeException("Memory error while decoding image", e);
			}
		} finally {
			if (inputStream != null) {
				try { inputStream.close(); } catch (IOException e) {  /* Failed closing the stream */ }
			}
			
			//At minimum, try to close the entity's HTTP stream to be able to re-use the connection
			if (responseEntity != null) {
				// Failures while closing or consuming are swallowed so they never replace the
				// result or the original exception.
				try { responseEntity.consumeContent(); } catch (Exception e) { /* Failed closing the http stream */ }
			}
		}
	}

	/*
	 * Notifies the listener of the success
	 */
	@Override
	protected void onFinishedRequestWithValue(Bitmap value) throws Exception {
		//Return the result to the caller
		_listener.onRetrievedImage(value, this);
	}
	
}
