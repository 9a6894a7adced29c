/*
 * Parses the pay config JSON, read through PayConfigHelper, on the first getInstance and keeps the
 * result for the process. Any failure is printed and stops parsing at that point. Causes include
 * unreadable text, a missing items array, or a product without productId, point or price. Whatever
 * was read before the failure stays: fields not yet set remain empty strings, and products already
 * added remain in the list. getItems returns the live list, so a caller that changes it changes
 * the catalog.
 */
package pay.sdk.core.catalog;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import pay.config.PayConfigHelper;

/**
 * The pay config (assets/227_06_pay_config): the channel, the Play license key and the products.
 */
public class ProductCatalog {
    private static ProductCatalog instance = null;

    private String channel = "";
    private String gpKey = "";
    private final ArrayList<ProductItem> items = new ArrayList<ProductItem>();

    /**
     * point and price are kept as strings. A numeric JSON value comes back in string form through
     * getString.
     */
    public static class ProductItem {
        public String productId;
        public String point;
        public String price;
    }

    private ProductCatalog(Context context) {
        try {
            JSONObject json = new JSONObject(PayConfigHelper.getInstance().readConfig(context));
            // optString makes these two keys optional: a missing key gives an empty string. A
            // missing key among the ones read below throws instead.
            channel = json.optString("channel", "");
            gpKey = json.optString("gpKey", "");
            JSONArray list = json.getJSONArray("items");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                ProductItem item = new ProductItem();
                item.productId = obj.getString("productId");
                item.point = obj.getString("point");
                item.price = obj.getString("price");
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ProductCatalog getInstance(Context context) {
        // Any Context passed after the first call is ignored, so the file is read once per
        // process.
        if (instance == null) {
            instance = new ProductCatalog(context);
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getGpKey() {
        return gpKey;
    }

    public ArrayList<ProductItem> getItems() {
        return items;
    }
}
