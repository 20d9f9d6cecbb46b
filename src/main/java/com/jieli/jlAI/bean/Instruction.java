package com.jieli.jlAI.bean;

/**
 * What the device or the player should do with an AI answer; -1 when there is nothing to do.
 */
public class Instruction {
    private int code = -1;
    private Object object;

    public Instruction() {
    }

    public Instruction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "Instruction{code=" + code + ", object=" + object + "}";
    }
}
