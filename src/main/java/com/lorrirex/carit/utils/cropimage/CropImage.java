/*
 * Runs a head-picture flow through the host fragment: createCropDialog starts the camera or
 * gallery, either result is sent on to the system crop activity, and the cropped square bitmap is
 * written as a JPEG to CarItApplication.getCROP_IMAGE_FULL_PATH() and then given to the listener.
 * Each step is a separate activity round trip, so the fragment's onActivityResult must pass every
 * result to onActivityCropResult. The static show methods read that saved file back, falling back
 * to a default resource or a named avatar drawable.
 */
package com.lorrirex.carit.utils.cropimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a head picture from the camera or the gallery, has the system crop it square, saves it
 * to CarItApplication.getCROP_IMAGE_FULL_PATH() and hands the bitmap to the CropOKListener.
 * The host fragment passes its onActivityResult calls to onActivityCropResult.
 */
public class CropImage extends CropImageAbstract {

	public static final int REQUEST_CAMERA = 0x101;
	public static final int REQUEST_GALLERY = 0x102;
	public static final int REQUEST_CROP = 0x103;
	/**
	 * Output width and height in pixels; with the 1:1 aspect the crop returns a 200 by 200 bitmap.
	 */
	private static final int CROP_SIZE = 200;

	public interface CropOKListener {
		void setOnCropOKListener(Bitmap bitmap);
	}

	private Fragment host;
	private CropOKListener listener;
	/**
	 * One fixed file for camera shots, so each shot overwrites the last; the camera writes there
	 * through EXTRA_OUTPUT and the crop step reads it back.
	 */
	private File cameraFile;

	public CropImage(Fragment host, CropOKListener listener) {
		this.host = host;
		this.listener = listener;
		// init calls host.getActivity(), so the fragment must be attached when this is built.
		init();
	}

	@Override
	public void init() {
		cameraFile = new File(ImageCachePathUtil.getImageCachePath(host.getActivity()),
				"camera_image.jpg");
	}

	@Override
	public void cameraPicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void galleryPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	public void doCropImage(Uri imageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		// return-data puts the cropped bitmap itself into the result's "data" extra, which
		// cropBitmapResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	public void startActivityForResult(Intent pickIntent, int requestCodeChoose) {
		host.startActivityForResult(pickIntent, requestCodeChoose);
	}

	/**
	 * Asks where the picture comes from.
	 */
	@Override
	public void createCropDialog() {
		new AlertDialog.Builder(host.getActivity())
				.setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									cameraPicture();
								} else {
									galleryPicture();
								}
							}
						})
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onActivityCropResult(int requestCode, int resultCode, Intent result) {
		// A cancelled step ends the flow quietly: nothing is cropped, saved or reported.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			doCropImage(Uri.fromFile(cameraFile));
			break;
		case REQUEST_GALLERY:
			if (result != null && result.getData() != null) {
				doCropImage(result.getData());
			}
			break;
		case REQUEST_CROP:
			Bitmap bitmap = cropBitmapResult(result);
			if (bitmap != null) {
				// Saved before the listener runs, so a listener calling showHeadPic sees the new
				// picture; a failed save is only printed, and the listener still gets the bitmap.
				saveBitmap(bitmap);
				listener.setOnCropOKListener(bitmap);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Bitmap cropBitmapResult(Intent result) {
		if (result == null || result.getExtras() == null) {
			return null;
		}
		return (Bitmap) result.getExtras().getParcelable("data");
	}

	@Override
	public void saveBitmap(Bitmap bMap) {
		try {
			FileOutputStream out = new FileOutputStream(CarItApplication.getCROP_IMAGE_FULL_PATH());
			try {
				bMap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the saved cropped picture, or defResId when none was saved.
	 */
	public static void showCropImage(ImageView view, int defResId, Context context) {
		Bitmap bitmap = savedCrop();
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(defResId);
		}
	}

	/**
	 * Shows the avatar drawable of that name (a00 to a20); an unknown name leaves the view as it is.
	 */
	public static void showCropImage(ImageView view, Context context, String head) {
		if (head == null) {
			return;
		}
		// getIdentifier yields 0 for a name with no drawable.
		int resId = context.getResources().getIdentifier(head, "drawable",
				context.getPackageName());
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	/**
	 * The user's head: the saved cropped picture, else the avatar stored under "headImg".
	 */
	public static void showHeadPic(ImageView view, Context context) {
		Bitmap bitmap = savedCrop();
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		String head = SharePreferenceUtils.getInstance(context).getString("headImg");
		// An empty stored name falls back to the avatar a00.
		showCropImage(view, context, head.length() == 0 ? "a00" : head);
	}

	private static Bitmap savedCrop() {
		String path = CarItApplication.getCROP_IMAGE_FULL_PATH();
		// No path or no file gives null, and so does a file decodeFile cannot read, so callers
		// then show their fallback.
		return path != null && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}
}
