// Stand-in for the in-app billing helper that the app carried (outside sample code, after Google's
// IabHelper): com.pelrora.mfamily.utils.security.BillingResult, the outcome of a billing operation.
package com.pelrora.mfamily.utils.security;

public final class BillingResult {
    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message == null || message.trim().isEmpty()
                ? BillingHelper.getResponseDesc(response)
                : message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
