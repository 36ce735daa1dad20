/*
 * Waits up to 10 s on each thread the online update starts, then prints one line per site and one
 * per extend app; sites without an order are reported and skipped.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.synelor.AdManager.AdHub;
import com.synelor.AdManager.AdOrder;
import com.synelor.AdManager.AdSite;
import com.synelor.AdManager.AppItem;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// An app's part: fetch the ad config, show each site's ad, list the Quit site's apps.
@RunWith(RobolectricTestRunner.class)
public class AdHubExample {
	@Test
	public void run() throws Exception{
		AdHub.setContext(RuntimeEnvironment.getApplication());
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		AdHub.updateOnlineAdConfig();
		for(Thread t : Thread.getAllStackTraces().keySet())
			if(!before.contains(t))
				t.join(10000);

		for(AdSite site : AdSite.values()){
			AdOrder order = AdHub.getAdSiteOrder(site);
			if(order==null){
				System.out.println(site + ": no order");
				continue;
			}
			// A fresh activity for each site keeps one site's views from stacking on another's.
			Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			LinearLayout parent = new LinearLayout(act);
			act.setContentView(parent);
			ViewGroup content = act.findViewById(android.R.id.content);
			new AdHub(order).ShowAd(act, parent);
			// Idling lets posted work, such as an interstitial's load callback, run before the
			// views are inspected.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(site + ": " + order.adPlatform + " " + order.adSize + " " + order.adType
					+ " -> in the layout: " + (parent.getChildCount()>0 ? parent.getChildAt(0).getClass().getName() : "nothing")
					+ ", over the activity: " + (content.getChildCount()>1 ? content.getChildAt(1).getClass().getName() : "nothing"));
		}
		for(AppItem ai : AdHub.getExtendAppList())
			System.out.println("Quit app " + ai.PackageName + ": " + ai.FileName + " -> " + ai.TargetUrl);
	}
}
