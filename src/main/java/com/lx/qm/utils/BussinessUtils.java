/*
 * Static helpers with no shared fields: bitmap scaling and drawing, reading small text files and
 * cached images under the SD card's "/qm3.0" tree, device and SIM queries, and user preferences
 * kept through yShareFileUtils. Several methods are tied together by fixed paths.
 * getCacheImagePath, getLoaclUrl and getShareImgLocalPath all build on getSDPath() plus
 * "/qm3.0/imagecache/", and the etag and systime readers both go through readFileByLines in one
 * data directory. saveUserInfo and clearUserInfo write the same preference keys, so a key added to
 * one needs matching handling in the other. deleteAllFile does its work on a separate thread.
 */
package com.lx.qm.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.frame.page.yBaseActivity;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.imageload.ImageCache;
import com.lx.qm.share.AccessTokenKeeper;
import com.lx.qm.share.ShareConstant;
import com.renren.api.connect.android.Renren;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BussinessUtils {
	/**
	 * 屏幕相关数据
	 * 
	 * @param act
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics(Activity act) {
		// Returns the metrics object of the activity's resources; drawPoint calls this on every
		// draw to get the density factor.
		final DisplayMetrics displayMetrics = act.getResources()
				.getDisplayMetrics();
		return displayMetrics;
	}

	/**
	 * Scales to exactly w by h pixels, with each axis scaled on its own, so the aspect ratio
	 * changes unless w/h matches the source ratio. Example: a 200x100 bitmap with w=100 and h=100
	 * gives scale factors 0.5 and 1.0.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The last argument turns filtering on, so scaled pixels are smoothed rather than picked
		// nearest-neighbour.
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * 比例压缩
	 * 
	 * @param filePath
	 * @param maxSize
	 * @return
	 */
	public static Bitmap decodeFile(String filePath, int maxSize) {
		if (filePath != null && filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				long fileSize = file.length();
				// The sample size is the file size in bytes divided by maxSize kilobytes,
				// truncated. A 600 KB file with maxSize 200 gives 3, while a 150 KB file gives 0,
				// which is raised to 1 (full size). The ratio compares bytes on disk, not pixel
				// counts. A maxSize of 0 throws ArithmeticException.
				long scaleSize = fileSize / (maxSize * 1024);
				yLog.i("bmgScaleSize", "scaleSize:" + scaleSize);
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = (int) scaleSize;
				if (scaleSize < 1) {
					option.inSampleSize = 1;
				}
				return BitmapFactory.decodeFile(filePath, option);
			}
		}
		// Reached for a null, empty or nonexistent path; BitmapFactory also yields null when the
		// file cannot be decoded.
		return null;
	}

	/**
	 * 入口底部的小圆点
	 * 
	 * @param id
	 * @param activity
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap drawPoint(int id, int pos, QmBaseActivity activity, int w, int h,
			int itemW) {
		// Here w and h are used as drawable resource ids, not sizes: w is the dot drawn at every
		// index except pos, and h is the dot drawn at pos. Both drawables must be BitmapDrawables
		// or the cast fails.
		Bitmap bitmapNR = ((BitmapDrawable) activity.getResources()
				.getDrawable(w)).getBitmap();
		Bitmap bitmapR = ((BitmapDrawable) activity.getResources().getDrawable(
				h)).getBitmap();

		// The strip is id dots wide and one dot high, each dot itemW dp square, converted to
		// pixels by density. Example: id=3, pos=1, itemW=10, density 2 gives a 60x20 bitmap with
		// dots at x=0, 20 and 40, and the one at 20 uses h. A pos outside 0..id-1 draws every dot
		// with w.
		Bitmap target = Bitmap.createBitmap(
				(int) (id * itemW * getDisplayMetrics(activity).density),
				(int) (itemW * getDisplayMetrics(activity).density),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(target);
		int s = 0;
		// s advances in dp and is multiplied by density at each draw, so the dots are spaced itemW
		// dp apart whatever the size of the drawables.
		for (int i = 0; i < id; i++) {
			if (i == pos) {
				canvas.drawBitmap(bitmapR, s
						* getDisplayMetrics(activity).density, 0, null);
				yLog.i("serviceId",
						String.valueOf(s
								* getDisplayMetrics(activity).density));
			} else {
				canvas.drawBitmap(bitmapNR, s
						* getDisplayMetrics(activity).density, 0, null);
				yLog.i("serviceId",
						String.valueOf(s
								* getDisplayMetrics(activity).density));
			}
			s += itemW;
		}
		return target;
	}

	/**
	 * 以行为单位读取文件
	 * 
	 * @param fileName
	 *            文件名
	 */
	public static String readFileByLines(String filePath, String fileName) {
		String result = null;
		// Returns null when external storage is not mounted, when the file is missing or when
		// reading throws; getLocalEtagValue and getLocalSysTimeValue turn that null into "".
		// filePath and fileName are joined by plain concatenation, so filePath must end with a
		// slash.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			BufferedReader reader = null;
			StringBuffer stringBuffer = new StringBuffer();
			try {
				File file = new File(filePath + fileName);
				if (!file.exists()) {
					return result;
				}
				reader = new BufferedReader(new FileReader(filePath + fileName));
				String tempString = null;
				// readLine strips line terminators, so lines are joined with no separator:
				// "ab\ncd\n" becomes "abcd". The whole text is then trimmed.
				while ((tempString = reader.readLine()) != null) {
					stringBuffer.append(tempString);
				}
				reader.close();
				result = (stringBuffer.toString()).trim();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * 获取图片的缓存目录
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getCacheImagePath(Context mContext) {
		// The context is not used. This is the same image cache directory that getLoaclUrl and
		// getShareImgLocalPath write to, and it ends with a slash.
		return ySysInfoUtils.getSDPath()
				+ "/qm3.0/imagecache/";
	}

	/**
	 * 注销新浪微博登录
	 * 
	 * @param mContext
	 */
	public static void cancelSinaBind(Context mContext) {
		AccessTokenKeeper.clear(mContext);
	}

	/**
	 * 注销QQ登录
	 * 
	 * @param mContext
	 */
	public static void cancelQQBind(Context mContext) {
		((QmBaseActivity) mContext).mShareFileUtils.setString(
				ShareConstant.qq_token, null);
		((QmBaseActivity) mContext).mShareFileUtils.setString(
				ShareConstant.qq_tokenSecret, null);
		((QmBaseActivity) mContext).mShareFileUtils.setString(
				ShareConstant.qq_openId, null);
	}

	/**
	 * 注销人人登录
	 * 
	 * @param context
	 */
	public static void cancelRenRenBind(Context context) {
		// A new Renren client is built from the app key, secret and id constants only so that
		// logout can be called; the class keeps no client.
		Renren renren = new Renren(ShareConstant.renren_App_Key,
				ShareConstant.renren_App_Secret,
				ShareConstant.renren_App_Id, context);
		renren.logout(context);
	}

	/**
	 * 获取手机mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns "" when the WifiManager has no connection info.
		if (info != null)
			return info.getMacAddress();
		else
			return "";
	}

	/**
	 * 获取手机蓝牙地址（目前固定返回占位值）
	 * 
	 * @return String 蓝牙地址
	 */
	public static String getBluetoothAddress() {
		return "111";
	}

	/**
	 * 获取本地etag标示
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getLocalEtagValue(String fileName) {
		String localStr = "";
		if (fileName == null || fileName.length() == 0) {
			return localStr;
		}
		// Reads "<name>.etag" from the fixed gzdx106 data directory. A null or empty name, a
		// missing file and a read failure all give "", so callers cannot tell a missing file from
		// an empty one.
		localStr = readFileByLines(
				ySysInfoUtils.getSDPath()
						+ "/qm3.0/file/data/gzdx106/", fileName
						+ ".etag");
		if (localStr == null)
			localStr = "";
		return localStr;
	}

	/**
	 * 获取本地保存的系统时间
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getLocalSysTimeValue(String fileName) {
		String localStr = "";
		if (fileName == null || fileName.length() == 0) {
			return localStr;
		}
		// Same lookup as getLocalEtagValue, but for the "<name>.systime" file.
		localStr = readFileByLines(
				ySysInfoUtils.getSDPath()
						+ "/qm3.0/file/data/gzdx106/", fileName
						+ ".systime");
		if (localStr == null)
			localStr = "";
		return localStr;
	}

	/**
	 * 由文件的绝对路径获取文件的目录
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFilePath(String filePath) {
		String reString = "";
		if (filePath == null || filePath.length() == 0) {
			return reString;
		}
		String parentPath = filePath;
		// Keeps everything up to the last "/" and then adds the slash back: "/a/b/c.jpg" becomes
		// "/a/b/". A non-empty path with no "/" makes lastIndexOf return -1, and substring throws
		// StringIndexOutOfBoundsException.
		parentPath = parentPath.substring(0, parentPath.lastIndexOf("/"));
		parentPath += "/";
		reString = parentPath;
		return reString;
	}

	/*
	 * email地址检验正则表达式
	 */
	private static final String emailAddrReg = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

	/**
	 * 检验email地址是否合法
	 * 
	 * @param emailAddr
	 *            email地址
	 * @return 合法返回true，否则返回false
	 */
	public static boolean isEmailAddr(String emailAddr) {
		if (!TextUtils.isEmpty(emailAddr)
				&& emailAddr.matches(BussinessUtils.emailAddrReg)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads fields at fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15 and
	 * seconds from 17 to the end, the layout getSysTime produces. A shorter string throws
	 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	private static Date getDate(String source) {
		int year = Integer.parseInt(source.substring(0, 4));
		int mounth = Integer.parseInt(source.substring(5, 7));
		int day = Integer.parseInt(source.substring(8, 10));
		int hour = Integer.parseInt(source.substring(11, 13));
		int minute = Integer.parseInt(source.substring(14, 16));
		int second = Integer.parseInt(source.substring(17, source.length()));
		return new Date(year, mounth, day, hour, minute, second);
	}

	/**
	 * 获取图片的本地地址
	 */
	public static String getLoaclUrl(Context mContext, String url,
			String picServer) {
		// The context must be a yBaseActivity or the cast throws ClassCastException.
		String activityName = ((yBaseActivity) mContext)
				.getLocalClassNameBySelf();
		// Splitting on "@@@" and taking index 1 recovers the text of url up to any "@@@" it
		// contains, so the activity name never reaches encapsPath. The result is a file path
		// inside the image cache directory.
		String realUrl = activityName + "@@@" + url;
		String loaclUrl = ySysInfoUtils.getSDPath()
				+ "/qm3.0/imagecache/"
				+ yNetUitls.encapsPath(realUrl.split("@@@")[1], picServer);
		return loaclUrl;
	}

	/**
	 * 将exception信息转换成字符串
	 * 
	 * @param ex
	 * @return
	 */
	public static String getExceptionStr(Exception ex) {
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;
		String exceptionMesg = null;
		try {
			// The full stack trace is printed into an in-memory buffer and decoded with the
			// platform default charset; the method returns null only if this step throws.
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			exceptionMesg = new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (baos != null)
					baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return exceptionMesg;
	}

	public static void saveLog(Context mContext, String errorType,
			String errorPlace, String errorDetail) {
		yNetUitls.getNetWorkType(mContext);
	}

	public static String getSysTime() {
		// A new formatter is made on each call and uses the device's default time zone; getDate
		// reads its output by character position.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	public static boolean isExistSim(Context mContext) {
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts as present; absent, PIN-locked and unknown states all give
		// false.
		if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			return true;
		else
			return false;
	}

	// ///////////version compat///////////
	public static boolean hasEclair() {
		// These API-level checks (5, 8 and 9) guard code that needs at least that platform level.
		return Build.VERSION.SDK_INT >= 5;
	}

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= 9;
	}

	/**
	 * 将用户登录的获取数据存储在本地文件中
	 * 
	 * @param userInfoBean
	 */
	public static void saveUserInfo(UserInfoBean userInfoBean,
			yShareFileUtils mShareFileUtils) {
		mShareFileUtils
				.setString("u_user_status", userInfoBean.user_status);
		mShareFileUtils.setString("u_user_pic", userInfoBean.user_pic);
		mShareFileUtils.setString("u_user_id_3", userInfoBean.cuser_id);
		mShareFileUtils.setString("u_user_picserver",
				userInfoBean.pic_server);
		mShareFileUtils.setString("u_user_code",
				userInfoBean.user_code);
		mShareFileUtils.setString("u_user_name", userInfoBean.user_name);
		mShareFileUtils.setString("usertoken_3", userInfoBean.usertoken);
		// Gender is stored as an int: "男" gives 1 and "女" gives 0. Any other value leaves the
		// stored gender unchanged from earlier saves.
		if ("男".equals(userInfoBean.user_gender))
			mShareFileUtils.setInt("u_user_gender", 1);// 男
		else if ("女".equals(userInfoBean.user_gender))
			mShareFileUtils.setInt("u_user_gender", 0);// 女
		mShareFileUtils
				.setString("u_user_depart", userInfoBean.department);
		mShareFileUtils.setString("user_regphone",
				userInfoBean.user_phone);
		mShareFileUtils.setString("u_user_time", userInfoBean.school_time);
		mShareFileUtils.setString("u_user_qq", userInfoBean.qq);
		mShareFileUtils.setString("u_user_email", userInfoBean.user_email);
		mShareFileUtils.setString("u_user_hometown",
				userInfoBean.user_hometown);
		mShareFileUtils.setString("u_user_league", userInfoBean.user_league);
		// "user_regphone" was already written with user_phone above; this later write replaces it,
		// so the key ends up holding user_regphone.
		mShareFileUtils
				.setString("user_regphone", userInfoBean.user_regphone);
		mShareFileUtils
				.setString("user_verify", userInfoBean.user_verify);
	}

	/**
	 * 清除用户的本地信息
	 */
	public static void clearUserInfo(yShareFileUtils mShareFileUtils) {
		// Resets every key that saveUserInfo writes, plus "u_user_local_pic". Gender is reset to
		// 0, the same value saveUserInfo uses for "女".
		mShareFileUtils.setString("u_user_status", "");
		mShareFileUtils.setString("u_user_pic", "");
		mShareFileUtils.setString("u_user_id_3", "");
		mShareFileUtils.setString("u_user_picserver", "");
		mShareFileUtils.setString("u_user_code", "");
		mShareFileUtils.setString("u_user_name", "");
		mShareFileUtils.setString("usertoken_3", "");
		mShareFileUtils.setString("u_user_local_pic", "");
		mShareFileUtils.setInt("u_user_gender", 0);
		mShareFileUtils.setString("u_user_depart", "");
		mShareFileUtils.setString("user_regphone", "");
		mShareFileUtils.setString("u_user_time", "");
		mShareFileUtils.setString("u_user_qq", "");
		mShareFileUtils.setString("u_user_email", "");
		mShareFileUtils.setString("u_user_hometown", "");
		mShareFileUtils.setString("u_user_league", "");
		mShareFileUtils.setString("user_regphone", "");
		mShareFileUtils.setString("user_verify", "");

	}

	public static Uri saveImageToMediaStore(Context mContext, Bitmap bitmap,
			String imageName) {
		Uri uri = null;
		try {
			ContentResolver cr = mContext.getContentResolver();
			// insertImage stores the bitmap with imageName as both title and description and
			// returns its content URL as a string. Any exception along the way is caught, and the
			// method returns null.
			String url = MediaStore.Images.Media.insertImage(cr, bitmap,
					imageName, imageName);
			/** Store the bitmap in Media store and get its Uri */
			uri = Uri.parse(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return uri;
	}
	
	/**
	 * Works recursively. Plain files are deleted. Each subdirectory is emptied first, because a
	 * directory must be empty before it can be deleted, and is then deleted unless its name ends
	 * in ".welcome". Such a directory is kept but loses its contents. listFiles returns null for a
	 * missing path or a non-directory, which ends the recursion.
	 */
	private static void deleteAllFileSync(String strFileName) {
		File[] files = new File(strFileName).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			} else {
				deleteAllFileSync(file.getAbsolutePath());
				if (!file.getName().endsWith(".welcome")) {
					file.delete();
				}
			}
		}
	}

	public static void deleteAllFile(String strFileName) {
		// Deletion runs on a new thread, so files may still exist when this method returns. Each
		// subdirectory is emptied on that same thread before it is deleted.
		Thread t=new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					File attachmentPath = new File(strFileName);
					if (!attachmentPath.exists()) {
						return;
					}
					File[] files = attachmentPath.listFiles();
					int size = attachmentPath.listFiles().length;
					// The given directory itself is never deleted; its top-level entries follow
					// the same rules as deleteAllFileSync. Any exception is only printed, and the
					// caller never learns of it.
					for (int i = 0; i < size; i++) {
						if (files[i].isFile()) {
							files[i].delete();
						} else {
							deleteAllFileSync(files[i].getAbsolutePath());
							if(!files[i].getName().endsWith(".welcome")){
								files[i].delete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();		
	}
	
	/**
	 * 
	 * @param str 
	 * 			传入的字符串
	 * @param size
	 * 			字个的大小
	 * @return
	 * 			字符串占的像素宽度
	 */
	public static float getStrWidth(String str,int size){
		// A default Paint with only its text size set, so the width is measured in the default
		// typeface; size is in pixels.
		Paint pFont = new Paint();  
		pFont.setTextSize(size);
	    return pFont.measureText(str);
	}
	
	/**
	 * 获取分享图片的地址
	 * @param imageremouteurl
	 * @param baseActivity
	 * @return 地址
	 */
	public static String getShareImgLocalPath(String imageremouteurl,
			QmBaseActivity baseActivity) {
		String imagePath = "";
		String imageurl = imageremouteurl;
		if (imageurl != null && imageurl.contains("http://")) {
			// The file that the image loader's disc cache holds for this URL is decoded. If
			// decoding gives null, nothing is written and "" is returned.
			Bitmap bmp = BitmapFactory.decodeFile(baseActivity.mImageLoader.getDiscCache().get(imageurl).getPath());
			if (bmp != null) {
				// The bitmap is re-encoded and saved in the image cache directory under the URL's
				// disk hash key plus ".jpg", and that full path is the result.
				imagePath = ySysInfoUtils.getSDPath()
						+ "/qm3.0/imagecache/"
						+ ImageCache.hashKeyForDisk(imageurl).toString()
						+ ".jpg";
				yIOUitls.saveBytes(
						yIOUitls.Bitmap2Bytes(bmp),
						"/qm3.0/filecache/", // 文件路径
						imagePath);
			}
		}
		return imagePath;
	}
	
	/**
	 * 从本地是否是新用户
	 * 
	 * @param shareFileUtils
	 * @return
	 */
	public static boolean isNewStudent(
			yShareFileUtils shareFileUtils) {
		// A missing flag reads as false; setNewStudent and clearNewStudent write true and false to
		// the same "newstudent" key.
		return shareFileUtils.getBoolean("newstudent",
				false);
	}

	/**
	 * 设置新用户
	 * 
	 * @param shareFileUtils
	 */
	public static void setNewStudent(yShareFileUtils shareFileUtils) {
		shareFileUtils.setBoolean("newstudent", true);
	}

	/**
	 * 清除新用户
	 * 
	 * @param shareFileUtils
	 */
	public static void clearNewStudent(
			yShareFileUtils shareFileUtils) {
		shareFileUtils.setBoolean("newstudent", false);
	}
	
}
