/*
 * Stand-in for the billing client library (the billing service is not rebuilt here): the outcome
 * of a billing call, a response code and a debug message.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response code: " + responseCode + ", debug message: " + debugMessage;
    }
}
