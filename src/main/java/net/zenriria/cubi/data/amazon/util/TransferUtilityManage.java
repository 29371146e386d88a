/*
 * Keeps a process-wide map from a Long id to a pair of an Integer transfer id and the
 * TransferUtility that owns it, so an upload can later be cancelled by id alone. Every access
 * locks on the map itself.
 */
package net.zenriria.cubi.data.amazon.util;

import android.util.Log;
import android.util.Pair;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.util.HashMap;
import java.util.Map;

public class TransferUtilityManage {

    public static Map<Long, Pair<Integer, TransferUtility>> maps = new HashMap<>();

    public static void add(Long id, Integer v, TransferUtility utility) {
        synchronized (maps){
            maps.put(id, new Pair<>(v, utility));
        }
    }

    /**
     * A null entry marks the id as known with no transfer attached yet; cancelUploading skips it.
     */
    public static void add(Long id) {
        synchronized (maps){
            maps.put(id, null);
        }
    }

    public static void remove(Long id) {
        synchronized (maps){
            if (maps.containsKey(id)){
                maps.remove(id);
            }
        }
    }

    public static void clear(){
        synchronized (maps){
            maps.clear();
        }
    }

    public static synchronized boolean cancelUploading(Long id){
        synchronized (maps){
            if (maps.containsKey(id)){
                Pair<Integer, TransferUtility> pair = maps.get(id);
                if (pair != null && pair.first != null && pair.second != null){
                    Log.e(TransferUtilityManage.class.getSimpleName(), "cancelUploading: " + id);
                    // pair.first is passed to cancel as the transfer id within that
                    // TransferUtility.
                    pair.second.cancel(pair.first);
                }
            }
        }
        // Every path returns false; whether cancel was sent shows only in the log.
        return false;
    }

}
