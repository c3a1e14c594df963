// 替身：代替 Android support-v4 的 ActivityCompat（注册表里没有带这些成员的版本）
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
