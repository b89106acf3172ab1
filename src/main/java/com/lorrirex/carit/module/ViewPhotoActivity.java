/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent's
 * "images" extra, starting at the first one. onCreate reads the extras and installs a
 * CustomPagerAdapter. Each page inflates a layout holding a PhotoView and a progress bar, and the
 * shared ImageLoader fills the PhotoView without caching while the progress bar follows the load.
 * Releasing a touch on a photo closes the screen through onBackPressed.
 */
package com.lorrirex.carit.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ImageOptions;
import com.lorrirex.carit.view.HackyViewPager;
import com.lorrirex.common.views.photoview.PhotoView;

public class ViewPhotoActivity extends Activity {

	private ImageLoader imageLoader;
	private String[] imagePaths;
	private ViewPager mViewPager;
	/**
	 * Read from the "image_from" extra but only written to the log; the adapter never reads it.
	 */
	private int imageType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewphoto_activity);

		mViewPager = (HackyViewPager) findViewById(R.id.hvp_photo);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Precondition: the intent carries extras and a non-empty "images" array, since both are
		// dereferenced here and in the log line below.
		imageType = extras.getInt("image_from");
		imagePaths = extras.getStringArray("images");
		Log.d("vp", imageType + "=====" + imagePaths[0]
				+ "-----------------");
		mViewPager.setAdapter(new CustomPagerAdapter(imagePaths, this,null));
		mViewPager.setCurrentItem(0);

		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * 自定义图片切换适配器
	 */
	class CustomPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private String[] ImageUrls;
		public CustomPagerAdapter(String[] imageurls, Activity context,
				View VtopBar) {
			ImageUrls = imageurls;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// With no URL array the pager still reports one page, which instantiateItem fills with
			// the default drawable.
			return (ImageUrls == null) ? 1 : ImageUrls.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_show_picture,
					container, false);
			PhotoView photoView = (PhotoView) imageLayout
					.findViewById(R.id.photoview);
			final ProgressBar progress = (ProgressBar) imageLayout
					.findViewById(R.id.progress);
			// A null array, a null entry or an empty string each fall back to the app_default
			// drawable, so a missing path yields a placeholder page and no load is started.
			if (ImageUrls == null || ImageUrls[position] == null
					|| "".equals(ImageUrls[position])) {
				photoView.setImageResource(R.drawable.app_default);
			} else {
				// Each way a load can end that is handled here (failed, complete, cancelled) hides
				// the progress bar that onLoadingStarted showed, so the spinner does not stay up
				// after the load ends.
				imageLoader.displayImage(ImageUrls[position], photoView, ImageOptions.getNoCacheOption(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progress.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								progress.setVisibility(View.GONE);
							}
						});
			}
			  photoView.setOnLongClickListener(new View.OnLongClickListener() {					
				@Override
				public boolean onLongClick(View v) {
					// Only shows a toast; the URL read below is not used further, and returning
					// false leaves the long press unconsumed.
					Toast.makeText(ViewPhotoActivity.this,"長安下載",Toast.LENGTH_LONG).show();					
					String imagUrl = ImageUrls[position]; 
					return false;
				}	
			});

			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Returning false leaves the event to the view's own handling, but because the check
			// looks only for ACTION_UP, any gesture that ends by lifting the finger, including a
			// simple tap, closes the viewer.
			photoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					event.getAction();
					if(event.getAction()==MotionEvent.ACTION_UP){
						ViewPhotoActivity.this.onBackPressed();
					}
					return false;
				}
			});
			// The page view itself is the pager's key object, which isViewFromObject compares by
			// identity and destroyItem later removes.
			container.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
