/*
 * Draws a square avatar bitmap that shows a person's initials in white over a background colour
 * picked at random from a fixed palette. generateAvatarImage gets the text from getLetters and the
 * colour from randomColor, fills the bitmap, and then centres the text using the paint's measured
 * width and its ascent-to-descent height.
 */
package com.evlemex.festyvent.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.ArrayList;

public class AvatarGenerator {

    public static Bitmap generateAvatarImage(int imageSize, String name) {

        // A null or blank name gives "*"; any other name gives one or two upper-case initials.
        String text = getLetters(name);
        Paint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(38.0f);
        textPaint.setColor(Color.WHITE);

        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);

        Rect rect = new Rect(0,0, imageSize, imageSize);
        int color = randomColor();
        rectPaint.setColor(color);

        Bitmap image = Bitmap.createBitmap(imageSize,imageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawRect(rect, rectPaint);

        // The right and bottom fields are overwritten with the text's width and height, so left
        // and top become offsets that centre the text; with imageSize 100 and a text width of 40,
        // left is 30.
        RectF bounds = new RectF(rect);
        bounds.right = textPaint.measureText(text, 0, text.length());
        bounds.bottom = textPaint.descent() - textPaint.ascent();
        bounds.left += (rect.width() - bounds.right) / 2.0;
        bounds.top += (rect.height() - bounds.bottom) / 2.0;

        canvas.drawCircle(imageSize/2.0f, imageSize/2.0f, imageSize/2.0f, rectPaint);
        // The ascent is negative, so subtracting it moves the baseline down until the top of the
        // text sits at bounds.top.
        canvas.drawText(text, bounds.left, bounds.top - textPaint.ascent(), textPaint);

        return image;
    }

    private static String getLetters(String name) {

        if(name == null || name.trim().isEmpty()) {
            return "*";
        }

        // The name is trimmed and split on runs of whitespace, so "ann  lee" gives "AL" and any
        // words after the second are ignored.
        String[] splited = name.trim().split("\\s+");
        String text;
        if(splited.length >= 2) {
            text = String.format("%c%c", splited[0].charAt(0),
                    splited[1].charAt(0));
        } else {
            text = String.format("%c", splited[0].charAt(0));
        }
        return text.toUpperCase();
    }

    private static int randomColor() {

        ArrayList<String> colors = new ArrayList<>();
        colors.add("#26f39a");
        colors.add("#aaf83f");
        colors.add("#8511f8");
        colors.add("#2625d7");
        colors.add("#7bae25");
        colors.add("#2f9eaf");
        colors.add("#fb5faf");
        colors.add("#a9d4c2");
        colors.add("#c618f2");
        colors.add("#7c591a");
        colors.add("#355e69");

        // Math.random() is below 1, so the index runs from 0 to size - 1 and each of the eleven
        // entries is equally likely.
        int random = (int) Math.floor(Math.random() * colors.size());
        String selected = colors.get(random);

        return Color.parseColor(selected);
    }
}
