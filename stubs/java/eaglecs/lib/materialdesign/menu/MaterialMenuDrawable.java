/*
 * Draws a 24dp menu icon with one round-capped paint: a middle bar across 60% of the width, plus
 * two bars a quarter-height above and below, or, in ARROW state, two strokes forming a left
 * arrowhead.
 */
package eaglecs.lib.materialdesign.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the maker's library (not served by any registry): the toolbar's menu icon, three
 * bars while the side menu is closed and an arrow while it is open.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        THIN(2);

        final int dip;

        Stroke(int dip) {
            this.dip = dip;
        }
    }

    public enum IconState {
        BURGER, ARROW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStrokeWidth(stroke.dip * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width(), h = getBounds().height();
        float left = getBounds().left + w * 0.2f, right = getBounds().left + w * 0.8f, mid = getBounds().top + h / 2;
        canvas.drawLine(left, mid, right, mid, paint);
        if (iconState == IconState.ARROW) {
            canvas.drawLine(left, mid, left + w * 0.25f, mid - h * 0.25f, paint);
            canvas.drawLine(left, mid, left + w * 0.25f, mid + h * 0.25f, paint);
        } else {
            canvas.drawLine(left, mid - h * 0.25f, right, mid - h * 0.25f, paint);
            canvas.drawLine(left, mid + h * 0.25f, right, mid + h * 0.25f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
