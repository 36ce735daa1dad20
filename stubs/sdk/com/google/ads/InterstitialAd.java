// Stand-in for the old AdMob SDK's InterstitialAd: it is ready once the main looper runs after loadAd,
// and show() puts a plain full-screen placeholder over the activity. Nothing is fetched.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd implements Ad {
	private final Activity act;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity act, String adUnitId){
		this.act = act;
	}

	public void loadAd(AdRequest request){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				if(listener!=null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void setAdListener(AdListener listener){
		this.listener = listener;
	}

	public boolean isReady(){
		return ready;
	}

	public void show(){
		View cover = new View(act);
		cover.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
		act.addContentView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if(listener!=null)
			listener.onPresentScreen(this);
	}
}
