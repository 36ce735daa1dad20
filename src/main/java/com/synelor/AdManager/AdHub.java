/*
 * Loads per-site ad settings, shows the matching ad in an activity, and keeps a list of promoted
 * apps whose images sit on external storage. updateOnlineAdConfig fetches a JSON list of AdOrder
 * on a background thread, saves it to a private file and rebuilds the cached map that
 * getAdSiteOrder reads; that map is loaded from the file on first use. Callers then build an AdHub
 * around one order and call ShowAd, which picks a view by platform, size and type. Full-screen
 * HTML overlays are shown and hidden through handlerAdHome messages sent by the close button, the
 * back key and a timer. setContext must be called before any config method.
 */
package com.synelor.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.synelor.Utility.FileObjectUtility;
import com.synelor.Utility.HttpMethod;
import com.synelor.Utility.NetTools;
import com.synelor.Utility.NetWorkCheck;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import zy.puzzle.jigsaw.app075.gun.R;

public class AdHub {
	/**
	 * Shared by every static method; getConfigFile reads it directly without the null check that
	 * getContext makes.
	 */
	static Context context;
	
	private static String TAG = "AdHub";
	private static String configFileName = "adconfig.dat";
	/**
	 * Defaults to true, so both LogDebug overloads write to the log until setDebugMode(false) is
	 * called.
	 */
	private static boolean isDebug = true;
	
	/**
	 * Folder under the external storage root where Quit-site app images are downloaded and looked
	 * up; each '/' is swapped for File.separator before use.
	 */
	static String saveAdPath = "/sampleco/appsdata/";
	
	public static void setContext(Context mContext){
		context = mContext;
	}
	public static Context getContext(){
		if(context==null)
			throw new RuntimeException("Context is Null!");
		return context;
	}
	
	public static void setDebugMode(boolean _isDebug){
		isDebug = _isDebug;
	}
	/**
	 * Plain messages go to Log.i and errors to Log.e with the stack trace; both are dropped when
	 * isDebug is false.
	 */
	static void LogDebug(String s){
		if(isDebug)
			Log.i(TAG, s);
	}
	
	static void LogDebug(String s,Exception e){
		if(isDebug)
			Log.e(TAG, s,e);
	}
	
	/**
	 * Resolves to a file in the app's private files directory, read by updateConfigFromFile and
	 * overwritten by updateOnlineAdConfig.
	 */
	public static File getConfigFile(){
		return context.getFileStreamPath(configFileName);
	}
	
	public static void updateOnlineAdConfig(){
		// Runs off the calling thread because it does network and disk work; any exception is
		// caught at the end and only logged, so the caller gets neither a result nor an error.
		new Thread(new Runnable() {
			public void run() {
				try {
			
					// With no connection nothing is fetched and the cached config stays as it was.
					if(NetWorkCheck.hasInternet(getContext())){
						String json = HttpMethod.httpGet("https://www.sampleco.example/api/adconfig.ashx?packagename="+AdHub.context.getPackageName());
						// A null or blank reply is skipped, so it never overwrites the saved
						// config.
						if(json!=null && !json.trim().equals("")){
							Gson gson = new Gson();
							List<AdOrder>  orderList = gson.fromJson(json, new TypeToken<List<AdOrder>>(){}.getType());

							File f = getConfigFile();
							// Saving comes before the reload because updateConfigFromFile reads
							// this file back, not the in-memory list.
							FileObjectUtility.setObjectToFile(orderList, f);
							//更新缓存配置
							updateConfigFromFile();
							
							LogDebug("get online Ad Config secc");
							
							// Only Quit-site orders carry app images to fetch; each one is stored
							// in saveAdPath under its FileName.
							if(orderList!=null){
								for(AdOrder order : orderList){
									if(order.adSite ==AdSite.Quit){
										if(order.appList!=null && order.appList.size()>0){
											for(AppItem ai : order.appList){
												// Names that resolve outside the ad folder, such as
												// ../x.png, are skipped.
												if(!isInsideAdDir(ai.FileName))
													continue;
												// Each download has its own try, so one failed image
												// does not stop the rest.
												try{
													NetTools.downloadFile(ai.AppImageUrl
															,saveAdPath
															,ai.FileName);
												}catch(Exception e){
													e.printStackTrace();
												}
											}
										}
									}
								}
							}
						}
					}
				}catch(Exception ex){
					LogDebug("get online Ad Config error", ex);
				}
				
			}
		}).start();
		
	}
	
