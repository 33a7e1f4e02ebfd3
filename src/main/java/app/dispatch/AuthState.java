/*
 * Four input modes of the auth screen: phone or email, each with or without a password step.
 */
package app.dispatch;

public enum AuthState {
    PHONE_NUMBER_INPUT,
    EMAIL_INPUT,
    PHONE_NUMBER_WITH_PASSWORD_INPUT,
    EMAIL_WITH_PASSWORD_INPUT
}
