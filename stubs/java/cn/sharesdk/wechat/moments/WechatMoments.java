// 替身：代替 ShareSDK 的 WechatMoments 平台（注册表里没有 ShareSDK）
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