	//获取本地所有优秀应用列表
	public static List<AppItem> getExtendAppList(){
		// Returns null when there is no Quit order or its list is empty; otherwise it returns a
		// list, possibly empty, holding only apps whose image file already exists on storage.
		AdOrder order = getAdSiteOrder(AdSite.Quit);
		
		if(order!=null){
			if(order.appList!=null && order.appList.size()>0){
				
				File SDFile = Environment.getExternalStorageDirectory();

				File dir = new File(SDFile.getAbsolutePath() + saveAdPath.replace("/",File.separator));
				
				List<AppItem> list = new Vector<AppItem>();
				for(AppItem ai : order.appList){
					if(!isInsideAdDir(ai.FileName))
						continue;
					File f = new File(dir + File.separator + ai.FileName);
					if(f.exists()){
						// A copy is built so the cached order keeps the bare FileName while the
						// result carries the full path.
						AppItem obj = new AppItem();
						obj.AppImageUrl = ai.AppImageUrl;
						obj.FileName = f.toString();
						obj.PackageName = ai.PackageName;
						obj.TargetUrl = ai.TargetUrl;
						list.add(obj);
					}
				}
				
				return list;
			}
		}
		
		return null;
	}

	
	/**
	 * Canonicalising both paths resolves '..' and links. For "a.png" the result starts with the
	 * folder path plus separator and passes, while "../a.png" lands one level up and fails. The
	 * trailing separator also stops a sibling folder such as appsdata2 from matching. A null name
	 * or an IO error gives false.
	 */
	private static boolean isInsideAdDir(String fileName){
		if(fileName==null)
			return false;
		try{
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + saveAdPath.replace("/",File.separator));
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, fileName).getCanonicalPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Keyed by site and replaced as a whole object; volatile so readers on other threads see
	 * either the old map or the complete new one.
	 */
	private static volatile HashMap<AdSite, AdOrder> hmAdOrder=null;
	/**
	 * Keeps the first order for each site, so later duplicates are ignored; a null list from the
	 * file clears the cache to null.
	 */
	static void updateConfigFromFile() {
		File configFile = getConfigFile();
		List<AdOrder>  orderList = (List<AdOrder>)FileObjectUtility.getObjectFromFile(configFile);
		
		if(orderList!=null){
			HashMap<AdSite, AdOrder> hm = new HashMap<AdSite, AdOrder>();
			for(AdOrder order : orderList){
				if(!hm.containsKey(order.adSite))
					hm.put(order.adSite, order);
			}
			hmAdOrder = hm;
		}
		else{
			hmAdOrder = null;
		}
	}
	
	/**
	 * Loads the file lazily; while the file yields no list, every call retries the read and
	 * returns null.
	 */
	public static AdOrder getAdSiteOrder(AdSite adSite){
		if(hmAdOrder==null)
			updateConfigFromFile();
		return hmAdOrder==null ? null : hmAdOrder.get(adSite);
	}
	
	/**
	 * The single order this instance renders; when it is null, ShowAd does nothing.
	 */
	private AdOrder adOrder;

	public AdHub(AdOrder adOrder){
		this.adOrder = adOrder;
	}
	
