/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's BaiduBCSResponse
 * (com.baidu.inf.iis.bcs.response, not served by any registry): the result of one call with the
 * id the store gave the request (header x-bs-request-id).
 */
package com.baidu.inf.iis.bcs.response;

public class BaiduBCSResponse<T> {
    private final T result;
    private final String requestId;

    public BaiduBCSResponse(T result, String requestId) {
        this.result = result;
        this.requestId = requestId;
    }

    public T getResult() {
        return result;
    }

    public String getRequestId() {
        return requestId;
    }
}
