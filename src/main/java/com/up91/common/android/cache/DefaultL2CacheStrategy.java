package com.up91.common.android.cache;

import java.util.List;

/**
 * @see {@link #doPut(List, Object, Object)}
 * @see {@link #doGet(List, Object)}
 */
public class DefaultL2CacheStrategy<K, V> implements ICacheStrategy<K, V> {

    /**
     * just put it to the last level.
     *
     * @return the value which data of key associated
     * @see {@link java.util.Map#put}
     */
    public V doPut(List<ICache<K, V>> caches, K key, V value) {
        // Only the second level receives writes, so the list must hold at least two caches; a null
        // value is never stored and yields null.
        V previousData = null;
        if (value != null) {
            // The first level is left untouched here and is filled lazily by doGet on the next
            // read.
            previousData = caches.get(1).put(key, value);
        }
        return previousData;
    }

    /**
     * get from first level firstly. should the result from first level's cache be null,
     * will try to get from last level. if still null too, will return null, or will
     * return data in last level :)
     *
     * @see {@link #doPut(List, Object, Object)}
     * @see {@link java.util.Map#get}
     */
    public V doGet(List<ICache<K, V>> caches, K key) {
        V value = null;

        // get from first level firstly.
        value = caches.get(0).get(key);

        // should the first level's data is null , get from last level and fill it to first level.
        if (value == null) {
            // On a first-level miss, read through to the second level.
            value = caches.get(1).get(key);
            // if the key's value in last level is not null , should put data in the first level.
            if (value != null) {
                // Copy the hit into the first level so later reads of this key stop at level 0.
                caches.get(0).put(key, value);
            }
        }

        return value;
    }

    /**
     * to remove data from all levels.
     *
     * @see java.util.Map#remove(Object)
     */
    public V doRemove(List<ICache<K, V>> caches, K key) {
        // Remove from every level and return the first non-null value in list order, or null if no
        // level held the key.
        V uniqueResult = null;
        for (ICache<K, V> cache : caches) {
            V valueInCache = cache.remove(key);

            // just backup the first result returned.
            if (uniqueResult == null) {
                uniqueResult = valueInCache;
            }
        }
        return uniqueResult;
    }

    @Override
    public void doClear(List<ICache<K, V>> caches) {
        // Clears every level in list order, not just the two used by doPut and doGet.
        for (ICache<K, V> cache : caches) {
            cache.clear();
        }
    }
}
