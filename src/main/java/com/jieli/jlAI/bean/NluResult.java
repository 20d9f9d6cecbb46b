package com.jieli.jlAI.bean;

/**
 * The answer of the language service, as received and as parsed.
 */
public class NluResult<T> {
    private String originalJson;
    private T parseResult;

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public T getParseResult() {
        return parseResult;
    }

    public void setParseResult(T parseResult) {
        this.parseResult = parseResult;
    }
}
