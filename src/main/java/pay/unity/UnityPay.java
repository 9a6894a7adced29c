/*
 * Static entry points the Unity game calls to initialise payments and start charges. onCreate must
 * run first: it stores the game activity and, only once, takes the callback from PayConfig and
 * starts PayConfig. Every charge method does nothing while that activity is still null. Charges
 * are posted to the UI thread; they return result code 2 at once when there is no network, and
 * otherwise pass the charge point to PayConfig. The public static fields carry per-charge data
 * that GpPayOctActOnline reads later.
 */
package pay.unity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import pay.sdk.core.PaymentCallback;
import pay.sdk.core.catalog.ProductCatalog;
import pay.config.PayConfigHelper;
import pay.sdk.core.setup.PayBootstrap;
import pay.sdk.core.setup.PayConfig;

public class UnityPay {
	public static String cur_pay_version = "2.0.6";
	/**
	 * Set inside a posted runnable, so a charge issued before that runnable has run is silently
	 * dropped.
	 */
	private static Activity mGameActivity = null; //unity activity
	/**
	 * Its null check means a second onCreate call neither replaces the callback nor starts
	 * PayConfig again.
	 */
	private static PaymentCallback mResultCb;
	/**
	 * Echoed back as the second element of the failure callback when the device is offline.
	 */
	public static String PayStr = "";
	public static String Paystr = null;
	public static Activity act = null;
	public static String payPosition = "0";
	/**
	 * -1 means newDoCharge has not been used. Nothing here resets it, so later charges keep
	 * reporting the last level that was set.
	 */
	public static int payLevel = -1;
	public static String payProductId = "0";
	public static int Payposition = 0;


	private UnityPay(){}

	private UnityPay(Context context){};
	
