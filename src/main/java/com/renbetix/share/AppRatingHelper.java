/*
 * Gives lazily created singleton access to the app's display label, its launcher icon as a Bitmap,
 * and a rating prompt. The prompt reads the "isSubmit" flag from the "type_Evaluate" preferences
 * of the activity held by AdController and starts EvaluateActOctOnline only while that flag is
 * false. All three helpers catch or tolerate their own lookup failures instead of throwing to the
 * caller.
 */
package com.renbetix.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.adsdk.core.AdController;
import com.bradaNo.uinterfaceoct.EvaluateActOctOnline;

public class AppRatingHelper {
	
    private static AppRatingHelper instance = null;
	
    public static boolean debugMode = false;
	public static boolean enabled = true;

	private AppRatingHelper(){
		
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, with
	 * no locking around the check.
	 */
	public static AppRatingHelper getInstance(){
		
		if( instance == null ){
			instance = new AppRatingHelper();
		}
		
		return instance;
	}
	/**
	 * Takes the label resource id from the package's ApplicationInfo and resolves it through the
	 * app resources; if any step throws, the exception is printed and null is returned.
	 */
	public   String getAppName(Context context) {
		String  appName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			appName = context.getResources().getString(labelRes);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appName;
	}
	
	private static boolean evaluatePrompted = false;
	// opens the rating screen at most once per process, and only if no rating was submitted yet
	public boolean showEvaluatePromptOnce(){
		try {
			// The flag is set before the preference check, so every later call in this process
			// returns false, even when this first call found a rating already submitted.
			if( evaluatePrompted == false){
				evaluatePrompted = true;
				
				SharedPreferences prefs = AdController.getActivity().getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE);
				boolean isSubmit = prefs.getBoolean("isSubmit", false);
				if(isSubmit == false){
					Intent intent = new Intent(AdController.getActivity(), EvaluateActOctOnline.class);
			        AdController.getActivity().startActivity(intent);
			        return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * A BitmapDrawable's own bitmap is returned as is; any other drawable is rendered into a new
	 * bitmap of its intrinsic size.
	 */
	public	Bitmap getAppIcon(Context context){

		ApplicationInfo info = null;
		PackageManager pm = null;

		try {
			pm = context.getApplicationContext()
					.getPackageManager();

			info = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		Drawable icon = pm.getApplicationIcon(info);
		if (!(icon instanceof BitmapDrawable)) {
			// an adaptive or vector launcher icon is drawn into a bitmap of its own size
			Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(drawn);
			icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			icon.draw(canvas);
			return drawn;
		}
        return ((BitmapDrawable) icon).getBitmap();
	}
}
