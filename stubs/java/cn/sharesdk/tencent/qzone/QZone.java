// 替身：代替 ShareSDK 的 QZone 平台（注册表里没有 ShareSDK）
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
