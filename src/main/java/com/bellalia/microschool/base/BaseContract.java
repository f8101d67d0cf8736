/*
 * Pairs the view calls presenters make for progress and toasts with a presenter network-failure
 * hook.
 */
package com.bellalia.microschool.base;

public interface BaseContract {

    interface View{
        void showProgress();
        void hideProgress();
        void toast(String msg);
        void toast(int msgId);
    }

    interface Presenter{
        void onNetWorkFail();
    }

}
