/*
 * Draws one filled shape in the colorPrimary color: a rectangle over the top half of the view
 * joined to an oval that fills the full height and reaches 20dp past each side, so the bottom edge
 * is a wide convex curve. Both paths are cleared and rebuilt from the current width and height on
 * every draw.
 */
package moc.spn.sbil.lellaw.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.utils.Utils;

public class CurveView extends View {

    private Path mPath = new Path();
    private Path curvePath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF = new RectF();

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        curvePath.reset();
        float curveHeight = Utils.dpToPx(100);
        int width = getWidth();
        int half = getHeight() / 2;
        int offset = Utils.dpToPx(20);
        mRectF.set(-offset, curveHeight, offset + width, getHeight());
        // When filled, this open path closes back to (0,0), so it covers the top half as a
        // rectangle. The oval below supplies the curved lower edge.
        mPath.moveTo(0, 0);
        mPath.lineTo(0, half);
        mPath.lineTo(width, half);
        mPath.lineTo(width, 0);

        int backgroundColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        paint.setColor(backgroundColor);
        // The oval is 2 * offset wider than the view, so it is still curving where it crosses the
        // sides. For width 400 and offset 40 it spans -40 to 440, and its lowest point touches the
        // bottom at x = 200.
        curvePath.addOval(-offset, 0, offset + width, getHeight(), Path.Direction.CCW);
        canvas.drawPath(curvePath, paint);
        canvas.drawPath(mPath, paint);
    }
}
