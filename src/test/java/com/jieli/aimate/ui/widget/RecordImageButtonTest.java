/*
 * Feeds touch events straight to RecordImageButton's onTouchEvent with recording turned off, and
 * logs every listener callback as a word in events. A quick press must give only a click. A press
 * held 600 ms must give a long press and its finish. A press cancelled by a parent must give
 * nothing, even once the hold time has passed.
 */
package com.jieli.aimate.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The talk button as MainActivity sets it up: no recording of its own, tap versus hold. */
@RunWith(RobolectricTestRunner.class)
public class RecordImageButtonTest {
    private final List<String> events = new ArrayList<>();

    private RecordImageButton button() {
        RecordImageButton button = new RecordImageButton(RuntimeEnvironment.getApplication());
        // With recording off, start, end and error never appear in the expected lists.
        button.setNotNeedRecord(true);
        button.setRecordButtonListener(new RecordImageButton.RecordButtonListener() {
            public void onClick() { events.add("click"); }
            public void onLongClick() { events.add("long"); }
            public void onLongClickFinish() { events.add("finish"); }
            public void onRecordStart() { events.add("start"); }
            public void onRecordError(int code, String msg) { events.add("error"); }
            public void onRecordEnd(String outFilePath) { events.add("end"); }
        });
        return button;
    }

    private static void touch(RecordImageButton button, int action) {
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void tapIsAClickAndHoldIsATalk() throws InterruptedException {
        RecordImageButton button = button();
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("click"), events);

        events.clear();
        touch(button, MotionEvent.ACTION_DOWN);
        // The hold lasts 600 ms both on the real clock and on the main looper's clock, whichever
        // one the button measures.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("long", "finish"), events);

        // A press that a parent takes over is no talk.
        events.clear();
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_CANCEL);
        Thread.sleep(600);
        // Idling a full second would run a pending long-press callback, so the empty list shows
        // that the cancel removed it.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of(), events);
    }
}
