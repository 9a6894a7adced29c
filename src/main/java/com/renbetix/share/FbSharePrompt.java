/*
 * Decides whether to open the Facebook share screen and logs each opening. shareIfAllowed checks
 * these gates in order: the FacebookManager enabled flag, a 24-hour window since "share_suctime",
 * a per-process cap of UnityApi.shareCount, and a cooldown of UnityApi.shareDelays seconds since
 * "sharetime". When it opens FbShareActOctOnline, it posts {"share_type":0} to the share log URL
 * from ConfigOct. isSharedToday also copies the stored time into lastShareTime.
 */
package com.renbetix.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.adsdk.core.base.AdLog;
import com.adsdk.core.AdController;
import com.adsdk.mediation.core.api.net.HttpPoster;
import com.ads.mediation.core.facebook.FacebookManager;
import com.bradaNo.UnityApi;
import com.bradaNo.uinterfaceoct.FbShareActOctOnline;
import com.urloct.ConfigOct;

import org.json.JSONException;
import org.json.JSONObject;

public class FbSharePrompt {
    private static FbSharePrompt instance = null;
	public static  long lastShareTime = 0;
	
    private FbSharePrompt() {
    }

    public static FbSharePrompt getInstance() {
        if (instance == null) {
            instance = new FbSharePrompt();
        }

        return instance;
	}
	
	// true when the last successful share was less than 24 hours ago
	public boolean isSharedToday(){
		
		SharedPreferences prefs = AdController.getActivity().getSharedPreferences("isSharedToday", Context.MODE_PRIVATE);
		long lt = prefs.getLong("share_suctime", 0);
		lastShareTime = lt;
		if(lt == 0){
			return false;
		}else{
			long currentTime = System.currentTimeMillis(); 
			// Integer division truncates to whole hours, so a share 23h59m ago gives 23 and still
			// counts as today, while one exactly 24h ago gives 24 and does not.
			long time = (currentTime - lt)/(60*60*1000);
			if(time < 24){
				return true;
			}else{
				return false;
			}
		}
	}
	

	/**
	 * Static, so it starts at 0 in each process and goes up by one each time shareIfAllowed opens
	 * the share screen.
	 */
	public static int shareCount=0;

	public boolean shareIfAllowed(){
		if (!FacebookManager.getInstance().enabled) return false;
		try {
			if (isSharedToday()) return false;
			// With a limit of 2, the third call in the same process returns false here.
			if (shareCount>= UnityApi.shareCount) return false;
			SharedPreferences prefs = AdController.getActivity().getSharedPreferences("isSharedToday", Context.MODE_PRIVATE);
			long lt = prefs.getLong("sharetime", 0);
			// A stored value of 0 means no "sharetime" was recorded, so no cooldown applies and
			// the screen opens at once.
			if(lt == 0){
				Intent intent = new Intent(AdController.getActivity(), FbShareActOctOnline.class);
				AdController.getActivity().startActivity(intent);
				JSONObject obj = new JSONObject();
				try {
					obj.put("share_type", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AdLog.showToast("上传分享信息：点击");
				HttpPoster.getInstance(AdController.getActivity()).post(ConfigOct.getInstance().getURL_FB_SHARE_LOG(), obj);
				shareCount++;
			}else{
				long ct = System.currentTimeMillis();
				// shareDelays is in seconds, and the 1000L factor keeps the product in long; for
				// example, 300 becomes a 300000 ms cooldown.
				if(ct - lt >= UnityApi.shareDelays*1000L)
				{
					Intent intent = new Intent(AdController.getActivity(), FbShareActOctOnline.class);
					AdController.getActivity().startActivity(intent);
					shareCount++;
					JSONObject obj = new JSONObject();
					try {
						obj.put("share_type", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AdLog.showToast("上传分享信息，点击");
					HttpPoster.getInstance(AdController.getActivity()).post(ConfigOct.getInstance().getURL_FB_SHARE_LOG(), obj);
				}
				else {
					AdLog.showToast("上传分享冷却中"+UnityApi.shareDelays);
					return false;
				}
			}
			// True only when a share screen was started; any exception, such as a missing
			// activity, falls through to false.
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
