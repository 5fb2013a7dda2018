/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's GetObjectRequest
 * (com.baidu.inf.iis.bcs.request, not served by any registry): which object of which bucket to
 * read.
 */
package com.baidu.inf.iis.bcs.request;

public class GetObjectRequest {
    private final String bucket;
    private final String object;

    public GetObjectRequest(String bucket, String object) {
        this.bucket = bucket;
        this.object = object;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }
}
