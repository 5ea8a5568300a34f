/*
 * Lets the user erase the background of one picture and hand the result back. onCreate reads the
 * picture named by the "image_Uri" extra, scales it to fit the screen and gives it to an
 * EraserView. Tool buttons then set the static mode flags and tell that view which mode and brush
 * to use, and four seek bars feed it brush size, offset, threshold and smoothness. Done copies the
 * view's bitmap, trims transparent borders, saves it as a PNG and returns its URI with result code
 * 2. Ads run alongside: interstitials are stored in MyApplicationClass and announced by local
 * broadcasts, native ads fill a toolbar panel and the exit panel shown on back press.
 */
package com.dalladex.echoanimal;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EraserActivity extends AppCompatActivity {

    /**
     * Passed to MobileAds.initialize and to the AdLoader in AdmobNativeAddLoad, which requests the
     * toolbar's native ad.
     */
    private static final  String ADMOB_APP_ID = "APP ID";
    private static final String ADMOB_AD_UNIT_ID = "AD ID" ;

    /**
     * Static and assigned in onCreate, so they always point at the views of the most recently
     * created instance; ranges are set there: brush 0..100, offset 0..200, threshold 0..50,
     * smoothness 0..40.
     */
    public static SeekBar seek_brush,seek_offset,seek_threshold,seek_smooth;
    public static RelativeLayout mainLayout,threshold_layout,smoothness_layout;
    public static LinearLayout brush_offset_layout;
    /**
     * Panel holding the AdMob native ad; hidden at start, made visible by the ad button only after
     * a native ad has loaded, and hidden again on load failure or close.
     */
    public static RelativeLayout admobNativeShow;

    /**
     * Public static mode flags. Each tool button sets exactly one of the four to true, and
     * onCreate ends setup with ZoomEnabled true and the others false, whatever these initial
     * values say.
     */
    public static boolean EraserEnabled=true;
    public static boolean RepairEnabled=false;
    public static boolean AutoEraser=false;
    public static boolean ZoomEnabled=false;

    public static RelativeLayout rootLayout;
    /**
     * selectedToolLayout is the parent of the highlighted tool button; selectedUndoLayout is the
     * parent of the undo, redo or background button being flashed. Keeping them apart lets a flash
     * end without clearing the tool highlight.
     */
    RelativeLayout selectedToolLayout,selectedUndoLayout,exitLayout;
    Button noButton,yesButton;

    ImageButton zoomButton,undoButton,repairButton,redoButton,autoEraserButton,eraserButton,bgColorButton,doneButton,adIconButton,adButton,closeAdButton;
    TextView autoEraseText,eraserText,zoomText,repairText,bgColorText,undoText, redoText,adText,doneEraserText;

    InterstitialAd interstitialAd;

    EraserView eraserView;
    private NativeAd nativeAd2;
    private LinearLayout ExitAdview;
    private LinearLayout nativeAdContainer2;
    /**
     * True once a native ad has been placed in fl_adplaceholder while the screen is active, false
     * after a failed load; the ad button opens the panel only when it is true.
     */
    boolean admobAdLoaded;

    Bitmap bitmap;
    ProgressDialog progressDialog;
    /**
     * Set when the AdMob interstitial is shown; the receiver then ignores further load broadcasts.
     */
    boolean fullscreenAdShown = false;
    boolean bgToggled=false;
    /**
     * Cleared by Done and in onDestroy; the native ad listener checks it and drops an ad that
     * arrives after the screen has closed.
     */
    boolean active=true;
    /**
     * Starts as the incoming image URI; after a successful save it becomes the file URI of the
     * PNG, which Done returns to the caller.
     */
    Uri imageUri=null;
    final Context context=this;
    /**
     * Created with the activity on the main thread, so the delayed highlight resets and the
     * delayed save on Done run on the UI thread.
     */
    Handler handler=new Handler();

    /**
     * Registered in onCreate for "AdLoadedNotification", which both interstitial loaders broadcast
     * with adLoaded set to true; it retries the show until one has been shown. getExtras is not
     * checked for null, so every sender must put the extra.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Extract data included in the Intent
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if(adLoaded && !fullscreenAdShown){
                showFullscreenAd_Share();
            }
        }
    };

    /**
     * Crops fully transparent borders by scanning inward from each edge with getPixel, one column
     * or row at a time, so the cost grows with width times height for each side scanned.
     */
    public static Bitmap TrimBitmap(Bitmap source){
        int height = source.getHeight();
        int width = source.getWidth();

        // Left edge: scanning continues while no edge has been found yet
        int firstX = 0;
        // The inner loop breaks at the first non-transparent pixel of a column; the outer
        // condition then sees a nonzero firstX and stops.
        for (int x = 0; x < width && firstX == 0; x++) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    firstX = x;
                    break;
                }
            }
        }
        // Right edge
        int lastX = 0;
        // Scans from the last column backward with the same stopping rule; the top and bottom
        // scans below do the same for rows.
        for (int x = width - 1; x >= 0 && lastX == 0; x--) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    lastX = x;
                    break;
                }
            }
        }
        // Top edge
        int firstY = 0;
        for (int y = 0; y < height && firstY == 0; y++) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    firstY = y;
                    break;
                }
            }
        }
        // Bottom edge
        int lastY = 0;
        for (int y = height - 1; y >= 0 && lastY == 0; y--) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    lastY = y;
                    break;
                }
            }
        }
        // The crop starts at the first non-transparent column and row and ends with the last ones
        // found. For example, content in columns 10 to 50 gives a bitmap 41 pixels wide that
        // starts at column 10; a fully transparent picture gives its 1x1 corner.
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
    }

    /**
     * Wipes the app's whole cache directory; any exception is caught and dropped, so a failed
     * cleanup does not reach the caller.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }

    /**
     * Deletes depth-first because File.delete cannot remove a non-empty directory. It returns
     * false at the first child that cannot be removed, leaving later siblings in place, and false
     * for null or a path that is neither a file nor a directory.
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
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Binds headline, body, call to action and icon of the AdMob app-install ad, picks video or
     * still image for the media slot, and copies the icon onto the toolbar ad button. setNativeAd
     * comes last, after every asset view is registered. With no video it reads the first image, so
     * the ad must carry at least one.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // If the creative has a video asset, show it in the MediaView.
        // Otherwise hide the MediaView and show the image asset.
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // The toolbar ad button shows the icon of whichever native ad was populated last, whether
        // toolbar or exit panel.
        adButton.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills the exit panel with the Facebook native ad held in MyApplicationClass.nativeAd2. When
     * none is held, it falls back to the AdMob native ad preloaded for the exit panel.
     */
    private void showNativeAd_exit() {

        if(MyApplicationClass.nativeAd2!=null){

            nativeAd2 = MyApplicationClass.nativeAd2;
            nativeAdContainer2 = findViewById(R.id.native_ad_container2);
            LayoutInflater inflater = LayoutInflater.from(this);
            ExitAdview = (LinearLayout) inflater.inflate(R.layout.ad_units_new, nativeAdContainer2, false);
            // Each back press fills the panel anew, replacing what the last one added.
            nativeAdContainer2.removeAllViews();
            nativeAdContainer2.addView(ExitAdview);

            // The AdChoices container is cleared before adding, so repeated back presses keep a
            // single AdChoices view.
            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd2, true);
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = ExitAdview.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = ExitAdview.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = ExitAdview.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = ExitAdview.findViewById(R.id.sponsored_label);
            Button nativeAdCallToAction = ExitAdview.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setText(nativeAd2.getAdvertiserName());
            // INVISIBLE rather than GONE keeps the button's space, so the panel layout does not
            // shift when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
            nativeAdSocialContext.setText(nativeAd2.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd2.registerViewForInteraction(ExitAdview, nativeAdMedia, nativeAdIcon, clickableViews);

        }
        else{
            System.out.println("!!!!!!!!!!! facebook Ad NOT  loded in imageselection ");
            AdmobNativeAddLoad2();
        }
    }

    /**
     * Initialises the Google Mobile Ads library and requests one app-install native ad. On load
     * the ad goes into fl_adplaceholder and admobAdLoaded is set; on failure the panel is hidden
     * and the flag cleared. Runs at startup when online, and each time the panel is closed or the
     * ad button finds no ad ready.
     */
    public void AdmobNativeAddLoad()
    {
        MobileAds.initialize(EraserActivity.this, ADMOB_APP_ID);
        AdLoader.Builder builder = new AdLoader.Builder(EraserActivity.this, ADMOB_AD_UNIT_ID);


        String device_id="1db7f914-54de-4f8e-89cc-295014dd3309";
        AdRequest.Builder adRequest =new AdRequest.Builder();
        adRequest.addTestDevice(device_id);

        // Specify AppInstall Ad Listener
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // An ad that finishes loading after Done or onDestroy cleared active is not
                // inflated.
                if(active==true) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                    populateAppInstallAdView(nativeAppInstallAd, adView);
                    // Clearing first keeps only the newest ad in the placeholder when several
                    // requests complete.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    admobAdLoaded=true;
                }
            }
        });

        // Set the Video Options

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);


        // onAdLoaded only calls the default; the real work happens in the app-install listener
        // above.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hide the ad layout on failure.
                admobNativeShow.setVisibility(View.INVISIBLE);
                admobAdLoaded=false;
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the AdMob native ad preloaded in MyApplicationClass.nativeAppInstallAd2 in the exit
     * panel's fl_adplaceholder2, but only when MyApplicationClass.builder2 is set. An exception
     * while inflating or populating is swallowed; since removeAllViews runs after populating, such
     * a failure leaves the placeholder as it was.
     */
    public void AdmobNativeAddLoad2(){
        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.builder2 != null) {
            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + MyApplicationClass.builder2);
            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + MyApplicationClass.nativeAppInstallAd2);
            try{
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } catch (Exception e){};
        }else{System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");}
    }

    /**
     * Moves the tool highlight. With viewselected true, the previous layout returns to the default
     * color and the clicked view's parent, which must be a RelativeLayout, gets the gradient. With
     * false it only clears the current highlight and keeps the reference.
     */
    public void ResetColour(View view, boolean viewselected){
        if (viewselected){
            if (selectedToolLayout!=null) {
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            }
            selectedToolLayout=(RelativeLayout)view.getParent();
            selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);

        }else{
            if (selectedToolLayout!=null) selectedToolLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * The same highlight scheme for undo, redo and background buttons. Callers pass true on click
     * and false 300 ms later, which produces a short flash without touching the tool highlight.
     */
    public void ResetColourUndoRedoBgColor(View view, boolean viewselected){
        if (viewselected){
            if (selectedUndoLayout!=null) {
                selectedUndoLayout.setBackgroundResource(R.color.button_default);
            }
            selectedUndoLayout=(RelativeLayout)view.getParent();
            selectedUndoLayout.setBackgroundResource(R.drawable.gradient_selected);

        }else{
            if (selectedUndoLayout!=null) selectedUndoLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Returns true as soon as any network known to ConnectivityManager is CONNECTED; false when
     * the service or the list is null or nothing is connected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Creates an AdMob interstitial, starts loading it and stores it in
     * MyApplicationClass.interstitialAd_admob at once, before it has loaded. Because the stored
     * value is then non-null, showFullscreenAd_Share stops creating new ones and waits for
     * isLoaded. On load it sends both broadcasts; on close it loads again into the same object.
     */
    public void loadAdmobFullScreenAd(){
        interstitialAd = new InterstitialAd(EraserActivity.this);
        AdSettings.addTestDevice("b42facfffc1177b55044f6ee490f3b74");

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        String device_id = "4c4095117cf70d2cc154e0feeee8f17b";
        AdRequest request = new AdRequest.Builder().addTestDevice(device_id).build();

        // Start loading the ad now so that it is ready by time the user is ready to go to the next level.
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest request = new AdRequest.Builder().addTestDevice("4c4095117cf70d2cc154e0feeee8f17b").build();
                EraserActivity.this.interstitialAd.loadAd(request);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyApplicationClass.interstitialAd_admob=interstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");

                // Both broadcasts carry adLoaded=true; this activity registers only for the first
                // one.
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(EraserActivity.this).sendBroadcast(intent);

                Intent intent1 = new Intent("AdLoadedNotification_share");
                intent1.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(EraserActivity.this).sendBroadcast(intent1);
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        MyApplicationClass.interstitialAd_admob=interstitialAd;
    }
    /**
     * Same pattern for a Facebook interstitial: stored in
     * MyApplicationClass.interstitialAd_facebook at once, reloaded after dismissal, and announced
     * by the same two broadcasts once loaded.
     */
    public void loadFacebookFullScreenAd(){
        com.facebook.ads.InterstitialAd facebookAd = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");

        AdSettings.addTestDevice("b42facfffc1177b55044f6ee490f3b74");
        facebookAd.loadAd();

        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                MyApplicationClass.interstitialAd_facebook=facebookAd;
                System.out.println("facebook Ad loaded --------------------------------");

                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(EraserActivity.this).sendBroadcast(intent);

                Intent intent1 = new Intent("AdLoadedNotification_share");
                intent1.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(EraserActivity.this).sendBroadcast(intent1);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        MyApplicationClass.interstitialAd_facebook=facebookAd;
    }


    /**
     * Back does not leave directly. It shows the confirmation panel and fills its native ad;
     * leaving happens only through the Yes button.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        showNativeAd_exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_eraser);

        // The receiver is registered before the first show attempt, so an interstitial whose load
        // finishes later still reaches showFullscreenAd_Share. It is unregistered when the ad is
        // shown and again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share,
                new IntentFilter("AdLoadedNotification"));
        showFullscreenAd_Share();

        mainLayout=findViewById(R.id.main_layout);
        rootLayout=findViewById(R.id.rootLayout);

        autoEraserButton=findViewById(R.id.auto_eraser);
        eraserButton=findViewById(R.id.eraser);
        repairButton=findViewById(R.id.repair);
        zoomButton=findViewById(R.id.zoom);
        bgColorButton=findViewById(R.id.bg_color);
        adIconButton=findViewById(R.id.ad);
        undoButton=findViewById(R.id.undo);
        redoButton=findViewById(R.id.redo);
        doneButton=findViewById(R.id.done_eraser);

        autoEraseText=findViewById(R.id.auto_erase_text);
        eraserText=findViewById(R.id.eraser_text);
        zoomText=findViewById(R.id.zoom_text);
        repairText=findViewById(R.id.repair_text);
        bgColorText=findViewById(R.id.bg_color_text);
        undoText=findViewById(R.id.undo_text);
        redoText=findViewById(R.id.redo_text);
        adText=findViewById(R.id.ad_text);
        doneEraserText=findViewById(R.id.done_eraser_text);


        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);

        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);


        // Zoom starts highlighted, matching the zoom mode set once the view is created.
        selectedToolLayout=(RelativeLayout)findViewById(R.id.zoom).getParent();
        selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);

        selectedUndoLayout=(RelativeLayout)findViewById(R.id.undo).getParent();
        selectedUndoLayout.setBackgroundResource(R.color.button_default);


        // The starting intent must carry "image_Uri". If the stream cannot be opened, input stays
        // null, the decoded bitmap ends up null and the screen closes.
        imageUri=Uri.parse(getIntent().getStringExtra("image_Uri"));

        InputStream input=null;
        try {
            input=getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap= BitmapFactory.decodeStream(input);
        try {
            if(input!=null) input.close();
        } catch (Exception e) {}
        if(bitmap==null){
            finish();
            return;
        }
        // Fits the image into the screen width and the height minus 120 dp of toolbars. Example: a
        // 1080x1920 screen at density 3 gives a 1080x1560 box, so a 2000x2000 photo scales by
        // min(0.54, 0.78) = 0.54 to 1080x1080.
        bitmap = resizeImageToNewSize(bitmap, getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 120));


        // UpdateCategoryBrush(false,false) is the same call the zoom tool makes, and the static
        // flags are then set to zoom to match.
        eraserView = new EraserView(this,bitmap);
        rootLayout.addView(eraserView);
        eraserView.UpdateCategoryBrush(false,false);
        EraserEnabled = false;
        RepairEnabled = false;
        AutoEraser = false;
        ZoomEnabled = true;

        // Flashes the button's parent for 300 ms while the view steps back; the final view
        // parameter is captured for the delayed reset. Redo below works the same way.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view,true);
                eraserView.undo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(view,false);
                    }
                },300);
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view,true);
                eraserView.redo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(view,false);
                    }
                },300);
            }
        });
        // Shows a progress dialog, then waits 500 ms, which lets the dialog draw before copying,
        // trimming and saving block the main thread. It then returns result code 2 with
        // erase_image set to imageUri and closes. If saving fails, imageUri is still the input
        // URI, so the caller gets the original picture back.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                progressDialog=ProgressDialog.show(EraserActivity.this,"Please Wait","Image is processing");
                ResetColour(view,true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bitmap=eraserView.getBitmap();
                        bitmap = TrimBitmap(bitmap);
                        saveBitmap(bitmap);
                        Intent intent = new Intent();
                        intent.putExtra("erase_image", imageUri.toString());
                        setResult(2,intent);
                        progressDialog.dismiss();
                        ResetColour(view,true);
                        // Cleared before finish so a native ad arriving afterwards is dropped.
                        active=false;
                        finish();
                    }
                },500);
            }
        });


        //Menu category select
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            // Auto erase uses setMode(2) and shows the threshold and offset sliders. Eraser (0)
            // shows offset and smoothness, repair (1) shows offset only, and zoom hides all three.
            @Override
            public void onClick(View view) {
                ResetColour(view,true);
                AutoEraser = true;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = false;

                eraserView.setMode(2);
                eraserView.UpdateCategoryBrush(false,true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetColour(view,true);
                AutoEraser = false;
                EraserEnabled = true;
                RepairEnabled = false;
                ZoomEnabled = false;

                eraserView.setMode(0);
                eraserView.UpdateCategoryBrush(true,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);

            }
        });
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetColour(view,true);
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = true;
                ZoomEnabled = false;

                eraserView.setMode(1);
                eraserView.UpdateCategoryBrush(true,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetColour(view,true);
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = true;

                // Zoom calls no setMode, so the view's mode number stays at the last tool's; the
                // flags and UpdateCategoryBrush carry the change.
                eraserView.UpdateCategoryBrush(false,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

    bgColorButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            ResetColourUndoRedoBgColor(view,true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResetColourUndoRedoBgColor(view,false);
                }
            },300);
            // Swaps the layout behind the image between the transparent_2 and transparent_1
            // backgrounds and changes the button icon to match; the bitmap itself is untouched.
            if (bgToggled == false){
                bgToggled = true;
                bgColorButton.setImageResource(R.drawable.trans_icon1);
                mainLayout.setBackgroundResource(R.drawable.transparent_2);
            }else {
                bgToggled = false;
                bgColorButton.setImageResource(R.drawable.trans_icon2);
                mainLayout.setBackgroundResource(R.drawable.transparent_1);
            }
        }
    });

        // All sliders start hidden because zoom is the starting tool.
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);
        seek_brush.setMax(100);
        // The listener is attached after setProgress, so the starting 30 is not forwarded to the
        // view. Drags send progress plus 8, so the 0..100 bar gives widths 8 to 108.
        seek_brush.setProgress(30);
        seek_brush.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_brush.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                eraserView.setPaintStrokeWidth(i + 8);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_offset.setMax(200);
        // Starts in the middle of 0..200; raw progress goes to OffsetDistance, and like the other
        // bars it reaches the view only when the user moves it.
        seek_offset.setProgress(100);
        seek_offset.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_offset.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                eraserView.OffsetDistance(i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_threshold.setMax(50);
        // Threshold runs 0..50 from 20 and is passed unchanged to sethresoldSize.
        seek_threshold.setProgress(20);

        seek_threshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_threshold.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                eraserView.sethresoldSize(i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_smooth.setMax(40);
        // Smoothness runs 0..40 and the listener adds 2, so the view receives 2..42; for example,
        // progress 15 would send 17.
        seek_smooth.setProgress(15);

        seek_smooth.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_smooth.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                eraserView.setSmoothness(i+2);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Exit Layout
        noButton=findViewById(R.id.no);
        yesButton=findViewById(R.id.yes);
        exitLayout=findViewById(R.id.exit_layout);
        // Hidden until back is pressed; No just hides it again.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Calls the superclass onBackPressed, bypassing this class's override, so Yes is the only
        // path that performs the real back navigation.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                EraserActivity.super.onBackPressed();
            }
        });

        //Ad Layout
        adButton=findViewById(R.id.ad);
        admobNativeShow=findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);
        closeAdButton=findViewById(R.id.close_ad);

        // When online, a click shows the panel if an ad is loaded and the panel is hidden.
        // Otherwise it hides the panel and requests a new ad, so clicking an open panel closes it
        // and reloads. When offline it only shows a toast.
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    if(admobAdLoaded==true && admobNativeShow.getVisibility()==View.INVISIBLE){
                        admobNativeShow.setVisibility(View.VISIBLE);

                    }else{
                        admobNativeShow.setVisibility(View.INVISIBLE);
                        AdmobNativeAddLoad();
                    }

                } else {
                    Toast.makeText(EraserActivity.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Closing always requests a fresh native ad for the next opening.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobNativeShow.setVisibility(View.INVISIBLE);
                AdmobNativeAddLoad();
            }
        });

        Animation ShakeAds= AnimationUtils.loadAnimation(this,R.anim.shake_animation);
        // The shake animation runs once when the screen opens.
        adButton.startAnimation(ShakeAds);

        // The native ad is preloaded only when some network is connected.
        if(isConnectingToInternet()){
        AdmobNativeAddLoad();

        }
    }

    /**
     * Drops the bitmap and the view's undo and redo lists, removes child views, wipes the cache
     * directory, then asks the runtime to finalize and collect before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        active=false;
        // A second unregister after showFullscreenAd_Share already removed the receiver does
        // nothing in LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
        if(bitmap!=null){
        bitmap.recycle();
        bitmap=null;
        }
        rootLayout=findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        eraserView.UndoArray.clear();
        eraserView.RedoArray.clear();
        // Clears the entire app cache directory, including files other screens put there.
        deleteCache(EraserActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Scales by the smaller of the two ratios, so the result fits inside width by height, touches
     * one side and keeps its aspect ratio; small images are enlarged too. Example: 800x600 into
     * 1080x1560 gives min(1.35, 2.6) = 1.35, so 1080x810. Sizes are truncated to int, and a null
     * bitmap's NullPointerException is caught so null is returned.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int width, int height) {
        try {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            if (bitmapHeight != height || bitmapWidth != width) {
                // Scale to fit inside width x height, keeping the aspect ratio
                float scaleWidth = (width) / bitmapWidth;
                float scaleHeight = (height) / bitmapHeight;

                float scale = Math.min(scaleWidth, scaleHeight);
                bitmapWidth = bitmapWidth * scale;
                bitmapHeight = bitmapHeight * scale;
            }
            // Reached even when no scaling is needed; the size then stays the same.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapWidth, (int) bitmapHeight, true);

        } catch (NullPointerException n) {

        }

        return bitmap;
    }


    //Bitmap save
    public void saveBitmap(Bitmap bitmap) {
        // A null or recycled bitmap, or a failed write, writes nothing and leaves imageUri unchanged.
        if (bitmap == null|| bitmap.isRecycled()) {
            return;
        }
        // Always writes temp_100.png, formatted from "temp" and 100, into EchoAnimal/Temp on
        // external storage, so each save overwrites the last one. mkdirs does nothing when the
        // folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory() + "/EchoAnimal/Temp");
        folder.mkdirs();

        String imgname = "temp";

        imgname = String.format("%s_%d.png", imgname, 100);

        File file = new File(folder, imgname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG keeps the alpha channel that erasing produced; the quality argument has no
            // effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            return;
        }
        // The file is registered with MediaStore as a PNG image, and imageUri becomes its file
        // URI, which Done returns. The insert's result is not used.
        final ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        imageUri=Uri.fromFile(file.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Shows the AdMob interstitial stored in MyApplicationClass once it has loaded. If none is
     * stored, it starts loading one, and that ad's later load broadcast reaches the receiver,
     * which calls back here. Once shown, it sets fullscreenAdShown and unregisters the receiver,
     * so later load broadcasts do not show it again.
     */
    public void showFullscreenAd_Share(){
        System.out.println("isadshowvalue................................................"+fullscreenAdShown);
        com.facebook.ads.InterstitialAd facebookAd=MyApplicationClass.interstitialAd_facebook;
        InterstitialAd adMobAd=MyApplicationClass.interstitialAd_admob;

        // adMobAd stays null for the rest of this call after a fresh load is started, so that ad
        // can only be shown through a later broadcast.
        if(adMobAd==null) loadAdmobFullScreenAd();
        if(adMobAd!=null && adMobAd.isLoaded()){
            fullscreenAdShown=true;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
            adMobAd.show();
        }else{
            fullscreenAdShown=false;
            System.out.println("######################################");
        }
    }

}
