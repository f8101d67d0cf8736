// Stand-in for the iFlytek MSC speech SDK's InitListener (vendor jar, not on Maven Central).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
