/*
 * Collects which list rows a user has actually seen, grouped by event type, and sends the
 * collected ids to the behavior log on demand. recordViewShow attaches a scroll listener to a
 * RecyclerView or ListView. That listener records once on the first scroll callback and again each
 * time scrolling comes to rest. getVisibleViews turns the on-screen position range into ids
 * through the supplied GetId and merges them into hashMap under the current eventType, so each id
 * is kept once per type however often it is seen. uploadTrack sends every type's set and empties
 * the map.
 */
package com.bellalia.yiyaorencommon.track;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dclog.manager.BehaviorRecordManager;
import com.bellalia.yiyaorencommon.pay.PayManager;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackManager {

    /**
     * Single shared instance, created lazily by getInstance; volatile so the double-checked
     * creation publishes a fully built object to other threads.
     */
    private static volatile TrackManager instance;

    /**
     * eventType, getId and isFirstVisible are overwritten by every recordViewShow call, so every
     * listener already attached reads the values of the latest call.
     */
    private String eventType = "";
    private GetId getId;
    private boolean isFirstVisible = true;
    /**
     * Maps each event type to the ids seen under it; emptied only by uploadTrack.
     */
    private ConcurrentHashMap<String, HashSet<String>> hashMap = new ConcurrentHashMap<>();

    /**
     * Keeps nothing from the context.
     */
    public TrackManager(Context context) {
    }

    /**
     * The unsynchronized check skips locking once the instance exists, and the second check inside
     * the lock stops two threads that both saw null from each building one. Only the first call's
     * context reaches the constructor.
     */
    public static TrackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new TrackManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Maps an adapter position to the id recorded for that row.
     */
    public interface GetId {
        String getIdByPosition(int position);
    }


    public void recordViewShow(final RecyclerView listView, String eventtype, GetId getId) {
        // Starting set for this list; it is stored in hashMap only if no set exists yet for the
        // event type, otherwise the existing set is reused.
        final HashSet<String> set = new HashSet<String>();
        isFirstVisible = true;
        this.getId = getId;
        eventType = eventtype;
        // A list that is null or not visible at registration gets no listener and is never
        // tracked.
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            // addOnScrollListener adds rather than replaces, so each call on the same RecyclerView
            // adds another listener.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        getVisibleViews(recyclerView, set);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Records on the first scroll callback so rows shown before the user ever
                    // scrolls are counted; afterwards only the idle state records.
                    if (isFirstVisible) {
                        getVisibleViews(recyclerView, set);
                        isFirstVisible = false;
                    }
                }
            });
        }
    }

    public void recordViewShow(final ListView listView, String eventtype, GetId getId) {
        final HashSet<String> set = new HashSet<String>();
        isFirstVisible = true;
        this.getId = getId;
        eventType = eventtype;
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            // setOnScrollListener replaces any listener the ListView already had.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        getVisibleViews(listView, set);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (isFirstVisible) {
                        getVisibleViews(listView, set);
                        isFirstVisible = false;
                    }
                }
            });
        }
    }

    /**
     * Skips recording when the list is not really on screen: not VISIBLE, hidden through an
     * ancestor (isShown), or with no part inside the window (getGlobalVisibleRect false).
     */
    private void getVisibleViews(ListView view, HashSet<String> set) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!view.isShown()) {
            return;
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String eventType = this.eventType;
        try {
            int[] firstPositions = new int[]{view.getFirstVisiblePosition(), view.getLastVisiblePosition()};
            Log.i("bdf", "屏幕内可见条目的起始位置：" + firstPositions[0] + "---" + firstPositions[1]);
            HashSet<String> hashSet;
            if (hashMap.containsKey(eventType)) {
                hashSet = hashMap.get(eventType);
            } else {
                hashSet = set;
            }
            // Inclusive range: first 3 and last 6 record the ids of positions 3, 4, 5 and 6; the
            // HashSet drops repeats.
            for (int i = firstPositions[0]; i <= firstPositions[1]; i++) {
                hashSet.add(getId.getIdByPosition(i));
            }
            // Put back on every pass so the starting set becomes the stored one the first time.
            hashMap.put(eventType, hashSet);
            for (String id : hashSet
            ) {
                Log.i("bdf", eventType + "------eventType:" + id);
            }
        } catch (Exception e) {
            // An exception from the id lookup ends this pass; ids added before it stay in the set.
            e.printStackTrace();
        }
    }

    private void getVisibleViews(RecyclerView view, HashSet<String> set) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!view.isShown()) {
            return;
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String eventType = this.eventType;
        try {
            // Stays {0, 0} when the layout manager is neither type checked below, so only position
            // 0 would be recorded.
            int[] firstPositions = new int[2];
            RecyclerView.LayoutManager manager = view.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                firstPositions = findRangeLinear((LinearLayoutManager) manager);
            } else if (manager instanceof GridLayoutManager) {
                firstPositions = findRangeGrid((GridLayoutManager) manager);
            }
            if (firstPositions == null || firstPositions.length < 2) {
                return;
            }
            Log.i("bdf", "屏幕内可见条目的起始位置：" + firstPositions[0] + "---" + firstPositions[1]);
            HashSet<String> hashSet;
            if (hashMap.containsKey(eventType)) {
                hashSet = hashMap.get(eventType);
            } else {
                hashSet = set;
            }
            for (int i = firstPositions[0]; i <= firstPositions[1]; i++) {
                hashSet.add(getId.getIdByPosition(i));
            }
            hashMap.put(eventType, hashSet);
            for (String id : hashSet
            ) {
                Log.i("bdf", eventType + "------eventType:" + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int[] findRangeGrid(GridLayoutManager mGridLayoutManager) {
        return new int[]{mGridLayoutManager.findFirstVisibleItemPosition(), mGridLayoutManager.findLastVisibleItemPosition()};
    }


    private int[] findRangeLinear(LinearLayoutManager mLinearLayoutManager) {
        return new int[]{mLinearLayoutManager.findFirstVisibleItemPosition(), mLinearLayoutManager.findLastVisibleItemPosition()};

    }


    /**
     * Sends one record per event type with its collected ids, then clears each set and the map.
     * Clearing the sets also empties the starting sets still held by the listeners, which start
     * again from empty.
     */
    public void uploadTrack() {
        for (Map.Entry<String, HashSet<String>> entry : hashMap.entrySet()) {
            new BehaviorRecordManager().addRecord("", entry.getKey(), "", entry.getValue());
            entry.getValue().clear();
        }
        hashMap.clear();
    }
}
