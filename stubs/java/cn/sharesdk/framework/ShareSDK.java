// 替身：代替 ShareSDK 的入口 ShareSDK（注册表里没有 ShareSDK）
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	// 登记各平台
	public static void initSDK(Context context) {
		if (platforms.isEmpty()) {
			platforms.put(Wechat.NAME, new Wechat());
			platforms.put(WechatMoments.NAME, new WechatMoments());
			platforms.put(QQ.NAME, new QQ());
			platforms.put(QZone.NAME, new QZone());
			platforms.put(SinaWeibo.NAME, new SinaWeibo());
		}
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
