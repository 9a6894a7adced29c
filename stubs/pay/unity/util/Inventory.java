package pay.unity.util;

import java.util.List;

/**
 * Stand-in (see IabHelper): the purchases that the account owns.
 */
public class Inventory {
    private final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * This returns the list it was given, whereas the real class builds a new list.
     */
    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
