/*
 * An activity that runs one Google Play purchase and reports the result back. onCreate reads the
 * product and payment data from the launching intent, sends a charge-request event to analytics,
 * and starts a subscription or in-app purchase flow through the static IabHelper. Play's reply
 * arrives in onActivityResult, which hands it to the helper, and the helper then calls
 * purchaseListener. A failure is reported and the callback receives code 2. A success is first
 * consumed, and only after consumeListener sees the consume succeed does the callback receive code
 * 1. setHandles must run before this activity starts because the helper and callback are static
 * and shared.
 */
package pay.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.oct.fboct.FacebookOct;
import com.oct.octflurry.FlurryApiOct;

import pay.sdk.core.PaymentCallback;
import pay.chargelog.ChargeReporter;
import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Purchase;

/**
 * 启动Google Play购买流程并回调支付结果
 */
public class GpPayOctActOnline extends Activity {
	/**
	 * Stays -1 when the launching intent carries no "point" extra, and that -1 is then passed on
	 * to reports and callbacks.
	 */
	private int point = 0;
	private String productId = "";
	private String payStr = "";
	private String price = "";
	private String itemType="";
	private String payPosition = "";
	private static IabHelper iabHelper;
	private static PaymentCallback paymentCallback;

	/**
	 * Sets the shared handles used by every instance of this activity; if the helper is still
	 * null, launching the flow in onCreate throws and the catch there reports code 2.
	 */
	public static void setHandles(IabHelper iabHelper,PaymentCallback cb) {
		GpPayOctActOnline.iabHelper = iabHelper;
		GpPayOctActOnline.paymentCallback = cb;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PaymentGpPay","onCreate");
		Intent intent = getIntent();
		if (intent !=null) {
			point = intent.getIntExtra("point", -1);
			productId = intent.getStringExtra("productId");
			payStr = intent.getStringExtra("payStr");
			price = intent.getStringExtra("price");
			itemType=intent.getStringExtra("ItemType");
			payPosition = intent.getStringExtra("payPosition");
			Log.i("PaymentGpPay","payment ---->"+point +"<>"+productId+"<>"+payStr+"<>"+price
					+"<>"+itemType+"<>"+payPosition+"<>"+UnityPay.payLevel);
		}
		//flurry 请求记录
		if (UnityPay.payLevel == -1) {
			// UnityPay.payLevel is -1 unless UnityPay.newDoCharge set it, so -1 selects the
			// point-based reports and any other value selects the product-id and level report.
			FlurryApiOct.doCharge(point, price, UnityPay.payPosition);
			FacebookOct.doCharge(point, price, UnityPay.payPosition);
		} else {
			FlurryApiOct.chargeRep(UnityPay.payProductId, UnityPay.Payposition, UnityPay.payLevel);
			Log.i("PaymentGpPay","Flurry支付请求"+UnityPay.payProductId+"<>"+UnityPay.Payposition+"<>"+UnityPay.payLevel);
		}

		// A missing "ItemType" extra (null) or a null helper throws inside this try, so both cases
		// end in callback code 2 and finish.
		try {
			if(itemType.equals("subs")){
				iabHelper.launchSubscriptionPurchaseFlow(this, productId, RC_REQUEST,
						purchaseListener, "");

			}else{
				iabHelper.launchPurchaseFlow(this, productId, RC_REQUEST,
						purchaseListener, "");

			}
		} catch (Exception e) {
			e.printStackTrace();
			if (paymentCallback != null) {
				paymentCallback.onResult(2,
						new String[] { String.valueOf(point), payStr });
			}
			finish();
		}
	}
	
    IabHelper.OnIabPurchaseFinishedListener purchaseListener;

	{
		// Assigned in an instance initializer so the listener already exists when onCreate passes
		// it to the helper.
		purchaseListener = new  IabHelper.OnIabPurchaseFinishedListener() {
			
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				Log.i("PaymentGpPay","result="+result.getResponse()+"|"+result.getMessage());
				// If the helper has been cleared, the activity finishes without calling the
				// payment callback.
				if (iabHelper==null){
		            finish();
		            return;
		        }
		        if(result.isFailure()){
		        	Log.i("PaymentGpPay"," onCreate pay fail ");
		        	//数据上报
		        	ChargeReporter.getInstance(GpPayOctActOnline.this).reportCharge(2, point, price, 0);
		        	if (paymentCallback != null){
						// A null or empty payStr is sent back as "" so the result array always has
						// two non-null entries.
						if(payStr != null && !"".equals(payStr)) {
							paymentCallback.onResult(2, new String []{String.valueOf(point),payStr});
						} else {
							paymentCallback.onResult(2, new String []{String.valueOf(point),""});
						}
					}
		            finish();
		        }else if(result.isSuccess()){
		        	try {
						consumePurchase(info);
					} catch (Exception e) {
						e.printStackTrace();
						finish();
					}
		        }
		    }
		};
	}

	/**
	 * Consuming runs on the UI thread. If the helper already has an async operation running, the
	 * activity finishes without consuming and without calling the callback.
	 */
	private void consumePurchase(final Purchase info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					iabHelper.consumeAsync(info, consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					finish();
				}
				Log.d("PaymentGpPay", "Purchase:"+info.toString());
			}
		});
	}

	/**
	 * Only a successful consume leads to the success report and callback code 1; a failed consume
	 * skips all of that and reaches only the finish at the end.
	 */
	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result){
			if(result.isSuccess()){
				try {
					Log.i("PaymentGpPay", " onCreate pay success ");
					//数据上报
					ChargeReporter.getInstance(GpPayOctActOnline.this).reportCharge(2, point, price, 1);
					if (UnityPay.payLevel == -1) {
						Log.i("PaymentGpPay"," Flurry支付成功 ");
						//1,flurry支付成功
						FlurryApiOct.chargeSuccess(point, price, UnityPay.payPosition);
					}else {
						FlurryApiOct.chargeSuc(UnityPay.payProductId, UnityPay.Payposition, UnityPay.payLevel);						
					}
					// Facebook always receives "0" as the position here, whatever position was
					// used for the charge.
					FacebookOct.chargeSuccess(point, price, "0");
					// 支付成功回调 payStr为游戏方自定义的数据
					if (paymentCallback != null) {
						if(payStr != null && !"".equals(payStr)) {
							paymentCallback.onResult(1, new String []{String.valueOf(point),payStr});
						} else {
							paymentCallback.onResult(1, new String []{String.valueOf(point),""});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
			finish();
		}
	};
	

		
	/**
	 * With a null helper this method does nothing, and the super implementation is not called
	 * either.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		Log.i("PaymentGpPay"," onActivityResult");
		if(iabHelper!=null){
			if(! iabHelper.handleActivityResult(requestCode, resultCode, data)){
			
				Log.i("PaymentGpPay"," onActivityResult helper!=null");
				
				super.onActivityResult(requestCode, resultCode, data);
			}else{
				
				Log.i("GpPayOctActOnline", "onActivityResult handled by IABUtil.");
			}
		}
	} 
	// request code for the purchase flow
	final int RC_REQUEST = 10001;
	
}
