/*
 * Stand-in for the afinal library's ContentDescriptor (net.tsz.afinal.http, not served by any
 * registry): the httpmime-style description of one body part's content, which the first commit's
 * net/tsz/afinal/http/ContentBody.java extends.
 */
package net.tsz.afinal.http;

/**
 * Represents common content properties.
 */
public interface ContentDescriptor {

    /**
     * Returns the body descriptors MIME type, e.g. "text/plain".
     */
    String getMimeType();

    /**
     * Gets the defaulted MIME media type for this content, e.g. "text" for "text/plain".
     */
    String getMediaType();

    /**
     * Gets the defaulted MIME sub type for this content, e.g. "plain" for "text/plain".
     */
    String getSubType();

    /**
     * The body descriptors character set, defaulted appropriately for the MIME type; null when
     * the content is binary.
     */
    String getCharset();

    /**
     * Returns the body descriptors transfer encoding, e.g. "8bit" or "binary".
     */
    String getTransferEncoding();

    /**
     * Returns the body descriptors content-length, or -1 when it is not known.
     */
    long getContentLength();

}
