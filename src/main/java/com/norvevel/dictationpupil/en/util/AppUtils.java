/*
 * Static helpers for the whole app, all working through the global application object: device
 * identity, shared-preference access, free-space checks, the on-disk cache layout, text and number
 * formatting, letter quiz options, media duration, network status, file download and APK install.
 * The cache layout is the hub. getCacheDirFor picks a subfolder of the pref_data_path preference
 * by file extension, and resolvePath appends the file name. isFileCached, getPhpFilePath,
 * downloadFile and installUpdate all go through resolvePath, so that preference must be set before
 * any of them run. The device id and the resource prefix are computed once and kept in static
 * fields.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AppUtils {
	private static final String TAG = AppUtils.class.getSimpleName();

	private static String resourceBase;
	private static String deviceId;
	
	/**
	 * Tries the telephony device id, then the secure Android ID, then a fixed default token, and
	 * stops at the first non-null one. The result is cached for the life of the process, so later
	 * calls skip all three lookups.
	 */
	public static String getDeviceId() {
		if(deviceId == null) {
			deviceId = ((TelephonyManager) ExtApplication.application.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if(deviceId == null) {
				deviceId = Secure.getString(ExtApplication.application.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);   
			}
			if(deviceId == null) {
				deviceId = Constants.DEFAULT_DEVICE_TOKEN;
			}
		}
		return deviceId;
	}
	
	/**
	 * Returns -1 when the key is absent, so a stored -1 reads the same as a missing key.
	 */
	public static long getLongPref(String key) {
		return ExtApplication.application.defaultSp.getLong(key, -1);
	}
	/**
	 * Returns null when the key is absent.
	 */
	public static String getStringPref(String key) {
		return ExtApplication.application.defaultSp.getString(key, null);
	}
	
	/**
	 * commit writes synchronously, so the value is on disk when this returns; its boolean result
	 * is ignored.
	 */
	public static void putLongPref(String key, long val) {
		ExtApplication.application.defaultSp.edit().putLong(key, val).commit();
	}
	public static void putStringPref(String key, String val) {
		ExtApplication.application.defaultSp.edit().putString(key, val).commit();
	}

	/**
	 * Free space on the data partition in whole megabytes, truncated. For example, 5000 available
	 * blocks of 4096 bytes are 20,480,000 bytes, which is 20,000 KB and gives 19 MB. API 18 and
	 * later use the long getters; older releases use the int ones.
	 */
	public static long getInternalFreeMb() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		
		long blockSize = 0;
		long availBlocks = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			availBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availBlocks = stat.getAvailableBlocks();
		}
		long size = (availBlocks * blockSize) / 1024 / 1024;
		return size;
	}
	/**
	 * Same computation as getInternalFreeMb, but for the external storage root.
	 */
	public static long getExternalFreeMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = 0;
		long availBlocks = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			availBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availBlocks = stat.getAvailableBlocks();
		}
		long size = (availBlocks * blockSize) / 1024 / 1024;
		return size;
	}
	
	/**
	 * 是否有目标运行的剩余空间
	 * @param leastSizeMb
	 * @return
	 */
	public static boolean hasEnoughSpace(int leastSizeMb) {
		// The data path decides which volume is measured: paths under /sdcard or /mnt/sdcard count
		// as external, and anything else as internal. The comparison is strict, so exactly
		// leastSizeMb free returns false. The preference must be set, because its value is tested
		// with startsWith.
		if (getDataPath().startsWith("/sdcard") || getDataPath().startsWith("/mnt/sdcard")) {
			return getExternalFreeMb() > leastSizeMb;
		} else {
			return getInternalFreeMb() > leastSizeMb;
		}
	}
	
	/**
	 * Produces a string shaped like SDK19,device,maker-model-product.
	 */
	public static String getDeviceInfo() {
		return String.format("SDK%d,%s,%s-%s-%s", 
				android.os.Build.VERSION.SDK_INT, android.os.Build.DEVICE, 
				android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.PRODUCT);
	}
	
	/**
	 * Null until the pref_data_path preference has been stored; every cache path below is built on
	 * it.
	 */
	public static String getDataPath() {
		return ExtApplication.application.defaultSp.getString("pref_data_path", null);
	}

	/**
	 *
	 * @param fileName e.g. s_uk_04_unit.php
	 * @return isExists
	 */
	public static boolean isFileCached(String fileName) {
		String filePath = resolvePath(fileName);
		return new File(filePath).exists();
	}
	
	/**
	 * The name is lower-cased only to choose the folder; resolvePath appends the caller's original
	 * name. For example, "Apple.MP3" maps to <data>/DictMp3/a, "cat.jpeg" to <data>/DictImage and
	 * "s_uk_04_unit.php" to <data>/DictOther. An empty name leaves the bare data path.
	 */
	public static String getCacheDirFor(String fileName) {
		
		fileName = fileName.toLowerCase();
		
		String cacheDir = ExtApplication.application.defaultSp.getString("pref_data_path", null);
		
		if(fileName.length()>0) {
			String firstLetter = fileName.substring(0, 1);
			if(fileName.endsWith(".mp3")) {
				cacheDir += File.separator + "DictMp3" + File.separator + firstLetter;
			} else if(fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
				cacheDir += File.separator + "DictImage";
			} else {
				cacheDir += File.separator + "DictOther";
			}
		}
		
		// Runs on every lookup, so the folder exists before any file is written into it.
		ensureDir(cacheDir);
		
		return cacheDir;
	}
	
	/**
	 * Returns true when path is a directory afterwards. A plain file sitting at path is deleted
	 * and replaced by a directory. A failed mkdirs logs and returns false, while any thrown error
	 * becomes an IllegalStateException.
	 */
	public static boolean ensureDir(String path) {
		File targetFile = new File(path);
		try {
			if (!targetFile.exists()) {
				if (!targetFile.mkdirs()) {
					Log.e("TravellerLog :: ", "Problem creating folder : " + path);
					return false;
				}				
			} else {
				if (!targetFile.isDirectory()) {
					targetFile.delete();
					if (!targetFile.mkdirs()) {
						Log.e("TravellerLog :: ", "Problem creating folder : " + path);
						return false;
					}					
				}
			}
		} catch (Throwable t) {
	        throw new IllegalStateException("创建文件目录失败 " + path);
		}
		return true;
	}
	
	/**
	 * 根据cache目录生成文件的路径
	 * @param fileName
	 * @return
	 */
	public static String resolvePath(String fileName) {
		// For example, "Hello.mp3" gives <data>/DictMp3/h/Hello.mp3: the folder comes from the
		// lower-cased name and the file name is kept as given.
		String cacheDir = getCacheDirFor(fileName);
		return cacheDir + File.separator + fileName;
    }
	
	public static String getLetterResourceUri(String letter) {
		if(resourceBase == null) {
			resourceBase = "android.resource://" + ExtApplication.application.getPackageName() + "/raw/";
		}
		
		return resourceBase + "letter_" + letter.toLowerCase();
	}
	
	public static void copyFile(File sourceFile, File destFile) throws IOException { 
	    // Try-with-resources closes both streams even when transferTo throws. FileOutputStream
	    // creates or truncates the destination before the copy starts at position 0 and covers the
	    // whole source size.
	    try (FileInputStream fIn = new FileInputStream(sourceFile); FileOutputStream fOut = new FileOutputStream(destFile)) {
	        FileChannel fICh = fIn.getChannel(); 
	        FileChannel fOCh = fOut.getChannel();
	        fICh.transferTo(0, fICh.size(), fOCh); 
	    }
	}
	
	/**
	 * Course "S_UK", book 4 and unit 7 give s_uk_04_07.php, which lands in the DictOther folder.
	 * %02d pads to two digits but does not cut wider numbers.
	 */
	public static String getPhpFilePath(String course, int bookid, int unitid) {
		return resolvePath(
				String.format("%s_%02d_%02d.php", course.toLowerCase(), bookid, unitid));
	}
	
	public static String getChannelName() {
		// Reads the channel string from the application's manifest meta-data, and returns the
		// empty string when the package lookup fails.
		String channelName = "";
		try {
			ApplicationInfo info = ExtApplication.application.getPackageManager()
					.getApplicationInfo(ExtApplication.application.getPackageName(),
							PackageManager.GET_META_DATA);
			String metaName = "UMENG_CHANNEL";
			if(info != null) {
				channelName = info.metaData.getString(metaName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return channelName;
	}
	
	public static String formatDate(Date date) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads. The pattern replaces the locale's default date style.
		SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		dateFormat.applyPattern("yyyy-MM-dd");
		String now = dateFormat.format(date);
		return now;
	}
	
	/**
	 * For example, "Hello... world, ok!" has its run of dots turned into a space and the !
	 * dropped, then the spaces and comma collapse, giving "hello world ok". The ellipsis step must
	 * run first; for "a...b", the punctuation step alone would give "ab".
	 */
	public static String normalizeText(String src) {
		//去掉...
		src = src.replaceAll("\\.{2,}+", " ");
		//去掉标点符号
		src = src.replaceAll("[!.?]+", "");
		//去掉多余空格
		src = src.replaceAll("[\\s,]+", " ");
		src = src.trim().toLowerCase();
		
		return src;
	}
	
	/**
	 * 构造字母选项：取目标中不重复的辅音字母，不足部分用随机辅音补齐，共取10个并打乱，再在开头加上元音。
	 * @param target
	 * @return
	 */
	public static List buildLetterChoices(String target) {
		target = target.toLowerCase();
		// Strips vowels, whitespace, digits and non-word characters, leaving the consonants and
		// any underscores in their original order.
		target = target.replaceAll("a|e|i|o|u|\\s|\\d|\\W", "");
		ArrayList<String> statics = new ArrayList<String>();
		String s_statics = "bcdfghjklmnpqrstvwxyz";
		// split("") yields one string per character. The consonant pool is shuffled so the filler
		// letters differ on each call.
		for(String l : s_statics.split("")) {
			statics.add(l);
		}		
		Collections.shuffle(statics);
		
		ArrayList<String> opts = new ArrayList<String>();
		// Target consonants come first, in first-seen order and without duplicates. They are sure
		// of a place among the ten picked below unless the target has more than ten distinct ones.
		for(String l : target.split("")) {
			if(! opts.contains(l))
				opts.add(l);
		}
		for (String l : statics) {
			if(! opts.contains(l))
				opts.add(l);
		}
		// Drops the empty string that split("") can yield, so it is never taken as an option.
		opts.remove("");
		
		ArrayList copy = new ArrayList();
		// opts holds at least the 21 pool consonants, so ten are always available. For example,
		// "cat" leaves "ct": opts starts with c and t, and eight random consonants make up the
		// ten.
		for(int i=0;i<10;i++) {
			copy.add(opts.get(i));
		}
		Collections.shuffle(copy);
		
		//元音字母			
		copy.add(0, "a");
		copy.add(1, "e");
		copy.add(2, "i");
		copy.add(3, "o");
		copy.add(4, "u");
		
		return copy;
	}
	
	/**
	 * Returns the percentage of true entries, truncated, so 2 of 3 gives 66. An empty map counts
	 * as fully complete and returns 100.
	 */
	public static int computeCompletionPercent(Map<?, Boolean> completionMap) {
		int total = 0;
		int y = 0;
		
		for(Iterator<? extends Entry<?, Boolean>> it=completionMap.entrySet().iterator(); it.hasNext();) {
			Entry<?, Boolean> ent = it.next();
			total++;
			if(ent.getValue() == true)
				y++;
		}
		
		if(total == 0)
			return 100;
		
		return y*100/total;
	}
	
	/**
	 * 显示为 00:00 即 分:秒 格式
	 * @param time
	 * @return 
	 */
	public static String formatTime(long time) {
		// time is in milliseconds, and minutes are not wrapped at an hour: 125000 gives "02:05"
		// and 3700000 gives "61:40".
		time = time / 1000;
		long minute = time / 60;
		long second = time % 60;
		
		return String.format("%02d:%02d", minute, second);
	}
	
	public static String unitKey(DictBookUnits unit) {
		// The key is the decimal String.hashCode of course, book id, unit id and unit name joined
		// without separators, so it can be negative.
		return String.valueOf(String.format("%s%d%d%s", 
				unit.course, unit.bookid, unit.unitid, unit.unitname).hashCode());
	}
	
	/**
	 * Returns the duration in milliseconds as reported by the metadata, or -1 for a null file or
	 * any failure to open or parse it. The retriever is released in every case.
	 */
	public static long getMediaDuration(File file) {
		long duration = -1;
		
		if(file != null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(ExtApplication.application.getApplicationContext(), Uri.fromFile(file));
				duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			} catch (Exception e) {
				Logger.log(TAG, file.getAbsolutePath());
				e.printStackTrace();
			} finally {
				try{
					retriever.release();
				}catch(IOException e){}
			}
		}
		return duration;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) ExtApplication.application.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return ni != null && ni.isConnected();
	}
	
	/**
	 * @param fn    文件名称
	 * @return 1已下载文件，0未下载，-1出错
	 * @throws IOException
	 */
	public static int downloadFile(String fn) throws IOException {
		// Posts file=<fn> to the download endpoint. A 200 response with a Content-Disposition
		// header is streamed to resolvePath(fn) in 4 KB chunks and returns 1. A 200 without that
		// header is read as text, logged and returns 0, and any other status also returns 0.
		// Failures inside the try return -1. Building the URL, opening the connection and setting
		// the method throw out as IOException.
		InputStream is = null;
		FileOutputStream fos = null;
		int result = 0;
		
		URL url = new URL("https://api.service.example/updown/getFile");
		
		HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
		httpRequest.setRequestMethod("POST");
		httpRequest.setDoOutput(true);
		
		try {
			OutputStream os = httpRequest.getOutputStream();
			os.write(("file=" + fn).getBytes());
			int resultCode = httpRequest.getResponseCode();
			if(resultCode == HttpURLConnection.HTTP_OK){
				String disposition = httpRequest.getHeaderField("Content-Disposition");
				if(disposition != null){
					is = httpRequest.getInputStream();
					//开始下载
					result = 1;
					String filePath = resolvePath(fn);
					fos = new FileOutputStream(filePath);
					byte[] buffer = new byte[1024*4];
					int len;
					while((len = is.read(buffer)) != -1){//循环从输入流读取 buffer字节   
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();                       //关闭流
				}else{
					String line = null;
					StringBuilder responseString = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(httpRequest.getInputStream()), 4096);
					while((line = reader.readLine()) != null){
						responseString.append(line);
					}
					reader.close();	
					Log.i(TAG, "==> " + responseString.toString());	
					result = 0;
				}
			}else{
				Log.i(TAG, "failure. code: "+resultCode+" "+fn);
				result = 0;
			}
		}catch (Exception e){
			e.printStackTrace();
			if(fos != null){
				// fos is non-null only once the target file has been opened, so a file is deleted
				// only after this call has created or truncated it.
				new File(resolvePath(fn)).delete();	//不留下写了一半的文件
			}
			// Receivers of broadcast_network_err learn of the failure. Setting -1 also overrides
			// the 1 that was set before writing began.
			Intent i = new Intent("broadcast_network_err");
			ExtApplication.application.getApplicationContext().sendBroadcast(i);
			result = -1;
		}finally {
			// Closing again here has no further effect after the explicit closes, and it covers
			// paths that threw before reaching them.
			if(is != null){
				try{
					is.close();
				}catch(IOException e){}
			}
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){}
			}
		}
		
		httpRequest.disconnect();
		
		return result;
	}

	/*
	   * 获取手机的IP
	   */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback IPv4 address in interface enumeration order. Returns null
		// when there is none or when the interfaces cannot be listed.
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface nif = (NetworkInterface) en.nextElement();
				for (Enumeration inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
					InetAddress ip = (InetAddress) inet.nextElement();
					if (!ip.isLoopbackAddress() && ip instanceof Inet4Address)
						return ip.getHostAddress();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 安装更新
	 */
	public static void installUpdate() {
		// Copies the APK from its cache folder to the external storage root and opens it with the
		// package-archive MIME type. NEW_TASK is required because the activity is started from the
		// application context. Any failure is only printed.
		String filePath = resolvePath(Constants.DICT_APK_FILENAME);
		File fs = new File(filePath);
		File dst = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.DICT_APK_FILENAME);
		try {
			copyFile(fs, dst);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Log.i(TAG, Uri.fromFile(dst).toString());
			intent.setDataAndType(Uri.fromFile(dst), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ExtApplication.application.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isMobileDataAllowed() {
		// A missing preference is stored as NO on first read; only the exact string YES allows
		// mobile data.
		String allow = getStringPref("CURR_ALLOW_MOBILE_DATA");
		if(allow == null) {
			allow = "NO";
			putStringPref("CURR_ALLOW_MOBILE_DATA", "NO");
		}
		return allow.equals("YES");
	}
}