	/**
	 * Banners are added to parent and interstitials show themselves once loaded, while the Home
	 * full-screen overlay is attached to the activity's content instead of parent. Combinations
	 * with no branch, such as Adsense, InMob full-screen or Home with Image, add nothing.
	 */
	public void ShowAd(Activity act,LinearLayout parent){
		if(adOrder!=null){
		
			switch(adOrder.adPlatform){
				case Admob:{
					if(adOrder.adSize.equals(AdSize.Banner)){
						AdView ad = new AdView(act,com.google.ads.AdSize.BANNER, adOrder.adId);
						
						parent.addView(ad);
						AdRequest  request = new AdRequest();
						ad.loadAd(request);
					}
					else{
						InterstitialAd interstitialAd=new InterstitialAd(act, adOrder.adId); 
						AdRequest  adRequest = new AdRequest();
						interstitialAd.loadAd(adRequest);
						// AdListenerEx shows the interstitial once loading succeeds.
						interstitialAd.setAdListener(new AdListenerEx(interstitialAd)); 
						
					}
					break;
				}
				case Dfp:{
					if(adOrder.adSize.equals(AdSize.Banner)){
						// Gives an explicit 320x50 size where the Admob branch uses the BANNER
						// constant.
						AdView ad = new AdView(act,new com.google.ads.AdSize(320,50), adOrder.adId);
						parent.addView(ad);
						AdRequest  request = new AdRequest();
						ad.loadAd(request);
					}
					else{
						InterstitialAd interstitialAd=new InterstitialAd(act, adOrder.adId); 
						AdRequest  adRequest = new AdRequest();
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListenerEx(interstitialAd)); 
					}
					
					break;
				}
				case AdWhirl:{
					// Added for any adSize, since this branch never checks it.
					AdWhirlLayout  adWhirlLayout  = new AdWhirlLayout (act, adOrder.adId);
					// The size is dp times density with no rounding: at density 1.5 it gives 480
					// by 78 pixels.
					float density = act.getResources().getDisplayMetrics().density;
					RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
							(int)(320 * density), (int) (52 * density));
					parent.addView(adWhirlLayout ,adWhirlLayoutParams);
					
					break;
				}
				case InMob:{
	
					if(adOrder.adSize.equals(AdSize.Banner)){
						//15: 320x50 ad unit
						IMAdView mIMAdView = new IMAdView(act, 15, adOrder.adId);
						
						
						float scale = act.getResources().getDisplayMetrics().density;
						// Adding 0.5 before the int cast rounds to nearest: at density 1.5, 320 dp
						// becomes 480 and 50 dp becomes 75.5, cast to 75.
						int width = (int) (320 * scale + 0.5f);
						int height = (int) (50 * scale + 0.5f);
						mIMAdView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
						
						parent.addView(mIMAdView);
						
						mIMAdView.setRefreshInterval(60);
						mIMAdView.loadNewAd();
						
						IMAdRequest adRequest = new IMAdRequest();
						mIMAdView.setIMAdRequest(adRequest);
					}
					
					break;
				}
				case LeadBolt:{
					WebView wv = new WebView(act);
					wv.getSettings().setJavaScriptEnabled(true);
					float scale = act.getResources().getDisplayMetrics().density;
					int width = (int) (320 * scale + 0.5f);
					int height = (int) (50 * scale + 0.5f);
					wv.setLayoutParams(new LinearLayout.LayoutParams(width ,height));
					// Transparent, so the HTML shows over the parent's background; the Home banner
					// uses white instead.
					wv.setBackgroundColor(Color.TRANSPARENT);
					
					parent.addView(wv);
					
					// The HTML comes straight from the order and runs with JavaScript on and an
					// empty base URL.
					wv.loadDataWithBaseURL("", adOrder.adHtml, "text/html", "utf8", "");
					
					break;
				}
				case Home:{
					if(adOrder.adType.equals(AdType.Html)){
						if(adOrder.adSize.equals(AdSize.Banner)){
							WebView wv = new WebView(act);
							wv.getSettings().setJavaScriptEnabled(true);
							float scale = act.getResources().getDisplayMetrics().density;
							int width = (int) (320 * scale + 0.5f);
							int height = (int) (50 * scale + 0.5f);
							wv.setLayoutParams(new LinearLayout.LayoutParams(width ,height));
							
							parent.addView(wv);
							wv.setBackgroundColor(Color.WHITE);
							wv.loadDataWithBaseURL("", adOrder.adHtml, "text/html", "utf8", "");
						}
						else
						{
							//Show Cover
							final RelativeLayout rlParent = new RelativeLayout(act);
							// The overlay fills the content area and is visible from the start
							// until handlerAdHome hides it.
							FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.FILL_PARENT,
									FrameLayout.LayoutParams.FILL_PARENT);
							rlParent.setLayoutParams(flp);
							
							WebView wv = new WebView(act);
							wv.getSettings().setJavaScriptEnabled(true);
	
							//获取屏幕信息
							int tWidth = act.getResources().getDisplayMetrics().widthPixels;
							// The WebView takes the full screen size in pixels, so the top-right
							// close icon sits over its corner.
							int tHeight = act.getResources().getDisplayMetrics().heightPixels;
							
							wv.setLayoutParams(new RelativeLayout.LayoutParams(tWidth ,tHeight));
							rlParent.addView(wv);
							
							ImageView iv = new ImageView(act);
							iv.setImageResource(R.drawable.ad_close);
							RelativeLayout.LayoutParams ivlp = 
								new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							ivlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							ivlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							iv.setLayoutParams(ivlp);
							iv.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									Message msg = new Message();
									msg.what=1;
									msg.obj = rlParent;
									// Message 1 makes handlerAdHome set the overlay to GONE; it
									// stays in the view tree.
									handlerAdHome.sendMessage(msg);
								}
							});
							
