/*
 * A single shared registry that passes message updates to two separate observer lists on the main
 * thread. Callers register through the add and remove pairs, then invoke notifyNewMsg or
 * notifyOrderMsg. Each of those posts one Runnable to a main-looper Handler, and that Runnable
 * hands the same object and flag to every observer in its list. Both lists use the
 * LatestChatMsgObserver callback, so one observer may sit in either list or in both.
 */
package com.bellalia.imsdk.entity;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 最近消息观察者模式
 * */
public class ObserverManager {
    private static final String TAG = ObserverManager.class.getSimpleName();

    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * manager to other threads.
     */
    private volatile static ObserverManager instance = null;
    private List<LatestChatMsgObserver> latestChatMsgObservers = new ArrayList<>();
    private List<LatestChatMsgObserver> OrderMsgObservers = new ArrayList<>();
    private Handler mHandler;
    private ObserverManager()
    {
        // The Handler is bound to the main looper, so every callback runs on the UI thread no
        // matter which thread notifies.
        mHandler = new Handler(Looper.getMainLooper());
    }
    public static ObserverManager getInstance()
    {
        if(instance == null)
        {
            synchronized(ObserverManager.class)
            {
                if(instance == null)
                {
                    instance = new ObserverManager();
                }
            }
        }
        return instance;
    }

    public void reset()
    {
        // Drops only the static reference. The next getInstance builds a new manager with empty
        // lists, while code still holding the old manager keeps its observers.
        instance = null;
    }

    public void addLatestChatMsgListener(LatestChatMsgObserver observer)
    {
        latestChatMsgObservers.add(observer);
    }

    public void removeLatestChatMsgListener(LatestChatMsgObserver observer)
    {
        // remove drops only the first equal entry, so an observer added twice stays registered
        // once.
        latestChatMsgObservers.remove(observer);
    }

    public void addOrderMsgListener(LatestChatMsgObserver observer)
    {
        OrderMsgObservers.add(observer);
    }

    public void removeOrderMsgListener(LatestChatMsgObserver observer)
    {
        OrderMsgObservers.remove(observer);
    }

    public void notifyNewMsg(final Object entity, final boolean isUpdate)
    {
        // The emptiness check runs on the caller's thread, but the list is read again when the
        // Runnable runs. Observers added or removed in between therefore change who is notified.
        if (latestChatMsgObservers.isEmpty()) return;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Iterates the live list, so an observer must not add or remove entries in this
                // list from inside onNewMsgReceived.
                for (Iterator<LatestChatMsgObserver> iterator = latestChatMsgObservers.iterator(); iterator.hasNext();)
                {
                    LatestChatMsgObserver observer = iterator.next();
                    observer.onNewMsgReceived(entity,isUpdate);
                }
            }
        });
    }

    public void notifyOrderMsg(final Object entity, final boolean isUpdate)
    {
        // Follows the same flow as notifyNewMsg, but over the order list.
        if (OrderMsgObservers.isEmpty()) return;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (Iterator<LatestChatMsgObserver> iterator = OrderMsgObservers.iterator(); iterator.hasNext();)
                {
                    LatestChatMsgObserver observer = iterator.next();
                    observer.onNewMsgReceived(entity,isUpdate);
                }
            }
        });
    }


    /**
     * The one callback type for both lists, so order notifications also arrive through
     * onNewMsgReceived.
     */
    public interface LatestChatMsgObserver
    {
        /**
         * 有新的消息
         *
         * @param obj 消息
         * @param isUpdate 是否为更新
         */
        void onNewMsgReceived(Object obj, boolean isUpdate);


    }
}
