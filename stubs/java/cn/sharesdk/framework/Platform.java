// 替身：代替 ShareSDK 的 Platform（注册表里没有 ShareSDK）；不连任何客户端，share() 直接以所给参数报告完成
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls onComplete at once with the params map and shares nothing, unlike ShareSDK, which
	 * first posts through the platform.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, params.toMap());
		}
	}

	/**
	 * 分享参数
	 */
	public static class ShareParams {
		private final HashMap<String, Object> map = new HashMap<String, Object>();

		public void setTitle(String title) {
			map.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			map.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			map.put("text", text);
		}

		public void setUrl(String url) {
			map.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			map.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			map.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			map.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			map.put("shareType", shareType);
		}

		public HashMap<String, Object> toMap() {
			return map;
		}
	}
}
