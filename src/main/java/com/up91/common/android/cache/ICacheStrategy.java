/*
 * Lets one leveled cache delegate every call together with the whole level list, so that one
 * strategy decides which levels are read, filled or cleared.
 */
package com.up91.common.android.cache;

import java.util.List;

/**
 * 多级缓存的读写策略，caches 按级别排列，第0级最快
 */
public interface ICacheStrategy<K, V> {

    V doPut(List<ICache<K, V>> caches, K key, V value);

    V doGet(List<ICache<K, V>> caches, K key);

    V doRemove(List<ICache<K, V>> caches, K key);

    void doClear(List<ICache<K, V>> caches);
}
