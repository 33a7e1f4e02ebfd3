package com.google.android.gms.safetynet;

/**
 * Stand-in for SafetyNet's API types: the token a passed reCAPTCHA check gives.
 */
public interface SafetyNetApi {
    final class RecaptchaTokenResponse {
        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
