/*
 * Lists the ad networks as enum constants, each with a name string, and maps each to the singleton
 * manager that shows its ads. ParseType turns configuration text into a constant.
 */
package com.ads.mediation.core;

import com.ads.mediation.core.adcolony.AdColonyManager;
import com.ads.mediation.core.admob.AdMobManager;
import com.ads.mediation.core.applovin.AppLovinManager;
import com.ads.mediation.core.facebook.FacebookManager;
import com.ads.mediation.core.mintegral.MintegralManager;
import com.ads.mediation.core.sprinkle.SprinkleManager;
import com.ads.mediation.core.unity.UnityManager;
import com.ads.mediation.core.vungle.VungleManager;

import java.util.Locale;

/**
 * Constants other than Null are lower case, so ParseType can match them after lowercasing its
 * input.
 */
public enum ChannelType {
	Null(""),
	vungle("vungle"),
	unity("unity"),
	sprinkle("sprinkle"),
	facebook("facebook"),
	admob("admob"),
	applovin("applovin"),
	mintegral("mintegral"),
	adcolony("adcolony"),
	mopub("mopub");

	/**
	 * This matches the constant's own identifier, except Null, whose name is empty.
	 */
	private String _name = "";

	ChannelType(String name)
	{
		_name = name;
	}

	/**
	 * The default branch covers both mopub and Null, so even Null yields a manager.
	 */
	public BannerController Manager() {
		switch (this) {
			case vungle:
				return VungleManager.getInstance();
			case unity:
				return UnityManager.getInstance();
			case sprinkle:
				return SprinkleManager.getInstance();
			case facebook:
				return FacebookManager.getInstance();
			case admob:
				return AdMobManager.getInstance();
			case mintegral:
				return MintegralManager.getInstance();
			case applovin:
				return AppLovinManager.getInstance();
			case adcolony:
				return AdColonyManager.getInstance();
			default:
				return MopubManager.getInstance();
		}
	}

	public String GetName()
	{
		return _name;
	}

	/**
	 * Input is lowercased before valueOf, so "AdMob" gives admob. An unknown name or null input
	 * throws inside the try, and the method returns Null.
	 */
	public static ChannelType ParseType(String typeName)
	{
		ChannelType type = Null;
		try {
			type = ChannelType.valueOf((typeName.toLowerCase(Locale.getDefault())));
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return type;
	}

	public void OnlineChannelTypeSkip() {
		System.out.println("Hello world!");
		}

	public void OnlineChannelTypeShow() {
		System.out.print("no no no n on o ");
		}

	/**
	 * This prints the sum of 0 through 19, which is 190.
	 */
	public void OnlineChannelTypeBiz() {
		int sum = 0;
		for(int i = 0; i < 20; i++) {
			sum += i;
		}
		System.out.println(sum); 
       }
}
