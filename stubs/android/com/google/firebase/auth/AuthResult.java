package com.google.firebase.auth;

/**
 * Stand-in for a Firebase sign-in's result (see FirebaseAuth).
 */
public interface AuthResult {
    FirebaseUser getUser();
}
