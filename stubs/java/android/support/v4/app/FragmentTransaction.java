// 替身：代替 Android support-v4 的 FragmentTransaction，包装平台的 FragmentTransaction
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentTransaction tr;

	FragmentTransaction(android.app.FragmentTransaction tr) {
		this.tr = tr;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		tr.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		tr.remove(fragment);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		tr.hide(fragment);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		tr.show(fragment);
		return this;
	}

	public int commitAllowingStateLoss() {
		return tr.commitAllowingStateLoss();
	}
}
