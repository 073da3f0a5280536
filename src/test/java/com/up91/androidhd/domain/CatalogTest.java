/*
 * Tests Catalog against the server named by Config.API_URL, after every test logs in and sets the
 * current course. They check the catalog tree with the user's counts, and that only the root level
 * is answered from cache when the server cannot be reached. They also check how totals follow the
 * static exercise mode, and which question ids each query returns.
 */
package com.up91.androidhd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up91.androidhd.common.config.Config;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Before
    public void logInAsTheClassmate() throws Exception {
        StandIn.start();
        User.login(StandIn.CLASSMATE, StandIn.CLASSMATE_PASSWORD);
        Course.saveCurrentCourse(101, "会计基础");
    }

    @After
    public void defaultMode() {
        // sCurrExerciseMode is static and shared, so each test puts it back to NEW for the next
        // one.
        Catalog.sCurrExerciseMode = Catalog.CatalogScope.NEW;
    }

    @Test
    public void rootAndChildCatalogsWithTheUsersCountsRootCached() {
        List<Catalog> root = Catalog.list(0);
        assertEquals(2, root.size());
        Catalog chapter = root.get(0);
        assertEquals("第一章 总论", chapter.getName());
        assertTrue(chapter.hasChildren());
        assertEquals(5, chapter.getTotalCount());
        assertEquals(3, chapter.getDoneCount());
        assertEquals(2, chapter.getRightCount());
        assertEquals(1, chapter.getWrongCount());
        assertEquals(2, chapter.getNewCount());
        // 66.67 agrees with 2 right out of 3 done, not out of 5 in total.
        assertEquals(66.67f, chapter.getCorrectInPercent(), 0.01f);

        // the server is out of reach: the root level comes from the cache, the rest does not
        String api = Config.API_URL;
        // The changed base URL points where no server answers, so only a cached result can satisfy
        // this call.
        Config.API_URL = "http://127.0.0.1:1";
        try {
            assertEquals(root.size(), Catalog.list(0).size());
        } finally {
            // Restored in finally so the later calls, and other tests, use the working base even
            // if the assertion fails.
            Config.API_URL = api;
        }

        // Child levels are not cached, so this call has to come after the base URL is restored.
        List<Catalog> sections = Catalog.list(chapter.getId());
        assertEquals(2, sections.size());
        assertEquals(3, sections.get(0).getTotalCount());
        assertFalse(sections.get(0).hasChildren());
        Catalog stats = Catalog.loadStatistics(11);
        assertEquals(11, stats.getId());
        assertEquals(3, stats.getDoneCount());
    }

    @Test
    public void countsFollowTheExerciseMode() {
        Catalog chapter = Catalog.listFromRemote(0).get(0);
        // Indexed by each scope's ordinal, so reordering the CatalogScope constants means
        // reordering these numbers too.
        int[] expected = {5, 2, 3, 2, 1};
        for (Catalog.CatalogScope scope : Catalog.CatalogScope.values()) {
            Catalog.sCurrExerciseMode = scope;
            assertEquals(scope.name(), expected[scope.ordinal()], chapter.getTotalCountByScope());
        }
        // The mock catalog is a leaf named for the whole chapter, carrying the chapter's total.
        Catalog mock = chapter.generateMockCatalog();
        assertEquals("本章所有", mock.getName());
        assertFalse(mock.hasChildren());
        assertEquals(chapter.getTotalCount(), mock.getTotalCount());
    }

    @Test
    public void questionIdsByModeAllAndFavourites() {
        Catalog.sCurrExerciseMode = Catalog.CatalogScope.WRONG;
        // The same catalog id gives different ids as the mode changes, because the mode is read
        // when the call is made.
        assertEquals(Arrays.asList(1002), Catalog.getQuestionIdsByCatalogScope(1));
        Catalog.sCurrExerciseMode = Catalog.CatalogScope.NEW;
        assertEquals(Arrays.asList(1004, 1005), Catalog.getQuestionIdsByCatalogScope(1));
        assertEquals(Arrays.asList(1001, 1002, 1003, 1004, 1005), Catalog.getQuestionIdsAll(1));
        assertEquals(Arrays.asList(1002, 1004, 1007), Catalog.getFavorQuestionIds(0, -1));
        assertEquals(Arrays.asList(1002), Catalog.getFavorQuestionIds(1, 1));
    }
}
