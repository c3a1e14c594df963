// 替身：代替 Android support-v4 的 FragmentManager，包装平台的 FragmentManager
package android.support.v4.app;

public class FragmentManager {
	private final android.app.FragmentManager fm;

	public FragmentManager(android.app.FragmentManager fm) {
		this.fm = fm;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(fm.beginTransaction());
	}

	public boolean executePendingTransactions() {
		return fm.executePendingTransactions();
	}

	public Fragment findFragmentByTag(String tag) {
		// Throws ClassCastException for a non-support fragment; support-v4 never casts.
		return (Fragment) fm.findFragmentByTag(tag);
	}
}
