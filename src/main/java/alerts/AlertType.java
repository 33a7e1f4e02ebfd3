package alerts;

/**
 * What an alert asks of the user: rate by link, rate with smileys, buy (two forms), or open the
 * store later.
 */
public enum AlertType {
    RATE, SMILEY_RATING, BUY, BUY_REQUIRED, STORE
}
