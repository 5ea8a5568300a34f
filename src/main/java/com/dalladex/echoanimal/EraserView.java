/*
 * An editing view that keeps a working copy of a bitmap and lets the user erase, repair,
 * auto-erase by color, and pan or zoom it. A touch is mapped into image coordinates using
 * mScaleFactor and the clip bounds saved by the last onDraw. A brush point placed offset above the
 * finger is then drawn into mEditImage through bitmapCanvas. Each finished stroke or auto-erase
 * queues SaveEditBitmap, which appends a Base64 PNG snapshot to the static UndoArray, and undo and
 * redo decode snapshots back into OriginalImage and rebuild mEditImage with init. The active tool
 * is read from static flags on EraserActivity, and the static bitmaps and history lists are shared
 * by every instance of the view.
 */
package com.dalladex.echoanimal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Acts as its own touch listener, and onTouch checks the EraserActivity flags in a fixed order:
 * eraser or repair first, then auto-erase, then zoom, so only the first enabled one handles an
 * event.
 */
public class EraserView extends View implements View.OnTouchListener {
    Paint erasePaint;
    Path strokePath;
    Paint editPaint;
    Paint basePaint;
    /**
     * Background drawn under mEditImage in onDraw, and the shader source for repair strokes; undo
     * and redo do not replace it.
     */
    public static Bitmap mBitmap;//original bitmap
    int editWidth, editHeight;
    int[] editPixels;
    private int mStrokeWidth = 30;
    private float cX, cY;
    private int resizeBeush = 30;
    private float mPosX;
    private float mPosY;
    float circleRadius = 5.0f;
    private float mLastTouchX;
    private float mLastTouchY;
    private Paint cirle;
    private Paint cirle_offset;
    /**
     * Working bitmap that committed strokes land in through bitmapCanvas; init replaces it
     * whenever OriginalImage changes.
     */
    public static Bitmap mEditImage;//changed bitmap
    /**
     * Brush point in image coordinates, kept at touchX and at touchY minus offset.
     */
    int brushX = 100, brushY = 100;
    private Paint auto_erase_circle;
    int scaledWidth;
    int scaledHeight;
    private float scalePointX;
    private float scalePointY;
    /**
     * Base64 PNG snapshots, oldest first; the constructor queues the first one, and undo never
     * removes the last remaining entry.
     */
    public static ArrayList<String> UndoArray = new ArrayList<>();
    public static ArrayList<String> RedoArray = new ArrayList<>();
    int mode, viewWidth, viewHeight;
    /**
     * Minimum movement, in image pixels on either axis, before a new curve segment is added to the
     * stroke.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private int mX, mY;
    Rect clipBounds;
    /**
     * savedOffset is the distance the user chose; offset is that distance divided by the zoom, so
     * the gap stays the same on screen.
     */
    int touchX = 100, touchY = 200, offset = 100, savedOffset = 100;
    /**
     * Source that init copies into a fresh mEditImage; auto-erase, undo and redo all replace it.
     */
    public static Bitmap OriginalImage;

    /**
     * Stores the unscaled distance, then rescales it; for example, a distance of 100 at zoom 2
     * puts the brush 50 image pixels above the touch.
     */
    public void OffsetDistance(int offset) {
        this.offset = offset;
        savedOffset = offset;
        brushX = touchX;
        brushY = touchY - this.offset;
        ResizeDustanceOffset();
        invalidate();
    }
    public void ResizeDustanceOffset() {

        // The int cast truncates, so a savedOffset of 100 at zoom 3 gives 33.
        offset = (int) (savedOffset / mScaleFactor);
        brushY = touchY - offset;
        invalidate();
    }

