/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's CreateBucketRequest
 * (com.baidu.inf.iis.bcs.request, not served by any registry): a bucket name and its access rule.
 */
package com.baidu.inf.iis.bcs.request;

import com.baidu.inf.iis.bcs.model.X_BS_ACL;

public class CreateBucketRequest {
    private final String bucket;
    private final X_BS_ACL acl;

    public CreateBucketRequest(String bucket, X_BS_ACL acl) {
        this.bucket = bucket;
        this.acl = acl;
    }

    public String getBucket() {
        return bucket;
    }

    public X_BS_ACL getAcl() {
        return acl;
    }
}
