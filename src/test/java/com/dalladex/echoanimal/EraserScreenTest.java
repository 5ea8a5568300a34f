/*
 * Robolectric tests that drive EraserActivity and its EraserView by touches, button clicks and
 * seek bars on a 400x300 picture of an orange disc on blue. They then check pixels of the static
 * edit bitmap, the visibility of the panels, the undo and redo lists and the saved result. The
 * setup method opens a fresh screen for each test, and the teardown destroys it unless the test
 * already did. The undo and redo lists are static, so they outlive each activity and must be
 * cleared before every test. The touch helpers advance the main looper after dispatching, so
 * queued work such as undo snapshots has run before any assertion.
 */
package com.dalladex.echoanimal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EraserScreenTest {
    /**
     * Kept so that the teardown and the lifecycle tests can drive pause, stop and destroy on the
     * same screen.
     */
    private ActivityController<EraserActivity> controller;
    private EraserActivity activity;
    private EraserView view;

    @Before
    public void open() throws Exception {
        // Without this, a list count asserted later, such as the two undo entries after one
        // stroke, would include entries left by an earlier test.
        EraserView.UndoArray.clear();
        EraserView.RedoArray.clear();
        // Undo snapshots run as queued work once the touch that made them is handled.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> new Handler(getMainLooper()).post(runnable));
        // The screen comes back created, started and resumed, with the looper idled and one frame
        // drawn, so the view has its size and fitted bitmap before any test touches it.
        controller = Screens.eraser();
        activity = controller.get();
        view = activity.eraserView;
    }

    /** Leaves the screen, so that no earlier screen is left listening for ad broadcasts. */
    @After
    public void close() {
        // The leaving test destroys the screen itself, so the check stops the lifecycle from being
        // run a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** A horizontal stroke from x1 to x2 with the finger at y (the brush sits offset above it). */
    private void stroke(float x1, float x2, float y) {
        Screens.touch(view, MotionEvent.ACTION_DOWN, x1, y);
        // Moves come in 20 px steps, so stroke(40, 200, 200) gives a down at 40, moves at 60, 80
        // and on to 200 (eight in all), then an up at 200.
        for (float x = x1 + 20; x <= x2; x += 20) {
            Screens.touch(view, MotionEvent.ACTION_MOVE, x, y);
        }
        Screens.touch(view, MotionEvent.ACTION_UP, x2, y);
        // Advancing the looper here lets the undo snapshot queued by the touch run before the
        // caller checks the history.
        Screens.idle(0);
    }

    /**
     * A down and an up at one point with no move, which the auto eraser treats as a colour sample.
     */
    private void tap(float x, float y) {
        Screens.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Screens.touch(view, MotionEvent.ACTION_UP, x, y);
        Screens.idle(0);
    }

    private int alphaAt(int x, int y) {
        // Reads the edit bitmap in its own pixel coordinates, not the view's.
        return Color.alpha(EraserView.mEditImage.getPixel(x, y));
    }

    private static int resourceOf(Drawable drawable) {
        // The shadow records which resource a drawable was inflated from, so backgrounds and icons
        // can be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void opensThePictureFittedWithZoomSelectedAndThePanelsHidden() {
        // 400x300 into 320 x (470 - 120): the width limits, so 0.8 of each side.
        assertEquals(320, EraserView.mBitmap.getWidth());
        // 300 times 0.8 gives 240.
        assertEquals(240, EraserView.mBitmap.getHeight());
        // The disc centre (200, 150) scaled by 0.8 lands at (160, 120).
        assertEquals(Screens.ORANGE, Screens.frame(view).getPixel(160, 120));
        assertTrue(EraserActivity.ZoomEnabled);
        // The selection highlight is drawn on the zoom button's parent, not on the button.
        assertEquals(R.drawable.gradient_selected,
                resourceOf(((View) activity.findViewById(R.id.zoom).getParent()).getBackground()));
        assertEquals(View.INVISIBLE, EraserActivity.threshold_layout.getVisibility());
        assertEquals(View.INVISIBLE, EraserActivity.brush_offset_layout.getVisibility());
        assertEquals(View.INVISIBLE, EraserActivity.smoothness_layout.getVisibility());
        assertNotNull(activity.findViewById(R.id.ad).getAnimation());

        // A picture that cannot be read closes the screen.
        Intent missing = new Intent(activity, EraserActivity.class).putExtra("image_Uri", "file:///missing.png");
        // Creating alone is enough: the screen reads the intent in onCreate and finishes when the
        // file cannot be decoded.
        ActivityController<EraserActivity> closed = Robolectric.buildActivity(EraserActivity.class, missing).create();
        assertTrue(closed.get().isFinishing());
        closed.destroy();
    }

    @Test
    public void eraserClearsASoftStrokeAboveTheFingerAndShowsItsBars() {
        activity.findViewById(R.id.eraser).performClick();
        stroke(40, 200, 200);

        // The finger ran along y = 200, yet the cleared band is near y = 100, so the brush works
        // above the finger. Row 114 is partly transparent because the band's edge is soft.
        assertTrue(alphaAt(120, 100) < 64);
        assertEquals(255, alphaAt(120, 200));
        int edge = alphaAt(120, 114);
        assertTrue(edge > 0 && edge < 255);
        assertEquals(View.VISIBLE, EraserActivity.brush_offset_layout.getVisibility());
        assertEquals(View.VISIBLE, EraserActivity.smoothness_layout.getVisibility());
        // The threshold bar belongs to the auto eraser, so it stays hidden here.
        assertEquals(View.INVISIBLE, EraserActivity.threshold_layout.getVisibility());
    }

    @Test
    public void repairPaintsTheOriginalBack() {
        activity.findViewById(R.id.eraser).performClick();
        stroke(40, 200, 200);
        activity.findViewById(R.id.repair).performClick();
        stroke(40, 200, 200);

        // (120, 100) lies about 45 px from the scaled disc centre (160, 120), inside its 72 px
        // radius, so repair puts orange back.
        assertEquals(Screens.ORANGE, EraserView.mEditImage.getPixel(120, 100));
        // (60, 100) lies about 102 px from the centre, outside the disc, so the restored colour is
        // the blue background.
        assertEquals(Screens.BLUE, EraserView.mEditImage.getPixel(60, 100));
        assertEquals(View.VISIBLE, EraserActivity.brush_offset_layout.getVisibility());
        // Repair shows the offset bar but, unlike the eraser, not the smoothness bar.
        assertEquals(View.INVISIBLE, EraserActivity.smoothness_layout.getVisibility());
    }

    @Test
    public void autoEraserClearsTheColourUnderTheBrush() {
        // The undo snapshot may be taken as soon as it is queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.auto_eraser).performClick();
        // The sample is taken above the finger, at the disc centre, so the whole orange disc is
        // cleared while the blue corner keeps its colour.
        tap(160, 220);

        assertEquals(0, alphaAt(160, 120));
        assertEquals(Screens.BLUE, EraserView.mEditImage.getPixel(10, 10));
        assertEquals(View.VISIBLE, EraserActivity.threshold_layout.getVisibility());
        // The newest undo entry is a Base64 string. Decoded, it already shows the cleared disc,
        // because the immediate executor took the snapshot after the erase.
        Bitmap snapshot = EraserView.decodeBase64(EraserView.UndoArray.get(EraserView.UndoArray.size() - 1));
        assertEquals(0, Color.alpha(snapshot.getPixel(160, 120)));
    }

    @Test
    public void autoEraserIgnoresABlackSampleAndATapOffThePicture() {
        activity.findViewById(R.id.auto_eraser).performClick();
        EraserView.mEditImage.eraseColor(Color.BLACK);
        // A near-black pixel is placed at (10, 10), so it would be caught if the black sample were
        // used as a colour window.
        EraserView.mEditImage.setPixel(10, 10, Color.rgb(10, 10, 10));
        tap(160, 220);
        assertEquals(Color.rgb(10, 10, 10), EraserView.mEditImage.getPixel(10, 10));

        EraserView.mEditImage.eraseColor(Screens.BLUE);
        // This tap puts the sample point below the bottom edge of the picture, so nothing is
        // cleared and the threshold bar never appears.
        tap(160, 345);
        assertEquals(Screens.BLUE, EraserView.mEditImage.getPixel(160, 120));
        assertEquals(View.INVISIBLE, EraserActivity.threshold_layout.getVisibility());
    }

    @Test
    public void autoEraserColourWindowIsInclusive() {
        Bitmap colours = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        colours.setPixel(0, 0, Color.rgb(200, 100, 50));
        colours.setPixel(1, 0, Color.rgb(220, 80, 70));
        colours.setPixel(2, 0, Color.rgb(221, 100, 50));
        // The arguments are a low and a high bound for red, green and blue, in turn. Pixel 1,
        // (220, 80, 70), sits on an edge in all three channels and is still cleared, which shows
        // the bounds are inclusive. Pixel 2 has red 221, one past the bound, and is kept.
        Bitmap result = view.repleceIntervalColor(colours, 180, 220, 80, 120, 30, 70, Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, result.getPixel(1, 0));
        assertEquals(Color.rgb(221, 100, 50), result.getPixel(2, 0));
        // The input is unchanged, so the method writes its result to a different bitmap.
        assertEquals(Color.rgb(200, 100, 50), colours.getPixel(0, 0));
    }

    private void pinch(float... spans) {
        long start = SystemClock.uptimeMillis();
        // The first finger goes down at the left end of the first span, so that the two-pointer
        // events which follow continue from the same position.
        Screens.touch(view, MotionEvent.ACTION_DOWN, 160 - spans[0] / 2, 150);
        for (int i = 0; i < spans.length; i++) {
            // The pointer index 1 is shifted into the action bits, which tells the view that a
            // second finger joined. Every later event is a two-finger move.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int p = 0; p < 2; p++) {
                properties[p].id = p;
                properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                // The fingers sit symmetric about x = 160, half the span to each side.
                coords[p].x = 160 + (p == 0 ? -spans[i] : spans[i]) / 2;
                coords[p].y = 150;
            }
            // Each event is stamped 10 ms after the one before and carries two pointers, each with
            // pressure and size 1.
            MotionEvent event = MotionEvent.obtain(start, start + 10 * i, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void zoomPinchesBetweenOneAndFiveAndPansWithinLimits() {
        // A drag pans: the picture's left edge moves right by half the view width at most.
        Screens.touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        // The drag is far larger than the pan limit, so the picture's left edge ends at the clamp.
        Screens.touch(view, MotionEvent.ACTION_MOVE, 1050, 100);
        Screens.touch(view, MotionEvent.ACTION_UP, 1050, 100);
        Bitmap shown = Screens.frame(view);
        // Transparent at 150 and blue at 170: the left edge was clamped to x = 160, half of the
        // 320 px view.
        assertEquals(0, Color.alpha(shown.getPixel(150, 120)));
        assertEquals(Screens.BLUE, shown.getPixel(170, 120));
        Screens.touch(view, MotionEvent.ACTION_DOWN, 210, 100);
        // Dragging 160 px back moves the edge from 160 to 0, so x = 10 shows blue again.
        Screens.touch(view, MotionEvent.ACTION_MOVE, 50, 100);
        Screens.touch(view, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(Screens.BLUE, Screens.frame(view).getPixel(10, 120));

        // 200 to 400 between the fingers doubles the zoom; brush and marker halve in the picture.
        pinch(200, 250, 500);
        Screens.touch(view, MotionEvent.ACTION_UP, 160, 150);
        // Brush 15 and marker 5 are the unzoomed 30 and 10, halved at zoom 2.
        assertEquals(15, view.erasePaint.getStrokeWidth(), 0.01);
        assertEquals(5, view.circleRadius, 0.01);
        assertEquals(Screens.ORANGE, Screens.frame(view).getPixel(260, 120));

        // The huge last span would zoom far past the limit. The cap of 5 gives a brush of 30 / 5 =
        // 6 and a marker of 10 / 5 = 2.
        pinch(200, 250, 5000);
        Screens.touch(view, MotionEvent.ACTION_UP, 160, 150);
        assertEquals(6, view.erasePaint.getStrokeWidth(), 0.01);
        assertEquals(2, view.circleRadius, 0.01);
    }

    @Test
    public void undoAndRedoStepThroughTheStrokes() {
        activity.findViewById(R.id.eraser).performClick();
        stroke(40, 200, 200);
        // One stroke leaves two entries in the history.
        assertEquals(2, EraserView.UndoArray.size());

        activity.findViewById(R.id.undo).performClick();
        assertEquals(255, alphaAt(120, 100));
        activity.findViewById(R.id.undo).performClick();
        // After two undos one entry is left, and the picture is back to its opening orange.
        assertEquals(1, EraserView.UndoArray.size());
        assertEquals(Screens.ORANGE, EraserView.mEditImage.getPixel(120, 100));

        activity.findViewById(R.id.redo).performClick();
        assertTrue(alphaAt(120, 100) < 64);
        assertEquals(255, alphaAt(120, 200));
        // A single redo brings the stroke back and leaves the redo list empty.
        assertEquals(0, EraserView.RedoArray.size());

        // A new stroke after an undo leaves nothing to redo.
        activity.findViewById(R.id.undo).performClick();
        // The new stroke runs at y = 280, so its cleared band is near y = 180, apart from the
        // first stroke's band near y = 100.
        stroke(40, 200, 280);
        activity.findViewById(R.id.redo).performClick();
        assertTrue(alphaAt(120, 180) < 64);
        // Redo did nothing, so the first stroke's band stays opaque.
        assertEquals(255, alphaAt(120, 100));
    }

    @Test
    public void redoAfterAnotherToolKeepsThePicture() {
        activity.findViewById(R.id.auto_eraser).performClick();
        tap(160, 220);
        activity.findViewById(R.id.undo).performClick();
        activity.findViewById(R.id.eraser).performClick();
        // The eraser is selected before redo, so the rebuild runs while the eraser tool is active.
        activity.findViewById(R.id.redo).performClick();

        // The eraser's transfer mode would clear the whole picture as redo rebuilds it.
        assertEquals(0, alphaAt(160, 120));
        assertEquals(Screens.BLUE, EraserView.mEditImage.getPixel(60, 60));
    }

    @Test
    public void seekBarsSetBrushOffsetThresholdAndSmoothness() {
        EraserActivity.seek_brush.setProgress(50);
        // Brush progress 50 gives a stroke width of 58, not 50. Offset and threshold take the
        // progress as it is, while smoothness 8 gives 10.
        assertEquals(58, view.erasePaint.getStrokeWidth(), 0.01);
        EraserActivity.seek_offset.setProgress(40);
        assertEquals(40, view.offset);
        EraserActivity.seek_threshold.setProgress(5);
        assertEquals(5, view.threshold);
        EraserActivity.seek_smooth.setProgress(8);
        assertEquals(10, view.smoothness);
    }

    @Test
    public void backgroundButtonSwitchesTheCheckerboardAndItsIcon() {
        ImageButton button = activity.findViewById(R.id.bg_color);
        button.performClick();
        // Each click swaps the checkerboard, and the icon swaps in step with it, as the second
        // click shows.
        assertEquals(R.drawable.transparent_2, resourceOf(EraserActivity.mainLayout.getBackground()));
        assertEquals(R.drawable.trans_icon1, resourceOf(button.getDrawable()));
        button.performClick();
        assertEquals(R.drawable.transparent_1, resourceOf(EraserActivity.mainLayout.getBackground()));
        assertEquals(R.drawable.trans_icon2, resourceOf(button.getDrawable()));
    }

    @Test
    public void doneSavesTheTrimmedPictureAndReturnsIt() throws Exception {
        activity.findViewById(R.id.auto_eraser).performClick();
        // The sample point above the finger falls on the blue background, so the background is
        // cleared and the disc is left.
        tap(20, 130);
        activity.findViewById(R.id.done_eraser).performClick();
        // The progress dialog is shown while saving, and 500 ms of looper time lets the save
        // finish.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        Screens.idle(500);

        assertEquals(2, shadowOf(activity).getResultCode());
        File saved = new File(Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("erase_image")).getPath());
        assertEquals("temp_100.png", saved.getName());
        Bitmap png = Screens.decode(saved);
        // Only the disc (144 px across) is left, trimmed of the cleared background.
        assertTrue(Math.abs(png.getWidth() - 144) <= 4);
        assertEquals(Screens.ORANGE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(0, Color.alpha(png.getPixel(2, 2)));
        // With no media provider registered, the resolver only records the insert, so exactly one
        // row shows the save was published.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        View exit = activity.findViewById(R.id.exit_layout);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        activity.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        // Answering no hides the panel and keeps the screen open.
        assertFalse(activity.isFinishing());

        // A cached native ad fills the panel once, however often back is pressed.
        MyApplicationClass.nativeAd2 = new NativeAd() {
            public String getAdvertiserName() { return "Advertiser"; }
            public boolean hasCallToAction() { return true; }
            public String getAdCallToAction() { return "Open"; }
            public String getSponsoredTranslation() { return "Sponsored"; }
            public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickable) { }
        };
        try {
            activity.onBackPressed();
            activity.findViewById(R.id.no).performClick();
            activity.onBackPressed();
        } finally {
            // The static field is reset even on failure, so later tests do not see a cached ad.
            MyApplicationClass.nativeAd2 = null;
        }
        // After two back presses there is still one child in each container, so the ad views are
        // added only once.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_ad_container2)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_choices_container)).getChildCount());

        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adButtonNeedsANetworkAndKeepsAnUnservedAdHidden() {
        View panel = activity.findViewById(R.id.ad_layout);
        // By default the network counts as active, so no toast appears, and with no ad served the
        // panel stays hidden.
        activity.findViewById(R.id.ad).performClick();
        Screens.idle(0);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.close_ad).performClick();
        Screens.idle(0);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // With the default network marked inactive, the same click only shows a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.findViewById(R.id.ad).performClick();
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingClearsTheHistoryAndTheCache() throws Exception {
        activity.findViewById(R.id.eraser).performClick();
        stroke(40, 200, 200);
        // A file placed in the cache directory shows whether leaving empties it.
        File cached = new File(activity.getCacheDir(), "left.tmp");
        assertTrue(cached.createNewFile());

        controller.pause().stop().destroy();
        assertTrue(EraserView.UndoArray.isEmpty());
        assertTrue(EraserView.RedoArray.isEmpty());
        assertFalse(cached.exists());
        // Destroying also removes every view from this container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rootRelative12)).getChildCount());

        // A full-screen ad that loads later no longer reaches the screen.
        MyApplicationClass.interstitialAd_admob = null;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("AdLoadedNotification").putExtra("adLoaded", true));
        Screens.idle(0);
        // The field stays null, so the destroyed screen did not act on the broadcast.
        assertNull(MyApplicationClass.interstitialAd_admob);
    }

    @Test
    public void bothScreensAskForAFullScreenAdAndShowNone() throws Exception {
        MyApplicationClass.interstitialAd_admob = null;
        MyApplicationClass.interstitialAd_facebook = null;
        // Opening the crop screen requests both full-screen ads and fills both static fields.
        Cdefgh crop = Screens.crop(false);
        assertNotNull(MyApplicationClass.interstitialAd_admob);
        assertNotNull(MyApplicationClass.interstitialAd_facebook);
        // Each screen gets its own broadcast action reporting a loaded ad. Neither screen then
        // shows an ad, which the two flags confirm.
        LocalBroadcastManager.getInstance(crop).sendBroadcast(new Intent("AdLoadedNotification_share").putExtra("adLoaded", true));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("AdLoadedNotification").putExtra("adLoaded", true));
        Screens.idle(0);
        assertFalse(crop.adShown);
        assertFalse(activity.fullscreenAdShown);
    }
}
