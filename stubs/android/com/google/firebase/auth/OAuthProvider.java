package com.google.firebase.auth;

import java.util.List;

/**
 * Stand-in for a Firebase sign-in provider named by its id, such as "apple.com" (see FirebaseAuth).
 */
public class OAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public String getProviderId() {
        return providerId;
    }

    public static final class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        /**
         * The scopes are dropped here, while Firebase asks the provider for them at sign-in.
         */
        public Builder setScopes(List<String> scopes) {
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
