/*
 * Robolectric tests of SimpleLoader's view states and of DialogCreator's confirm dialog. Each
 * loader test queues outcomes that loadData consumes one per load, either returning a string or
 * throwing the queued exception. awaitLoad then polls until loading is over. The loader is
 * expected to hide the normal view while loading and afterwards show either that view, an empty
 * view with the exception text, or an error view whose retry button loads again.
 */
package com.up91.androidhd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up91.androidhd.c1039.R;
import com.up91.androidhd.common.tool.DialogCreator;
import com.up91.common.android.exception.NetworkException;
import com.up91.common.android.exception.NullDataException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoaderAndDialogTest {
    /**
     * JUnit builds a new test instance per test, so every test gets a fresh activity, views and
     * queues.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private final TextView normal = new TextView(activity);
    /** What each load gives in turn: a value, or an exception to throw. */
    private final LinkedList<Object> outcomes = new LinkedList<Object>();
    private final List<String> delivered = new ArrayList<String>();
    private SimpleLoader<String> loader;

    private void startLoader(Object... results) {
        // The loader's state views are later found under parent, so the normal view is attached
        // there before the loader is created.
        parent.addView(normal, new FrameLayout.LayoutParams(100, 100));
        for (Object result : results) {
            outcomes.add(result);
        }
        loader = new SimpleLoader<String>(activity, normal) {
            @Override
            protected String loadData() throws Exception {
                // Each load takes the next queued outcome; a load with nothing left in the queue
                // throws NoSuchElementException.
                Object next = outcomes.removeFirst();
                if (next instanceof Exception) {
                    throw (Exception) next;
                }
                return (String) next;
            }
        };
        // Records every delivered result so a test can check the latest one.
        loader.registerListener(0, (l, data) -> delivered.add(data));
        loader.startLoading();
    }

    private View view(int id) {
        return parent.findViewById(id);
    }

    private void awaitLoad() throws InterruptedException {
        // No looper work has run yet, so the loading state must already be showing when awaitLoad
        // begins.
        assertEquals(View.VISIBLE, view(R.id.loader_loading).getVisibility());
        assertEquals(View.INVISIBLE, normal.getVisibility());
        // Polls at most 500 times 10 ms, about 5 seconds, idling the main looper each round so
        // background results are delivered; it stops once the state container or the loading view
        // is hidden.
        for (int i = 0; i < 500 && view(R.id.loader_state).getVisibility() == View.VISIBLE
                && view(R.id.loader_loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadingThenDataShown() throws Exception {
        startLoader("题目");
        awaitLoad();
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.loader_state).getVisibility());
        assertEquals("题目", delivered.get(delivered.size() - 1));
    }

    @Test
    public void nullDataShowsEmptyViewWithItsMessage() throws Exception {
        startLoader(new NullDataException(new Exception("没有题目")));
        awaitLoad();
        assertEquals(View.VISIBLE, view(R.id.loader_empty).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.loader_error).getVisibility());
        // The expected text is the cause's toString, because NullDataException built from a cause
        // takes that as its message.
        assertEquals("java.lang.Exception: 没有题目", ((TextView) view(R.id.loader_tv_empty)).getText().toString());
    }

    @Test
    public void networkErrorShowsRetryWhichLoadsAgain() throws Exception {
        // The first load throws and the retry load receives the string.
        startLoader(new NetworkException(), "题目");
        awaitLoad();
        assertEquals(View.VISIBLE, view(R.id.loader_error).getVisibility());
        // A fresh instance carries the same fixed message, so it supplies the expected text.
        assertEquals(new NetworkException().getMessage(),
                ((TextView) view(R.id.loader_tv_errormsg)).getText().toString());
        // performClick returns true only when a click listener is set, so this also asserts that
        // retry is wired.
        assertTrue(view(R.id.loader_btn_retry).performClick());
        awaitLoad();
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals("题目", delivered.get(delivered.size() - 1));
    }

    @Test
    public void confirmDialogRunsListenerOnSure() {
        // An array, so the lambda can set a value the test reads afterwards.
        final boolean[] sure = {false};
        AlertDialog dialog = DialogCreator.normalDialog(activity, "确定退出？", (DialogInterface d, int which) -> sure[0] = true);
        dialog.show();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("提示", shadow.getTitle().toString());
        assertEquals("确定退出？", shadow.getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog passes the button click through the main looper, so it is idled before the
        // listener's effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sure[0]);
    }
}
