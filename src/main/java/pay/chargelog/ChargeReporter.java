/*
 * Sends charge events to a logging endpoint. reportCharge builds a JSON object from the charge
 * type, point, price and result, adds channel and game IDs taken from the app's cgId meta-data,
 * and passes it to StatsReporter. It then encodes the object and POSTs it with postRequest, all on
 * a new thread. getInstance keeps one shared instance holding the first Context it gets and
 * ignores the argument on later calls. Errors are printed and swallowed, so callers never see a
 * failure.
 */
package pay.chargelog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.urloct.ConfigOct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import pay.config.PayloadEncoder;
import pay.config.StatsReporter;
import pay.unity.UnityPay;

public class ChargeReporter {
	public static ChargeReporter instance = null;
    private Context context = null;
	private ChargeReporter(Context context){
		this.context = context;
	}
	public static ChargeReporter getInstance(Context context){
		if(instance == null){
			instance = new ChargeReporter(context);
		}
		return instance;
	}
	
	/**
	 * Returns at once because the work runs on its own thread. synchronized covers only starting
	 * that thread, so reports from several calls can be sent at the same time and in any order.
	 */
	public synchronized void reportCharge(final int type, 
			final int chargePoint, final String price, final int result)
	{
		new Thread() {
			public void run() {
				try {
		            JSONObject actObj = new JSONObject();  
		            actObj.put("type", type); // 1:发起支付 2:支付完成
		            actObj.put("chargePoint", chargePoint);
		            actObj.put("result", result); // 1:成功
		            actObj.put("price", price);
		            
		            String cgId = getCgId(context);
		            // cgId is split on underscores, for example "12_345" gives channelId "12" and
		            // gameId "345", and "12_345_6" also gives those two values. With no
		            // underscore, both fields are left out.
		            if(cgId != null && !cgId.equals("") && cgId.contains("_")){
		            	String [] cgids = cgId.split("_");
		            	actObj.put("gameId", cgids[1]); // 游戏ID
		            	actObj.put("channelId", cgids[0]); // 渠道ID
		            }
		            
		            actObj.put("packageName", context.getPackageName()); // 包名
		            actObj.put("payVersion", UnityPay.cur_pay_version);
		            
		            StatsReporter.getInstance().report(context, actObj);
		            String url = ConfigOct.getInstance().getURL_PAY_LOG();
		            // The endpoint gets the encoded JSON string, not raw JSON.
		            String payload = PayloadEncoder.encode(actObj.toString());
		            String response = postRequest(url, payload);
		            // postRequest returns "" on a non-200 reply or on any exception, so an empty
		            // log line means nothing was read.
		            Log.i("PaymentGpPay", response);
		            
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Reads the cgId string from the manifest meta-data. Returns "" when the lookup throws,
	 * including when the app has no meta-data bundle. If the bundle lacks the key, getString gives
	 * null.
	 */
	public static String getCgId(Context context){
        try {
        	PackageManager pm = context.getPackageManager();
        	ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        	return appInfo.metaData.getString("cgId");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return "";
	}
	
	public static String postRequest(String url, String payload) {
		StringBuffer result = new StringBuffer();
		try {
			if(!url.contains("?")){
				url += "?";
			}
			url += "&adversion=225";

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();

			// The body is written only for a non-empty payload, using the platform default
			// charset.
			if (payload != null && !"".equals(payload)) {
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os);
				BufferedWriter writer = new BufferedWriter(osw);
				writer.write(payload);
				writer.flush();
				writer.close();
				osw.close();
				os.close();
			}

			// Only a 200 reply is read. Each line is followed by the system line separator, and
			// the final trim removes the trailing one. Any other status yields "".
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);

				String strReadline = null;
				while ((strReadline = reader.readLine()) != null) {
					result.append(strReadline).append(System.getProperty("line.separator"));
				}
				reader.close();
				isr.close();
				is.close();
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString().trim();
	}
}
