/*
 * Connects game payment requests to in-app billing through IabHelper. initPay sets up the helper
 * on the UI thread, registers a purchases-updated receiver and queries the inventory. startPay
 * maps a charge point to a product, logs the request, saves the caller's payStr per product in the
 * "pay_file" preferences and opens GpPayOctActOnline. Inventory queries run after setup, from the
 * 20-second poll and from the broadcast, and each one consumes every purchase found.
 * consumeListener then logs the charge and answers UnityPay's payment callback with code 1 or 2
 * plus the saved payStr.
 */
package pay.gpcharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oct.fboct.FacebookOct;
import com.oct.octflurry.FlurryApiOct;

import java.util.ArrayList;
import java.util.List;

import pay.sdk.core.base.BasePay;
import pay.sdk.core.setup.PayConfig;
import pay.sdk.core.catalog.ProductCatalog;
import pay.chargelog.ChargeReporter;
import pay.config.PayConfigHelper;
import pay.unity.GpPayOctActOnline;
import pay.unity.UnityPay;
import pay.unity.util.IabBroadcastReceiver;
import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Inventory;
import pay.unity.util.Purchase;

public class GpPayCharge extends BasePay implements IabBroadcastReceiver.IabBroadcastListener {
    private String publicKey;
    private Activity activity = null;
    private IabHelper helper;
    /**
     * Stays 0 until setup finishes, then becomes 1 on failure or 2 on success. startPay opens the
     * purchase screen only when this is 2.
     */
    private int setupState = 0;
    /**
     * Set in initPay. startPay searches it by point and consumeListener by productId, so both
     * depend on initPay having run.
     */
    private ArrayList<ProductCatalog.ProductItem> chargeItems = null;
    /**
     * Static, so the poll thread starts at most once per process, even across several instances.
     */
    public static boolean pollingStarted = false;

