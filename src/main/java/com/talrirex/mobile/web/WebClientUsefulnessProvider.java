package com.talrirex.mobile.web;

/**
 * Consulted only when an operation of the same priority competes. Without a provider the client is
 * never pushed back in that case.
 */
public interface WebClientUsefulnessProvider {

    /**
     * Should return true if / when the client is still useful.
     * A good example if using this is when the web client downloads a picture for an element.<br>
     * Once this picture has been downloaded, the client is no longer useful.<br><br>
     * The get the most out of this method, a web client should be destroyed from a list when isWebClientUseful returns false.<br>
     * When doing this, it helps to remove the target from the client and set it to null in the client.
     *
     * @param client The client that needs to know if it is still useful.
     * @return {@code true} if the client is still useful.
     */
    boolean isWebClientUseful(WebClient<?, ?> client);
}
