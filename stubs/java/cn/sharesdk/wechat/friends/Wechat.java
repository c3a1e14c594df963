// 替身：代替 ShareSDK 的 Wechat 平台（注册表里没有 ShareSDK）
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