    /**
     * On finger down, hides the threshold and offset controls and, through the last line, the
     * smoothness control. On finger up, auto-erase shows threshold and offset, eraser shows offset
     * and smoothness, and repair shows offset only; with no tool enabled nothing changes.
     */
    public void SeekBarVisibility(boolean fingerUp) {
        if (fingerUp) {
            if (EraserActivity.AutoEraser) {
                EraserActivity.threshold_layout.setVisibility(VISIBLE);
            } else if (EraserActivity.EraserEnabled) {
                EraserActivity.threshold_layout.setVisibility(INVISIBLE);
                EraserActivity.brush_offset_layout.setVisibility(VISIBLE);
                EraserActivity.smoothness_layout.setVisibility(VISIBLE);
                // Returning here keeps the shared last line from hiding smoothness again.
                return;
            } else if (EraserActivity.RepairEnabled) {
                EraserActivity.threshold_layout.setVisibility(INVISIBLE);
            } else {
                return;
            }
            EraserActivity.brush_offset_layout.setVisibility(VISIBLE);

        } else {
            EraserActivity.threshold_layout.setVisibility(INVISIBLE);
            EraserActivity.brush_offset_layout.setVisibility(INVISIBLE);
        }
        EraserActivity.smoothness_layout.setVisibility(INVISIBLE);
    }

