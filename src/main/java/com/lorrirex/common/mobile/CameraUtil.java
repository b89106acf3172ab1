/*
 * Asks the system camera app to take a photo or record a video and save it to a given file path.
 * Both methods first check for camera hardware and create the file's parent folder. They then put
 * the file Uri in EXTRA_OUTPUT and launch with startActivityForResult. The result reaches the
 * activity's onActivityResult under the given request code.
 */
package com.lorrirex.common.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相机(照相机)的封装类
 * 
 * 调用{@link Activity#startActivityForResult(Intent, int)} 结合 {@link Activity#onActivityResult(int, int, Intent)} <br />
 * 能否调用以下方法，需要在UI线程中。
 * <ul>
 * <li>takePhoto</li>
 * <li>captureVideo</li>
 * </ul>
 * 
 */
public class CameraUtil {

	/**
	 * True when the package manager reports the camera feature.
	 */
	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);// 硬件存在
	}

	/**
	 * 拍照并保存，在返回结果后的Intent中不包含任何数据。
	 * 
	 * @param activity
	 * @param requestCode
	 *            请求码
	 * @param photoFilePath
	 *            存储目标照片的SD卡路径。（例如：/sdcard/Android/data/测试.jpg。）
	 *            如果路径所在的文件夹不存在，函数会去创建这个文件夹，如果创建失败则拍照失败。
	 * @return true为成功，false为失败。
	 */
	public static boolean takePhoto(Activity activity, int requestCode,
			String photoFilePath) {
		boolean supported = false;
		if (!checkCameraHardware(activity))
			return supported;
		File _file = new File(photoFilePath);
		File _dirFile = _file.getParentFile();
		// mkdirs also creates any missing parent folders. If it fails, no intent is sent and the
		// method returns false.
		if (_dirFile.exists() || _dirFile.mkdirs()) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photoUri = Uri.fromFile(_file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// A true result only means the camera intent was launched, not that a photo was saved.
			activity.startActivityForResult(cameraIntent, requestCode);
			supported = true;
		}
		return supported;
	}

	/**
	 * 调用摄像机录像。
	 * 
	 * @param activity
	 * @param requestCode
	 * @param videoFilePath
	 *            文件路径(视频保存在SDCARD)
	 * @param highQuality
	 *            true为高质量录像
	 * @param durationLimit
	 *            限制录像时长（以秒为单位），-1为不限制
	 * @param sizeLimit
	 *            限制录像大小（以字节为单位），-1为不限制
	 * @return true为成功
	 */
	public static boolean captureVideo(Activity activity, int requestCode,
			String videoFilePath, boolean highQuality, int durationLimit,
			int sizeLimit) {
		boolean supported = false;
		if (!checkCameraHardware(activity))
			return supported;
		File _file = new File(videoFilePath);
		File _dirFile = _file.getParentFile();
		if (_dirFile.exists() || _dirFile.mkdirs()) {
			Intent camIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			Uri videoUri = Uri.fromFile(_file);
			camIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
			// The quality extra is 1 for high and 0 for low.
			camIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
					highQuality ? 1 : 0);
			// -1 is the only value that omits the limit. Any other value is passed as is, so 30
			// caps recording at 30 seconds.
			if (durationLimit != -1)
				camIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
						durationLimit);
			if (sizeLimit != -1)
				camIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) sizeLimit);
			activity.startActivityForResult(camIntent, requestCode);
			supported = true;
		}
		return supported;
	}
}
