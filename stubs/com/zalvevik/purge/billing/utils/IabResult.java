// Stand-in for the in-app billing v3 helper classes: the result of a billing operation
// (response 0 is success, any other code a failure).
package com.zalvevik.purge.billing.utils;

/**
 * The real class also exposes getResponse().
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
