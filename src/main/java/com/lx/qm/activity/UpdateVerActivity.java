/*
 * Downloads an APK from the URL in the "verUrl" intent extra into a cache file, shows its
 * percentage, then hands the file to the system installer. processBiz picks the cache folder and
 * derives the file name. It deletes any earlier copy, then either starts the worker thread or
 * shows the network dialog. The worker writes the file and posts messages 1 (done), 2 (progress)
 * and 3 (failure) to the handler, which updates the screen on the main thread. A failure replaces
 * the worker with a new thread, and onActivityResult starts that thread after the user returns
 * from network settings.
 */
package com.lx.qm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.bean.yFileBean;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.gzdx106.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更新版本
 */
public class UpdateVerActivity extends QmBaseActivity {

	private final String TAG = "UpdateVerActivity";
	
	private TextView txtUpdata;
	private Button btnUpdata;
	// 进度条
	private ProgressBar progressBarUpdate;

	/**
	 * Latest percentage, written by the worker thread and read by the handler when message 2
	 * arrives.
	 */
	private int precent;

	// 保存缓存的apk文件路径
	private String currentTempFilePath = "";

	private static final int MAX_PROGRESS = 100;

	// 保存缓存文件夹
	private File updateDir;

	private String apkUrl = "";

	/**
	 * 通知Id
	 */
	private final int notificationId = 11111111;

	private yFileBean mFileBean;

	private Context mContext;

	/**
	 * A Thread can be started only once, so handler case 3 swaps in a fresh instance before any
	 * retry.
	 */
	private downlaodThread thread;

	private int downloadCount = 0;

	/**
	 * Set by the first processBiz call and never cleared here, so any later call skips setup and
	 * download.
	 */
	private boolean isRuning = false;

	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected View loadTopLayout() {

		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {

		return getLayoutInflater().inflate(R.layout.update_version, null);
	}

	@Override
	protected void findViewById() {
		progressBarUpdate = (ProgressBar) findViewById(R.id.progressBarUpdate);
		txtUpdata = (TextView) findViewById(R.id.txtUpdata);
		btnUpdata = (Button) findViewById(R.id.btnUpdata);
	}

	@Override
	protected void setListener() {

		btnUpdata.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUpdata:
			// 安装下载好的程序
			openFile(new File(currentTempFilePath));
			break;
		}

	}

	@Override
	protected void processBiz() {

		if (!isRuning) {
			isRuning = true;
			thread = new downlaodThread();
			// 构建保存文件地址
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// 保存缓存文件夹
				updateDir = new File(ySysInfoUtils.getSDPath(), "/qm3.0/filecache/");
				updateDir.mkdirs();
			} else {
				updateDir = getFilesDir();
			}
			yLog.i(TAG, "updateDir:" + updateDir.getPath());
			
			apkUrl = getIntent().getStringExtra("verUrl");
			yLog.i(TAG, "apkUrl:" + apkUrl);
			// Only a URL containing "http" gets a file path and a download; any other value leaves
			// the screen idle.
			if (apkUrl.contains("http")) {

				// 以下载连接和版本号为key
				String cacheFileName = apkUrl + "3.5.0";

				// 用hash作为文件名称
				cacheFileName = cacheFileName.hashCode() + "";
				currentTempFilePath = updateDir.getPath() + "/" + cacheFileName + ".apk";

				// 删除之前下载的文件
				yIOUitls.deleteFile(currentTempFilePath);
				// 检查网路是否连接
				if (!NetWorkStatus()) {
					netExistDialog();
				} else {
					// 开始下载
					thread.start();
				}
			}
		}
	}

	class downlaodThread extends Thread {

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(apkUrl);

			HttpResponse response;

			try {

				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// 获取文件总大小
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fos = null;
				if (is != null) {

					// 保存下载文件
					File file = new File(currentTempFilePath);

					fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					// Reads up to 1024 bytes per pass, and each pass posts one progress message.
					while ((ch = is.read(buf)) != -1) {
						fos.write(buf, 0, ch);
						yLog.i(TAG, "fos:" + fos.toString());
						count += ch;

						// Example: after 512000 of 1024000 bytes, count / length is 0.5, so
						// precent becomes 50.
						precent = (int) ((double) count / length * 100);
						progressBarUpdate.setProgress(precent);
						// 更新进度
						Message msg1 = new Message();
						msg1.what = 2;
						handler.sendMessage(msg1);

					}

				} else {
					netExistDialog();
				}

				fos.flush();

				if (fos != null) {
					fos.close();
				}
				// The installer opens straight from the worker; message 1 then shows the button
				// that reopens the same file.
				openFile(new File(currentTempFilePath));

				// 下载完成
				Message msg2 = new Message();
				msg2.what = 1;
				handler.sendMessage(msg2);

				// Called after message 1 is queued, so the installer launch and completion message
				// come first.
				exitApp();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} finally {
				// Runs on success and failure alike, releasing the client's connections.
				client.getConnectionManager().shutdown();
			}

		}
	}

	/**
	 * 打开下载好的文件
	 * 
	 * @param file 下载好的文件
	 */
	private void openFile(File file) {
		// ACTION_VIEW with the APK MIME type lets the system package installer handle the file;
		// NEW_TASK lets the worker thread start it too.
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		String type = getMIMEType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);

	}

	/**
	 * 删除下载文件
	 */
	public void delFile() {
		File myFile = new File(currentTempFilePath);
		if (myFile.exists()) {
			yLog.i(TAG, myFile.getName() + "删除成功");
			myFile.delete();
		}

	}

	/**
	 * 更新进度
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 下载完成
				btnUpdata.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 下载进度
				txtUpdata.setText(precent + "%");
				break;
			case 3:
				// 下载失败：从网络设置页面返回后用新线程重新下载
				thread = new downlaodThread();
				netExistDialog();
				break;

			}

		}

	};

	/**
	 * 获得apk文件的MIME类型。
	 * 
	 * @param file
	 */
	private String getMIMEType(File file) {

		// Returns the APK MIME type for any file passed in.
		return "application/vnd.android.package-archive";
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 判断当前网络是否可用
	 */
	public boolean NetWorkStatus() {
		// Stays false when there is no active network; otherwise it takes that network's
		// isAvailable value.
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		return netSataus;
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// These four keys return true and show the exit dialog instead of their usual action; all
		// other keys get default handling.
		boolean isDo = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_MENU:
			isDo = true;
			exitDialog();

			break;
		default:
			isDo = super.onKeyDown(keyCode, event);
			break;
		}

		return isDo;
	};

	/**
	 * 网络不可用，进行网络设置
	 */
	public void netExistDialog() {
		// Settings opens wireless settings with request code 0, which onActivityResult answers by
		// starting the download thread; Exit interrupts the thread and calls exitApp.
		final CustomDialog customDialog = new CustomDialog(UpdateVerActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("网络错误，请设置网络！");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("退出");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("设置");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				thread.interrupt();
				exitApp();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入设置页面
				startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 打开退出窗口
	 */
	private void exitDialog() {
		// Continue only closes the dialog, so a running download carries on.
		final CustomDialog customDialog = new CustomDialog(UpdateVerActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("如果退出更新，下次将从新下载。");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("退出");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("继续");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				thread.interrupt();
				exitApp();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 从网络设置页面返回后开始下载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from request code 0 starts the current thread, whatever the result code;
		// after a failure, handler case 3 has already supplied an unstarted one.
		switch (requestCode) {
		case 0:
			thread.start();
			break;
		}
	}

}
