// Stand-in for the iFlytek MSC speech SDK's ErrorCode (vendor jar, not on Maven Central). SUCCESS and the
// one code the stand-in answers with: the speech service is not available in this build.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_AVAILABLE = 21001;
}
