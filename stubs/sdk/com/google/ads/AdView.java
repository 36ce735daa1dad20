// Stand-in for the old AdMob SDK's AdView: a plain solid placeholder of the ad's slot, nothing fetched.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Activity act, AdSize adSize, String adUnitId){
		super(act);
		float density = act.getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(adSize.width * density));
		setMinimumHeight((int)(adSize.height * density));
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public void loadAd(AdRequest request){
	}
}
