/*
 * Lets adapter subclasses load images into ImageViews through the Universal Image Loader
 * singleton, using one of two shared option sets that are built on first use and differ only in
 * their placeholder drawable. Each adapter owns its own listener, but the record of already shown
 * URIs is static. A URI therefore fades in only the first time any adapter here displays it, until
 * onDestroy clears that record.
 */
package ralnevo.ImageLoaderHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ralnevo.thepizzacompany.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class MyBaseAdapterWithImageLoader extends MyBaseAdapter {

	/**
	 * Null until the first getOptionDefault call builds it, then shared by every instance.
	 */
	private static DisplayImageOptions optionDefault = null;
	private static DisplayImageOptions optionDefaultBigHolder = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	

	public MyBaseAdapterWithImageLoader(Context context) {
		super(context);
	}

	/**
	 * Uses the small loading drawable while loading, for an empty URI and on failure, caches in
	 * memory and on disk, scales exactly and honours EXIF orientation.
	 */
	public static DisplayImageOptions getOptionDefault() {
		if (optionDefault == null) {
			int ic_loading_small_id = R.drawable.ic_loading_small;
			int ic_loading_small_error_id = R.drawable.ic_loading_small;
			optionDefault = new DisplayImageOptions.Builder()
					.showImageOnLoading(ic_loading_small_id)
					.showImageForEmptyUri(ic_loading_small_error_id)
					.showImageOnFail(ic_loading_small_error_id).cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).build();
		}
		return optionDefault;
	}

	/**
	 * Same settings as getOptionDefault, but with the big loading drawable as the placeholder.
	 */
	public static DisplayImageOptions getOptionDefaultBigHolder() {
		if (optionDefaultBigHolder == null) {
			int ic_loading_big_id = R.drawable.ic_loading_big;
			int ic_loading_big_error_id = R.drawable.ic_loading_big;
			optionDefaultBigHolder = new DisplayImageOptions.Builder()
					.showImageOnLoading(ic_loading_big_id)
					.showImageForEmptyUri(ic_loading_big_error_id)
					.showImageOnFail(ic_loading_big_error_id).cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).build();
		}
		return optionDefaultBigHolder;
	}

	protected void displayImage(String uri, ImageView iv) {
		ImageLoader.getInstance().displayImage(uri, iv, getOptionDefault(), animateFirstListener);
	}

	protected void displayImageBigHolder(String uri, ImageView iv) {
		ImageLoader.getInstance().displayImage(uri, iv, getOptionDefaultBigHolder(), animateFirstListener);
	}

	/**
	 * The cleared list is static and shared by all adapters, so after this call every URI fades in
	 * again on its next load.
	 */
	public void onDestroy() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Only onDestroy ever empties this list, so it grows by one entry for each distinct URI
		 * shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A failed load brings a null bitmap and is never recorded. When a row scrolls
				// back into view and the same URI loads again, it shows without the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