    @Override
    public boolean initPay(final Activity activity) {
        Log.i("PaymentGpPay", "initPay");
        this.activity = activity;
        this.publicKey = ProductCatalog.getInstance(activity).getGpKey();
        this.chargeItems = ProductCatalog.getInstance(activity).getItems();
        
        // initPay returns true right away, before setup has finished, so the return value says
        // nothing about whether billing is ready.
        this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (publicKey != null && !"".equals(publicKey)) {
			        helper = new IabHelper(GpPayCharge.this.activity, publicKey);
			        helper.enableDebugLogging(true, "PaymentGpPay");

			        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			            public void onIabSetupFinished(IabResult result) {
			                if (!result.isSuccess()) {
			                    Log.i("PaymentGpPay", "initPay failed");
			                    setupState = 1;
			                } else if (helper != null) {
			                    Log.i("PaymentGpPay", "initPay success");
			                    setupState = 2;
			                    // This object is the receiver's listener, so a purchases-updated
			                    // broadcast reaches receivedBroadcast, which starts another
			                    // inventory query.
			                    IabBroadcastReceiver mBroadcastReceiver = new IabBroadcastReceiver(GpPayCharge.this);
			                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			                    GpPayCharge.this.activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
			                    try {
			                        // The first query after setup consumes purchases that were
			                        // left unconsumed earlier.
			                        helper.queryInventoryAsync(queryListener);
			                    } catch (Exception e) {
			                        e.printStackTrace();
			                    }
			                }
			            }
			        });
			    } else {
			    	PayConfigHelper.getInstance().showAlert(activity, "请检查配置文件的gpKey值");
			    }
			}
		});
        
        return true;
    }

    /**
     * Created on the thread that builds this object, which must have a Looper. Message 1 from the
     * poll thread runs an inventory query on that thread. Case 1 falls through to default, which
     * only breaks.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (helper != null) {
                            helper.queryInventoryAsync(queryListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    };
    
    /**
     * Every purchase in the inventory is consumed, whatever its SKU. The worker thread only loops
     * over the purchases, and each consume call is posted back to the UI thread by
     * consumePurchase.
     */
    IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (helper == null) {
                return;
            }
            if (result.isFailure()) {
                Log.i("PaymentGpPay", "Failed to query inventory: " + result);
            } else {
                Log.i("PaymentGpPay", "Query inventory was successful.");
                final List<Purchase> purchases = inv.getAllPurchases();
                Log.d("PaymentGpPay", "mpurchases: " + purchases.toString());
                if (purchases != null && !purchases.isEmpty()) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                for (Purchase p : purchases) {
                                    consumePurchase(p);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Exceptions from consumeAsync are only printed. A later inventory query that still lists the
     * purchase will consume it then.
     */
    private void consumePurchase(final Purchase purchase) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    helper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (helper == null) {
                return;
            }
            try {
                String payPurchase = purchase.getSku();
                // If the SKU matches no catalog item, chargePoint stays 0 and price stays "". A
                // non-numeric point makes parseInt throw, and the outer catch then skips the
                // callback.
                int chargePoint = 0;
                String price = "";
                SharedPreferences pref = activity.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
                // startPay saved this under the product id, so the callback returns the caller's
                // own string, or "" if nothing was saved.
                String payStr = pref.getString(payPurchase, "");
                for (int i = 0; i < chargeItems.size(); i++) {
                    if (payPurchase.equals(chargeItems.get(i).productId)) {
                        chargePoint = Integer.parseInt(chargeItems.get(i).point);
                        price = chargeItems.get(i).price;
                        break;
                    }
                }
                // Code 1 means the purchase was consumed and code 2 means consumption failed. The
                // second element is the saved payStr, or "" if none was saved.
                if (result.isSuccess()) {
                    try {                        	
                        // Type 2 with result 1 logs a completed charge. This also happens for
                        // purchases found by polling or by the broadcast, not only for ones
                        // started in this session.
                        ChargeReporter.getInstance(activity).reportCharge(2, chargePoint, price, 1);

                        FacebookOct.chargeSuccess(chargePoint, price, "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (UnityPay.getPaymentCb() != null) {
                        if (!"".equals(payStr)) {
                            UnityPay.getPaymentCb().onResult(1, new String[]{String.valueOf(chargePoint), payStr});
                            return;
                        }
                        UnityPay.getPaymentCb().onResult(1, new String[]{String.valueOf(chargePoint), ""});
                    }
                } else if (UnityPay.getPaymentCb() != null) {
                    if (!"".equals(payStr)) {
                        UnityPay.getPaymentCb().onResult(2, new String[]{String.valueOf(chargePoint), payStr});
                        return;
                    }
                    UnityPay.getPaymentCb().onResult(2, new String[]{String.valueOf(chargePoint), ""});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private boolean paying = false;
    
    @Override
    public void startPay(Activity activity, Object... obs) {
        String payProductId = "";
        String payStr = "";
        boolean subs = false;
        String price = "";
        String payPosition = "";
        if (obs != null) {
            // This parse runs before the try, so a non-numeric point throws to the caller instead
            // of reaching the code-2 callback.
            int point = Integer.parseInt(String.valueOf(obs[0]));
            try {
                for (int i = 0; i < chargeItems.size(); i++) {
                    // An unknown point leaves payProductId and price as "", and the flow continues
                    // with those values.
                    if (point == Integer.parseInt(chargeItems.get(i).point)) {
                        payProductId = chargeItems.get(i).productId;
                        price = chargeItems.get(i).price;
                        break;
                    }
                }

                payStr = String.valueOf(obs[1]);
                if("03".equals(PayConfig.channel)){
                    subs = (Boolean) obs[obs.length - 2];
                    payPosition = String.valueOf(obs[obs.length - 1]);
                } else {
                    subs = (Boolean) obs[obs.length - 1];
                }
                
                // Rejects a new request while the previous one is less than two seconds old
                if(paying){
                    if (UnityPay.getPaymentCb() != null) {
                        UnityPay.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
                    }
                    return;
                }
                paying = true;
                
                // The flag clears after two seconds, whether or not the purchase screen is still
                // open.
                new Thread() {
                	public void run() {
                		try {
                			Thread.sleep(2000);
    						paying = false;
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
                	};
                }.start();
                
                // Type 1 with result 0 logs the request before any billing work starts.
                ChargeReporter.getInstance(activity).reportCharge(1, point, price, 0);
                
                // A payLevel of -1 logs through doCharge with point and price. Any other value
                // logs through chargeRep with UnityPay's product id, position and level.
                if (UnityPay.payLevel == -1) {
                    FlurryApiOct.doCharge(point, price, UnityPay.payPosition);
                } else {
                    Log.i("PaymentGpPay", "Flurry支付请求");
                    FlurryApiOct.chargeRep(UnityPay.payProductId, UnityPay.Payposition, UnityPay.payLevel);
                }
                
                FacebookOct.doCharge(point, price, "0");
                
                Log.d("PaymentGpPay", "初始化" + payProductId + " " + payStr + " " + subs);
                SharedPreferences preferences = activity.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
                String payBuffer = preferences.getString(payProductId, "");
                // Saves payStr under the product id only if it is non-empty and differs from the
                // stored value. An empty payStr keeps the earlier value, which consumeListener
                // will later return.
                if (("".equals(payBuffer) || !payStr.equals(payBuffer)) && !"".equals(payStr)) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString(payProductId, payStr);
                    edit.commit();
                }
                // If setup has not finished or has failed, the request fails at once with code 2.
                if (helper == null || this.setupState != 2) {
                    if (UnityPay.getPaymentCb() != null) {
                        UnityPay.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
                    }
                } else {
                    // The helper and callback are handed to GpPayOctActOnline through static
                    // setters before the activity starts. Polling begins with the first purchase
                    // screen that opens.
                    GpPayOctActOnline.setHandles(helper, UnityPay.getPaymentCb());
                    startInventoryPolling();
                    Intent chargeActivity = new Intent(activity, GpPayOctActOnline.class);
                    // ItemType selects a subscription or a one-time product.
                    if (subs) {
                        chargeActivity.putExtra("ItemType", "subs");
                    } else {
                        chargeActivity.putExtra("ItemType", "inapp");
                    }
                   
                    chargeActivity.putExtra("point", point);
                    chargeActivity.putExtra("productId", payProductId);
                    chargeActivity.putExtra("payStr", payStr);
                    chargeActivity.putExtra("price", price);
                    chargeActivity.putExtra("payPosition", payPosition);
                    activity.startActivity(chargeActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure after the point is parsed reports code 2, using whatever payStr had
                // been read by then, which may be "".
                UnityPay.getPaymentCb().onResult(2, new String[]{String.valueOf(point), payStr});
            }
        }
    }

    // Starts, once per process, a thread that re-queries the inventory every 20 seconds
    private synchronized void startInventoryPolling() {
        if (!pollingStarted) {
            pollingStarted = true;
            new Thread() {
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(20000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sends a query message every 20 seconds. The loop never ends, and an
                        // interrupted sleep is printed without leaving the loop.
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();
        }
    }

    /**
     * Called for a purchases-updated broadcast. If a query is already running, this one is
     * skipped, and the next poll or broadcast covers it.
     */
    public void receivedBroadcast() {
        try {
            if (helper != null) {
                helper.queryInventoryAsync(queryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }
}
