/*
 * Holds its view only through a WeakReference and guards view calls with stillAttach, true only
 * between attachView and detachView while the view is still reachable.
 */
package com.bellalia.microschool.base;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter{
    private WeakReference<V> reference;

    private boolean hasAttach = false;

    public void attachView(V v){
        this.reference = new WeakReference<V>(v);
        hasAttach = true;
    }

    /**
     * Throws NullPointerException before attachView or after detachView clears the reference;
     * callers check stillAttach first.
     */
    protected V getView(){
        return reference.get();
    }

    protected boolean stillAttach() {
       return hasAttach && getView() != null;
    }

    public void detachView(){
        hasAttach = false;
        reference = null;
    }

    @Override
    public void onNetWorkFail() {
        if(stillAttach()) {
            getView().toast("额，网络好像有一点问题");
        }
    }
}
