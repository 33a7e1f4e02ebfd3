package com.google.firebase.auth;

/**
 * Stand-in for a user's account at one provider (see FirebaseAuth).
 */
public interface UserInfo {
    String getProviderId();

    String getUid();
}
