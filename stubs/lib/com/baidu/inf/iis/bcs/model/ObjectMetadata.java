/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's ObjectMetadata
 * (com.baidu.inf.iis.bcs.model, not served by any registry): what the store knows of an object
 * (length, type, MD5 as ETag, time of the last write). Given with a put request (empty: the store
 * fills it in) and returned by put and get.
 */
package com.baidu.inf.iis.bcs.model;

public class ObjectMetadata {
    private long contentLength = -1;
    private String contentType;
    private String eTag;
    private long lastModified;

    public ObjectMetadata() {
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        return "ObjectMetadata[contentLength=" + contentLength + ", contentType=" + contentType
                + ", eTag=" + eTag + ", lastModified=" + lastModified + "]";
    }
}
