/*
 * Friend chat screen that behaves like IMFriendActivity but always requires secret mode.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

public class IMShixuntongToDoctorFriendActivity extends IMFriendActivity{
    @Override
    protected boolean needSecretMode() {
        return true;
    }
}
