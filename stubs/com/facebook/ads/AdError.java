/*
 * Stand-in for the Audience Network ad SDK (not served by any registry; ad services are not
 * rebuilt): every request answers "no fill".
 */
package com.facebook.ads;

/**
 * Holds a message only, while the SDK's AdError also has getErrorCode.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
