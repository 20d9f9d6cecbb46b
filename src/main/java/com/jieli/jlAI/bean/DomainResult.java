package com.jieli.jlAI.bean;

/**
 * A parsed answer handed to a domain handler.
 */
public class DomainResult {
    private final Object object;

    public DomainResult(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
