// 替身：代替 Android support-v4 的 Fragment（注册表里没有带这些成员的版本）
package android.support.v4.app;

/**
 * 平台 Fragment 已有所需成员
 */
public class Fragment extends android.app.Fragment {
}
