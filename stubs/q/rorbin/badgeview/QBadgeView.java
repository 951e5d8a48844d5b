/*
 * Stand-in for the badge view library (q.rorbin.badgeview.QBadgeView), which no registry serves:
 * a small working replacement. bindTarget puts the target into a FrameLayout in its place (with
 * its layout params) together with this view, which draws the badge over the target: a red dot,
 * or a red round mark with the number (over 99: "99+") or the text in white.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int gravity = Gravity.END | Gravity.TOP;
    private int number;
    private String text;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        this.text = null;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text;
        this.number = 0;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return text;
    }

    /** Takes the size its container gives it, asking for none of its own, so the container keeps the target's size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String shown = text != null ? text : number > 99 ? "99+" : number > 0 ? String.valueOf(number) : number < 0 ? "" : null;
        if (shown == null) {
            return;
        }
        float radius = shown.isEmpty() ? 4 * density : 8 * density;
        float halfWidth = shown.isEmpty() ? radius : Math.max(radius, textPaint.measureText(shown) / 2 + 4 * density);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float x = horizontal == Gravity.LEFT ? halfWidth : horizontal == Gravity.RIGHT ? getWidth() - halfWidth : getWidth() / 2f;
        float y = vertical == Gravity.TOP ? radius : vertical == Gravity.BOTTOM ? getHeight() - radius : getHeight() / 2f;
        canvas.drawRoundRect(new RectF(x - halfWidth, y - radius, x + halfWidth, y + radius), radius, radius, backgroundPaint);
        if (!shown.isEmpty()) {
            canvas.drawText(shown, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
