/*
 * Draws one filled path with a soft shadow. On the left, near the bottom, a half-oval juts in from
 * the edge beside a small circle. On the right, at the top, a matching half-oval juts in beside a
 * second circle, which can be turned off. The fill color, that top circle and the shadow blur come
 * from XML attributes read in the constructor. onDraw rebuilds the path on each pass, so the
 * bottom shapes follow the view's height, while the top shapes stay 150dp from the top.
 */
package moc.spn.sbil.lellaw.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.utils.Utils;

public class HalfCircularView extends View {
    private static final int DEFAULT_COLOR = Color.RED;

    private Path mPath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHalfCircleBackgroundColor = DEFAULT_COLOR;
    private RectF mBottomRect = new RectF();
    private RectF mTopRect = new RectF();
    private RectF mHalfRect = new RectF();
    private float shadowWidth = Utils.dpToPx(10);
    private boolean showTopCircle = true;
    private Boolean shouldDraw = false;

    public HalfCircularView(Context context) {
        this(context, null);
    }

    public HalfCircularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfCircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HalfCircularView, defStyleAttr, 0);
            mHalfCircleBackgroundColor = array.getColor(R.styleable.HalfCircularView_halfCircleBackgroundColor, DEFAULT_COLOR);
            showTopCircle = array.getBoolean(R.styleable.HalfCircularView_showTopCircle, true);
            // shadowWidth keeps Utils.dpToPx(10) only when attrs is null. With attrs but no
            // circleShadowSize it becomes 0.
            shadowWidth = array.getDimension(R.styleable.HalfCircularView_circleShadowSize, 0);
            array.recycle();
        }

        shouldDraw = true;
        // Only the vertical span of mTopRect is used, so the right-hand shapes are always centered
        // 75dp below the top whatever the view's height.
        mTopRect.set(0, 0, Utils.dpToPx(150), Utils.dpToPx(150));
        mBottomRect.set(0, 0, Utils.dpToPx(150), Utils.dpToPx(150));

        // A software layer lets the shadow layer set on the paint in onDraw render around the path
        // shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mHalfCircleBackgroundColor);

    }

    /**
     * Halves the alpha of the fill color for the shadow. An opaque color's alpha of 255 becomes
     * 127, since the cast truncates 127.5.
     */
    private int getTransparentColor() {
        return adjustAlpha(mHalfCircleBackgroundColor, 0.5f);
    }

    private int adjustAlpha(int color, float factor) {
        int alpha = (int) (Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once the constructor has run, every pass draws the path anew from the current size.
        if (!shouldDraw) {
            return;
        }

        mPath.reset();

        // Rebuilt on each draw because it tracks the height: a 150dp square resting on the bottom
        // edge.
        mBottomRect.set(0, getHeight() - Utils.dpToPx(150), Utils.dpToPx(150), getHeight());
        int circleSize = Utils.dpToPx(120);
        // With circleSize at 120dp, the half-oval box runs from -72dp to 48dp. That makes it 120dp
        // wide, with 48dp of it showing inside the view.
        float halfLeft = (float) (circleSize * 0.6);
        float halfRight = (float) (circleSize * 0.4);
        float radius = circleSize / 4.0f;
        // About 106.7dp for a 120dp size. With a 30dp radius, the circle spans about 76.7dp to
        // 136.7dp from its edge, clear of the 48dp bulge.
        float distance = circleSize * 8.0f / 9.0f;
        int offset = Utils.dpToPx(20);
        int width = getWidth();
        // The paint keeps only the shadow set last, so the single drawPath below uses the offset
        // (-1, 1) for every shape.
        paint.setShadowLayer(shadowWidth, +1f, +1f, getTransparentColor());
        // The box is inset 20dp from the 150dp square, giving it a height of 110dp. The sweep from
        // 270 to 90 degrees keeps the right half, and filling closes it with a chord at x = -12dp,
        // outside the view.
        mHalfRect.set(-halfLeft, mBottomRect.top + offset, halfRight, mBottomRect.bottom - offset);
        mPath.addArc(mHalfRect, 270, 180);
        paint.setShadowLayer(shadowWidth, -1f, 1f, getTransparentColor());
        mHalfRect.set(width - halfRight, mTopRect.top + offset, halfLeft + width, mTopRect.bottom - offset);
        // The mirror of the left arc: sweeping from 90 to 270 degrees keeps the left half of a box
        // that reaches past the right edge.
        mPath.addArc(mHalfRect, 90, 180);
        mPath.addCircle(distance, (mBottomRect.bottom + mBottomRect.top) / 2, radius, Path.Direction.CCW);
        if (showTopCircle) {
            mPath.addCircle(width - distance, (mTopRect.bottom + mTopRect.top) / 2, radius, Path.Direction.CCW);
        }
        canvas.drawPath(mPath, paint);
    }
}
