/*
 * Gives per-position title, type, image, icon override and background, plus one shared text color.
 */
package com.evlemex.festyvent.tools;

import android.graphics.drawable.Drawable;

public interface TitleProvider {
    public String getTitle(int position);
    public String getTextColor();
    public String getType(int position);
    public int getImage(int position);
    public String getOverrideIcon(int position);
    public Drawable getBgn(int position);
}
