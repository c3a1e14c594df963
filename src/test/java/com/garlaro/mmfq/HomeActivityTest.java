package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.garlaro.AppTest;
import com.garlaro.app.MmfqApplication;
import com.garlaro.fragment.DiscoveryFragment;
import com.garlaro.fragment.HomeFragment;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.fragment.ServiceFragment;

public class HomeActivityTest extends AppTest {
	/**
	 * Each tab click must show its own fragment and hide the one before it: (i + 3) % 4 is the
	 * previous index, so i = 0 checks Home, which is shown at start.
	 */
	@Test
	public void opensOnHomeTabAndEachTabShowsItsFragment() throws Exception {
		server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(shown(home, HomeFragment.TAG));
		int[] tabs = { R.id.rb_discovery, R.id.rb_service, R.id.rb_mine, R.id.rb_home };
		String[] tags = { DiscoveryFragment.TAG, ServiceFragment.TAG, MineFragment1.TAG, HomeFragment.TAG };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertTrue(tags[i], shown(home, tags[i]));
			assertFalse(shown(home, tags[(i + 3) % 4]));
		}
	}

	/**
	 * SlowGeo holds reverse geocoding until the latch opens, so the screen can be destroyed while
	 * a location fix is still pending.
	 */
	@Test
	@Config(shadows = HomeActivityTest.SlowGeo.class)
	public void closedHomeLetsGoOfItsReceiversAndTheLocationFix() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		// Permission plus a last known GPS location give the home screen a fix to geocode.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				new Location(LocationManager.GPS_PROVIDER));
		// Starts at null so the final assertNull proves no late result was stored.
		MmfqApplication.locationCity = null;
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.rb_discovery).performClick();
		// Called only to flush pending transactions after the tab click; the result is not
		// checked.
		shown(home.get(), DiscoveryFragment.TAG);
		// 发现栏的视图重建：刷新接收器仍只有一个
		Fragment feed = home.get().getFragmentManager().findFragmentByTag(DiscoveryFragment.TAG);
		// Detach and attach rebuild the fragment's view; the count staying at 1 shows a rebuild
		// does not register a second refresh receiver.
		home.get().getFragmentManager().beginTransaction().detach(feed).attach(feed).commitNow();
		assertEquals(1, receivers(DiscoveryFragment.REFRESH_DISCOVER));
		// 定位还没回来就关了首页：接收器都注销，定位结果不再交回
		home.pause().stop().destroy();
		assertEquals(0, receivers(HomeFragment.REFRESH_CITY));
		assertEquals(0, receivers(DiscoveryFragment.REFRESH_DISCOVER));
		// Release the geocoder, give its thread time to finish, then run whatever it posted to the
		// main looper.
		SlowGeo.gate.countDown();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(MmfqApplication.locationCity);
	}

	/** 设备的地址反查，等测试放行才答（定位结果晚到） */
	@Implements(Geocoder.class)
	public static class SlowGeo extends Geo {
		/**
		 * One-shot: once counted down, every later call passes straight through.
		 */
		static final CountDownLatch gate = new CountDownLatch(1);

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			try {
				// Blocks the calling thread, so the lookup must run off the test thread, or the
				// test stops here before it can count down.
				gate.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return super.getFromLocation(latitude, longitude, max);
		}
	}

	/**
	 * Pending transactions are flushed first so a just-clicked tab is visible; false when the
	 * fragment was never added or is hidden.
	 */
	private static boolean shown(HomeActivity home, String tag) {
		home.getFragmentManager().executePendingTransactions();
		Fragment f = home.getFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}
}
