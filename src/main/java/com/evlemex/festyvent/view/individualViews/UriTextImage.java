package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.postcard.PostcardSquare;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Custom view, that is used for displaying different views
 * in postcard creator.
 */
public class UriTextImage extends FrameLayout {

    private Text tv;
    private ImageView image;
    /**
     * Shared by all loads: a loading placeholder, the broken drawable for an empty URI or a
     * failure, exact scaling, and RGB_565 bitmaps (no alpha, 2 bytes per pixel).
     */
    private DisplayImageOptions options;
    private String text;
    /**
     * The last colour set by setImage(int). setImage(String) and resetView do not clear it, and
     * getImageColor treats 0 as unset.
     */
    private int color;
    /**
     * The URI last passed to setImage(String), or null after a colour was chosen;
     * getPostcardSquareModel exports it.
     */
    private String imgUri;
    private FrameLayout container;

    public UriTextImage(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.broken)
                .showImageOnFail(R.drawable.broken)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        init();
    }

    public UriTextImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.broken)
                .showImageOnFail(R.drawable.broken)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        init();
    }

    public UriTextImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.broken)
                .showImageOnFail(R.drawable.broken)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        init();
    }

    public UriTextImage(final Context context) {
        super(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.broken)
                .showImageOnFail(R.drawable.broken)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        init();
    }

    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
            String message = "Loading complete: " + imageUri;

            // In order to solve the image rotation problem
            if (imageUri.indexOf("content://") == 0) {
                Bitmap rotatedBitmap = null;
                try {
                    rotatedBitmap = rotateImageIfRequired(loadedImage, Uri.parse(imageUri));
                    // On an IOException the loader's unrotated bitmap stays on screen.
                    UriTextImage.this.image.setImageBitmap(rotatedBitmap);
                } catch (IOException ignored) {

                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    private Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

        // Reads the EXIF header from a separate stream for the same URI. A missing orientation tag
        // counts as normal, and img is then returned unchanged.
        InputStream in = getContext().getContentResolver().openInputStream(selectedImage);
        ExifInterface ei = new ExifInterface(in);
        in.close();
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap src, int degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);

        // filter=true smooths the rotated pixels; for 90 or 270 degrees the result's width and
        // height are swapped.
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // The source is recycled, so callers may use only the returned bitmap; here the source is
        // the bitmap the loader delivered.
        src.recycle();
        return bmp;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_image, this);
        this.tv = (Text) findViewById(R.id.text_image_tv);
        this.image = (ImageView) findViewById(R.id.text_image_iv);
        this.container = (FrameLayout) findViewById(R.id.text_image_parent);
    }

    public void setText(final String txt, boolean flag) {

        // Passing false clears the stored text and hides the view, so getText() then returns null.
        if (flag) {
            this.text = txt;
            this.tv.setVisibility(VISIBLE);
            this.tv.setText(txt);
        }
        else {
            this.text = null;
            this.tv.setVisibility(GONE);
        }
    }

    public void setText(boolean flag) {
        setText(null, flag);
    }

    public void setImage(final String uri) {
        this.image.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.imgUri = uri;
        // The previous picture is cleared first, so a null URI leaves the image empty rather than
        // stale.
        this.image.setImageDrawable(null);
        String message = "Displaying picture: " + uri;
        if(uri != null) {
            CustomImageWrapper.displayImage(uri, this.image, false, listener, this.options, null);
        }
    }

    public void setImage(final int rgb) {
        // Drops any URI first, so the colour is what shows and what gets exported.
        this.setImage(null);
        this.color = rgb;
        this.image.setBackgroundColor(rgb);
        this.container.setBackgroundColor(rgb);
    }

    public int getImageColor(){
        // Falls back to a fixed default colour when none was set; a colour value of 0 also maps to
        // this default.
        return this.color == 0 ? Color.parseColor("#f71c54") : this.color;
    }

    public void resetView() {
        // Cancels any pending load for this ImageView so that a late result does not repaint it
        // after the reset.
        ImageLoader.getInstance().cancelDisplayTask(this.image);
        setText(null, false);
        this.image.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setImage(null);
    }

    public PostcardSquare getPostcardSquareModel() {
        // Masks off alpha and formats six upper-case hex digits; for example, 0xFFF71C54 becomes
        // "#F71C54".
        String hex = String.format("#%06X", (0xFFFFFF & getImageColor()));
        return new PostcardSquare(this.imgUri, getText(), hex);
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the width spec for both dimensions, so the view measures as a square of its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
