/*
 * Subsampling image view that posts a DrawingFestyventSubsamplingView event on the default
 * EventBus each time it draws, so subscribers can react to every redraw.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evlemex.festyvent.tools.bus.DrawingFestyventSubsamplingView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.greenrobot.eventbus.EventBus;

public class FestyventSubsamplingImageView extends SubsamplingScaleImageView {

    public FestyventSubsamplingImageView(final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    public FestyventSubsamplingImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Posted after super.onDraw so the frame is already drawn; it fires on every frame, so
        // subscribers should do little work.
        EventBus.getDefault().post(new DrawingFestyventSubsamplingView());
    }
}
