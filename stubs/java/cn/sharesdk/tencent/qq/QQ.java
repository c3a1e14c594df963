// 替身：代替 ShareSDK 的 QQ 平台（注册表里没有 ShareSDK）
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
