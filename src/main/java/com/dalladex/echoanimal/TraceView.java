package com.dalladex.echoanimal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The view the finger traces on in Cdefgh. It is sized to the bitmap, so touch points are in the
 * bitmap's own coordinates; they are kept in the static points list that FinalImage reads.
 */
public class TraceView extends View {
    public static List<Point> points = new ArrayList<>();
    // True once the finger has lifted: the trace is then joined back to its first point.
    private static boolean closed = false;

    Bitmap bitmap;
    Paint paint;

    /**
     * Every new view starts an empty, open trace.
     */
    public TraceView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        closed = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
    }

    /**
     * True once the trace is closed, when FinalImage keeps its inside.
     */
    public static boolean isClosed() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        if (closed) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                closed = false;
                points.add(new Point((int) event.getX(), (int) event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                closed = !points.isEmpty();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
