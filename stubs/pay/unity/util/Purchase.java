package pay.unity.util;

/**
 * Stand-in (see IabHelper): one paid purchase.
 */
public class Purchase {
    private final String itemType;
    private final String sku;

    /**
     * Only the type and sku are kept, whereas the real class parses them from the store's purchase
     * JSON.
     */
    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + sku;
    }
}
