/*
 * Static per-key counter with observers: setTranslateCount stores a count under a key and
 * immediately pushes it to every observer registered for that key. getTranslateCount reads the
 * count back and gives 0 for an unknown key. Observers and counts live in two separate maps, so an
 * observer added later does not receive the current count until the next set.
 */
package com.bellalia.mobileclouddisk.clouddisk.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateManager {

    private static Map<String, List<TranslateObserver>> mapObserver = new HashMap<>();

    private static Map<String, Integer> mapCount = new HashMap<>();

    public static void addObserver(String key,TranslateObserver observer){
             List<TranslateObserver> list = mapObserver.get(key);
             if (list == null){
                 list = new ArrayList<>();
                 mapObserver.put(key,list);
             }
             list.add(observer);
    }

    /**
     * Removes one matching registration; the key's list stays in the map even when it becomes
     * empty.
     */
    public static void removeObserver(String key,TranslateObserver observer){
        List<TranslateObserver> list = mapObserver.get(key);
        if (list != null){
            list.remove(observer);
        }
    }

    public static int getTranslateCount(String key){
        Integer integer = mapCount.get(key);
        if (integer == null){
            return 0;
        }
        return integer;
    }

    public static void setTranslateCount(String key,int count){
        mapCount.put(key, count);

        List<TranslateObserver> observers = mapObserver.get(key);
        if (observers != null){
            for (TranslateObserver observer : observers) {
                observer.onTranslateCount(count);
            }
        }
    }

    public interface TranslateObserver{
        void onTranslateCount(int count);
    }

}
