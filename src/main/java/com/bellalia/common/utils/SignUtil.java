package com.bellalia.common.utils;

/**
 * The salt of the request signatures: sign = md5(salt + phone or e-mail). The real salt belongs to
 * the server; this build uses the same placeholder as the literal signatures of the login screens.
 */
public class SignUtil {

    private static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

    public static String getSignKey() {
        return SIGN_KEY;
    }
}
