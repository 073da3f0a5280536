/*
 * Fluent builder that assembles a two-level cache: an access-ordered in-memory map in front of a
 * directory holding one serialized file per key. create() wraps both levels in a LeveledCache.
 * LeveledCache locks each call and hands the ordered level list to a strategy, which decides how
 * reads, writes, removals and clears move between the levels. All four setters must be called
 * before create().
 */
package com.up91.common.android.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存构造器
 */
public class CacheBuilder<K, V> {

    public enum CacheType {
        /** 第0级内存（最近最少使用的先淘汰），第1级磁盘，由 DefaultL2CacheStrategy 驱动 */
        DEFAULT_L2
    }

    private String mCacheName;
    private String mDiskPath;
    private int mMemMaxSize;
    private CacheType mType;

    public CacheBuilder<K, V> setCacheName(String cacheName) {
        mCacheName = cacheName;
        return this;
    }

    public CacheBuilder<K, V> setDiskPath(String diskPath) {
        mDiskPath = diskPath;
        return this;
    }

    public CacheBuilder<K, V> setMemMaxSize(int memMaxSize) {
        mMemMaxSize = memMaxSize;
        return this;
    }

    public CacheBuilder<K, V> setType(CacheType type) {
        mType = type;
        return this;
    }

    public ICache<K, V> create() {
        switch (mType) {
            case DEFAULT_L2:
                List<ICache<K, V>> caches = new ArrayList<ICache<K, V>>();
                // The list order sets the levels: memory is level 0 and disk is level 1.
                caches.add(new MemoryCache<K, V>(mMemMaxSize));
                // The path is joined as plain text, so a disk path meant as the parent directory
                // needs its own trailing separator.
                caches.add(new DiskCache<K, V>(new File(mDiskPath + mCacheName)));
                return new LeveledCache<K, V>(caches, new DefaultL2CacheStrategy<K, V>());
            default:
                throw new IllegalStateException("unknown cache type: " + mType);
        }
    }

    /** 按策略读写各级缓存 */
    private static class LeveledCache<K, V> implements ICache<K, V> {
        private final List<ICache<K, V>> mCaches;
        private final ICacheStrategy<K, V> mStrategy;

        LeveledCache(List<ICache<K, V>> caches, ICacheStrategy<K, V> strategy) {
            mCaches = caches;
            mStrategy = strategy;
        }

        /**
         * One lock per cache object covers the whole multi-level operation, so no other thread
         * sees memory and disk half updated.
         */
        public synchronized V get(K key) {
            return mStrategy.doGet(mCaches, key);
        }

        public synchronized V put(K key, V value) {
            return mStrategy.doPut(mCaches, key, value);
        }

        public synchronized V remove(K key) {
            return mStrategy.doRemove(mCaches, key);
        }

        public synchronized void clear() {
            mStrategy.doClear(mCaches);
        }
    }

    /** 内存缓存，超过容量时淘汰最近最少使用的 */
    private static class MemoryCache<K, V> implements ICache<K, V> {
        private final Map<K, V> mMap;

        MemoryCache(final int maxSize) {
            // The third argument selects access order, so get moves an entry to the newest end and
            // removeEldestEntry drops the least recently used entry.
            mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
                private static final long serialVersionUID = 1L;

                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    // Checked after each insert: with maxSize 2, putting a third key evicts the
                    // entry untouched for longest and leaves size 2.
                    return size() > maxSize;
                }
            };
        }

        public V get(K key) {
            return mMap.get(key);
        }

        public V put(K key, V value) {
            return mMap.put(key, value);
        }

        public V remove(K key) {
            return mMap.remove(key);
        }

        public void clear() {
            mMap.clear();
        }
    }

    /** 磁盘缓存，每个键一个文件，值须可序列化 */
    private static class DiskCache<K, V> implements ICache<K, V> {
        private final File mDir;

        DiskCache(File dir) {
            mDir = dir;
        }

        private File fileOf(K key) {
            try {
                // The key's string form is URL-encoded so characters such as '/' cannot create
                // subdirectories; two keys with equal toString share one file.
                return new File(mDir, URLEncoder.encode(String.valueOf(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        public V get(K key) {
            File file = fileOf(key);
            // A missing file is a cache miss and returns null, not an error.
            if (!file.isFile()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                return (V) in.readObject();
            } catch (Exception e) {
                // An unreadable or incompatible file is logged and also treated as a miss.
                e.printStackTrace();
                return null;
            } finally {
                close(in);
            }
        }

        public V put(K key, V value) {
            // The old value is read back first only so it can be returned as the previous value.
            V previous = get(key);
            // Created on demand because the directory need not exist before the first write.
            mDir.mkdirs();
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
                out.writeObject(value);
            } catch (IOException e) {
                // Write failures are only logged; the caller still gets the previous value and no
                // exception.
                e.printStackTrace();
            } finally {
                close(out);
            }
            return previous;
        }

        public V remove(K key) {
            V previous = get(key);
            fileOf(key).delete();
            return previous;
        }

        public void clear() {
            // listFiles returns null when the directory does not exist, so clearing a cache that
            // was never written does nothing.
            File[] files = mDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        /**
         * Close errors are logged rather than thrown, so they never replace a read result or an
         * earlier exception.
         */
        private static void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
