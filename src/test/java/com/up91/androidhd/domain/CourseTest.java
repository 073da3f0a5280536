/*
 * Tests course listing, joining and the current-course state for a new user, with no current
 * course saved at the start of each test. Joining an open course makes it current and lets
 * autoVerify pass. A course awaiting audit cannot be opened, and autoVerify then fails with a
 * BizException. Listener registration is checked both for adding and for removing.
 */
package com.up91.androidhd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.up91.common.android.exception.BizException;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void logIn() throws Exception {
        StandIn.start();
        StandIn.newUser();
        // Starts each test from id 0 with no name, which getCurrID keeps reporting until a join
        // succeeds.
        Course.saveCurrentCourse(0, null);
    }

    @Test
    public void listsThePacketsCourses() {
        List<Course> courses = Course.getCourses();
        assertEquals(2, courses.size());
        assertEquals(101, courses.get(0).getId());
        assertEquals("会计基础", courses.get(0).getTitle());
        assertFalse(courses.get(0).isAudit());
        assertTrue(courses.get(1).isAudit());
    }

    @Test
    public void joinAndOpenMakesTheCourseCurrent() {
        assertFalse(Course.autoVerify());
        Course course = Course.getCourses().get(0);
        assertTrue(Course.checkCourseHasJoinAndOpen(course));
        assertEquals(101, Course.getCurrID());
        assertEquals("会计基础", Course.getCurrName());
        assertTrue(Course.autoVerify());
    }

    @Test
    public void joiningACourseAwaitingAuditOrUnknownFails() {
        Course audited = Course.getCourses().get(1);
        // A failed open leaves the current course at 0.
        assertFalse(Course.checkCourseHasJoinAndOpen(audited));
        assertEquals(0, Course.getCurrID());
        assertFalse(Course.checkCourseHasJoin(999));
        // Saved directly, bypassing the join check, so autoVerify meets a course the user has not
        // joined.
        Course.saveCurrentCourse(audited.getId(), audited.getTitle());
        try {
            Course.autoVerify();
            fail();
        } catch (BizException e) {
            assertEquals("未加入此课程", e.getMessage());
        }
    }

    @Test
    public void listenersHearOfChangesUntilUnregistered() {
        final int[] heard = {0};
        // The counter sits in an array so the lambda can change it.
        Course.OnCourseChangedListener listener = () -> heard[0]++;
        assertTrue(Course.registerOnCourseChangedListener(listener));
        Course.notifyCourseChanged();
        assertTrue(Course.unregisterOnCourseChangedListener(listener));
        Course.notifyCourseChanged();
        // Only the notification sent while the listener was registered is heard.
        assertEquals(1, heard[0]);
    }
}
