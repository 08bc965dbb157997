/*
 * Stand-in for the Keyence handheld scanner SDK (com.keyence.autoid.sdk.scan): one decode as the
 * scanner reports it, with only the members the app reads.
 */
package com.keyence.autoid.sdk.scan;

public class DecodeResult {

    /** How a read ended; only SUCCESS carries data. */
    public enum Result {
        SUCCESS, TIMEOUT, CANCELED, FAILED
    }

    private final Result result;
    private final String data;
    private final String codeType;

    public DecodeResult(Result result, String data, String codeType) {
        this.result = result;
        this.data = data;
        this.codeType = codeType;
    }

    public Result getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public String getCodeType() {
        return codeType;
    }
}
