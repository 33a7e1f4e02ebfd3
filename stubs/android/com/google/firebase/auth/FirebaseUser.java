package com.google.firebase.auth;

import java.util.List;

/**
 * Stand-in for a Firebase user (see FirebaseAuth), signed in with one provider's account.
 */
public class FirebaseUser {
    private final String email;
    private final String displayName;
    private final List<UserInfo> providerData;

    FirebaseUser(String providerId, String uid, String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
        // Only the provider's entry is listed here, while Firebase also lists an entry for its own
        // "firebase" provider.
        providerData = List.of(new UserInfo() {
            @Override
            public String getProviderId() {
                return providerId;
            }

            @Override
            public String getUid() {
                return uid;
            }
        });
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
