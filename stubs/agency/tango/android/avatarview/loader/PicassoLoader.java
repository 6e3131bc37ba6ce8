/*
 * Stand-in for the avatarview library's Picasso loader (agency.tango.android.avatarview.loader),
 * which no registry serves; Picasso is not on the class path, so the picture is loaded with Glide.
 * Until the picture arrives, or when there is none or it fails, the view shows a round placeholder
 * with the initials of the name.
 */
package agency.tango.android.avatarview.loader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;

/**
 * Loads the avatar with Glide and crops it to a circle, where the public avatarview loader uses
 * Picasso. It also draws its own coloured circle with up to two initials, which is shown while
 * loading, on error, and when the URL is null or blank.
 */
public class PicassoLoader implements IImageLoader {

    public PicassoLoader() {
    }

    @Override
    public void loadImage(AvatarView avatarView, String avatarUrl, String name) {
        Drawable placeholder = new InitialsDrawable(name);
        if (avatarUrl == null || avatarUrl.trim().isEmpty()) {
            Glide.with(avatarView).clear(avatarView);
            avatarView.setImageDrawable(placeholder);
            return;
        }
        Glide.with(avatarView)
                .load(avatarUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .circleCrop()
                .into(avatarView);
    }

    // a coloured circle with up to two initials; the colour follows the name
    static class InitialsDrawable extends Drawable {
        private static final int[] COLOURS = {
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFA1887F
        };

        private final String initials;
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        InitialsDrawable(String name) {
            initials = initialsOf(name);
            int index = name == null ? 0 : (name.hashCode() & 0x7fffffff) % COLOURS.length;
            circle.setColor(COLOURS[index]);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        static String initialsOf(String name) {
            StringBuilder sb = new StringBuilder();
            if (name != null) {
                for (String word : name.trim().split("\\s+")) {
                    if (!word.isEmpty() && sb.length() < 2) {
                        sb.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
                    }
                }
            }
            return sb.toString();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float radius = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle);
            text.setTextSize(radius * (initials.length() > 1 ? 0.8f : 1.0f));
            float y = b.exactCenterY() - (text.descent() + text.ascent()) / 2f;
            canvas.drawText(initials, b.exactCenterX(), y, text);
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
            text.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circle.setColorFilter(colorFilter);
            text.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
