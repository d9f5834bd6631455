/*
 * Loads the picture named by the "imagePath" extra and scales it to fit the display. It shows the
 * picture in a GPUImageView above a horizontal strip of filter tiles. Tapping a tile highlights
 * it, shows the filter's name for a few seconds and swaps the view's filter, either directly
 * through GPUImageFilterTools.createFilterForType or through the Applyeffects callback. The Done
 * header deletes the source file, asks the media scanner to rescan it, then saves the filtered
 * render under Global.TEMP_FOLDER_NAME2 with a timestamp name. onPictureSaved rebuilds that path
 * from the shared fileName field, opens LargeImageActivity with it and shows an interstitial ad if
 * one has loaded.
 */
package torlerio.myfacemakup.act.name.selfie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import torlerio.myfacemakup.R;
import torlerio.myfacemakup.act.adapter.base.Global;
import torlerio.myfacemakup.act.name.creation.LargeImageActivity;

public class Act_Filters_SavePic extends Activity implements GPUImageView.OnPictureSavedListener {
    /**
     * The filter currently on mGPUImage; it stays null until the first tile tap, and
     * switchFilterTo compares against it to skip a filter of the same class.
     */
    private GPUImageFilter mFilter;
    private ImageView imageView;
    private LinearLayout effectsGallery;
    private View overlay_view;
    private String imagePath;

    private GPUImageView mGPUImage;

    String[] filter_names;
    private Integer[] image_effects;
    private TextView fil_name;

    /**
     * Written by saveImage and read back in onPictureSaved to rebuild the output path, so a second
     * save started before the first callback overwrites it.
     */
    String fileName;
    private InterstitialAd mInterstitialAdMob;

    /**
     * Uses a millisecond timestamp as the file name so repeated saves do not collide; this
     * activity receives the result in onPictureSaved.
     */
    private void saveImage() {
        fileName = System.currentTimeMillis() + ".jpg";
        mGPUImage.saveToPictures(Global.TEMP_FOLDER_NAME2, fileName, Act_Filters_SavePic.this);
    }

