// Stand-in for the Baidu location SDK (com.baidu.location): start() reads the newest last known
// position from Android's LocationManager and hands it to the listener on the main thread, or
// null when there is none; stop() drops a fix not yet handed on.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private Context mContext;
	private BDLocationListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onReceiveLocation(lastKnownLocation());
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public void start() {
		mHandler.removeCallbacks(mLocate);
		mHandler.post(mLocate);
	}

	public void stop() {
		mHandler.removeCallbacks(mLocate);
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return newest == null ? null : new BDLocation(newest.getLatitude(), newest.getLongitude());
	}
}
