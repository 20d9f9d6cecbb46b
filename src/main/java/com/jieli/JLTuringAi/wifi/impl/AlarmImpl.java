/*
 * Handles alarm-domain NLU results: it turns the parsed reply into a speech result carrying
 * instruction code 54, builds an alarm event from the domain's end date, time and memo, stores it
 * through the database manager singleton and reports to the listener. Creating the handler and
 * every change to stored alarms end by calling update on the timer-task singleton, so scheduled
 * alarms follow the database. The private helpers for listing and removing alarms in a time range
 * follow one pattern: query the range, build a result, notify the listener, then refresh the timer
 * where data changed.
 */
package com.jieli.JLTuringAi.wifi.impl;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.database.AlarmDBManager;
import com.jieli.JLTuringAi.tasks.MyTimerTask;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.json.AlarmFunc;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CodeUtil;

import java.util.List;
import java.util.Locale;

public class AlarmImpl implements INluHandler<DomainResult> {
    private AlarmDBManager alarmDBManager;
    private MyTimerTask myTimerTask;

    /**
     * Refreshes the timer as soon as the handler exists, so alarms already in the database are
     * scheduled before any new request arrives.
     */
    public AlarmImpl(Context context) {
        alarmDBManager = AlarmDBManager.getInstance(context);
        myTimerTask = MyTimerTask.getInstance();
        checkAlarmList();
    }


    @Override
    public void onHandler(DomainResult result, HandlerResultListener resultListener) {

        SpeechAiResult speechAiResult = new SpeechAiResult();
        // Both casts assume the result object is an AIWifiResult whose domain is an AlarmFunc; any
        // other type throws ClassCastException here.
        AIWifiResult aiWifiResult = (AIWifiResult) result.getObject();

        AlarmFunc alarmFunc = (AlarmFunc) aiWifiResult.getDomain();

        speechAiResult.setResult(1);
        speechAiResult.setCode(aiWifiResult.getCode());
        // Removes every occurrence of "好的，" from the TTS text, because insertAlarm later prepends
        // its own confirmation line to this message.
        speechAiResult.setMessage(aiWifiResult.getTts().replace("好的，", ""));

        speechAiResult.setType(1);
        Instruction instruction = new Instruction();
        instruction.setCode(54);
        speechAiResult.setInstruction(instruction);

        AlarmEvent alarmEvent = new AlarmEvent();
        // The end date and time are joined with a space and parsed with the
        // TimeFormat.yyyyMMddHHmmss pattern; an empty memo falls back to the fixed reminder text.
        alarmEvent.setDate(TimeFormat.getDateMillTime(alarmFunc.getEndDate() + " " + alarmFunc.getTime(), TimeFormat.yyyyMMddHHmmss))
                .setEvent(TextUtils.isEmpty(alarmFunc.getMemoContent()) ? "闹钟时间到" : alarmFunc.getMemoContent());
        // insertAlarm overwrites the result flag, sets the event as the object and is the only
        // place the listener is called for this request.
        insertAlarm(alarmEvent,speechAiResult,resultListener);

    }

    //生成闹钟描述文本
    private String generateString(AlarmFunc alarmFunc) {
        // Uses the start date, while onHandler schedules on the end date; only the first colon of
        // the time becomes "点", so "07:30" reads "07点30".
        return String.format(Locale.CHINA, "事件：%s，闹钟日期：%s，闹钟时间：%s",
                alarmFunc.getMemoContent(),alarmFunc.getStartDate(),
                alarmFunc.getTime().replaceFirst(":","点"));
    }

    private void viewAlarmList(long startTime, long endTime, HandlerResultListener resultListener) {
        // A null list is the only failure case; an empty list still succeeds with a message
        // holding just the header line.
        List<AlarmEvent> alarmEvents = alarmDBManager.queryAlarmList(startTime, endTime);
        SpeechAiResult aiResult = new SpeechAiResult();
        if (alarmEvents != null) {
            StringBuilder builder = new StringBuilder("为你查询到的行程:\n");
            for (AlarmEvent alarmEvent : alarmEvents) {
                // Each alarm adds one line: its formatted date, a space, its event text and a
                // newline.
                builder.append(TimeFormat.formatYMDHMS(alarmEvent.getDate())).append(" ").append(alarmEvent.getEvent()).append("\n");
            }
            aiResult.setResult(1);
            aiResult.setObject(alarmEvents);
            aiResult.setMessage(builder.toString());
        } else {
            aiResult.setResult(0);
            aiResult.setCode(60961);
            aiResult.setMessage(CodeUtil.translateCode(60961));
        }
        resultListener.onResult(aiResult);
    }

    private void insertAlarm(AlarmEvent alarmEvent,SpeechAiResult aiResult,HandlerResultListener resultListener) {
        try {
            alarmDBManager.insertAlarm(alarmEvent);
            aiResult.setResult(1);
            // The confirmation is prepended to whatever message the caller already set, so callers
            // must fill the message before calling.
            aiResult.setMessage("已为您记录日程\n" + aiResult.getMessage());
            aiResult.setObject(alarmEvent);
        } catch (SQLException e) {
            e.printStackTrace();
            aiResult.setResult(0);
            // A failed insert reports code 60960 and its message.
            aiResult.setCode(60960);
            aiResult.setMessage(CodeUtil.translateCode(60960));
        }
        resultListener.onResult(aiResult);
        // The timer is refreshed after the listener is notified and whether or not the insert
        // succeeded.
        checkAlarmList();
    }

    private void removeAlarms(long startTime, long endTime, HandlerResultListener resultListener) {
        // Alarms in the range are deleted one by one by id; after the first SQLException the loop
        // stops, and the reply below still reports result 1.
        List<AlarmEvent> alarmEvents = alarmDBManager.queryAlarmList(startTime, endTime);
        SpeechAiResult aiResult = new SpeechAiResult();
        if (alarmEvents != null) {
            for (AlarmEvent alarmEvent : alarmEvents) {
                try {
                    alarmDBManager.deleteAlarm(alarmEvent.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                    break;
                }
            }
            aiResult.setResult(1);
            // The message names only the start of the range, formatted by TimeFormat.formatYMDHMS.
            aiResult.setMessage("已删除" + TimeFormat.formatYMDHMS(startTime) + "的日程");
        } else {
            aiResult.setResult(0);
            aiResult.setCode(60962);
            aiResult.setMessage(CodeUtil.translateCode(60962));
        }
        resultListener.onResult(aiResult);
        checkAlarmList();
    }

    private void checkAlarmList() {
        myTimerTask.update();
    }
}
