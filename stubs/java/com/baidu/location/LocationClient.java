// 替身：代替百度定位 SDK 的 LocationClient（注册表里没有百度定位 SDK）
// 取设备最近一次定位（任一 provider），用 Geocoder 反查地址，在主线程交给监听；没有定位时地址为空
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// 选项不影响替身
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = new BDLocation(locate());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
							l.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	// 最近的定位 + 反查地址
	private Address locate() {
		Location last = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only cached last-known fixes are read, picking the newest across providers, and no
			// new fix is ever requested, unlike the Baidu SDK, whose LocationClient actively
			// locates after start().
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限，当作没有定位
		}
		if (last == null) {
			return new Address("", "");
		}
		try {
			List<android.location.Address> list = new Geocoder(context)
					.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				android.location.Address a = list.get(0);
				String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
				return new Address(line == null ? "" : line, a.getLocality() == null ? "" : a.getLocality());
			}
		} catch (IOException e) {
			// 反查失败
		}
		return new Address("", "");
	}
}
