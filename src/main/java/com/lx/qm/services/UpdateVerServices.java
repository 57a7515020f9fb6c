package com.lx.qm.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lx.qm.activity.UpdateVerActivity;

/**
 * 自动升级的服务。Hands the "apkUrl" it is started with to UpdateVerActivity as "verUrl", where the
 * download runs, then stops itself.
 */
public class UpdateVerServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent verIntent = new Intent(this, UpdateVerActivity.class);
		verIntent.putExtra("verUrl", intent.getStringExtra("apkUrl"));
		verIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(verIntent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
