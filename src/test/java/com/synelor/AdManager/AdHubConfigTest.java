/*
 * Checks how AdHub loads its ad config: online from a local HTTPS server reached through a
 * tunnelling proxy, from the saved config file, and not at all when offline. Each test starts with
 * no saved config, and refresh waits for the threads the online update starts before anything is
 * asserted.
 */
package com.synelor.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.synelor.Utility.FileObjectUtility;

import configserver.AdConfigServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdHubConfigTest {
	/**
	 * The proxy socket from AdConfigServer.start; closing it ends the accept loop, which also
	 * stops the HTTPS server behind it.
	 */
	private ServerSocket server;

	@Before
	public void setUp() throws Exception{
		AdHub.setContext(RuntimeEnvironment.getApplication());
		AdHub.getConfigFile().delete();
		// Deleting the file and then reloading clears any config a previous test left in memory,
		// so lookups start empty.
		AdHub.updateConfigFromFile();
		// Port 0 lets the proxy take any free port, which is read back below.
		server = AdConfigServer.start(0, new File("stubs/server/data"), new File("stubs/server/server.p12"));
		// HTTPS URL connections go through the proxy, and the server's self-signed certificate is
		// trusted through its keystore.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", "stubs/server/server.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	@After
	public void tearDown() throws Exception{
		server.close();
	}

	private static void refresh() throws InterruptedException{
		// Any thread present after the call but missing from this snapshot is joined for up to 10
		// s, so the fetch and downloads finish first; unrelated new threads get joined too.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		AdHub.updateOnlineAdConfig();
		for(Thread t : Thread.getAllStackTraces().keySet())
			if(!before.contains(t))
				t.join(10000);
	}

	@Test
	public void refreshStoresOrdersAndDownloadsQuitApps() throws Exception{
		refresh();
		assertEquals(AdPlatform.Admob, AdHub.getAdSiteOrder(AdSite.Loading).adPlatform);
		assertEquals(AdPlatform.Home, AdHub.getAdSiteOrder(AdSite.Cover).adPlatform);
		assertEquals(AdPlatform.InMob, AdHub.getAdSiteOrder(AdSite.Puzzle).adPlatform);
		assertEquals(AdPlatform.LeadBolt, AdHub.getAdSiteOrder(AdSite.Gallery).adPlatform);
		// The Quit order carries three apps, yet only two reach the extend list; the name stepping
		// out of the directory with .. is written nowhere.
		assertEquals(3, AdHub.getAdSiteOrder(AdSite.Quit).appList.size());
		File dir = new File(Environment.getExternalStorageDirectory(), "sampleco/appsdata");
		List<AppItem> apps = AdHub.getExtendAppList();
		assertEquals(2, apps.size());
		assertEquals(new File(dir, "app1.png").toString(), apps.get(0).FileName);
		assertEquals(new File(dir, "app2.png").toString(), apps.get(1).FileName);
		assertEquals(278, new File(apps.get(1).FileName).length());
		assertFalse(new File(dir, "../x.png").exists());
	}

	@Test
	public void lookUpWithoutConfigAndWithSharedSites() throws Exception{
		assertNull(AdHub.getAdSiteOrder(AdSite.Loading));
		AdOrder first = new AdOrder();
		first.adSite = AdSite.Loading;
		first.adId = "first";
		AdOrder second = new AdOrder();
		second.adSite = AdSite.Loading;
		second.adId = "second";
		// Both orders name the Loading site, and the first one in the saved list must win.
		FileObjectUtility.setObjectToFile(Arrays.asList(first, second), AdHub.getConfigFile());
		AdHub.updateConfigFromFile();
		assertEquals("first", AdHub.getAdSiteOrder(AdSite.Loading).adId);
	}

	@Test
	public void noActiveNetworkFetchesNothing() throws Exception{
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		refresh();
		assertFalse(AdHub.getConfigFile().exists());
	}
}
