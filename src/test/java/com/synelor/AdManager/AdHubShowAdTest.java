/*
 * Checks how AdHub.ShowAd renders one order in an activity: network and HTML banners go into the
 * given layout, while interstitials and the HTML cover go over the activity's content frame. Tests
 * build orders by hand, idle the main looper where a step is posted to it, and inspect the views
 * left behind; the cover's close button, back key and 5 s timer each hide it.
 */
package com.synelor.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zy.puzzle.jigsaw.app075.gun.R;

@RunWith(RobolectricTestRunner.class)
public class AdHubShowAdTest {
	private Activity act;
	private LinearLayout parent;
	/**
	 * The activity's content frame, whose first child is parent, so anything ShowAd adds over the
	 * activity raises its child count.
	 */
	private ViewGroup content;

	@Before
	public void setUp(){
		AdHub.setContext(RuntimeEnvironment.getApplication());
		act = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new LinearLayout(act);
		act.setContentView(parent);
		content = act.findViewById(android.R.id.content);
	}

	private View show(AdPlatform platform, AdSize size, AdType type){
		AdOrder order = new AdOrder();
		order.adPlatform = platform;
		order.adSize = size;
		order.adType = type;
		order.adId = "id";
		order.adHtml = "<a href='http://www.sampleco.example/app'>ad</a>";
		new AdHub(order).ShowAd(act, parent);
		// The view just appended to parent, or an earlier one if ShowAd added none.
		return parent.getChildAt(parent.getChildCount() - 1);
	}

	@Test
	public void networkBannersAddTheirViews(){
		assertTrue(show(AdPlatform.Admob, AdSize.Banner, null) instanceof AdView);
		assertTrue(show(AdPlatform.Dfp, AdSize.Banner, null) instanceof AdView);
		assertTrue(show(AdPlatform.AdWhirl, AdSize.Banner, null) instanceof AdWhirlLayout);
		View inMob = show(AdPlatform.InMob, AdSize.Banner, null);
		assertTrue(inMob instanceof IMAdView);
		float density = act.getResources().getDisplayMetrics().density;
		// InMob gets a 320x50 dp slot rounded to pixels: at density 1.5 that is (int)480.5 = 480
		// by (int)75.5 = 75.
		assertEquals((int)(320 * density + 0.5f), inMob.getLayoutParams().width);
		assertEquals((int)(50 * density + 0.5f), inMob.getLayoutParams().height);
	}

	@Test
	public void interstitialShowsOverTheActivityOnceLoaded(){
		for(AdPlatform platform : new AdPlatform[]{AdPlatform.Admob, AdPlatform.Dfp}){
			int before = content.getChildCount();
			show(platform, AdSize.FullScreen, null);
			// Nothing shows until the load callback queued on the main looper runs; idling it then
			// adds exactly one view.
			assertEquals(before, content.getChildCount());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(before + 1, content.getChildCount());
		}
	}

	@Test
	public void htmlBannersLoadTheOrdersHtml(){
		for(AdPlatform platform : new AdPlatform[]{AdPlatform.LeadBolt, AdPlatform.Home}){
			WebView wv = (WebView)show(platform, AdSize.Banner, AdType.Html);
			// The order's HTML must reach the WebView unchanged.
			assertEquals("<a href='http://www.sampleco.example/app'>ad</a>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
		}
	}

	private RelativeLayout showCover(){
		show(AdPlatform.Home, AdSize.FullScreen, AdType.Html);
		// Earlier covers stay in the content frame after being hidden, so the newest one is always
		// the last child.
		return (RelativeLayout)content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void coverHidesOnCloseBackKeyAndTimeout(){
		RelativeLayout cover = showCover();
		// The cover holds its WebView at index 0 and the close button at index 1.
		ImageView close = (ImageView)cover.getChildAt(1);
		assertEquals(R.drawable.ad_close, shadowOf(close.getDrawable()).getCreatedFromResId());
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, cover.getVisibility());

		cover = showCover();
		WebView wv = (WebView)cover.getChildAt(0);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The cover consumes only the back key; other keys pass on to the WebView.
		assertFalse(client.shouldOverrideKeyEvent(wv, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertTrue(client.shouldOverrideKeyEvent(wv, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, cover.getVisibility());

		cover = showCover();
		wv = (WebView)cover.getChildAt(0);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "");
		// The hide timer starts when the page finishes: at 4900 ms the cover still shows, and at
		// 5000 ms it is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(View.VISIBLE, cover.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, cover.getVisibility());
	}

	@Test
	public void coverOpensLinksOutside(){
		WebView wv = (WebView)showCover().getChildAt(0);
		// Returning true keeps the link out of the WebView; it opens through an ACTION_VIEW intent
		// instead.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.sampleco.example/app"));
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.sampleco.example/app", intent.getDataString());
	}

	@Test
	public void adSiteFromId(){
		for(AdSite site : AdSite.values())
			assertEquals(site, AdSite.getAdSiteFromId(site.getId()));
		// Besides the round trip for every site, one fixed id is pinned to its site.
		assertEquals(AdSite.Cover, AdSite.getAdSiteFromId(3));
	}
}
