/*
 * Stand-in for the afinal library's AjaxCallBack (net.tsz.afinal.http, not served by any
 * registry): the listener that FinalHttp reports a request's progress and outcome to. Every
 * method has a default body, so callers override only what they need. onStart is called from
 * inside FinalHttp's post/get/download; the others arrive later on the main thread.
 */
package net.tsz.afinal.http;

import org.json.JSONException;

public abstract class AjaxCallBack<T> {

    /**
     * The request has been handed to the background thread.
     */
    public void onStart() {
    }

    /**
     * Progress of the response body.
     *
     * @param count   total length in bytes (-1 when the server sent none)
     * @param current bytes received so far
     */
    public void onLoading(long count, long current) {
    }

    /**
     * The server answered with a 2xx status: the body as text (post/get) or the written file
     * (download).
     */
    public void onSuccess(T t) throws JSONException {
    }

    /**
     * The request failed: no connection, a non-2xx status, or a broken transfer.
     *
     * @param t      the cause
     * @param strMsg a readable message for it
     */
    public void onFailure(Throwable t, String strMsg) {
    }
}
