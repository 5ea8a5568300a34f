/*
 * Lets the user trace an outline over a picture, cuts out that region, saves it as a PNG and hands
 * it on. onCreate decodes the picture named by the "image_Uri" extra and scales it to fit the
 * screen minus a 50 dp strip. It then lays a TraceView over the picture; the traced points live in
 * TraceView's static list. Done runs CropAction, which masks the picture with the traced path in
 * FinalImage. saveImage then captures the layout, trims its transparent border, and either returns
 * the file to the caller or opens EraserActivity. Alongside this, Facebook and AdMob interstitials
 * are loaded into MyApplicationClass, and the first one ready is shown, at most once per screen.
 */
package com.dalladex.echoanimal;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Cdefgh extends AppCompatActivity {
    /**
     * Static, so one picture is shared by every instance; onCreate replaces it with the scaled
     * copy, and Reset, FinalImage and each new TraceView draw from it.
     */
    static Bitmap sourceBitmap;
    ImageButton drawButton;

    RelativeLayout rootLayout;
    /**
     * onCreate takes 50 dp off screenHeight, so both values bound the area the picture is scaled
     * into and give the size of the mask canvas in FinalImage.
     */
    int screenHeight,screenWidth;
    ProgressDialog progressDialog;
    ImageView imageView;

    RelativeLayout resetLayout,doneLayout;
    boolean fromImageSelection=false;
    ImageButton resetButton,doneButton;
    /**
     * tempUri holds the file written by saveBitmap; saveImage checks it to decide whether the save
     * worked.
     */
    Uri imageUri,tempUri;
    TraceView drawView;
    RelativeLayout cropLayout;
    ImageButton closeButton;
    RelativeLayout closeLayout;
    InterstitialAd admobAd;

    ImageView showView;
    Timer orientationTimer;

    /**
     * Set once an interstitial is shown, which stops the broadcast receiver from showing another.
     */
    boolean adShown=false;
    int counter=0;

    /**
     * Listens for the local "AdLoadedNotification_share" broadcast that both ad loaders send, and
     * tries to show an ad if none has been shown on this screen yet.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras must not be null here; both senders put "adLoaded" as true.
            boolean adload=intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if(adload&&!adShown)
            {
                showFullscreenAd_Share();
            }
        }
    };
    /**
     * Rotates about the origin; createBitmap with a matrix sizes the result to the rotated bounds,
     * so a 200 by 100 picture turned 90 degrees comes back 100 by 200. The last argument turns on
     * filtering.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Crops to the tightest box around pixels whose ARGB value is not 0. Returns null when no such
     * pixel exists, when a left or top bound lands on 0, or when the box is a single column or
     * row.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;

        // each scan stops once its bound is non-zero; a hit at index 0 keeps it going
        for (int i = 0; i < imgWidth && smallX == 0; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
                    smallX = i;
                    break;
                }
            }
        }

        // Scans from the right edge inward; a picture with no visible pixel leaves every bound at
        // 0, which makes the method return null.
        for (int i = imgWidth-1; i >= 0 && largeX == 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != Color.TRANSPARENT) {
                    largeX = i;
                    break;
                }
            }
        }

        // Rows are scanned the same way, reading getPixel(column, row) across the full width.
        for (int i = 0; i < imgHeight && smallY == 0; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != Color.TRANSPARENT) {
                    smallY = i;
                    break;
                }
            }
        }

        for (int i = imgHeight-1; i >= 0 && largeY == 0; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != Color.TRANSPARENT) {
                    largeY = i;
                    break;
                }
            }
        }

        Bitmap bmpNew = null;

        // The size includes the last column and row, so opaque columns 10..50 give a width of 41.
        if(smallX!=0 && smallY!=0) {
            // A single opaque column, say only column 10, gives largeX - smallX = 0 and so null
            // rather than a one-pixel crop.
            if(largeX-smallX!=0 && largeY-smallY!=0)
                bmpNew = Bitmap.createBitmap(bmp, smallX, smallY,
                        largeX - smallX + 1, largeY - smallY + 1);
        }
        return bmpNew;
    }


    /**
     * Deletes the app's cache directory and its contents; any exception is swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth first: children are deleted before their directory, and the first failure returns
     * false at once, leaving what was already deleted gone. A null or nonexistent path gives
     * false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public  void CropAction(){
        // Shows rootRelative, which onCreate hid; saveImage later captures it as the result.
        rootLayout.setVisibility(View.VISIBLE);
        // Fifteen or fewer points count as no outline, so the trace is rebuilt and the user is
        // asked again.
        if (TraceView.points.size() <=15) {
            Reset();
            // Reset makes a new TraceView but leaves the static list untouched, so it is emptied
            // here.
            TraceView.points.clear();
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
        }

        else{
            doneLayout.setBackgroundColor(Color.parseColor("#00BCD4"));
            // The dialog stays up until saveImage ends; each of its branches dismisses it.
            progressDialog = ProgressDialog.show(Cdefgh.this, "Please Wait", "Image is processing");

            // The work runs on the main thread after 500 ms, so the highlight and dialog get drawn
            // first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doneLayout.setBackgroundColor(Color.parseColor("#00ffffff"));


                    // isClosed chooses which side of the outline is kept: true keeps the inside,
                    // false the outside.
                    boolean closed = TraceView.isClosed();
                    System.out.println("boolean_value" + closed);
                    FinalImage(closed);
                    saveImage();
                    // Cleared right after saveImage has posted its own delayed task, which does
                    // not read the points.
                    TraceView.points.clear();

                }
            }, 500);


        }

    }
    /**
     * Builds a mask from the traced path and cuts the picture with it into a screen-sized canvas,
     * then shows the trimmed result in imageView. It needs at least one point, which CropAction
     * ensures by requiring more than 15.
     */
    public void FinalImage(boolean keepInside){
        System.out.println("ImageCrop=-=-=-=-=-");
        // Same size as the area the picture was fitted into, using the picture's pixel config;
        // pixels left undrawn stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // The blur softens the mask edge, so the cut fades out instead of ending in a hard line.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

        paint.setAntiAlias(true);



        Path path = new Path();
        // The first point starts the path; the loop repeats it as a zero-length segment and then
        // joins the rest in order.
        path.moveTo(TraceView.points.get(0).x, TraceView.points.get(0).y);
        for (int i = 0; i < TraceView.points.size(); i++) {

            path.lineTo(TraceView.points.get(i).x, TraceView.points.get(i).y);
        }
        System.out.println("points" + TraceView.points.size());

        // Paint's default fill style closes the outline from the last point back to the first, so
        // an open trace still encloses an area.
        canvas.drawPath(path,paint);
        // SRC_IN keeps picture pixels only where the mask has alpha, weighted by it; SRC_OUT keeps
        // them only where the mask is empty, removing the traced area.
        if(keepInside){
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        else{
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        }

        // Drawn at (0, 0), so the mask lines up only if the points are in the picture's own
        // coordinates.
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
        // TrimBitmap may return null here, which leaves imageView empty.
        imageView.setImageBitmap(TrimBitmap(bitmap));
    }

    /**
     * Discards the current TraceView and its drawing and clears the result image. It then fits
     * cropLayout to the picture again before adding a fresh TraceView. The static point list is
     * left as it is; callers clear it.
     */
    public void Reset(){
        cropLayout.removeAllViews();
        imageView.setImageBitmap(null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();

        lp.height = sourceBitmap.getHeight();
        lp.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(lp);


        drawView = new TraceView(Cdefgh.this, sourceBitmap);
        cropLayout.addView(drawView);
    }

    /**
     * Draws rootRelative into a new bitmap of its measured size. Its background is made
     * transparent first so it does not count as content when TrimBitmap looks for pixels. On
     * failure it returns null, or the bitmap made before the error.
     */
    public Bitmap getScreenShot() {
        RelativeLayout view;
        Bitmap bitmap=null;
        try {
            view= findViewById(R.id.rootRelative);
            view.setBackgroundColor(Color.TRANSPARENT);
            // The measured size is 0 before layout, and createBitmap rejects a zero size, so this
            // must run after the view has been laid out.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            //In case of failure, log the error and return whatever bitmap was created
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            System.out.println("##################### Failed to capture screenshot because:" + e.getMessage());
            return bitmap;
        }
        // return the bitmap
        return  bitmap;
    }

    /**
     * Stores the ad in MyApplicationClass at once, so that showFullscreenAd_Share does not start another load
     * while this one is pending. A loaded ad is announced by a local broadcast.
     */
    public void loadAdmobFullScreenAd(){
        admobAd=new InterstitialAd(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        admobAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        AdRequest Adrequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        admobAd.loadAd(Adrequest);

        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest Adrequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                // Reloading the same object after it closes keeps a fresh ad ready for later
                // screens.
                admobAd.loadAd(Adrequest);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("Ad loaded admob !!!!!!!!!!!!!!");
                MyApplicationClass.interstitialAd_admob = admobAd;
                // mMessageReceiver_share receives this only while it is registered.
                Intent intent = new Intent("AdLoadedNotification_share");
                // You can also include some extra data.
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(Cdefgh.this).sendBroadcast(intent);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        MyApplicationClass.interstitialAd_admob = admobAd;
    }

    /**
     * Follows the AdMob loader: the ad object is shared through MyApplicationClass at once, a
     * finished load is announced by local broadcast, and a dismissed ad reloads itself. Load
     * errors are ignored, so no broadcast follows and nothing is shown.
     */
    public void loadFacebookFullScreenAd(){
        final com.facebook.ads.InterstitialAd facebookAd =   new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        facebookAd.loadAd();
        facebookAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println("ad loaded^^^^^^^^^^^^^^^");
                MyApplicationClass.interstitialAd_facebook = facebookAd;
                Intent intent = new Intent("AdLoadedNotification_share");
                // You can also include some extra data.
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(Cdefgh.this).sendBroadcast(intent);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                System.out.println("Dismissed  ^^^^^^^^^^^^^^^");


                // Reloading the same object keeps a fresh ad ready for the next screen that reads
                // the shared field.
                facebookAd.loadAd();
            }

        });
        MyApplicationClass.interstitialAd_facebook = facebookAd;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cdefgh);
        // Tries to show an ad that an earlier screen already loaded; if either shared ad is
        // missing, this call starts its load.
        showFullscreenAd_Share();
        // These start loads even when the call above already did, replacing the shared ad objects.
        loadAdmobFullScreenAd();
        loadFacebookFullScreenAd();

        // Registered after the first show attempt, so if nothing was shown, a later load broadcast
        // gets a second try.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share,
                new IntentFilter("AdLoadedNotification_share"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resetLayout= findViewById(R.id.resetlayout);
        doneLayout= findViewById(R.id.donelayout);
        cropLayout= findViewById(R.id.crop_it);


        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeLayout= findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        showView= findViewById(R.id.show);

        imageView = findViewById(R.id.our_image);


        rootLayout= findViewById(R.id.rootRelative);
        // Stays hidden while tracing; CropAction shows it.
        rootLayout.setVisibility(View.INVISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;



        float d = getResources().getDisplayMetrics().density;
        // Takes 50 dp off the height: at density 3, 1920 px becomes 1770 px.
        screenHeight = (int) (screenHeight - (50 * d));




        //Bitmap image resizing
        String imagePath=getIntent().getStringExtra("image_Uri");
        // Both extras are expected. The flag chooses whether saveImage returns a result or opens
        // EraserActivity.
        fromImageSelection=getIntent().getExtras().getBoolean("CommingFromImageSelection");

        // Uri.parse needs a non-null string, so the "image_Uri" extra must be present.
        imageUri= Uri.parse(imagePath);
        InputStream imageStream= null;
        try {
            // A missing file is only logged here; the check on the decoded picture below is what
            // ends the screen.
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sourceBitmap = BitmapFactory.decodeStream(imageStream);
        try {
            if(imageStream!=null) imageStream.close();
        } catch (Exception e) {
        }
        // A picture that cannot be read leaves the screen with nothing to crop.
        if(sourceBitmap==null){
            finish();
            return;
        }
        // Fits the picture inside the screen area while keeping its shape, so 1000 by 2000 in a
        // 1080 by 1770 area becomes 885 by 1770.
        sourceBitmap=resizeImageToNewSize(sourceBitmap,screenWidth,screenHeight);


        // cropLayout is sized to the picture so the TraceView covers it exactly.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();

        lp.height = sourceBitmap.getHeight();
        lp.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(lp);

        drawView = new TraceView(this, sourceBitmap);

        cropLayout.addView(drawView);
         // Flashes the reset area for 500 ms; Reset runs at once, before the flash ends.
         resetButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 resetLayout.setBackgroundColor(Color.parseColor("#00BCD4"));

                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         resetLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                     }
                 }, 500);


                 Reset();
             }

         });
        // Only hides the close area; nothing else changes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLayout.setVisibility(View.INVISIBLE);


            }
        });

         doneButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {


                 CropAction();


             }
         });

          // Replaces the TraceView added above with a fresh one.
          Reset();


        // Only shows a hint toast.
        drawButton = findViewById(R.id.draw_on_image);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Cdefgh.this,"Draw on Image ",Toast.LENGTH_SHORT).show();


            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removes the ad receiver, which showFullscreenAd_Share may already have removed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);

        // Only asks the runtime to run pending finalizers and collect garbage before the activity
        // goes.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Reapplies sensor portrait every 300 ms, starting immediately, until onPause.
     */
    @Override
    protected void onResume() {
        // A cancelled Timer cannot be reused, so each resume makes a new one for onPause to
        // cancel.
        orientationTimer=new Timer();
        TimerTask tt=new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, not the main thread.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        };
        orientationTimer.scheduleAtFixedRate(tt,0,300);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the repeating orientation task; onResume has always created the timer by now.
        orientationTimer.cancel();
        super.onPause();
    }

    /**
     * Scales to the largest size that fits newWidth by newHeight without changing the aspect
     * ratio, using the smaller of the two ratios. A picture that already matches exactly goes
     * through createScaledBitmap at its own size. A NullPointerException returns the argument as
     * given.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
        try{
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = newWidth;
            float scaleHeight = newHeight;
            float bestScale=0.0f;
            if(height!=newHeight||width!=newWidth){
                float scaleX=scaleWidth/width;
                float scaleY= scaleHeight/height;
                if(scaleX<scaleY){
                    bestScale=scaleX;
                }
                else {
                    bestScale=scaleY;
                }
                scaleHeight=height*bestScale;
                scaleWidth=width*bestScale;
            }

            // "RECREATE" THE  NEW BITMAP
            bm = Bitmap.createScaledBitmap(bm, (int)scaleWidth, (int)scaleHeight, true);

            return bm;
        }
        catch(NullPointerException nullE){
            return bm;
        }

    }

    /**
     * Always writes the same file, temp_100.png, so each save replaces the last one. tempUri is
     * set only when a bitmap is written, and the MediaStore row points at the file path. A failed
     * write is told to the user and leaves tempUri unset.
     */
    public void saveBitmap(Bitmap bmp) {
        // A null or recycled bitmap is skipped without a message, leaving tempUri as it was.
        if(bmp != null && ! bmp.isRecycled()) {
            final File path = new File(Environment.getExternalStorageDirectory() + "/EchoAnimal/Temp");
            path.mkdirs();
            final File dest = new File(path, String.format("%s_%d.png", "temp", 100));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                // PNG is lossless, so the quality value 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception ex) {
                Toast.makeText(this,"Image could not be saved",Toast.LENGTH_SHORT).show();
                return;
            }




            // Registers the file with MediaStore through its absolute path in the DATA column.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.MediaColumns.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
            tempUri=Uri.fromFile(dest.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * After another 500 ms, captures the layout that now holds the result and trims it. Success
     * either returns the file with result code 3 under "erase_image" or passes it to EraserActivity as
     * "image_Uri". In both cases the activity then finishes; a failed save keeps it open.
     */
    public void saveImage(){

        // Both branches capture, trim and save the same way; they differ only in where the file
        // goes.
        if(fromImageSelection){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Captures rootRelative after FinalImage has set the result image.
                    Bitmap trimmedImage=TrimBitmap(getScreenShot());
                    // Null means no visible pixel was found, so the trace is reset and the dialog
                    // closed.
                    if(trimmedImage==null){
                        Toast.makeText(Cdefgh.this,"Please crop it properly",Toast.LENGTH_SHORT).show();
                        Reset();
                        TraceView.points.clear();

                        progressDialog.dismiss();

                    }else{

                        saveBitmap(trimmedImage);
                        // A failed write was already shown as a toast; the screen stays open for
                        // another try.
                        if(tempUri==null){
                            progressDialog.dismiss();
                            return;
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("erase_image",tempUri.toString());
                        // The caller receives result code 3 with the file URI string.
                        setResult(3,returnIntent);


                        progressDialog.dismiss();
                        doneButton.setVisibility(View.VISIBLE);
                        finish();
                    }
                }
            }, 500);
        }

        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Bitmap trimmedImage=TrimBitmap(getScreenShot());
                    if(trimmedImage==null){
                        Toast.makeText(Cdefgh.this,"Please crop it properly",Toast.LENGTH_SHORT).show();
                        Reset();
                        TraceView.points.clear();
                        progressDialog.dismiss();

                    }else{

                        saveBitmap(trimmedImage);
                        if(tempUri==null){
                            progressDialog.dismiss();
                            return;
                        }
                        // Starts the eraser screen with the file; this screen then finishes.
                        Intent returnIntent=new Intent(Cdefgh.this,EraserActivity.class);
                        returnIntent.putExtra("image_Uri",tempUri.toString());
                        startActivity(returnIntent);

                        progressDialog.dismiss();
                        doneButton.setVisibility(View.VISIBLE);
                        finish();
                    }
                }
            }, 500);
        }
    }





    /**
     * Prefers a loaded Facebook ad, then AdMob, and starts a load for either one missing from
     * MyApplicationClass. Showing an ad sets adShown and unregisters the receiver, so no later
     * broadcast shows a second ad. With nothing ready, adShown stays false and a later load
     * broadcast tries again.
     */
    public void showFullscreenAd_Share(){
        System.out.println("isadshowvalue................................................"+adShown);
        com.facebook.ads.InterstitialAd facebookAd=MyApplicationClass.interstitialAd_facebook;
        if(facebookAd==null)
            loadFacebookFullScreenAd();
        InterstitialAd admobAd=MyApplicationClass.interstitialAd_admob;
        if(admobAd==null){
            loadAdmobFullScreenAd();
        }

        if(facebookAd!=null && facebookAd.isAdLoaded()){
            adShown=true;
            LocalBroadcastManager.getInstance(Cdefgh.this).unregisterReceiver(mMessageReceiver_share);
            facebookAd.show();
        }
        else{
            if(admobAd!=null&&admobAd.isLoaded()){
                adShown=true;
                LocalBroadcastManager.getInstance(Cdefgh.this).unregisterReceiver(mMessageReceiver_share);
                admobAd.show();

            }
            else{
                adShown=false;
                System.out.println("######################################");

            }
        }
    }

}
