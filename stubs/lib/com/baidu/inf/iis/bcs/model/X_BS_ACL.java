/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's X_BS_ACL (com.baidu.inf.iis.bcs.model,
 * not served by any registry): the canned access rule of a bucket (sent as header x-bs-acl).
 */
package com.baidu.inf.iis.bcs.model;

public enum X_BS_ACL {
    PublicRead("public-read");

    private final String headerValue;

    X_BS_ACL(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public String toString() {
        return headerValue;
    }
}
