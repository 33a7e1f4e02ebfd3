package billing;

/**
 * Stand-in for the store's billing service (not here): it offers each subscription by its product
 * id and answers every purchase unpaid. Nothing here makes a purchase paid.
 */
public final class BillingClient {
    private BillingClient() {
    }

    /** The offer's details: here its product id. */
    public static String queryOffer(String productId) {
        return productId;
    }

    /** Whether the purchase of the offer was paid. */
    public static boolean purchase(String offer) {
        return false;
    }
}
