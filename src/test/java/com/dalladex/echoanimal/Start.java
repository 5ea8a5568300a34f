package com.dalladex.echoanimal;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its image-selection screen does: the crop screen on the picture given as
 * -Dimage=..., or the eraser screen with -Deraser=true. It writes what the window shows to a PNG
 * (-Dout=..., target/screen.png by default) and prints that file's path.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        boolean eraser = Boolean.getBoolean("eraser");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), eraser ? EraserActivity.class : Cdefgh.class)
                .putExtra("image_Uri", Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile()).toString());
        if (!eraser) {
            intent.putExtra("CommingFromImageSelection", false);
        }
        Class<? extends Activity> screen = eraser ? EraserActivity.class : Cdefgh.class;
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        Bitmap shot = Screens.frame(activity.getWindow().getDecorView());
        File out = new File(System.getProperty("out", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out);
    }
}
