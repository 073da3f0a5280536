package com.up91.common.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ICache<String, ArrayList<String>> create() {
        return new CacheBuilder<String, ArrayList<String>>().setCacheName("Root")
                .setDiskPath(folder.getRoot().getPath() + File.separator).setMemMaxSize(2)
                .setType(CacheBuilder.CacheType.DEFAULT_L2).create();
    }

    private static ArrayList<String> value(String s) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(s);
        return list;
    }

    private void dropDisk() {
        for (File file : new File(folder.getRoot(), "Root").listFiles()) {
            file.delete();
        }
    }

    @Test
    public void readThroughFillsMemoryWhichDropsLeastRecentlyUsed() {
        ICache<String, ArrayList<String>> cache = create();
        for (String key : new String[]{"a", "b", "c"}) {
            cache.put(key, value(key));
        }
        assertEquals(value("a"), cache.get("a"));
        assertEquals(value("b"), cache.get("b"));
        assertEquals(value("a"), cache.get("a"));
        assertEquals(value("c"), cache.get("c"));
        dropDisk();
        assertEquals(value("a"), cache.get("a"));
        assertEquals(value("c"), cache.get("c"));
        assertNull("b was least recently used", cache.get("b"));
    }

    @Test
    public void diskLevelSurvivesANewCacheAndRemoveAndClearReachBothLevels() {
        ICache<String, ArrayList<String>> cache = create();
        cache.put("a", value("a"));
        cache.put("b", value("b"));
        cache.get("a");
        cache.get("b");
        assertEquals(value("a"), create().get("a"));

        assertEquals(value("a"), cache.remove("a"));
        assertNull(cache.get("a"));
        assertNull(create().get("a"));

        cache.clear();
        assertNull(cache.get("b"));
        assertNull(create().get("b"));
    }
}