    private void setIcon_Overlay() {

        // Each tile's image view gets its loop index as its view ID. setOverlayClickListeners and
        // EffectClickListener find tiles by these IDs, so this must run first. filter_names and
        // image_effects are indexed together and must stay the same length. The byte index caps
        // the list at 127 entries.
        for (byte i = 0; i < image_effects.length; i++) {
            overlay_view = getLayoutInflater().inflate(R.layout.sub_item_filter2, null);
            imageView = overlay_view.findViewById(R.id.imgOverlay);

            TextView txt = overlay_view.findViewById(R.id.txtOverlay);
            txt.setText(filter_names[i]);

            txt.setTextSize(8);
            txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView.setId(i);
            imageView.setImageResource(image_effects[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(10, 10, 10, 10);
            effectsGallery.addView(overlay_view);
        }
    }

    /**
     * Looks tiles up by the IDs that setIcon_Overlay assigned, so calling it first would make
     * findViewById return null and fail on setOnClickListener.
     */
    private void setOverlayClickListeners() {

        for (byte i = 0; i < image_effects.length; i++) {
            final ImageView imageView = findViewById(i);
            imageView.setOnClickListener(new EffectClickListener(imageView));
        }
    }

    /**
     * Scales width and height by separate factors, so the aspect ratio is not kept: 400x300 to
     * 200x200 gives factors 0.5 and about 0.667. The input bitmap is recycled, so callers must not
     * use bm afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,  scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_activity_1);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad is created and its first load requested here, so one may be ready by the time a
        // save finishes.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
        ImageView imgBack = findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mGPUImage = findViewById(R.id.mainGPUImage);
        // The extra must name a file BitmapFactory can decode; decodeFile returns null otherwise,
        // and the getWidth call below would then throw.
        imagePath = getIntent().getStringExtra("imagePath");
        Bitmap myImage = BitmapFactory.decodeFile(imagePath);

        DisplayMetrics metrics = new DisplayMetrics();
        Act_Filters_SavePic.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;
        float width = myImage.getWidth();
        float height = myImage.getHeight();
        // Fit the image to the screen width, or to the screen height for tall images
        if (width > screenWidth || (height <= screenHeight && ((width / height) > 0.75f || height / width <= 1.5f))) {
            screenHeight = screenWidth * (height / width);
        } else {
            screenWidth = screenHeight * (width / height);
        }
        Bitmap imgs = Bitmap.createScaledBitmap(myImage, (int) screenWidth, (int) screenHeight, false);
        // Sizes the GPU view to the scaled bitmap so the rendered picture fills the view exactly.
        mGPUImage.getLayoutParams().height = imgs.getHeight();
        mGPUImage.getLayoutParams().width = imgs.getWidth();
        mGPUImage.setImage(imgs);



        effectsGallery = findViewById(R.id.hscLinGPU);
        // Position i in filter_names, image_effects and the switch in EffectClickListener.onClick
        // all describe the same filter, so all three must change together.
        filter_names = new String[]{"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN",
                "NASHVILLE", "RISE", "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"};
        image_effects = new Integer[]{R.drawable.camera_effects_00001, R.drawable.camera_effects_00002,
                R.drawable.camera_effects_00003, R.drawable.camera_effects_00004,
                R.drawable.camera_effects_00005, R.drawable.camera_effects_00006,
                R.drawable.camera_effects_00007, R.drawable.camera_effects_00008,
                R.drawable.camera_effects_00009, R.drawable.camera_effects_00010,
                R.drawable.camera_effects_00011, R.drawable.camera_effects_00012,
                R.drawable.camera_effects_00013, R.drawable.camera_effects_00014,
                R.drawable.camera_effects_00015, R.drawable.camera_effects_00016,
                R.drawable.camera_effects_00017, R.drawable.camera_effects_00018,
                R.drawable.camera_effects_00019, R.drawable.camera_effects_00020,
                R.drawable.camera_effects_00021};

        fil_name = findViewById(R.id.txtCameraGPU);
        setIcon_Overlay();
        setOverlayClickListeners();

        findViewById(R.id.linHeaderGPUDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GPU view already holds the decoded and scaled bitmap, so deleting the source
                // does not affect the save. The rescan lets the media store drop its entry for the
                // deleted file.
                if (new File(imagePath).exists()) {
                    new File(imagePath).delete();
                    new MyMediaScannerConnectionClient(getApplicationContext(), new File(imagePath), null);
                }

                saveImage();
            }
        });
    }

    @Override
    public void onPictureSaved(Uri uri) {
        String[] filePath = new String[1];
        filePath[0] = Global.FOLDER_NAME;
        MediaScannerConnection.scanFile(Act_Filters_SavePic.this, filePath, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        // Mirrors the location saveToPictures writes to: the public Pictures directory, then
        // TEMP_FOLDER_NAME2, then fileName.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Global.TEMP_FOLDER_NAME2 + "/" + fileName);
        Intent intnt = new Intent(Act_Filters_SavePic.this, LargeImageActivity.class);
        intnt.putExtra("imagePath", dir.toString());
        startActivity(intnt);
        showAdmobInterstitial();
        System.gc();

    }

    /**
     * Handles taps on one filter tile. effectIndex is read from the tile's view ID at
     * construction, so it equals the tile's position in the strip.
     */
    class EffectClickListener implements View.OnClickListener {
        final ImageView imageView;
        int effectIndex;

        EffectClickListener(ImageView imageView) {
            this.imageView = imageView;
            this.effectIndex = imageView.getId();
        }

        /**
         * Applies the filter when none is set yet, or when the new one is non-null and of a
         * different class. A filter of the same class but with different settings is ignored, and
         * null is accepted only while mFilter is still null.
         */
        private void switchFilterTo(final GPUImageFilter filter) {
            if (mFilter == null
                    || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
                mFilter = filter;
                mGPUImage.setFilter(mFilter);

            }
        }

        /**
         * Passes the tile index to GPUImageFilterTools.Applyeffects. The chosen filter arrives
         * through the callback, which then switches and re-renders.
         */
        protected void Image_effect(int filters_effect) {
            new GPUImageFilterTools().Applyeffects(filters_effect, getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                @Override
                public void onGpuImageFilterChosenListener(GPUImageFilter gpuImageFilter) {
                    switchFilterTo(gpuImageFilter);
                    mGPUImage.requestRender();
                }
            });
        }

        /**
         * Hides the filter label. Each tap posts one 5-second delay and earlier posts are not
         * removed, so a hide left over from a previous tap can clear a newer label sooner.
         */
        class HideFilterNameTask implements Runnable {
            @Override
            public void run() {
                fil_name.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Gives only the tapped tile the top bar colour and resets every other tile to white,
            // so exactly one tile looks selected.
            for (byte i = 0; i < image_effects.length; i++) {
                ImageView imageColorChange = findViewById(i);

                if (i == view.getId())
                    imageColorChange.setBackgroundColor(getResources().getColor(R.color.top_bar_color));
                else
                    imageColorChange.setBackgroundColor(Color.WHITE);
            }
            fil_name.setVisibility(View.VISIBLE);
            fil_name.setText(filter_names[effectIndex]);
            fil_name.setTextSize(30);
            fil_name.postDelayed(new HideFilterNameTask(), 5000);
            // Indices 1 to 16 go through Image_effect with the same number. Indices 0 and 17 to 20
            // build a filter type directly, and "NONE" at index 0 maps to WHITE_BALANCE. Any other
            // index does nothing, which cannot occur with 21 tiles.
            switch (effectIndex) {
                case 0:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Filters_SavePic.this,
                            GPUImageFilterTools.FilterType.WHITE_BALANCE));
                    mGPUImage.requestRender();
                    break;
                case 1:
                    Image_effect(1);
                    break;
                case 2:
                    Image_effect(2);
                    break;
                case 3:
                    Image_effect(3);
                    break;
                case 4:
                    Image_effect(4);
                    break;
                case 5:
                    Image_effect(5);
                    break;
                case 6:
                    Image_effect(6);
                    break;
                case 7:
                    Image_effect(7);
                    break;
                case 8:
                    Image_effect(8);
                    break;
                case 9:
                    Image_effect(9);
                    break;
                case 10:
                    Image_effect(10);
                    break;
                case 11:
                    Image_effect(11);
                    break;
                case 12:
                    Image_effect(12);
                    break;
                case 13:
                    Image_effect(13);
                    break;
                case 14:
                    Image_effect(14);
                    break;
                case 15:
                    Image_effect(15);
                    break;
                case 16:
                    Image_effect(16);
                    break;
                case 17:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Filters_SavePic.this,
                            GPUImageFilterTools.FilterType.MONOCHROME));
                    mGPUImage.requestRender();
                    break;
                case 18:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Filters_SavePic.this,
                            GPUImageFilterTools.FilterType.VIGNETTE));
                    mGPUImage.requestRender();
                    break;
                case 19:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Filters_SavePic.this,
                            GPUImageFilterTools.FilterType.GRAYSCALE));
                    mGPUImage.requestRender();
                    break;
                case 20:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Filters_SavePic.this,
                            GPUImageFilterTools.FilterType.SEPIA));
                    mGPUImage.requestRender();
                    break;
            }
        }
    }

    /**
     * Called once from onCreate and again from onAdClosed, so after each ad is dismissed another
     * is requested for the next save.
     */
    public void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only onAdClosed does work, reloading the ad. The loaded and opened callbacks are empty.
     */
    public InterstitialAd createAdmobInterstitial() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return mInterstitialAd;
    }

    /**
     * If no ad has finished loading, the call does nothing and the flow continues without an ad.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * A one-shot scanner client: the constructor connects, onMediaScannerConnected scans
     * mFilename, and onScanCompleted disconnects. Each instance therefore handles exactly one
     * file.
     */
    final class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mFilename;
        private String mMimetype;
        private MediaScannerConnection mConn;

        public MyMediaScannerConnectionClient(Context context, File file, String mimetype) {
            this.mFilename = file.getAbsolutePath();
            this.mConn = new MediaScannerConnection(context, this);
            this.mConn.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.mConn.scanFile(this.mFilename, this.mMimetype);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.mConn.disconnect();
        }
    }
}
