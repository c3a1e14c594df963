// 替身：代替 Android support-v4 的 FragmentActivity（注册表里没有带这些成员的版本）
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager supportManager;

	/**
	 * Unlike support-v4, this wraps the platform's own fragment manager.
	 */
	public FragmentManager getSupportFragmentManager() {
		if (supportManager == null) {
			supportManager = new FragmentManager(getFragmentManager());
		}
		return supportManager;
	}
}
