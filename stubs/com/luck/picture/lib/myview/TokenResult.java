// Stand-in for TokenResult of the customised PictureSelector fork (not on Maven Central): the upload token
// answer of the app's server, the Qiniu token and the domain put before each uploaded key.
package com.luck.picture.lib.myview;

public class TokenResult {
    private String upToken;
    private String domain;

    public String getUpToken() {
        return upToken;
    }

    public String getDomain() {
        return domain;
    }

    public void setUpToken(String upToken) {
        this.upToken = upToken;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
