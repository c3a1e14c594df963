// 替身：代替 Android support-v4 的 PagerAdapter，基于平台内部的 com.android.internal.widget.PagerAdapter
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
