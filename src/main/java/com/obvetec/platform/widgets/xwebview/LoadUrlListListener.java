/*
 * Callback that receives each unclaimed URL passed to XWebView's one-argument loadUrl.
 */
package com.obvetec.platform.widgets.xwebview;

public interface LoadUrlListListener {
    void webloadurl(String url);
}
