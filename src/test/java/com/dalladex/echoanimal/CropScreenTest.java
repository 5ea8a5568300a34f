/*
 * Robolectric tests that drive the crop screen Cdefgh. A test feeds a finger trace into its
 * TraceView through Screens.touch, clicks Done, Reset or the panel buttons, and lets the save work
 * finish with Screens.idle before checking the visible result, toasts, started activities and the
 * saved file. The trace points are kept in the static TraceView.points list, which each TraceView
 * constructor empties, so every test begins with an open, empty trace. The last tests call the
 * static and instance helpers RotateBitmap, TrimBitmap, resizeImageToNewSize and deleteDir
 * directly, and check that the Cdefgh and EraserActivity versions give the same sizes.
 */
package com.dalladex.echoanimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    /** Traces a closed loop of the given number of points around (cx, cy). */
    private void trace(Cdefgh activity, int count, float cx, float cy, float radius) {
        // Spaces count points evenly around the circle, so with 32 points each step turns by
        // 2π/32, about 11.25 degrees.
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            // Only the first point is a DOWN; every later point is a MOVE, which TraceView appends
            // to the same open trace.
            Screens.touch(activity.drawView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)));
        }
        // The UP lands on the loop's first point, and TraceView then joins the trace back to its
        // start because the list is not empty.
        Screens.touch(activity.drawView, MotionEvent.ACTION_UP, cx + radius, cy);
    }

    @Test
    public void opensThePictureFittedUnderTheTraceViewWithTheResultHidden() throws Exception {
        // False is the launch where Done opens the eraser; true is the launch from image
        // selection, where Done hands the file back to the caller.
        Cdefgh activity = Screens.crop(false);

        // 400x300 into 320 x (470 - 50): the width limits, so 0.8 of each side.
        assertEquals(320, Cdefgh.sourceBitmap.getWidth());
        assertEquals(240, Cdefgh.sourceBitmap.getHeight());
        View crop = activity.findViewById(R.id.crop_it);
        // The crop area is exactly as tall as the scaled picture, so TraceView touch points are
        // the picture's own pixel coordinates.
        assertEquals(240, crop.getHeight());
        assertTrue(activity.drawView.getParent() == crop);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rootRelative).getVisibility());
        // The centre of the drawn trace view, (160, 120), shows the picture's orange, so the
        // bitmap is drawn from the view's origin.
        assertEquals(Screens.ORANGE, Screens.frame(activity.drawView).getPixel(160, 120));

        // A picture that cannot be read closes the screen.
        Intent missing = Screens.cropIntent(false).putExtra("image_Uri", "file:///missing.png");
        // Only create() is run, because the unreadable picture makes the screen finish during
        // onCreate.
        ActivityController<Cdefgh> closed = Robolectric.buildActivity(Cdefgh.class, missing).create();
        assertTrue(closed.get().isFinishing());
        closed.destroy();
    }

    @Test
    public void doneKeepsTheTracedPartAndOpensTheEraserOnTheSavedFile() throws Exception {
        Cdefgh activity = Screens.crop(false);
        // A loop of radius 80 around (160, 120) spans x 80 to 240 and y 40 to 200, so it lies
        // inside the 320x240 picture.
        trace(activity, 32, 160, 120, 80);
        activity.findViewById(R.id.done).performClick();
        Screens.idle(500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootRelative).getVisibility());
        Bitmap result = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.our_image)).getDrawable()).getBitmap();
        // Trimmed to the soft-edged loop: round, so its corner is clear, opaque picture in the middle,
        // and a fading edge between the two.
        assertTrue(result.getWidth() < 320);
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(Screens.ORANGE, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // Two pixels in from the left edge at mid-height falls in the soft border, so its alpha is
        // neither fully clear nor fully opaque.
        int edge = Color.alpha(result.getPixel(2, result.getHeight() / 2));
        assertTrue(edge > 0 && edge < 255);

        // A second idle lets the saving work and the start of the eraser screen complete before
        // they are checked.
        Screens.idle(500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(Uri.parse(next.getStringExtra("image_Uri")).getPath());
        assertEquals("temp_100.png", saved.getName());
        assertEquals("Temp", saved.getParentFile().getName());
        Bitmap png = Screens.decode(saved);
        assertEquals(Screens.ORANGE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        // The saved file is recorded with the content resolver, and its path is stored in the DATA
        // column.
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(activity.isFinishing());
        assertTrue(TraceView.points.isEmpty());
    }

    @Test
    public void doneOpenedFromImageSelectionReturnsTheSavedFile() throws Exception {
        Cdefgh activity = Screens.crop(true);
        // A file that cannot be written gives no result and keeps the screen open.
        File blocked = new File(Environment.getExternalStorageDirectory(), "EchoAnimal/Temp/temp_100.png");
        // Creating a directory at the exact path of the PNG makes writing the file fail.
        assertTrue(blocked.mkdirs());
        trace(activity, 20, 160, 120, 60);
        activity.findViewById(R.id.done).performClick();
        Screens.idle(500);
        Screens.idle(500);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertFalse(activity.isFinishing());
        // Removing the blocking directory lets the second attempt on the same screen save
        // normally.
        assertTrue(blocked.delete());

        trace(activity, 20, 160, 120, 60);
        activity.findViewById(R.id.done).performClick();
        Screens.idle(500);
        Screens.idle(500);

        // From image selection, Done returns result code 3 with the file under the erase_image
        // extra instead of opening the eraser.
        assertEquals(3, shadowOf(activity).getResultCode());
        String uri = shadowOf(activity).getResultIntent().getStringExtra("erase_image");
        assertTrue(new File(Uri.parse(uri).getPath()).isFile());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooShortATraceOrOneThatKeepsNothingStartsTracingAgain() throws Exception {
        Cdefgh activity = Screens.crop(false);
        TraceView first = activity.drawView;
        // Fifteen points are rejected with no idle needed, while the 20-point traces in the other
        // tests are accepted.
        trace(activity, 15, 160, 120, 60);
        activity.findViewById(R.id.done).performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, activity.drawView);
        assertTrue(TraceView.points.isEmpty());

        // A straight swipe encloses nothing, so the capture trims to nothing.
        for (int i = 0; i < 20; i++) {
            // Points run from x 20 to 210 along the row y 100, so the trace is one straight line
            // with no area inside.
            Screens.touch(activity.drawView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20 + 10 * i, 100);
        }
        Screens.touch(activity.drawView, MotionEvent.ACTION_UP, 210, 100);
        activity.findViewById(R.id.done).performClick();
        Screens.idle(500);
        Screens.idle(500);
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertTrue(TraceView.points.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetGivesAFreshTraceAndClearsTheResult() throws Exception {
        Cdefgh activity = Screens.crop(false);
        trace(activity, 20, 160, 120, 60);
        ((ImageView) activity.findViewById(R.id.our_image)).setImageBitmap(Cdefgh.sourceBitmap);
        TraceView traced = activity.drawView;

        activity.findViewById(R.id.reset).performClick();
        assertNotSame(traced, activity.drawView);
        assertTrue(TraceView.points.isEmpty());
        assertFalse(TraceView.isClosed());
        // After reset the result view holds a drawable whose bitmap is null, rather than no
        // drawable.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.our_image)).getDrawable()).getBitmap());
    }

    @Test
    public void closeHidesThePanelAndDrawSaysSo() throws Exception {
        Cdefgh activity = Screens.crop(false);
        // CloseView is the button and closeView is the panel it hides; the two ids differ only in
        // the capital letter.
        activity.findViewById(R.id.CloseView).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.closeView).getVisibility());
        activity.findViewById(R.id.draw_on_image).performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsAskingForSensorPortraitWhileResumed() throws Exception {
        // setup() runs create, start and resume, so the orientation request is already active.
        ActivityController<Cdefgh> controller = Robolectric.buildActivity(Cdefgh.class, Screens.cropIntent(false)).setup();
        Cdefgh activity = controller.get();
        keepsAsking(activity);

        // While paused, an orientation set by hand must stay as set for 700 ms, which shows that
        // the repeated request stops when the screen pauses.
        controller.pause();
        Thread.sleep(400);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Thread.sleep(700);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        controller.resume();
        keepsAsking(activity);
    }

    private static void keepsAsking(Cdefgh activity) throws Exception {
        // Polls every 20 ms because the request arrives after a delay, and stops after 3 s so that
        // a missing request fails the assertion instead of hanging.
        long end = System.currentTimeMillis() + 3000;
        while (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void rotateBitmapTurnsTheBounds() {
        // Turning 200x100 by 90 degrees swaps the sides to 100x200.
        Bitmap turned = Cdefgh.RotateBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 90);
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
    }

    @Test
    public void trimBitmapKeepsTheContentBoxOrGivesNull() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so it has no content box and the Cdefgh
        // version returns null.
        assertNull(Cdefgh.TrimBitmap(bitmap));
        bitmap.eraseColor(Color.TRANSPARENT);
        for (int x = 10; x <= 50; x++) {
            for (int y = 20; y <= 30; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // The box runs from the first content column and row to the last ones.
        Bitmap trimmed = Cdefgh.TrimBitmap(bitmap);
        // Columns 10 to 50 inclusive give a width of 41 and rows 20 to 30 give a height of 11,
        // with the first red pixel at the corner.
        assertEquals(41, trimmed.getWidth());
        assertEquals(11, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.RED, trimmed.getPixel(40, 10));
        // The eraser's TrimBitmap finds the same box; it differs from the crop version only on an
        // empty picture.
        Bitmap eraser = EraserActivity.TrimBitmap(bitmap);
        assertEquals(41, eraser.getWidth());
        assertEquals(11, eraser.getHeight());
        // A fully erased picture still trims, to its corner.
        assertEquals(1, EraserActivity.TrimBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)).getWidth());
    }

    @Test
    public void resizeFitsInsideTheBoxKeepingTheAspect() throws Exception {
        Cdefgh crop = Screens.crop(false);
        Bitmap tall = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
        // 1000x2000 fitted into 1080x1820: the height limits, so the scale is 0.91 and the width
        // becomes 910.
        Bitmap fitted = crop.resizeImageToNewSize(tall, 1080, 1820);
        assertEquals(910, fitted.getWidth());
        assertEquals(1820, fitted.getHeight());
        assertNull(crop.resizeImageToNewSize(null, 1080, 1820));
        EraserActivity eraser = new EraserActivity();
        fitted = eraser.resizeImageToNewSize(tall, 1080, 1820);
        assertEquals(910, fitted.getWidth());
        assertEquals(1820, fitted.getHeight());
        assertNull(eraser.resizeImageToNewSize(null, 1080, 1820));
    }

    @Test
    public void deleteDirRemovesATreeAndRefusesWhatIsNotThere() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        // The tree holds a nested directory with a file in it, so deleteDir has to remove its
        // contents before it can remove the directories.
        new File(dir, "a/b").mkdirs();
        assertTrue(new File(dir, "a/b/c.txt").createNewFile());
        assertTrue(Cdefgh.deleteDir(dir));
        assertFalse(dir.exists());
        // A second call finds nothing left to delete and returns false, and so does a call with
        // null.
        assertFalse(Cdefgh.deleteDir(dir));
        assertFalse(Cdefgh.deleteDir(null));
    }
}