							rlParent.addView(iv);							
							
							
							// The client shows the overlay when the page finishes, hides it 5
							// seconds later, handles back and opens links outside.
							wv.setWebViewClient(new exWebViewClient(rlParent,act));
							act.addContentView(rlParent, flp);
							wv.setBackgroundColor(Color.WHITE);
							
							// Only logs the key code; returning false lets the WebView still
							// handle the key.
							wv.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									LogDebug(String.valueOf(event.getKeyCode()));
									
									return false;
								}
								
							});
							wv.loadDataWithBaseURL("", adOrder.adHtml, "text/html", "utf8", "");
						}
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Created when AdHub is constructed and bound to that thread's Looper, so an AdHub must be
	 * built on a thread that has one, such as the main thread. What 0 shows msg.obj; any other
	 * value hides it.
	 */
	Handler handlerAdHome=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			View v = (View)msg.obj;
			if(msg.what ==0){
				v.setVisibility(View.VISIBLE);
			}
			else
				v.setVisibility(View.GONE);
		}

	};
	
	/**
	 * Each instance is tied to one overlay view and to the activity used to open links.
	 */
	private class exWebViewClient extends WebViewClient
	{

		
		
		public exWebViewClient(View parentView,Activity act){
			this.parentView=parentView;
			this.act = act;
		}

		private View parentView;
		private Activity act;
		
		/**
		 * Shows the overlay, then posts a hide after 5000 ms on the current thread's Looper; the
		 * close button or back key may hide it sooner.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			Message msg = new Message();
			msg.what=0;
			msg.obj = parentView;
			
			handlerAdHome.sendMessage(msg);
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				public void run() {
					Message msg = new Message();
					msg.obj = parentView;
					msg.what=1;
					handlerAdHome.sendMessage(msg);
				}
			}, 5000);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Back is consumed and hides the overlay; other keys get the default handling.
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			LogDebug(String.valueOf(event.getKeyCode()));
			
			
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
				Message msg = new Message();
				msg.what=1;
				msg.obj = parentView;
				handlerAdHome.sendMessage(msg);
				
				return true;
			}
			else{
				return super.shouldOverrideKeyEvent(view, event);
			}
			
		}

		//拦截所有URL的打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link is handed to whatever app handles ACTION_VIEW, in a new task; returning
			// true keeps the WebView on the ad page even when starting fails.
			try
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.startActivity(intent);
			}
			catch(Exception e){
				LogDebug("open url error", e);
			}
			
			return true;
		}

	}
	
	/**
	 * Only onReceiveAd acts; the other callbacks are left empty.
	 */
	private class AdListenerEx implements AdListener
	{

		private InterstitialAd interstitialAd;
		
		public AdListenerEx(InterstitialAd interstitialAd){
			this.interstitialAd = interstitialAd;
		}
		
		public void onDismissScreen(Ad paramAd) {
			
		}

		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode paramErrorCode) {
			
		}

		public void onLeaveApplication(Ad paramAd) {
			
		}

		public void onPresentScreen(Ad paramAd) {
			
		}

		/**
		 * Shows the interstitial once loaded; if it is not ready, another load is requested, and a
		 * success calls back here again.
		 */
		public void onReceiveAd(Ad paramAd) {
			if(interstitialAd.isReady()){
				interstitialAd.show(); 
			}
			else
			{
				interstitialAd.loadAd(new AdRequest());
			}
			
		} 
		
	}
	
}
