/*
 * Abstract operations with no shared state or implementation. Their signatures cover starting a
 * camera or gallery picker, launching an activity for a result, cropping an image Uri, turning a
 * result Intent into a Bitmap, and saving that Bitmap.
 */
package com.lorrirex.carit.utils.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public abstract class CropImageAbstract {

    public abstract void init();

    public abstract void cameraPicture();

    public abstract void galleryPicture();

    public abstract void doCropImage(Uri imageUri);

    public abstract void startActivityForResult(Intent pickIntent, int requestCodeChoose);

    public abstract void createCropDialog();

    public abstract void onActivityCropResult(int requestCode, int resultCode, Intent result);

    public abstract Bitmap cropBitmapResult(Intent result);

    public abstract void saveBitmap(Bitmap bMap);
}
