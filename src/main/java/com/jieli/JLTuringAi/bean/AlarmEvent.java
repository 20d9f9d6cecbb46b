/*
 * Holds one voice reminder: its database row id, its due time and the text to speak. Each setter
 * returns the same object, so a reminder can be built in one chained expression.
 */
package com.jieli.JLTuringAi.bean;

/**
 * A reminder set by voice: when, and what to say then.
 */
public class AlarmEvent {
    private long id;
    private long date;
    private String event;

    public long getId() {
        return id;
    }

    public AlarmEvent setId(long id) {
        this.id = id;
        return this;
    }

    public long getDate() {
        return date;
    }

    public AlarmEvent setDate(long date) {
        this.date = date;
        return this;
    }

    public String getEvent() {
        return event;
    }

    public AlarmEvent setEvent(String event) {
        this.event = event;
        return this;
    }
}
