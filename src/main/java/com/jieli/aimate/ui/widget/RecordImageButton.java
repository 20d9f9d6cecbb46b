/*
 * Press-and-hold record button. A press schedules a long-click message 500 ms later on a Handler;
 * releasing sooner cancels it and posts a short-click message instead. When the long-click message
 * runs, recording starts through the shared AudioManager unless recording is switched off.
 * Releasing after the threshold stops recording and reports either a too-short error or the output
 * file path. recordState is shared by the touch handler and the Handler callback, which run on the
 * looper of the thread that built the view.
 */
package com.jieli.aimate.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.jieli.component.audio.AudioManager;

import java.util.Calendar;

public class RecordImageButton extends ImageButton {

    private RecordButtonListener recordButtonListener;
    /**
     * 长按判定时间(ms)
     */
    private final static int PRESS_INTERVAL = 500;

    /**
     * These codes only distinguish the two delayed actions inside handleMessage.
     */
    private final static int MSG_LONG_CLICK = 1234;
    private final static int MSG_SHORT_CLICK = 2333;

    /**
     * Set on a press that is not already recording; release compares against it to choose between
     * a long and a short press.
     */
    private long firstDownTime;


    private float downY;
    /**
     * Set ON only by the long-click message and set OFF only by stopRecording.
     */
    private int recordState = 0;
    private final static int RECORD_STATE_ON = 1;
    private final static int RECORD_STATE_OFF = 0;

    private AudioManager mAudioManager;

    private boolean isCanceled = false;

    /**
     * Counted from the end of the long-press wait, not from the press itself.
     */
    private final static int MIN_RECORD_TIME = 1000;

    /**
     * When true, long presses still report onLongClick and onLongClickFinish, but nothing is
     * recorded.
     */
    private boolean isNotNeedRecord = false; // 是否不需要录音


    public RecordImageButton(Context context) {
        super(context);
        init();
    }

    public RecordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mAudioManager = AudioManager.getInstance();
    }

    public void setRecordButtonListener(RecordButtonListener recordButtonListener) {
        this.recordButtonListener = recordButtonListener;
    }

    public void setNotNeedRecord(boolean notNeedRecord) {
        isNotNeedRecord = notNeedRecord;
    }

    public boolean isNotNeedRecord() {
        return isNotNeedRecord;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A null event is consumed without effect.
        if (event == null)return true;
        // Down, up and cancel are handled. Move and others are consumed without effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press during recording is ignored, so a second touch cannot schedule another
                // long click.
                if (recordState != RECORD_STATE_ON) {
                    downY = event.getY();
                    if (mHandler != null) {
                        firstDownTime = Calendar.getInstance().getTimeInMillis();
                        mHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, PRESS_INTERVAL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                long upTime = Calendar.getInstance().getTimeInMillis();
                // Only strictly more than 500 ms counts as long; a release at exactly 500 ms takes
                // the short-click branch.
                if (upTime - firstDownTime > PRESS_INTERVAL) {
                    if (mHandler != null) {
                        // Clears every pending message, including a long click that has not yet
                        // run.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    if (recordButtonListener != null) {
                        recordButtonListener.onLongClickFinish();
                    }
                    if (!isNotNeedRecord && recordState == RECORD_STATE_ON) {
                        stopRecording();
                        // For example, a press at 0 ms and a release at 1400 ms give 1400 − 500 =
                        // 900 ms of recording, below 1000, so error 4124 is reported after the
                        // file is stopped.
                        if ((upTime - firstDownTime - PRESS_INTERVAL) < MIN_RECORD_TIME) {
                            if (recordButtonListener != null) {
                                recordButtonListener.onRecordError(4124, "录音时间过短");
                            }
                        } else {
                            if (recordButtonListener != null && mAudioManager != null) {
                                recordButtonListener.onRecordEnd(mAudioManager.getOutFilePath(getContext()));
                            }
                        }
                    }

                } else {
                    if (mHandler != null) {
                        // The pending long click is removed before the short click is posted, so
                        // one press yields only one of the two callbacks.
                        mHandler.removeMessages(MSG_LONG_CLICK);
                        mHandler.sendEmptyMessage(MSG_SHORT_CLICK);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent or the system drops the pending long press.
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_LONG_CLICK);
                }
                break;
        }
        return true;
    }

    /**
     * Public so callers can end a recording from outside; it does nothing unless a recording is
     * on, so repeated calls are harmless.
     */
    public void stopRecording(){
        if (recordState == RECORD_STATE_ON) {
            recordState = RECORD_STATE_OFF;
            if (mAudioManager != null) {
                mAudioManager.stopRecordAndFile();
            }
        }
    }

    /**
     * Created with the view, so its messages run on the thread that constructed it.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_LONG_CLICK:
                        if (recordButtonListener != null) {
                            recordButtonListener.onLongClick();
                        }
                        // The state is set ON before starting, which also keeps a second
                        // long-click message from starting another recording.
                        if (!isNotNeedRecord && recordState == RECORD_STATE_OFF) {
                            recordState = RECORD_STATE_ON;
                            if (mAudioManager != null) {
                                int ret = mAudioManager.startRecordAndFile(getContext());
                                // 1 表示开始录音成功
                                if (ret == AudioManager.SUCCESS) {
                                    if (recordButtonListener != null) {
                                        recordButtonListener.onRecordStart();
                                    }
                                }else {
                                    if (recordButtonListener != null) {
                                        recordButtonListener.onRecordError(ret, AudioManager.getErrorMessage(ret));
                                    }
                                }
                            }
                        }
                        break;
                    case MSG_SHORT_CLICK:
                            if (recordButtonListener != null) {
                                recordButtonListener.onClick();
                            }
                        break;
                    default: break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and the plain
            // Handler's version does nothing.
            return false;
        }
    });

    /**
     * Order for a long press: onLongClick, then onRecordStart or onRecordError, then
     * onLongClickFinish on release, then onRecordEnd or the too-short error. A short press gives
     * only onClick.
     */
    public interface RecordButtonListener{
        void onClick();
        void onLongClick();
        void onLongClickFinish();
        void onRecordStart();
        void onRecordError(int code, String msg);
        void onRecordEnd(String outFilePath);
    }

}
