package com.garlaro.mmfq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Fragment;

import com.garlaro.AppTest;
import com.garlaro.fragment.DiscoveryFragment;
import com.garlaro.fragment.HomeFragment;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.fragment.ServiceFragment;

public class HomeActivityTest extends AppTest {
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

	private static boolean shown(HomeActivity home, String tag) {
		home.getFragmentManager().executePendingTransactions();
		Fragment f = home.getFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}
}
