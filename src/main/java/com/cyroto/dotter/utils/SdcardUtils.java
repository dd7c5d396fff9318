/*
 * Storage path helpers: a mounted check on external storage, the storage root found by walking up
 * from the app's external files folder, and a reflective lookup of a volume path by its removable
 * flag.
 */
package com.cyroto.dotter.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdcardUtils {

	/** 判断SD卡是否可用 */
	public static boolean isSdcardAccessible() {
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}

	/** 获取Sdcard根目录: */
	public static String getSdcardPath(Context context) {
		// Null when shared storage is unavailable; in that case no walk is attempted.
		File ePointPic = context.getExternalFilesDir(null);
		if (ePointPic == null) {
			return null;
		}
		// Climbs parent folders until the path no longer contains "/Android", so
		// /storage/emulated/0/Android/data/pkg/files ends at /storage/emulated/0.
		do {
			ePointPic = ePointPic.getParentFile();
		} while (ePointPic.getAbsolutePath().contains("/Android"));

		return ePointPic.getAbsolutePath();
	}

	/**
	 * 判断是内置存储还是外置存储所在对应的路径（内置存储和外置存储是两块存储器芯片，类似于内存和外存）
	 * 
	 * @param context
	 * @param is_removale
	 *            false 内置存储 其他 外置存储 true
	 * @return 反射得到的路径
	 */
	public static String getStoragePath(Context context, boolean is_removale) {

		// 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。

		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);

		Class<?> storageVolumeClazz = null;

		try {
			// 通过反射调用系统中隐藏的方法

			storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

			// StorageManager.getVolumeList, StorageVolume.getPath and isRemovable are looked up by
			// reflection. The first volume whose removable flag equals is_removale wins.
			Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");

			Method getPath = storageVolumeClazz.getMethod("getPath");

			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

			Object result = getVolumeList.invoke(mStorageManager);

			for (int i = 0; i < Array.getLength(result); i++) {

				Object storageVolumeElement = Array.get(result, i);

				String path = (String) getPath.invoke(storageVolumeElement);

				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);

				if (is_removale == removable) {

					return path;

				}

			}

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} catch (InvocationTargetException e) {

			e.printStackTrace();

		} catch (NoSuchMethodException e) {

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			e.printStackTrace();

		}

		// Reached when no volume matches or when one of the four caught reflection exceptions
		// occurs; the stack trace is only printed.
		return null;

	}
}
