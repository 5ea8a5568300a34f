package com.dalladex.echoanimal;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

/** What the tests share: the screens opened on a picture, touches, frames and the passing of time. */
class Screens {
    static final int BLUE = Color.rgb(60, 140, 220), ORANGE = Color.rgb(230, 120, 30);

    /** A 400x300 PNG: an orange disc of radius 90 at (200, 150) on blue. Returns its file: URI. */
    static String picture() throws Exception {
        // A device's media store takes the _data column from an app that targets SDK 22, and
        // Robolectric's fake one refuses it: with no provider the resolver only records the row.
        ShadowContentResolver.registerProviderInternal("media", null);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(ORANGE);
        canvas.drawCircle(200, 150, 90, paint);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The intent the image-selection screen opens the crop screen with. */
    static Intent cropIntent(boolean fromImageSelection) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), Cdefgh.class)
                .putExtra("image_Uri", picture())
                .putExtra("CommingFromImageSelection", fromImageSelection);
    }

    /** Opens the crop screen as the image-selection screen does. */
    static Cdefgh crop(boolean fromImageSelection) throws Exception {
        Cdefgh activity = Robolectric.buildActivity(Cdefgh.class, cropIntent(fromImageSelection)).setup().get();
        idle(0);
        return activity;
    }

    static ActivityController<EraserActivity> eraser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)
                .putExtra("image_Uri", picture());
        ActivityController<EraserActivity> controller = Robolectric.buildActivity(EraserActivity.class, intent).setup();
        idle(0);
        frame(controller.get().eraserView);
        return controller;
    }

    /** Draws the view once, as a frame on a device does. */
    static Bitmap frame(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
