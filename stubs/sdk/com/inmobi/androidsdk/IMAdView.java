// Stand-in for InMobi's IMAdView (served by no registry here): a plain solid placeholder of the ad's slot, nothing fetched.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class IMAdView extends View {
	public IMAdView(Activity act, int adUnit, String appId){
		super(act);
		setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA));
	}

	public void setRefreshInterval(int seconds){
	}

	public void loadNewAd(){
	}

	public void setIMAdRequest(IMAdRequest request){
	}
}
