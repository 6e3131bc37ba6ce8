/*
 * Loads an image from a URI into an ImageView and stretches it to exactly the measured size of a
 * containing ViewGroup. scale() waits for the container's next global layout pass, so its measured
 * width and height are known, and stores them in fields. It then builds Universal Image Loader
 * display options whose post-processor resizes the decoded bitmap to those stored dimensions. The
 * loading listener can be replaced through setOnLoadListener. By default it drops the references
 * to the views and the URI once a load completes.
 */
package com.evlemex.festyvent.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageScaleToFit {

	private ViewGroup containerResource;
	private ImageView viewResource;
	private String imageUri;
	private int imageBrokenId;
	private int imageFailId;
	private int imageLoadId;
	private int containerOnMeasureWidth;
	private int containerOnMeasureHeight;

	/**
	 * Any drawable id given as 0 is replaced with the platform's light screen background, so the
	 * loader always has an image to show while loading, for an empty URI and on failure.
	 */
	public ImageScaleToFit(ViewGroup containerResource, ImageView viewResource, String imageUri, int imageFailId, int imageBrokenId, int imageLoadId) {
		this.containerResource = containerResource;
		this.viewResource = viewResource;
		this.imageUri = imageUri;
		this.imageFailId = imageFailId;
		this.imageBrokenId = imageBrokenId;
		this.imageLoadId = imageLoadId;
		if (this.imageBrokenId == 0)
			this.imageBrokenId = android.R.drawable.screen_background_light;
		if (this.imageFailId == 0)
			this.imageFailId = android.R.drawable.screen_background_light;
		if (this.imageLoadId == 0)
			this.imageLoadId = android.R.drawable.screen_background_light;
	}

	public void scale() {

		// if the device density is greater than 240dpi then use RGB_565 otherwise
		// ARGB_8888, for memory optimization purpose
		final Bitmap.Config bitmapConfig = DeviceSpecificProperties.getInstance().getDensityDpi() > 240 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		
		// Measured sizes are still zero before layout, so all of the work is deferred until the
		// container has been laid out.
		containerResource.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the load run once per scale() call rather than
				// on every later layout pass.
				containerResource.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				containerOnMeasureWidth = containerResource.getMeasuredWidth();
				containerOnMeasureHeight = containerResource.getMeasuredHeight();

				BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
				decodingOptions.outWidth = viewResource.getMaxWidth();
				decodingOptions.outHeight = viewResource.getMaxHeight();
				
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

				builder.decodingOptions(decodingOptions);
				builder.showImageOnLoading(imageLoadId);
				// The id passed as imageBrokenId is the one shown when the URI is empty.
				builder.showImageForEmptyUri(imageBrokenId);
				builder.showImageOnFail(imageFailId);
				// IN_SAMPLE_INT lets the loader subsample by an integer factor while decoding. The
				// exact size is then set by the post-processor below.
				builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
				builder.cacheOnDisk(true);
				builder.bitmapConfig(bitmapConfig);

				builder.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap unscaledDisplayBitmap) {
						// Aspect ratio is not kept. A 400x300 bitmap in a 200x200 container
						// becomes 200x200. The false argument turns off bilinear filtering.
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(unscaledDisplayBitmap, containerOnMeasureWidth, containerOnMeasureHeight, false);
						// createScaledBitmap can return the source itself when the sizes already
						// match, so only a different source is recycled; otherwise the returned
						// bitmap would be freed.
						if (scaledBitmap != unscaledDisplayBitmap)
							unscaledDisplayBitmap.recycle();
						return scaledBitmap;
					}

				});
				DisplayImageOptions options = builder.build();
				// The listener field is read here, at layout time, so a listener set after scale()
				// but before the layout pass is still the one used.
				ImageLoader.getInstance().displayImage(imageUri, viewResource, options, animateFirstListener);
			}
		});
	}

	/**
	 * Clears the view and URI references after a successful load, so scale() must not be called
	 * again on this instance afterwards. A failed load keeps them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			viewResource = null;
			containerResource = null;
			ImageScaleToFit.this.imageUri = null;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

	};

	/**
	 * Replacing the listener also replaces the default clean-up done on completion.
	 */
	public void setOnLoadListener(ImageLoadingListener imageLoadingListener) {
		this.animateFirstListener = imageLoadingListener;
	}

}
