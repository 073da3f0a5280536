/*
 * Map-like contract shared by each cache level and by the leveled cache, so levels can be stacked.
 */
package com.up91.common.android.cache;

/**
 * 缓存，用法同 {@link java.util.Map}
 */
public interface ICache<K, V> {

    V get(K key);

    /** @return 此前的值，没有则为null */
    V put(K key, V value);

    /** @return 被移除的值，没有则为null */
    V remove(K key);

    void clear();
}
