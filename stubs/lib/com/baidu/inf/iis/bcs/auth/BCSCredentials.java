/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's BCSCredentials
 * (com.baidu.inf.iis.bcs.auth, not served by any registry): the account keys a BaiduBCS client
 * is built with. See BaiduBCS for how the stand-in stores objects.
 */
package com.baidu.inf.iis.bcs.auth;

public class BCSCredentials {
    private final String accessKey;
    private final String secretKey;

    public BCSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
