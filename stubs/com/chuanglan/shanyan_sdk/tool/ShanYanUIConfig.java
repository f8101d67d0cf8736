// Stand-in for the ShanYan (Chuanglan) one-key login SDK's auth-page settings (not on Maven Central).
// The auth page is never shown by the stand-in, so the builder only accepts the settings.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    public static class Builder {
        public Builder setLogoImgPath(Drawable logo) {
            return this;
        }

        public Builder setNavText(String navText) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean landscape,
                                     ShanYanCustomInterface listener) {
            return this;
        }

        public Builder setRelativeCustomView(View view, boolean finishOnClick, int left, int top,
                                             int right, int bottom, ShanYanCustomInterface listener) {
            return this;
        }

        /**
         * The config returned holds none of the values passed to the builder, unlike the SDK's,
         * which keeps each setting for its auth page.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
