package net.tsz.afinal.http;

/**
 * Predefined modes of multipart entities.
 */
public enum HttpMultipartMode {

    STRICT,
    BROWSER_COMPATIBLE

}