    /**
     * A TRANSPARENT color hides an indicator, and offsetBrush takes priority when both flags are
     * true.
     */
    public void UpdateCategoryBrush(boolean offsetBrush, boolean autoEraseBrush) {

        if (offsetBrush) {
            cirle_offset.setColor(Color.BLUE);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.TRANSPARENT);
        } else if (autoEraseBrush) {
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.RED);
        } else {
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.TRANSPARENT);
            auto_erase_circle.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1.f;

    /**
     * Copies mEditImage pixel by pixel into a new ARGB_8888 bitmap and overwrites editWidth,
     * editHeight and editPixels along the way; SaveEditBitmap calls it from its background step.
     */
    public Bitmap getBitmap() {
        editWidth = mEditImage.getWidth();
        editHeight = mEditImage.getHeight();

        editPixels = new int[editWidth * editHeight];
        mEditImage.getPixels(editPixels, 0, editWidth, 0, 0, editWidth, editHeight);

        return Bitmap.createBitmap(editPixels, editWidth, editHeight, Bitmap.Config.ARGB_8888);
    }

    Paint strokePaint;

    /**
     * Order matters here: bitmapCanvas and erasePaint must exist before init draws OriginalImage,
     * and the snapshot queued below records the starting image as the first undo entry.
     */
    public EraserView(Context context, Bitmap image) {
        super(context);
        strokePath = new Path();
        basePaint = new Paint();
        editPaint = new Paint();
        mBitmap = image;
        OriginalImage = image;
        setFocusable(true);
        setFocusableInTouchMode(true);
        bitmapCanvas = new Canvas();
        // Software layering lets the blur mask filter and PorterDuff modes on erasePaint render on
        // the view canvas in the same way they do on bitmapCanvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.setOnTouchListener(this);
        initPaint();
        init();
        strokePaint = new Paint();
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeJoin(Join.ROUND);
        strokePaint.setStrokeCap(Cap.ROUND);
        strokePaint.setXfermode(null);
        strokePaint.setAntiAlias(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        new SaveEditBitmap().execute();
        cirle = new Paint();
        cirle.setAntiAlias(true);
        cirle.setColor(Color.RED);
        cirle.setStrokeWidth(5f);
        cirle.setStyle(Style.FILL);

        cirle.setStrokeJoin(Join.ROUND);
        cirle.setStrokeCap(Cap.ROUND);

        cirle_offset = new Paint();
        cirle_offset.setColor(Color.BLUE);
        cirle_offset.setAntiAlias(true);
        cirle_offset.setStrokeWidth(5f);
        cirle_offset.setStyle(Style.STROKE);

        cirle_offset.setStrokeJoin(Join.ROUND);
        cirle_offset.setStrokeCap(Cap.ROUND);
        auto_erase_circle = new Paint();

        auto_erase_circle.setColor(Color.RED);
        auto_erase_circle.setAntiAlias(true);
        auto_erase_circle.setStrokeWidth(2f);
        auto_erase_circle.setStyle(Style.STROKE);

        auto_erase_circle.setStrokeJoin(Join.ROUND);
        auto_erase_circle.setStrokeCap(Cap.ROUND);
        invalidate();
    }

    Canvas bitmapCanvas;

    /**
     * Returns null when the string cannot be decoded as Base64 image data.
     */
    public static Bitmap decodeBase64(String input) {
        try {
            byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless and keeps alpha, so erased transparent pixels survive the round trip through
     * decodeBase64; the quality value is ignored for PNG. Returns null on failure.
     */
    public static String encodeTobase64(Bitmap image) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Allocates a blank bitmap the size of OriginalImage, points bitmapCanvas at it so later
     * strokes land there, and draws OriginalImage in with erasePaint. Auto-erase, undo and redo
     * clear the xfermode first so this is a plain copy.
     */
    public void init() {
        mEditImage = Bitmap.createBitmap(OriginalImage.getWidth(),
                OriginalImage.getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas.setBitmap(mEditImage);
        bitmapCanvas.drawBitmap(OriginalImage, 0, 0, erasePaint);
        invalidate();
    }

    /**
     * Replaces erasePaint with a fresh object, dropping any xfermode, mask filter or shader;
     * setColor(WHITE) then sets alpha back to 255. The setMode call at the start of the next touch
     * event applies the tool settings again.
     */
    public void initPaint() {
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setAlpha(0);
        erasePaint.setColor(Color.WHITE);
        erasePaint.setStrokeWidth(mStrokeWidth);
        erasePaint.setStyle(Style.STROKE);
        erasePaint.setStrokeJoin(Join.ROUND);
        erasePaint.setStrokeCap(Cap.ROUND);
        erasePaint.setAntiAlias(true);
    }

    /**
     * Scales around the centre of the image, then applies the pan, so clipBounds ends up in image
     * coordinates. The live strokePath is drawn with erasePaint so the stroke in progress shows
     * before it is committed, and the view size is stored for the pan limits in onTouch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        scaledWidth = mEditImage.getScaledWidth(canvas);
        scaledHeight = mEditImage.getScaledHeight(canvas);
        canvas.scale(mScaleFactor, mScaleFactor, scaledWidth / 2, scaledHeight / 2);
        canvas.translate(mPosX, mPosY);
        canvas.drawBitmap(mBitmap, 0, 0, basePaint);
        canvas.drawBitmap(mEditImage, 0, 0, editPaint);
        clipBounds = canvas.getClipBounds();
        canvas.drawPath(strokePath, erasePaint);
        if (EraserActivity.AutoEraser) {
            cirle_offset.setColor(Color.TRANSPARENT);
            // Crosshair: four segments that run from the ring to 2 pixels short of the centre,
            // leaving a gap. With mStrokeWidth 30, the left segment runs from brushX-15 to
            // brushX-2.
            canvas.drawLine(brushX - (mStrokeWidth / 2), brushY, brushX - 2, brushY, auto_erase_circle);
            canvas.drawLine(brushX + 2, brushY, brushX + (mStrokeWidth / 2), brushY, auto_erase_circle);
            canvas.drawLine(brushX, brushY - (mStrokeWidth / 2), brushX, brushY - 2, auto_erase_circle);
            canvas.drawLine(brushX, brushY + 2, brushX, brushY + (mStrokeWidth / 2), auto_erase_circle);
            canvas.drawCircle(brushX, brushY, mStrokeWidth / 2, auto_erase_circle);

        }
        // Touch dot and offset brush ring; whichever paint is TRANSPARENT is not seen.
        canvas.drawCircle(touchX, touchY, circleRadius, cirle);
        canvas.drawCircle(brushX, brushY, mStrokeWidth / 2, cirle_offset);


        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * Inclusive color bounds built from the sampled pixel plus or minus threshold; they can fall
     * outside 0..255, which only widens the match.
     */
    int minRed, maxRed, minGreen, maxGreen, minBlue, maxBlue;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Applies the tool settings to the paints again on every event, because initPaint wipes
        // them after each stroke.
        setMode(mode);
        // Maps the view point into image coordinates using the clipBounds from the last onDraw;
        // for example, at zoom 2 with clip left 50, a touch at x 200 gives 150.
        touchX = (int) ((motionEvent.getX() / mScaleFactor) + clipBounds.left);
        touchY = (int) ((motionEvent.getY() / mScaleFactor) + clipBounds.top);
        brushX = touchX;
        brushY = touchY - offset;
        // Rescales the indicator radius, stroke width and offset to the current zoom before the
        // brush point is used.
        resizePontCircle_OffsetCircle();
        ResizeDustanceOffset();
        if (EraserActivity.EraserEnabled || EraserActivity.RepairEnabled) {
            erasePaint.setStrokeWidth(mStrokeWidth);
            cirle_offset.setColor(Color.BLUE);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.TRANSPARENT);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SeekBarVisibility(false);
                    strokePath.reset();
                    strokePath.moveTo(brushX, brushY);
                    mX = brushX;
                    mY = brushY;
                    // In modes 0 and 1, strokePaint has alpha 0, so these in-progress draws leave
                    // mEditImage unchanged; the stroke is shown by onDraw and committed on
                    // ACTION_UP.
                    bitmapCanvas.drawPath(strokePath, strokePaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(brushX - mX);
                    float dy = Math.abs(brushY - mY);
                    // Each segment uses the previous point as the control point and ends at the
                    // integer midpoint, which smooths the stroke; for example, mX 100 and brushX
                    // 110 end the segment at 105.
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        strokePath.quadTo(mX, mY, (brushX + mX) / 2, (brushY + mY) / 2);
                        mX = brushX;
                        mY = brushY;
                        bitmapCanvas.drawPath(strokePath, strokePaint);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    SeekBarVisibility(true);
                    strokePath.lineTo(brushX, brushY);
                    // Commits the stroke: in mode 0 the CLEAR mode with blur wipes pixels, and in
                    // mode 1 the shader repaints pixels from mBitmap at the same coordinates.
                    bitmapCanvas.drawPath(strokePath, erasePaint);
                    initPaint();
                    strokePath.reset();
                    // Queues a snapshot of the committed result for undo.
                    new SaveEditBitmap().execute();
                    break;
                default:
                    // Other action codes return without a redraw and report the event as not
                    // handled.
                    return false;
            }
            invalidate();
        } else if (EraserActivity.AutoEraser) {
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.RED);
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                SeekBarVisibility(false);
                invalidate();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (brushY > mEditImage.getHeight()) {
                    System.out.println("     ");
                }
                // getPixel throws when the brush is outside the image, and the catch below ignores
                // it, so such a tap changes nothing.
                try {
                    int pixel = mEditImage.getPixel(brushX, brushY);

                    int r = Color.red(pixel);
                    int g = Color.green(pixel);
                    int b = Color.blue(pixel);
                    System.out.println("### r g b " + r + " " + g + " " + b);
                    // For example, a red value of 120 with threshold 20 matches red values from
                    // 100 to 140.
                    minRed = r - threshold;
                    maxRed = r + threshold;
                    minGreen = g - threshold;
                    maxGreen = g + threshold;
                    minBlue = b - threshold;
                    maxBlue = b + threshold;
                    // A sampled pixel of pure black (0,0,0) is skipped, and nothing is erased.
                    if (r != 0 || g != 0 || b != 0) {
                        // The recolored copy becomes the new source, and init rebuilds mEditImage
                        // from it as a plain copy once the xfermode is cleared.
                        OriginalImage = repleceIntervalColor(mEditImage, minRed, maxRed, minGreen, maxGreen, minBlue, maxBlue, Color.TRANSPARENT);
                        erasePaint.setXfermode(null);
                        init();

                        editPaint.setAlpha(255);
                        bitmapCanvas.drawBitmap(mEditImage, 0, 0, editPaint);
                        // One undo snapshot per auto-erase, once mEditImage holds the result.
                        new SaveEditBitmap().execute();
                        invalidate();
                    }

                    SeekBarVisibility(true);

                } catch (Exception e) {

                }
            }
        } else if (EraserActivity.ZoomEnabled) {
            // The scale detector sees the event first, so isInProgress below is already set for a
            // pinch and panning pauses during it.
            mScaleDetector.onTouchEvent(motionEvent);
            // The movement is divided by the zoom, so panning moves the image by the finger's
            // distance in image units.
            final float x = (motionEvent.getX() - scalePointX) / mScaleFactor;
            final float y = (motionEvent.getY() - scalePointY) / mScaleFactor;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    cX = x - mPosX + scalePointX;
                    cY = y - mPosY + scalePointY;

                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    cX = x - mPosX + scalePointX;
                    cY = y - mPosY + scalePointY;

                    if (!mScaleDetector.isInProgress()) {
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;
                        mPosX += dx;
                        mPosY += dy;

                        // Clamps the pan: left to minus half the scaled width, up to minus half
                        // the scaled height, right to half the view width, and down to 0.35 of the
                        // view height above zoom 2.2 or 0.55 otherwise. For example, with a view
                        // width of 1000, mPosX stops at 500.
                        if (mPosX <= -scaledWidth * 0.5)
                            mPosX = -(float) (scaledWidth * 0.5);
                        if (mPosY <= -scaledHeight * 0.5)
                            mPosY = -(float) (scaledHeight * 0.5);

                        if (mPosX >= viewWidth * 0.5)
                            mPosX = (float) (viewWidth * 0.5);

                        if (mScaleFactor > 2.2) {
                            if (mPosY >= viewHeight * 0.35)
                                mPosY = (float) (viewHeight * 0.35);
                        } else {

                            if (mPosY >= viewHeight * 0.55)
                                mPosY = (float) (viewHeight * 0.55);

                        }


                        invalidate();
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    cX = x - mPosX + scalePointX;
                    cY = y - mPosY + scalePointY;

                    // Resets the last point so the next gesture starts a fresh delta from its
                    // ACTION_DOWN.
                    mLastTouchX = 0;
                    mLastTouchY = 0;
                    invalidate();
                    break;
                }
            }
        }
        // Every path that reaches here consumes the event.
        invalidate();
        return true;
    }

    /**
     * Needs at least two entries: the newest moves to the redo list, and the one before it is
     * decoded and shown.
     */
    public void undo() {
        System.out.println("%%%%%% AutoErase_undo.size() " + UndoArray.size());
        if (UndoArray.size() > 1) {
            String last = UndoArray.remove(UndoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_undo.size()-1  ==  " + UndoArray.size());
            RedoArray.add(last);

            if (UndoArray.size() > 0) {
                last = UndoArray.get(UndoArray.size() - 1);
                System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  " + (UndoArray.size() - 1));
                OriginalImage = decodeBase64(last);
                erasePaint.setXfermode(null);
                init();

                editPaint.setAlpha(255);
                bitmapCanvas.drawBitmap(mEditImage, 0, 0, editPaint);

                invalidate();
            }
        }

    }


    /**
     * Moves the newest redo entry back onto the undo list and shows it; SaveEditBitmap clears this
     * list when a new edit is made.
     */
    public void redo() {
        System.out.println("%%%%%% AutoErase_redo.size() " + RedoArray.size());
        if (RedoArray.size() > 0) {
            String last = RedoArray.remove(RedoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_redo.size()-1  ==  " + RedoArray.size());
            UndoArray.add(last);
            System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  " + (RedoArray.size() - 1));
            OriginalImage = decodeBase64(last);
            erasePaint.setXfermode(null);
            init();
            editPaint.setAlpha(255);
            bitmapCanvas.drawBitmap(mEditImage, 0, 0, editPaint);

            invalidate();
        }
    }

    /**
     * Appends a PNG snapshot of mEditImage, Base64-encoded, to the shared static undo list. A
     * failed encoding appends null. A new snapshot is a new edit, so the redo list is cleared.
     * Both lists are changed on the UI thread only, where undo and redo change them too.
     */
    public class SaveEditBitmap extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            RedoArray.clear();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread, so the snapshot holds mEditImage as it is when this reads
            // it, not as it was when execute was called.
            return encodeTobase64(getBitmap());
        }

        @Override
        protected void onPostExecute(String snapshot) {
            UndoArray.add(snapshot);
            System.out.println("%%%%%% AutoErase_undo.size " + UndoArray.size());
        }
    }


    /**
     * Returns a new ARGB_8888 bitmap and leaves src unchanged. Each pixel whose red, green and
     * blue all fall within the inclusive bounds becomes newColor; alpha is not tested, so
     * transparent pixels with matching channels are replaced too.
     */
    public Bitmap repleceIntervalColor(Bitmap src, int minRed, int maxRed, int minGreen, int maxGreen, int minBlue, int maxBlue, int newColor) {
        int width = src.getWidth();
        int ht = src.getHeight();
        int[] orignalImagePixels = new int[width * ht];
        src.getPixels(orignalImagePixels, 0, width, 0, 0, width, ht);

        int R, G, B;

        for (int y = 0; y < ht; y++) {

            for (int x = 0; x < width; x++) {

                int indx = y * width + x;
                R = Color.red(orignalImagePixels[indx]);
                G = Color.green(orignalImagePixels[indx]);
                B = Color.blue(orignalImagePixels[indx]);
                if (R >= minRed && R <= maxRed && G >= minGreen && G <= maxGreen
                        && B >= minBlue && B <= maxBlue) {
                    orignalImagePixels[indx] = newColor;
                }
            }
        }
        return Bitmap.createBitmap(orignalImagePixels, width,
                ht, Bitmap.Config.ARGB_8888);

    }

    /**
     * Divides the user's sizes by the zoom so the brush covers the same screen area; for example,
     * a brush of 30 at zoom 2 becomes 15 image pixels and the dot radius becomes 5.
     */
    public void resizePontCircle_OffsetCircle() {
        circleRadius = 10 / mScaleFactor;
        mStrokeWidth = (int) (resizeBeush / mScaleFactor);
        erasePaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    /**
     * Mode 0 erases: it hides the background and uses CLEAR with a blur of smoothness divided by
     * the zoom. Mode 1 repairs: it shows the background at alpha 100 and paints with a shader from
     * mBitmap. Mode 2 only hides the background and returns without a redraw, and other values
     * change nothing.
     */
    public void setMode(int Mode) {
        mode = Mode;
        switch (mode) {
            case 0:
                basePaint.setAlpha(0);
                erasePaint.setColor(Color.WHITE);
                erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                erasePaint.setMaskFilter(new BlurMaskFilter(smoothness / mScaleFactor, BlurMaskFilter.Blur.NORMAL));
                strokePaint.setAlpha(0);
                strokePaint.setColor(Color.TRANSPARENT);
                break;
            case 1:
                basePaint.setAlpha(100);
                erasePaint.setXfermode(null);
                erasePaint.setMaskFilter(null);
                strokePaint.setAlpha(0);
                erasePaint.setColor(Color.WHITE);
                BitmapShader shader = new BitmapShader(mBitmap, TileMode.CLAMP, TileMode.CLAMP);
                erasePaint.setShader(shader);
                break;
            case 2:
                basePaint.setAlpha(0);
                return;
            default:
                return;
        }
        invalidate();
    }

    /**
     * Keeps the unscaled size in resizeBeush so later zoom changes rescale it correctly.
     */
    public void setPaintStrokeWidth(int strokeWith) {
        mStrokeWidth = strokeWith;
        resizeBeush = strokeWith;
        resizePontCircle_OffsetCircle();

        erasePaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    int smoothness = 15;

    /**
     * Applies the blur at once; setMode 0 applies it again on the next touch, after initPaint has
     * reset the paint.
     */
    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
        erasePaint.setMaskFilter(new BlurMaskFilter(this.smoothness / mScaleFactor, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    int threshold = 20;

    /**
     * Read only when an auto-erase tap is released.
     */
    public void sethresoldSize(int threshold) {
        this.threshold = threshold;
        invalidate();
    }

    /**
     * Multiplies the zoom by each pinch step; for example, 4 times 1.5 gives 6, which is held at
     * 5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }
}
