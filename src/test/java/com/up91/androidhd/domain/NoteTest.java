/*
 * Tests notes for a fresh user against the server: submitting, paging through the user's own
 * notes, reading others' notes, and digging a note only once. me is kept so that merged lists can
 * be checked for which entry belongs to the user.
 */
package com.up91.androidhd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.up91.common.android.exception.OperationFailException;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    private User me;

    @Before
    public void logIn() throws Exception {
        StandIn.start();
        me = StandIn.newUser();
    }

    @Test
    public void submitAndListMineAndOthers() {
        assertNull(Note.getMyNote(1001));
        assertTrue(new Note(1001, "主体是空间范围").submit());
        assertTrue(Note.submit(1004, "会计的基本职能"));
        // An empty note is rejected with false, not an exception.
        assertFalse(new Note(1004, "").submit());

        // With page size 1, page 0 holds the later submission, 1004, and page 1 the earlier one,
        // 1001.
        List<Note> firstPage = Note.listMyNotes(0, 1);
        assertEquals(1, firstPage.size());
        assertEquals(1004, firstPage.get(0).getQuestionId());
        assertEquals(1001, Note.listMyNotes(1, 1).get(0).getQuestionId());
        assertEquals("主体是空间范围", Note.getMyNote(1001).getContent());

        List<Note> others = Note.listOthersNotes(1001, 10);
        assertEquals(1, others.size());
        assertEquals("学友", others.get(0).getNickName());
        assertEquals(1356998400000L, others.get(0).getCreateTime().getTime());

        List<Note> all = Note.listAllNotesByQuestion(1001, 10);
        assertEquals(2, all.size());
        // The merged list puts the user's own note before others' notes.
        assertEquals(me.getUserId(), all.get(0).getUserId());
        assertEquals(others.get(0).getUserId(), all.get(1).getUserId());
    }

    @Test
    public void diggOnceOnlyAndNotANoteThatDoesNotExist() {
        Note classmates = Note.listOthersNotes(1001, 1).get(0);
        assertTrue(classmates.digg());
        // A second digg by the same user returns false.
        assertFalse(classmates.digg());
        // The object read before the digg keeps the old count, so the refetched note must show one
        // more.
        assertEquals(classmates.getDigCount() + 1, Note.listOthersNotes(1001, 1).get(0).getDigCount());
        try {
            // Digging a note that was never submitted throws instead of returning false.
            new Note(1002, "nobody's").digg();
            fail();
        } catch (OperationFailException e) {
            assertEquals("你要顶的笔记不存在", e.getMessage());
        }
    }
}
