// 替身：代替 ShareSDK 的 SinaWeibo 平台（注册表里没有 ShareSDK）
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
