/*
 * Plain holder of one AI answer, filled through its setters or the four-value constructor; nothing
 * in it checks the values or ties them to each other.
 */
package com.jieli.jlAI.bean;

/**
 * One AI answer: the text to speak (message), what it carries (a play list, an alarm, the parsed
 * result) and the instruction to carry out.
 */
public class SpeechAiResult {
    private int result;
    private int type;
    private int code;
    private String message;
    /**
     * Untyped; a reader casts it, and a wrong cast fails only when read.
     */
    private Object object;
    /**
     * Stays null until setInstruction is called, because neither constructor sets it.
     */
    private Instruction instruction;

    public SpeechAiResult() {
    }

    /**
     * Leaves object and instruction null; the no-argument constructor also leaves the three codes
     * at 0 and message null.
     */
    public SpeechAiResult(int result, int type, int code, String message) {
        this.result = result;
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Instruction getInstruction() {
        return instruction;
    }

    public void setInstruction(Instruction instruction) {
        this.instruction = instruction;
    }
}
