/*
 * Sizes and centres the preset's rectangle inside onDraw from the view's current width and height,
 * so the drawing follows any layout size. setAspectRatio and setSelected both invalidate the view
 * to trigger that redraw. The paint and rectangle are fields reused from one draw to the next.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solbelio.businesscard.R;
import com.steelkiwi.cropiwa.AspectRatio;

/**
 * One preset of the crop screen's ratio list: draws a w:h rectangle with its "w:h" label, in the
 * accent colour while selected.
 */
public class AspectRatioPreviewView extends View {

    private AspectRatio ratio;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public AspectRatioPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(AspectRatio ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public AspectRatio getRatio() {
        return ratio;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setAspectRatio is called, the view stays blank.
        if (ratio == null) {
            return;
        }
        paint.setColor(ContextCompat.getColor(getContext(), isSelected() ? R.color.colorAccent : R.color.white));
        // The ratio's longer side gets 80% of the view's shorter side and the other side is
        // scaled. In a 100x100 view, 16:9 gives w 80 and h 80*9/16 = 45.
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        float w = size, h = size;
        if (ratio.getWidth() >= ratio.getHeight()) {
            h = size * ratio.getHeight() / ratio.getWidth();
        } else {
            w = size * ratio.getWidth() / ratio.getHeight();
        }
        rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        // The baseline is moved by half of descent plus ascent, and ascent is negative. This
        // centres the label's glyph box vertically on the view's middle.
        canvas.drawText(ratio.getWidth() + ":" + ratio.getHeight(), getWidth() / 2f,
                getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
