// Stand-in for BadgeDrawable (cn.nekocode.badge, not served): a small working replacement, a number in a round badge.
package cn.nekocode.badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class BadgeDrawable extends Drawable {
    public static final int TYPE_NUMBER = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private BadgeDrawable(Builder b) {
        text = String.valueOf(b.number);
        paint.setTextSize(28);
        int size = (int) Math.max(36, paint.measureText(text) + 16);
        setBounds(0, 0, size, 36);
    }

    public SpannableString toSpannable() {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ImageSpan(this), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Override
    public void draw(Canvas canvas) {
        float r = getBounds().height() / 2f;
        paint.setColor(0xffe53935);
        canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, r, r, paint);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() + 10, paint);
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

    public static class Builder {
        private int number;

        /**
         * The type is ignored here, so every badge is a number on a red rounded shape; in the
         * library the type picks the badge's layout.
         */
        public Builder type(int type) {
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
