/*
 * Reads a bundled asset into one string, reports whether a network connection is active, and shows
 * a warning dialog on the UI thread. readConfig opens the asset and passes the stream to
 * readStream; if anything fails it calls showAlert and returns null. The lazily created singleton
 * keeps the last dialog it built so that the dialog's button can dismiss it.
 */
package pay.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取支付配置表
 */
public class PayConfigHelper {

	private static PayConfigHelper instance = null;

	private PayConfigHelper(){

	}

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static PayConfigHelper getInstance() {
		if (instance == null) {
			instance = new PayConfigHelper();
		}
		return instance;
	}

	/**
	 * Returns null, after scheduling the warning dialog, when the asset cannot be opened or
	 * decoded; callers must handle a null result.
	 */
	public String readConfig(Context context) {
		String configStr = null;
		try {
			InputStream in = context.getAssets().open("227_06_pay_config");
			configStr = readStream(in);
		} catch (Exception e) {
			showAlert(context, "请检查227_06_pay_config文件是否存在");
		}
		return configStr;
	}

	// 将流转化为String
	private String readStream(InputStream in) throws Exception {
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		BufferedReader br = new BufferedReader(reader);
		String line = null;
		StringBuffer buf = new StringBuffer("");
		// readLine drops line terminators, so the lines are joined with no separator; for example
		// "a\nb" becomes "ab".
		while ((line = br.readLine()) != null) {
			buf.append(line);
		}
		return buf.toString();
	}

	/**
	 * 判断网络连接是否已开
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean bisConnFlag = false;
		NetworkInfo network = null;
		try {
			// Any exception here, as well as having no active network, leaves the result false.
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    network  = conManager.getActiveNetworkInfo();
		    if (network != null) {
			    bisConnFlag = network.isConnected();

		    } 
		} catch (Exception e) {}
		return bisConnFlag;
	}

	/**
	 * Holds the dialog that showAlert built most recently, which is the one the OK button
	 * dismisses.
	 */
	private AlertDialog dialog;
	/**
	 * Casts the context to Activity, so passing any other kind of Context throws
	 * ClassCastException before a dialog is built.
	 */
	public  void showAlert(final Context context, final String message) {
		((Activity)context).runOnUiThread(new Runnable(){
			public void run() {
				AlertDialog.Builder dialog_alert = new AlertDialog.Builder(context);
				dialog_alert.setTitle("警告");
				dialog_alert.setMessage(message);
				dialog_alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayConfigHelper.this.dialog.dismiss();
					}
				});
				PayConfigHelper.this.dialog = dialog_alert.create();
				PayConfigHelper.this.dialog.show();
			}
		});
		
	}
}