	/**
	 * 初始化游戏
	 * @param activity unity activity
	 */
	public static void onCreate(final Activity activity){
		// SDK setup and config loading run synchronously on the caller's thread, before the
		// activity is stored.
		PayBootstrap.initSdk();
		PayBootstrap.loadConfig();
		Log.d("PaymentGpPay", "初始化init");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameActivity = activity;
				if(mResultCb == null){
					mResultCb = PayConfig.getInstance().callback;
					PayConfig.getInstance().start(activity);
				}
			}
		});
	}

	/**
	 * 执行付费
	 * @param chargePoint 道具
	 */
	public static void doCharge(final int chargePoint){
		Log.d("PaymentGpPay", "费用"+chargePoint);
		if(mGameActivity != null){
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//如果网络没连接，返回支付失败
					if(!PayConfigHelper.isNetworkConnected(mGameActivity)){
						Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
						Log.e("PaymentGpPay", "doCharge:"+PayConfigHelper.isNetworkConnected(mGameActivity));
						// Offline charges fail at once with code 2 and never reach PayConfig.
						mResultCb.onResult(2, new String []{String.valueOf(chargePoint),PayStr});
					}else{
						// Only channel "03" receives payPosition; every other channel uses the
						// overload without it.
						if ("03".equals(PayConfig.channel)){
							PayConfig.getInstance().charge(mGameActivity, mResultCb, chargePoint, false, payPosition);
						}else {
							PayConfig.getInstance().charge(mGameActivity, mResultCb, chargePoint, false);
						}

					}
				}
			});
				
		}
	}

	/**
	 * 执行付费
	 * @param chargePoint 道具
	 * @param payStr 游戏方自定义的数据
	 */
	public static void doCharge(int chargePoint,String payStr,String payPosition){
		Log.d("PaymentGpPay", "费用"+chargePoint+payStr+payPosition);
		// Both fields are stored before delegating, so the posted runnable and GpPayOctActOnline
		// read these values.
		PayStr = payStr;
		UnityPay.payPosition = payPosition;
		doCharge(chargePoint);
	}

	/**
	 * 执行付费
	 * @param productId 道具
	 * @param payStr    玩家角色数据、展示数据
	 */
	public static void doCharge(int productId,String payStr){
		Log.d("PaymentGpPay", "费用"+productId+payStr);
		PayStr = payStr;
		doCharge(productId);
	}

	/**
	 * unity 调用充值
	 * @param productid 道具字符串productid
	 */
	public static void doChargeForString(String productid){
		Log.d("PaymentGpPay", "费用"+productid);
		// The charge point is the product's index in the catalog list; for example, a match on the
		// third item calls doCharge(2). Only the argument is trimmed, and when nothing matches no
		// charge happens.
		for(int i=0; i<ProductCatalog.getInstance(mGameActivity).getItems().size(); i++){
			String productid1 = ProductCatalog.getInstance(mGameActivity).getItems().get(i).productId;
			if(productid.trim().equals(productid1)){
				doCharge(i);
				break;
			}
		}
	}

	//unity新增时是调用
	public static void newDoCharge(String productId,int newPayPosition,int newPayLevel){
		Log.d("PaymentGpPay", "费用"+productId);
		// These fields are set even when no catalog entry matches, and unlike doChargeForString
		// the id is compared without trimming.
		payProductId = productId;
		Payposition = newPayPosition;
		payLevel = newPayLevel;
		Log.d("PaymentGpPay","level"+payLevel);
		for(int i=0;i<ProductCatalog.getInstance(mGameActivity).getItems().size();i++){
			String tempProductID = ProductCatalog.getInstance(mGameActivity).getItems().get(i).productId;
			if(productId.equals(tempProductID)){
				doCharge(i);
				break;
			}
		}
	}
	/**
	 * 执行GP促销道具付费的回调
	 * @param chargePoint
	 */
	public static void offerCharge(final int chargePoint, String payStr){
		PayStr = payStr;
		if(mGameActivity == null){
			return;
		}
		// Identical to doCharge(int) except that the final flag passed to PayConfig is true,
		// marking this as a promotional charge.
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//如果网络没连接，返回支付失败
				if(!PayConfigHelper.isNetworkConnected(mGameActivity)){
					Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
					Log.e("PaymentGpPay", "doCharge:"+PayConfigHelper.isNetworkConnected(mGameActivity));
					mResultCb.onResult(2, new String []{String.valueOf(chargePoint),PayStr});
				}else{
					if ("03".equals(PayConfig.channel)) {
						PayConfig.getInstance().charge(mGameActivity, mResultCb, chargePoint, true, payPosition);
					} else {
						PayConfig.getInstance().charge(mGameActivity, mResultCb, chargePoint, true);
					}

				}
			}
		});
	}
	public static PaymentCallback getPaymentCb(){
		return mResultCb;
	}

	/**
	 * 设置消息接收handle的name，用来接收回调
	 * @param name
	 */
	public static void setHandleName(String name){
		// Rejects null and empty names with NullPointerException before storing anything.
		if(name == null || name.equals("")){
			throw new NullPointerException("handle name is null");
		}
		PayConfig.handleName = name;
	}

	/**
	 * 初始化游戏，不执行SDK初始化和配置读取
	 * @param activity unity activity
	 */
	public static void onCreate(final Activity activity, String reserved){
		// Same as onCreate(Activity) except that initSdk and loadConfig are not called, so they
		// must already have run.
		Log.d("PaymentGpPay", "初始化init");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGameActivity = activity;
				if(mResultCb == null){
					mResultCb = PayConfig.getInstance().callback;
					PayConfig.getInstance().start(activity);
				}
			}
		});
	}

	/**
	 * 执行付费，payStr不保存
	 * @param chargePoint 道具
	 */
	public static void doCharge(final int chargePoint, final String payStr, int reserved){
		// The payStr given here is used only in the offline failure callback; PayStr stays
		// unchanged, and payPosition is never passed, even for channel "03".
		Log.d("PaymentGpPay", "费用"+chargePoint);
		if(mGameActivity != null){
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//如果网络没连接，返回支付失败
					if(!PayConfigHelper.isNetworkConnected(mGameActivity)){
						Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
						Log.e("PaymentGpPay", "doCharge:"+PayConfigHelper.isNetworkConnected(mGameActivity));
						mResultCb.onResult(2, new String []{String.valueOf(chargePoint),payStr});
					}else{
						PayConfig.getInstance().charge(mGameActivity, mResultCb, chargePoint, false);
					}
				}
			});
		}
	}

	/**
	 * 执行GP促销道具付费的回调
	 * @param chargePoint
	 */
	public static void offerCharge(final int chargePoint, String payStr, int reserved){
		// Same as offerCharge(int, String) but without the channel "03" branch, so payPosition is
		// never passed.
		PayStr = payStr;
		if(mGameActivity == null){
			return;
		}
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//如果网络没连接，返回支付失败
				if(!PayConfigHelper.isNetworkConnected(mGameActivity)){
					Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
					Log.e("PaymentGpPay", "doCharge:"+PayConfigHelper.isNetworkConnected(mGameActivity));
					mResultCb.onResult(2, new String []{String.valueOf(chargePoint),PayStr});
				}else{
					PayConfig.getInstance().charge(mGameActivity, mResultCb, chargePoint, true);
				}
			}
		});
	}

	/**
	 * 设置消息接收handle的name，用来接收回调
	 * @param name
	 */
	public static void setHandleName(String name, String reserved){
		// Same check and assignment as setHandleName(String); the second argument is ignored.
		if(name == null || name.equals("")){
			throw new NullPointerException("handle name is null");
		}
		PayConfig.handleName = name;
	}
}
