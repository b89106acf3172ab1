/*
 * Loads, scales, samples, crops and saves bitmaps. zoomImage stretches a fully decoded bitmap to
 * an exact size through a Matrix. The compress methods decode twice, first reading only the bounds
 * and then decoding with an inSampleSize from computeSampleSize, so a large image is never decoded
 * at full size. compressImageToFile chains that sampled decode into saveBitmap, which encodes
 * through BitmapToBytes. The remaining methods crop a region out of a bitmap or out of the top
 * activity's window drawing.
 */
package com.lorrirex.widget.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.view.View;

import com.lorrirex.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类
 * 
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";
	
    /** 
     * @param imagePath原图路径 
     * @param width 要缩放到的宽度
     * @param height 要缩放到的高度
     * @return 原图路径对应的缩放图 
     * */ 
	public static Bitmap zoomImage(String imagePath, int width, int height) {
		// decodeFile returns null for a missing or undecodable file, which leads to the null
		// return below instead of scaling.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		//如果path是一个有效的图像路径
		if (bitmap != null) {
			return zoomImage(bitmap, width, height);
		}
		return null;
	}
	
	public static Bitmap zoomImage(Context context, int resId, int width, int height) {
		// The raw stream is closed in finally even when decoding throws; a failure to close is
		// only logged.
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.e(TAG, "", e);
			}
		}
		if (bitmap != null) {
			return zoomImage(bitmap, width, height);
		}
		return null;
	}
	
    /** 
     * @param bitmap原图 
     * @param width 要缩放到的宽度
     * @param height 要缩放到的高度
     * @return 缩放比例后的图 
     * */ 
    public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {  
       int originWidth = bitmap.getWidth();  
       int originHeight = bitmap.getHeight();  
       
       // Each axis gets its own factor, so the aspect ratio changes unless width and height keep
       // the source proportion: 200x100 to 100x100 gives 0.5 horizontally and 1.0 vertically.
       float widthScale = (float) width / originWidth;
       float heightScale = (float) height / originHeight;
       
       // 创建操作图片用的Matrix对象
       Matrix matrix = new Matrix();   
       // 缩放图片动作
       matrix.postScale(widthScale, heightScale);  
       // The last argument turns on filtering for smoother scaling; the source bitmap is left to
       // the caller.
       Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
       return bitmapResult;
    }
    
    /**
     * 根据输入图片文件名进行采样压缩,注：压缩后的图不是最优质量，仅达到指定大小
     * 
     * @param fileName
     *            输入图片文件名
     * @return Bitmap 压缩后的Bitmap
     */
    public static Bitmap compressImageFile(String fileName, int maxSideLength, int maximumNumberPixels) {
    	BitmapFactory.Options opt = new BitmapFactory.Options();
    	// 只读边,不读内容
    	opt.inJustDecodeBounds = true;
    	// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
    	// allocated; those sizes feed computeSampleSize.
    	BitmapFactory.decodeFile(fileName, opt);
    	int inSampleSize = computeSampleSize(opt, maxSideLength, maximumNumberPixels);
    	opt.inSampleSize = inSampleSize;
    	// Must be reset before the second decode, or that decode would again return no bitmap.
    	opt.inJustDecodeBounds = false;
    	
    	return BitmapFactory.decodeFile(fileName, opt);
    }
    
	public static Bitmap compressImageResource(Resources r, int resId, int maxSideLength, int maximumNumberPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 只读边,不读内容
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(r, resId, opts);

		opts.inSampleSize = computeSampleSize(opts, maxSideLength, maximumNumberPixels);
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeResource(r, resId, opts);

		return bmp;
	}
    
    /**
     * 根据输入图片文件名进行采样压缩,注：压缩后的图不是最优质量，仅达到指定大小
     * @param fileName
     *            当前图片文件名
     * @param distFileName
     *            压缩后保存的文件名
     * @return Bitmap 压缩后的Bitmap
     */
    public static Bitmap compressImageToFile(String fileName, String distFileName, CompressFormat format, int maxSideLength, int maximumNumberPixels) {
    	Options opt = new Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opt);
        int inSampleSize = computeSampleSize(opt, maxSideLength, maximumNumberPixels);
        opt.inSampleSize = inSampleSize;
    	opt.inJustDecodeBounds = false;
    	Bitmap bmp = BitmapFactory.decodeFile(fileName, opt);
    	File distFile = new File(distFileName);
    	// The returned bitmap does not depend on whether saveBitmap succeeded, and it is null if
    	// the sampled decode failed.
    	saveBitmap(bmp, format, distFile);
        return bmp;
    }
    
    public static boolean saveBitmap(Bitmap bitmap, CompressFormat format, File distFile) {
    	FileOutputStream out = null;
        try {
            File mediaStorageDir = distFile.getParentFile();
            // Missing parent folders are created first so the FileOutputStream below can open the
            // file.
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // Quality 100 is requested; lossless formats such as PNG disregard it. A null bitmap
            // yields null bytes and a false result.
            byte[] bytes = BitmapToBytes(bitmap, format, 100);  
            if (bytes == null) {
                return false;
            }
            out = new FileOutputStream(distFile);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
        	Logger.e(TAG, "", e);
        	return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e(TAG, "", e);
				}
			}
		}
    }
    
    public static byte[] BitmapToBytes(Bitmap bitmap, CompressFormat format, int quality) {
    	if (bitmap == null) {
			return null;
		}
    	
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	byte[] bytes = null;
    	try {
    		// compress writes the encoded image into the in-memory stream, and the array is taken
    		// after it returns.
    		bitmap.compress(format, quality, os);
    		bytes = os.toByteArray();
    	} finally {
			try {
				os.close();
			} catch (IOException e) {
				Logger.e(TAG, "", e);
			}
		}
    	
    	return bytes;
    }
    
    /**
     * 指定Activity获取图片，注意不包括状态条
     * @param activity
     * @param xPos X轴开始的位置(像素)
     * @param yPos Y轴开始的位置(像素)
     * @param width 图片的宽度(像素)
     * @param height 图片的高度(像素)
     * @return
     */
    public static Bitmap getBitmapOfActivity(Activity activity, int xPos, int yPos, int width, int height) {
        Activity topActivity = activity;
        Activity parent = topActivity.getParent();
        // Climbs the getParent links so that an activity embedded in a tab or group host captures
        // the host's whole window.
        while (parent != null) {
        	topActivity = parent;
            parent = topActivity.getParent();
        }

        View dView = topActivity.getWindow().getDecorView();
        // The cache is enabled and built so that getDrawingCache returns a bitmap of the current
        // decor view.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();

        Bitmap bmpSource = dView.getDrawingCache();
        // The requested rectangle must lie inside the cached bitmap, or createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(bmpSource, xPos, yPos, width, height);

        bmpSource.recycle();
        dView.setDrawingCacheEnabled(false);

        return bitmap;
    }
    
    /**
     * 从传入的Bitmap实例中截取指定区域
     * @param bmpSource
     * @param xPos
     * @param yPos
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getBitmap(Bitmap bmpSource, int xPos, int yPos, int width, int height) {
        // Coordinates are in the source bitmap's pixels, and the rectangle must fit inside it.
        Bitmap bitmap = Bitmap.createBitmap(bmpSource, xPos, yPos, width, height);

        return bitmap;
    }
    
    /**
     * 根据指定请求的长度限制或可用像素点数压缩比例
     * @param options 当前图片属性
     * @return 缩放样例大小
     */
    public static int computeSampleSize(BitmapFactory.Options options, int maxSideLength, int maximumNumberPixels) {
    	int initialSize = computeInitialSampleSize(options, maxSideLength, maximumNumberPixels);
		int roundedSize = 1;
		
    	// Small factors round up to the next power of two: for initialSize 3 the loop goes 1, 2, 4
    	// and returns 4. Larger ones round up to a multiple of 8: 10 becomes (10 + 7) / 8 * 8 =
    	// 16.
    	if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
    	
    	return roundedSize;
    }
    
    /**
     * 根据指定请求的长度限制或可用像素点数压缩比例
     * @param options 当前图片属性
     * @return 缩放样例大小
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int maxSideLength, int maximumNumberPixels) {
    	double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps the pixel count under the cap: 4000x3000
        // with a 1,000,000 cap gives ceil(sqrt(12)) = 4. upperBound is the largest factor that
        // keeps both sides at least maxSideLength: with 1000 it is min(4, 3) = 3. A value of -1
        // disables either limit, giving 1 or 128.
        int lowerBound = (maximumNumberPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maximumNumberPixels));
        int upperBound = (maxSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / maxSideLength), Math.floor(h / maxSideLength));
     
        // When the bounds conflict, the pixel cap wins, so the example above returns 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
     
        // Otherwise the side-length bound is used whenever it is set.
        if ((maximumNumberPixels == -1) && (maxSideLength == -1)) {
            return 1;
        } else if (maxSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    } 
}
