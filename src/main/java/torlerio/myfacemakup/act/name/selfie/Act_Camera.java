/*
 * Shows a live camera preview through GPUImage with a selectable color filter, and hands either a
 * captured photo or a gallery image to another screen. A capture starts from the capture button or
 * volume-down. It disables the controls, runs a one-second-per-step countdown and posts
 * CaptureTask after clickTime seconds. CaptureTask focuses if needed, takes the picture and
 * decodes it. saveImage then writes it to a fixed temp file, and showPreview opens
 * Act_Camera_Preview with the frame mode, rotation and camera index before finishing. CameraLoader
 * opens the camera in onResume and releases it in onPause, while boolCapture, indexPause and
 * indexResume let a pause stop the countdown and a resume restart it. The gallery path runs from
 * chooseImage through onActivityResult and onImageChosen to verifyImagePath, which opens
 * Act_Filters_SavePic.
 */
package torlerio.myfacemakup.act.name.selfie;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import torlerio.myfacemakup.R;
import torlerio.myfacemakup.act.adapter.base.Global;

public class Act_Camera extends Activity implements ImageChooserListener {

    /* GLSurfaceView: in which it will draw using background thread */
    GLSurfaceView mySurfaceView;
    /**
     * ibSquare runs FullFrameClickListener (indexFlag 0) and inRect runs SquareFrameClickListener
     * (indexFlag 1). Each listener hides its own button and shows the other, so only one of the
     * two is visible at a time.
     */
    private ImageButton ibSquare, inRect, ibAlbum,
            ibTimer, ibEffects, ibFilterRandom, ibSwitchCamera, ibCapture, ibDownArrow;
    private RelativeLayout relCamera;
    private TextView txtSeekBar, txtCameraGPU;
    private LinearLayout linAlbum, linHSCFilter, linTimer;
    private ImageChooserManager imageAlbumChooser;
    private Context myContex;
    ProgressDialog mProgressDialog;
    private CameraLoader cameraLoaders;
    private GPUImage mGPUImage;
    private GPUImageFilter mFilter;
    // Effects Icon
    ImageView imgOverLay, imgBackground;
    int sdkVersion;
    Animation countdownAnimation;
    /**
     * Set only by the volume-down path and cleared by a timer 10 seconds later; the on-screen
     * capture button does not read it.
     */
    boolean captureInProgress = false;
    TextView animName = null;
    Handler clickHandler;

    /**
     * Kept after decoding so that a storage permission granted later can still save the same
     * picture from onRequestPermissionsResult.
     */
    Bitmap bitmapCapture = null;
    /**
     * Becomes true once a capture countdown has started; onPause, onResume and resetFilters check
     * it before touching clickHandler and animName, which are only set once a countdown starts.
     */
    boolean boolCapture = false;
    private CameraHelper cameraHelper;
    /**
     * Request code for the image chooser; onActivityResult matches the same literal 291.
     */
    private int selectType;
    private String strFilePath;
    private View viewOver, bgView, mView1, mView2;
    private String strSelectPath;
    /**
     * Time of the last accepted camera switch, in elapsedRealtime milliseconds, used to throttle
     * the switch button.
     */
    private long lastSwitchTime = 0;
    /**
     * Timer length in seconds, copied from the seek bar; 0 posts the capture with no delay and
     * shows no countdown.
     */
    private int clickTime = 0;
    /**
     * Static, so the chosen camera survives this activity being finished and restarted. With two
     * cameras, 0 selects camera index 1 and 1 selects index 0.
     */
    private static int valueSwitchCamera = 0;
    private SeekBar seekBarTime;
    private ImageView imgDummyLine;
    private LinearLayout linCameraUpper, linCameraDown;
    /**
     * Last reading from RotationListener, in degrees, read only when showPreview puts it into the
     * Intent; static like valueSwitchCamera.
     */
    private static int rotateValue;
    OrientationEventListener orientationListener;
    /**
     * MAX_PICTURE_WIDTH caps the picture width in determineBestSize; the REQUEST_ values tell the
     * permission results apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 110, MAX_PICTURE_WIDTH = 1280,
            REQUEST_PREVIEW = 100, REQUEST_CAMERA = 111;
    /**
     * Twenty-one thumbnails; each index is also the thumbnail's view id, the label index into
     * gpuFilterName and the effect number used by EffectClickListener.
     */
    public Integer[] filterEffects = {R.drawable.camera_effects_00001,
            R.drawable.camera_effects_00002, R.drawable.camera_effects_00003,
            R.drawable.camera_effects_00004, R.drawable.camera_effects_00005,
            R.drawable.camera_effects_00006,
            R.drawable.camera_effects_00007, R.drawable.camera_effects_00008,
            R.drawable.camera_effects_00009, R.drawable.camera_effects_00010,
            R.drawable.camera_effects_00011, R.drawable.camera_effects_00012,
            R.drawable.camera_effects_00013, R.drawable.camera_effects_00014,
            R.drawable.camera_effects_00015, R.drawable.camera_effects_00016,
            R.drawable.camera_effects_00017, R.drawable.camera_effects_00018,
            R.drawable.camera_effects_00019, R.drawable.camera_effects_00020,
            R.drawable.camera_effects_00021};

    /**
     * One CaptureTask is created per activity and reused, because removeCallbacks in onPause and
     * resetFilters only cancels a post of that same Runnable instance.
     */
    public Act_Camera() {
        this.runnable = new CaptureTask();
    }

    /**
     * Static hand-off of the filter active at capture time. The filter object is not placed in the
     * Intent; showPreview stores it here.
     */
    static GPUImageFilter gpuImageFilter;
    /**
     * Labels parallel to filterEffects; both arrays hold 21 entries and must stay in the same
     * order.
     */
    String[] gpuFilterName = new String[]{"NONE", "1977", "AMARO", "BRANNAN",
            "EARLYBIRD", "HEFE", "HUDSON", "INKWELL",
            "LOMO",
            "LORD KELVIN",
            "NASHVILLE", "RISE",
            "SIERRA", "SUTRO", "TOASTER", "VALENCIAL", "XPROLL",
            "MONOCHROME",
            "VIGNETTE",
            "GRAYSCALE", "SEPIA",};
    /**
     * indexFlag is the frame mode sent to the preview (0 full, 1 square). indexPause is the
     * countdown number on screen, and indexResume is the copy saved by onPause.
     */
    int indexFlag = 0, indexPause = 0, indexResume = 0;
    /**
     * Index 0 (camera) is checked in onCreate and index 1 (storage) before each save.
     */
    String[] permissionArray = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static so that each call to showToast can cancel whatever toast the previous call showed,
     * instead of queuing messages.
     */
    private static Toast toast;

    /**
     * Event of "Choose Image".
     */
    private void chooseImage() {
        // Same code onActivityResult checks. The path returned by choose() is kept so
        // reinitializeImageChooser can rebuild the manager; failures are only printed, with no
        // message to the user.
        selectType = 291;
        imageAlbumChooser = new ImageChooserManager(this, selectType, true);
        imageAlbumChooser.setImageChooserListener(this);
        imageAlbumChooser.clearOldFiles();
        try {
            strFilePath = imageAlbumChooser.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the remaining seconds and fades the label over one second. CountdownListener then
     * calls back with one less, so 3 shows "3", "2", "1" and then clears at 0. indexPause always
     * holds the number on screen, which is what onPause saves to resume from.
     */
    private void countDown(final TextView animName, final int indexPause) {
        this.animName = animName;
        if (indexPause == 0) {
            animName.setText("");
        } else {
            animName.setText(String.valueOf(indexPause));
            // Fades the number from fully visible to invisible over 1000 ms. Each step therefore
            // takes one second, which matches the clickTime * 1000 delay posted for CaptureTask.
            countdownAnimation = new AlphaAnimation(1, 0);
            countdownAnimation.setDuration(1000);
            this.indexPause = indexPause;

            // A new listener carries this step's count, so when the fade ends it calls countDown
            // with one less.
            countdownAnimation.setAnimationListener(new CountdownListener(indexPause));
            this.animName.startAnimation(countdownAnimation);
        }
    }

    /**
     * Camera Resolution
     */

    private Size determineBestPictureSize(Camera.Parameters parameters) {
        List<Size> sizes = parameters.getSupportedPictureSizes();

        // Picture size is capped at 1280 pixels wide and prefers a 4:3 shape; see
        // determineBestSize.
        return (determineBestSize(sizes, MAX_PICTURE_WIDTH));
    }

    /**
     * Dismiss dialog
     */
    private void dismissDialog() {
        // Any exception, including a dialog that showDialog never created, is ignored, so this can
        // be called from either chooser callback.
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Preview Cameras height and width
     */

    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,
                                             int h) {
        // Two passes. The first keeps only sizes whose width/height ratio is within 0.1 of w/h and
        // picks the one whose height is closest to h. If none pass, the second ignores ratio and
        // picks the closest height alone.
        final double DIFF = 0.1;
        double targetRatio = ((double) w) / h;
        // A null list returns null; an empty list also ends with null after both loops.
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Example with w=640, h=480, target ratio 1.333: 1280x720 (1.778) is skipped, 800x600
        // passes with a height gap of 120, and 640x480 passes with gap 0, so 640x480 wins.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > DIFF)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;

    }

    public static int getRandom(Integer[] array) {
        // Returns an index from 0 to length-1, which is 0 to 20 for filterEffects.
        return new Random().nextInt(array.length);
    }

    /**
     * To check permissions
     */

    private boolean hasPermission(String permission) {
        // Runtime permission checks apply only on API 23 and later; on older versions the
        // permission is granted at install time, so true is returned.
        if (isAboveLollipop())
            return (ActivityCompat.checkSelfPermission(myContex, permission) == PackageManager.PERMISSION_GRANTED);
        else
            return true;
    }

    private boolean isAboveLollipop() {
        // SDK_INT above LOLLIPOP_MR1 (22) means API 23 or later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;
        else
            return false;
    }

    private void reinitializeImageChooser() {
        // Used when the activity was recreated and imageAlbumChooser is null. It rebuilds the
        // manager with the same request code and path, so submit can still handle the result.
        imageAlbumChooser = new ImageChooserManager(this, selectType, true);
        imageAlbumChooser.setImageChooserListener(this);
        imageAlbumChooser.reinitialize(strFilePath);
    }

    /**
     * Save data on Storage Drive
     */

    public void saveImage(Bitmap bitmap) {
        // The folder name is concatenated with "temp.jpg" without a separator, so
        // Global.FOLDER_NAME must end in one. Every capture overwrites the same file.
        String root = Global.FOLDER_NAME;
        new File(root).mkdirs();
        String strFileName = null;

        FileOutputStream fos;
        BufferedOutputStream bos;

        try {
            // The name is assigned before the stream opens, so showPreview still receives this
            // path if opening or writing fails.
            strFileName = root + "temp" + ".jpg";
            fos = new FileOutputStream(new File(strFileName));
            bos = new BufferedOutputStream(fos);
            try {
                // JPEG at quality 100. A null bitmap, from a failed decode, is caught here and
                // leaves an empty file behind.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (java.lang.NullPointerException ex) {
            }
            bos.close();

            // Asks the media scanner to index the folder so the file appears in galleries; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(myContex,
                    new String[]{root}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // Runs whether or not the write succeeded, and showPreview finishes this activity.
        showPreview(strFileName);
    }

    /**
     * Image Effects
     */

    private void setIcon_Overlay() {
        // Each effect thumbnail gets the view id equal to its index (0 to 20). findViewById(index)
        // and EffectClickListener rely on that, and the same index selects the label in
        // gpuFilterName, so both arrays must keep the same order and length. The byte counter
        // limits the list to 127 entries.
        for (byte index = 0; index < filterEffects.length; index++) {
            // Inflated without a parent, so the layout params are set by hand below before the
            // view is added to the horizontal strip.
            viewOver = getLayoutInflater().inflate(R.layout.sub_item_effects,
                    null);
            imgOverLay = viewOver.findViewById(R.id.imgOverlay);
            TextView view = viewOver.findViewById(R.id.txtOverlay);
            view.setText(gpuFilterName[index]);
            view.setTextSize(8);
            LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(parameters);
            imgOverLay.setId(index);
            imgOverLay.setImageResource(filterEffects[index]);
            imgOverLay.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            imgOverLay.setPadding(5, 5, 5, 5);
            // Called once from onCreate. Calling it again would add a second set of views with the
            // same ids 0 to 20.
            linAlbum.addView(viewOver);

        }
    }

    private void setOverlayClickListeners() {
        // Runs each time the effects panel opens, replacing the listeners. findViewById(index)
        // returns the first view with that id, so no other view in the layout may use ids 0 to 20.
        for (byte index = 0; index < filterEffects.length; index++) {
            ImageView img1 = this.findViewById(index);
            img1.setOnClickListener(new EffectClickListener(img1));
        }
    }

    private void highlightOverlay(int index) {
        // Black background marks the chosen thumbnail and white clears every other one.
        for (byte b = 0; b < filterEffects.length; b++) {
            imgBackground = this.findViewById(b);
            if (index == b) {
                imgBackground.setBackgroundColor(Color.BLACK);
            } else {
                imgBackground.setBackgroundColor(Color.WHITE);
            }
        }
    }

    private void markOverlay(int index) {
        // Only paints the given thumbnail black and leaves the others as they are; used once at
        // start-up.
        imgBackground = this.findViewById(index);
        imgBackground.setBackgroundColor(Color.BLACK);
    }

    /**
     * Initialize the Dialog
     */
    private void showDialog() {
        // Cannot be cancelled by the user, so it stays up until onImageChosen or onError calls
        // dismissDialog.
        mProgressDialog = new ProgressDialog(myContex,
                android.R.style.Theme_Holo_Light_Dialog);
        mProgressDialog.setTitle("Photo Selection");
        mProgressDialog.setMessage("please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void showToast(String str) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getApplicationContext(), str,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // The filter is replaced only when none is set or the new one has a different class.
        // Passing another instance of the current class, even with different settings, keeps the
        // old filter. A null filter is ignored once a filter exists.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(
                filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
        }
    }

    private void takePicture() {
        // The JPEG bytes come back in the callback. The shutter and raw callbacks are null, so no
        // shutter hook runs.
        cameraLoaders.myCamera.takePicture(null, null, new Camera.PictureCallback() {

            public void onPictureTaken(byte[] data, Camera camera) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size 1 decodes at full resolution, so the bitmap is as large as the
                // chosen picture size, at most 1280 pixels wide.
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;

                bitmapCapture = BitmapFactory.decodeByteArray(data, 0,
                        data.length, options);
                // Stops continuous redraws, so the preview holds its last frame while the file is
                // written and the next screen opens.
                mySurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // Without storage permission the bitmap stays in bitmapCapture and the request
                // result decides: a grant saves it and a denial finishes the activity.
                if (hasPermission(permissionArray[1])) {
                    saveImage(bitmapCapture);
                } else {
                    ActivityCompat.requestPermissions((Activity) myContex,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE);
                }
            }
        });
    }

    /**
     * Conditions for Images
     */

    private boolean verifyImageHeightAndWidth(String imagePath) {

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only the bounds are read into outWidth and outHeight; decodeStream returns no bitmap in
        // this mode.
        option.inJustDecodeBounds = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(fis, null, option);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A file that cannot be opened leaves both bounds at 0, and one that is not an image sets
        // them to -1; either is rejected without a message. Only dimensions are read here; no
        // pixels are decoded.
        if (option.outWidth <= 0 || option.outHeight <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Rejected paths get a toast on the UI thread. A passing path opens Act_Filters_SavePic; an
     * image that fails the size check is dropped silently.
     */
    private void verifyImagePath(final String strPath) {
        if (strPath == null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showToast("Image format not supported..");
                }
            });
        } else {
            // GIF files are rejected here before any decoding.
            if (dontaccept(strPath)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("Image format not supported..");
                    }
                });
            } else {
                // If image format is correct
                if (verifyImageHeightAndWidth(strPath)) {
                    // Starting an activity must happen on the UI thread; the chooser callback that
                    // led here may not be on it.
                    runOnUiThread(new OpenFiltersTask(strPath));
                }
            }
        }
    }

    protected void Image_effect(int effect) {
        // The listener passed here swaps in whatever filter Applyeffects reports and asks GPUImage
        // to redraw.
        GPUImageFilterTools objFilter = new GPUImageFilterTools();
        objFilter.Applyeffects(effect, getApplicationContext(),
                new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                    @Override
                    public void onGpuImageFilterChosenListener(
                            final GPUImageFilter filter) {
                        switchFilterTo(filter);
                        mGPUImage.requestRender();
                    }
                });
    }

    public void showPreview(String file) {
        // The filter is passed through the static field. The Intent carries the file path, frame
        // mode (0 or 1), latest orientation in degrees and camera index.
        gpuImageFilter = mFilter;
        Intent gallery = new Intent(myContex, Act_Camera_Preview.class);
        gallery.putExtra("file_cap", file);
        gallery.putExtra("flag", indexFlag);
        gallery.putExtra("rotation", rotateValue);
        gallery.putExtra("cameraId", cameraLoaders.cameraNumber);
        startActivity(gallery);
        // Finishing ends this activity, so its onPause releases the camera before the preview
        // screen uses the picture.
        finish();
    }

    /**
     * Keeps the widest size that is no wider than 1280 and passes a 4:3 test. If none qualifies,
     * the first size in the list is used, and an empty list throws.
     */
    protected Size determineBestSize(List<Camera.Size> sizes, int width) {
        Size bestSize = null;
        Size size;
        int numOfSizes = sizes.size();
        boolean isDesireRatio;
        boolean isBetterSize;
        boolean isInBounds;

        for (int i = 0; i < numOfSizes; i++) {
            size = sizes.get(i);
            // The test uses integer division, so sizes near 4:3 pass too. For example, 1280x960
            // gives 320 and 320 and passes, 1024x768 gives 256 and 256 and passes, while 1280x720
            // gives 320 and 240 and fails.
            isDesireRatio = (size.width / 4) == (size.height / 3);
            isBetterSize = (bestSize == null) || size.width > bestSize.width;
            // A 4:3 size such as 1600x1200 passes the ratio test but is excluded by the width cap.
            isInBounds = size.width <= MAX_PICTURE_WIDTH;

            if (isDesireRatio && isInBounds && isBetterSize) {
                bestSize = size;
            }
        }

        if (bestSize == null) {
            bestSize = sizes.get(0);
        }

        return (bestSize);
    }

    public void disableall() {
        // Covers the eight top and bottom buttons; the down arrow of the effects panel is not
        // included.
        ibSwitchCamera.setEnabled(false);
        ibCapture.setEnabled(false);
        ibTimer.setEnabled(false);
        inRect.setEnabled(false);
        ibSquare.setEnabled(false);
        ibFilterRandom.setEnabled(false);
        ibEffects.setEnabled(false);
        ibAlbum.setEnabled(false);
    }

    public boolean dontaccept(String picname) {
        // Only the exact suffixes .gif and .GIF are matched; other letter cases are not.
        return picname.endsWith(".GIF") || picname.endsWith(".gif");
    }

    public void enableall() {
        ibSwitchCamera.setEnabled(true);
        ibCapture.setEnabled(true);
        ibTimer.setEnabled(true);
        inRect.setEnabled(true);
        ibSquare.setEnabled(true);
        ibFilterRandom.setEnabled(true);
        ibEffects.setEnabled(true);
        ibAlbum.setEnabled(true);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with the chooser's code 291 are handled; a cancelled pick does
        // nothing and shows no dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291) {
                // The manager is null when the activity was recreated while the chooser was open,
                // so it is rebuilt from selectType and strFilePath.
                if (imageAlbumChooser == null) {
                    reinitializeImageChooser();
                }
                // The dialog is shown before submit, and onImageChosen or onError dismisses it.
                showDialog();
                imageAlbumChooser.submit(requestCode, data);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press closes the effects panel and restores the controls. A press with
        // the panel hidden resets the buttons and leaves through resetFilters.
        if (linHSCFilter.getVisibility() == View.VISIBLE) {
            linCameraUpper.setVisibility(View.VISIBLE);
            linCameraDown.setVisibility(View.VISIBLE);
            imgDummyLine.setVisibility(View.VISIBLE);
            linHSCFilter.setVisibility(View.INVISIBLE);
            ibCapture.setEnabled(true);
        } else {
            ibSquare.setImageResource(R.drawable.horizontal);
            inRect.setImageResource(R.drawable.portrait);
            ibAlbum.setImageResource(R.drawable.photo);
            ibFilterRandom.setImageResource(R.drawable.random1);
            ibTimer.setImageResource(R.drawable.clock);
            resetFilters();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_camera_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        myContex = this;

        // Set-up continues without waiting for the answer; a denial finishes the activity in
        // onRequestPermissionsResult.
        if (!hasPermission(permissionArray[0])) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        sdkVersion = Build.VERSION.SDK_INT;
        ibTimer = this.findViewById(R.id.ibTimer);
        ibEffects = this.findViewById(R.id.ibEdit);
        ibSwitchCamera = this.findViewById(R.id.ibSwitchCamera);
        ibCapture = this.findViewById(R.id.ibCapture);
        ibFilterRandom = this.findViewById(R.id.ibFilter);
        linAlbum = this.findViewById(R.id.hscLinGPU);
        linHSCFilter = this.findViewById(R.id.linHSCFilter);
        ibDownArrow = this.findViewById(R.id.inDownArrow);
        ibSquare = this.findViewById(R.id.ibPhotoSquare);
        inRect = this.findViewById(R.id.ibPhotoRectangle);
        ibAlbum = this.findViewById(R.id.ibGallery);
        mySurfaceView = this.findViewById(R.id.cameraGLSurfaceView1);
        relCamera = this.findViewById(R.id.relativeCamera);
        txtCameraGPU = this.findViewById(R.id.txtCameraGPU);
        txtSeekBar = this.findViewById(R.id.txtCameraCountDown);
        mView1 = this.findViewById(R.id.mView1);
        mView2 = this.findViewById(R.id.mView2);
        bgView = this.findViewById(R.id.mViewBack);
        seekBarTime = this.findViewById(R.id.seekBarCameraTime);
        linTimer = this.findViewById(R.id.linSeekBarTime);
        linCameraUpper = this.findViewById(R.id.linCameraUpper);
        linCameraDown = this.findViewById(R.id.linCameraDown);
        imgDummyLine = this.findViewById(R.id.ivDummyView);
        cameraHelper = new CameraHelper(this);
        // Only the loader is created here; the camera itself is opened in onResume through
        // cameraLoaders.onResume.
        cameraLoaders = new CameraLoader();

        mGPUImage = new GPUImage(myContex);
        // The GLSurfaceView becomes GPUImage's render target, so camera frames drawn with the
        // current filter appear in it.
        mGPUImage.setGLSurfaceView(mySurfaceView);

        orientationListener = new RotationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        orientationListener.enable();

        // The switch button is shown only when the helper reports both a front and a back camera.
        if (!(cameraHelper.hasFrontCamera() && cameraHelper.hasBackCamera())) {
            ibSwitchCamera.setVisibility(View.GONE);
        }

        // effect
        Image_effect(0);
        txtCameraGPU.setVisibility(View.VISIBLE);
        txtCameraGPU.setText(gpuFilterName[0]);
        txtCameraGPU.setTextSize(30);
        // The label shows "NONE" in large text for five seconds, then HideStartFilterNameTask
        // hides it.
        txtCameraGPU.postDelayed(new HideStartFilterNameTask(), 5000);
        bgView.postDelayed(new HideBackgroundTask(), 1000);

        ibTimer.setOnClickListener(new TimerClickListener());
        ibFilterRandom.setOnClickListener(new RandomEffectClickListener());
        ibSquare.setOnClickListener(new FullFrameClickListener());
        inRect.setOnClickListener(new SquareFrameClickListener());

        ibSwitchCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initially lastSwitchTime is 0
                if ((SystemClock.elapsedRealtime() - lastSwitchTime) >= 2500) {
                    lastSwitchTime = SystemClock.elapsedRealtime();
                    cameraLoaders.switchCamera();
                }
            }
        });

        ibCapture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tells onPause, onResume and resetFilters that a countdown and a posted capture
                // may be pending.
                boolCapture = true;
                ibFilterRandom.setImageResource(R.drawable.random1);
                ibAlbum.setImageResource(R.drawable.photo);
                inRect.setImageResource(R.drawable.portrait);
                ibSquare.setImageResource(R.drawable.horizontal);
                ibTimer.setImageResource(R.drawable.clock);

                disableall();

                linTimer.setVisibility(View.GONE);
                ibAlbum.setEnabled(false);
                // With clickTime 0 the label is cleared and no fade starts. With 3 it shows 3, 2,
                // 1 over three seconds.
                countDown(txtSeekBar, clickTime);
                clickHandler = new Handler();
                // The delay matches the countdown, for example 3 seconds gives 3000 ms. The stored
                // clickHandler is the one onPause and resetFilters cancel.
                clickHandler.postDelayed(runnable, clickTime * 1000);
            }
        });

        // effect in list
        ibDownArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing the panel restores the controls hidden when it opened and re-enables
                // capture, which the panel disables.
                linHSCFilter.setVisibility(View.INVISIBLE);
                linCameraUpper.setVisibility(View.VISIBLE);
                linCameraDown.setVisibility(View.VISIBLE);
                imgDummyLine.setVisibility(View.VISIBLE);
                ibCapture.setEnabled(true);
            }
        });

        ibEffects.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ibFilterRandom.setImageResource(R.drawable.random1);
                ibAlbum.setImageResource(R.drawable.photo);
                inRect.setImageResource(R.drawable.portrait);
                ibSquare.setImageResource(R.drawable.horizontal);
                ibTimer.setImageResource(R.drawable.clock);

                linCameraUpper.setVisibility(View.GONE);
                linCameraDown.setVisibility(View.INVISIBLE);
                imgDummyLine.setVisibility(View.GONE);

                linTimer.setVisibility(View.GONE);
                linHSCFilter.setVisibility(View.VISIBLE);
                ibCapture.setEnabled(false);
                // Listeners are attached only when the panel opens, because the thumbnails built
                // by setIcon_Overlay must already exist.
                setOverlayClickListeners();
            }
        });

        ibAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImage();
            }
        });

        // The thumbnails must exist before markOverlay looks one up by id.
        setIcon_Overlay();
        // randomEffects is still 0 here, so the "NONE" thumbnail is marked, matching the label
        // shown at start-up.
        markOverlay(randomEffects);
        // Same filter that thumbnail 0 applies, so the start-up state matches picking "NONE".
        switchFilterTo(GPUImageFilterTools.createFilterForType(this,
                GPUImageFilterTools.FilterType.WHITE_BALANCE));
        mGPUImage.requestRender();
    }

    @Override
    public void onError(final String error) {
        Log.d("failed image picking ", error);
        // The message is shown on the UI thread. It differs by whether an image path was chosen
        // earlier in this activity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissDialog();
                {
                    if (strSelectPath == null) {
                        showToast("Please select the image");
                    } else {
                        showToast("Image not supported");
                    }
                }
            }
        });
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        dismissDialog();
        // The original file path is checked; verifyImagePath rejects null, GIF and unreadable
        // images.
        strSelectPath = image.getFilePathOriginal();
        verifyImagePath(strSelectPath);

    }

    @Override
    public void onImagesChosen(ChosenImages arg0) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down starts the same capture sequence as the capture button, but only when no
        // key-started capture is pending.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!captureInProgress) {
                {
                    boolCapture = true;
                    ibFilterRandom.setImageResource(R.drawable.random1);
                    ibAlbum.setImageResource(R.drawable.photo);
                    inRect.setImageResource(R.drawable.portrait);
                    ibSquare.setImageResource(R.drawable.horizontal);
                    ibTimer.setImageResource(R.drawable.clock);

                    disableall();
                    linTimer.setVisibility(View.GONE);
                    ibAlbum.setEnabled(false);
                    countDown(txtSeekBar, clickTime);
                    clickHandler = new Handler();
                    clickHandler.postDelayed(runnable, clickTime * 1000);
                }
            } else {
                Toast.makeText(this, "Capture photo in progress...", Toast.LENGTH_SHORT).show();
            }

            // Set on every volume-down press, and each press posts its own 10-second reset. A
            // press at 0 s starts a capture and one at 4 s only shows the toast; the reset posted
            // at 0 s clears the flag at 10 s.
            captureInProgress = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    captureInProgress = false;
                }
            }, 10000);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed to onBackPressed and consumed, so the system's default back handling
            // does not run.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // If a countdown has started, the pending capture and the fade are cancelled. The number
        // on screen is kept so onResume can continue from it.
        if (boolCapture) {
            clickHandler.removeCallbacks(runnable);
            clickHandler.removeMessages(0);
            animName.clearAnimation();
            indexResume = indexPause;
        }
        // The camera is released every time the activity pauses; onResume opens it again.
        cameraLoaders.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_PREVIEW:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent albumIntent = new Intent(myContex,
                            Act_Camera_Preview.class);
                    Act_Camera.this.startActivity(albumIntent);
                    finish();
                } else {
                    finish();
                }
                break;

            // A grant saves the bitmap kept from the capture callback; a denial finishes the
            // activity without saving.
            case REQUEST_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage(bitmapCapture);
                } else {
                    finish();
                }
                break;
            // Without camera permission the activity finishes; a grant needs no action because
            // onResume opens the camera.
            case REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else
                    // Permission check
                    finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // With no timer set the controls are enabled. With a timer and a paused capture, the
        // countdown restarts from the saved number. For example, pausing while 2 is shown resumes
        // at 2 and captures 2000 ms later.
        if (clickTime <= 0) {
            enableall();
        } else {
            if (boolCapture) // Enable.. or not enable
            {
                disableall();
                txtSeekBar.setText(String.valueOf(indexResume));
                countDown(txtSeekBar, indexResume);
                clickHandler.postDelayed(runnable, indexResume * 1000);
            } else // enable..
            {
                enableall();
            }
        }
        super.onResume();
        // The camera is opened after the activity has resumed, using the index chosen in
        // CameraLoader.onResume.
        cameraLoaders.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops orientation sensor updates, which were enabled in onCreate.
        orientationListener.disable();
        super.onDestroy();
    }

    public void resetFilters() {
        // Any pending capture is cancelled and the countdown label emptied before the controls are
        // re-enabled.
        if (boolCapture) {
            clickHandler.removeCallbacks(runnable);
            clickHandler.removeMessages(0);
            animName.setAnimation(null);
            animName.setText("");
            txtSeekBar.setText("");

            txtSeekBar.setText(String.valueOf(0));
            countDown(txtSeekBar, 0);
        }
        enableall();
        // Ends the activity in every case; this is how the second back press leaves the screen.
        finish();
    }

    /**
     * Camera load
     */
    private class CameraLoader {
        /**
         * cameraNumber is the index passed to CameraHelper. myCamera is null whenever no camera is
         * open.
         */
        private int cameraNumber;
        private Camera myCamera;

        /**
         * Returns null when opening fails; the exception is only printed.
         */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                c = cameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
                // Camera is not available (in use or does not exist)
            }
            return c;
        }

        /**
         * A NullPointerException when no camera is open is swallowed, so releasing twice, for
         * example on switch and then on pause, is harmless.
         */
        private void releaseCamera() {
            try {
                myCamera.setPreviewCallback(null);
                myCamera.stopPreview();
                myCamera.release();
                myCamera = null;
            } catch (NullPointerException ex) {
            }
        }

        /**
         * An already-open camera is reused. Otherwise the camera for the given id is opened, then
         * preview and picture sizes, JPEG quality and focus mode are applied before GPUImage takes
         * it over.
         */
        private void setUpCamera(final int id) {
            try {
                if (myCamera == null)
                    myCamera = getCameraInstance(id);
                Camera.Parameters parameters = cameraLoaders.myCamera.getParameters();
                // The preview aims for 640x480; see getOptimalPreviewSize for how the size is
                // picked.
                Camera.Size previewSize = getOptimalPreviewSize(
                        parameters.getSupportedPreviewSizes(), 640,
                        480);
                Camera.Size sizePic = determineBestPictureSize(parameters);

                parameters.setPreviewSize(previewSize.width,
                        previewSize.height); // Preview height and width
                parameters.setPictureSize(sizePic.width, sizePic.height);
                parameters.setJpegQuality(100);
                // A raw parameter key and value set as strings on the camera parameters.
                parameters.set("orientation", "portrait");

                // Continuous picture focus is used when supported. CaptureTask checks this mode to
                // decide whether it must run an autofocus before shooting.
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); // Live
                    // preview
                    // mode
                }

                myCamera.setParameters(parameters);
                // The display orientation and a horizontal flip for a front-facing camera let
                // GPUImage draw frames upright and mirrored like a mirror.
                int orientation = cameraHelper.getCameraDisplayOrientation(
                        (Activity) myContex, cameraNumber);
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                cameraHelper.getCameraInfo(cameraNumber, cameraInfo);
                boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (myCamera != null) {
                    mGPUImage.setUpCamera(myCamera, orientation,
                            flipHorizontal, false); // G.P.U
                }
            } catch (NullPointerException ex) {
            }
        }

        public void onPause() {
            releaseCamera();
        }

        public void onResume() {
            // With two cameras the static valueSwitchCamera selects the index; 0, the default,
            // opens index 1. Any other count opens index 0.
            int numberOfCameras = cameraHelper.getNumberOfCameras();
            if (numberOfCameras == 2) {
                if (valueSwitchCamera == 0) {
                    cameraNumber = 1;
                } else {
                    cameraNumber = 0;
                }
            } else {
                cameraNumber = 0;
            }
            setUpCamera(cameraNumber);
        }

        public void switchCamera() {
            // The index is advanced modulo the camera count; with two cameras 0 becomes 1 and 1
            // becomes 0. The static flag is updated so onResume reopens the same camera.
            releaseCamera();
            cameraNumber = (cameraNumber + 1)
                    % cameraHelper.getNumberOfCameras();

            if (cameraNumber == 1) {
                valueSwitchCamera = 0;
            } else {
                valueSwitchCamera = 1;
            }
            setUpCamera(cameraNumber);
        }
    }

    /**
     * One listener per countdown step. When the fade ends, countDown runs with one less, and the
     * chain stops at 0 because countDown(0) starts no animation.
     */
    class CountdownListener implements AnimationListener {
        final int seconds;

        CountdownListener(int seconds) {
            this.seconds = seconds;
        }

        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            countDown(animName, this.seconds - 1);
        }
    }

    class EffectClickListener implements OnClickListener {
        final ImageView img1;
        int effectIndex;

        EffectClickListener(ImageView img1) {
            this.img1 = img1;
            // The effect index is the thumbnail's view id, fixed when setOverlayClickListeners
            // creates the listener.
            effectIndex = img1.getId();
        }

        public void onClick(View v) {

            // Every thumbnail is repainted so only the clicked one keeps a black background.
            for (byte i = 0; i < filterEffects.length; i++) {
                ImageView myImg = findViewById(i);
                if (i == v.getId()) { // Highlight the selected effect
                    myImg.setBackgroundColor(Color.BLACK);

                } else {
                    myImg.setBackgroundColor(Color.WHITE);

                }
            }

            txtCameraGPU.setVisibility(View.VISIBLE);
            // effectIndex equals the thumbnail index, so the label and effect follow filterEffects
            // order. Indices 0 and 17 to 20 build their filter directly; the rest go through
            // Image_effect.
            txtCameraGPU.setText(gpuFilterName[effectIndex]);
            txtCameraGPU.setTextSize(30);
            // The filter label is hidden five seconds after this click.
            txtCameraGPU.postDelayed(new HideFilterNameTask(), 5000);

            switch (effectIndex) {
                case 0:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Camera.this,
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
                            Act_Camera.this,
                            GPUImageFilterTools.FilterType.MONOCHROME));
                    mGPUImage.requestRender();
                    break;
                case 18:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Camera.this,
                            GPUImageFilterTools.FilterType.VIGNETTE));
                    mGPUImage.requestRender();
                    break;
                case 19:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Camera.this,
                            GPUImageFilterTools.FilterType.GRAYSCALE));
                    mGPUImage.requestRender();
                    break;
                case 20:
                    switchFilterTo(GPUImageFilterTools.createFilterForType(
                            Act_Camera.this,
                            GPUImageFilterTools.FilterType.SEPIA));
                    mGPUImage.requestRender();
                    break;
                default:
                    break;
            }
        }

        class HideFilterNameTask implements Runnable {

            public void run() {
                txtCameraGPU.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Set once in the constructor, so posting and removeCallbacks always refer to the same
     * CaptureTask.
     */
    private Runnable runnable;

    class CaptureTask implements Runnable {

        /**
         * With continuous focus the picture is taken at once. Otherwise an autofocus runs first,
         * and its callback takes the picture.
         */
        public void run() {
            if (cameraLoaders.myCamera.getParameters().getFocusMode()
                    .equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                try {
                    takePicture();
                } catch (RuntimeException e) {
                    showToast("There is some problem in capturing the image, try again");
                    finish();
                    startActivity(getIntent());
                }
            } else {
                cameraLoaders.myCamera.autoFocus(new CaptureAfterFocus());
            }
        }

        class CaptureAfterFocus implements Camera.AutoFocusCallback {

            /**
             * The picture is taken whether or not focusing succeeded.
             */
            public void onAutoFocus(boolean success, Camera camera) {
                try {
                    takePicture();
                } catch (RuntimeException e) {
                    showToast("There is some problem in capturing the image, try again");
                    finish();
                    startActivity(getIntent());
                }
            }

        }

    }

    class OpenFiltersTask implements Runnable {
        final String strPath;

        OpenFiltersTask(String strPath) {
            this.strPath = strPath;
        }

        /**
         * Unlike a camera capture, this activity stays open under Act_Filters_SavePic.
         */
        public void run() {
            Intent in = new Intent(myContex, Act_Filters_SavePic.class);
            in.putExtra("imagePath", strPath);
            startActivity(in);
            System.gc();
        }
    }

    class RotationListener extends OrientationEventListener {

        RotationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The value can be ORIENTATION_UNKNOWN (-1) when the device lies flat; it is stored
            // as-is.
            rotateValue = orientation;
        }
    }

    class HideStartFilterNameTask implements Runnable {

        public void run() {
            txtCameraGPU.setVisibility(View.INVISIBLE);
        }
    }

    class HideBackgroundTask implements Runnable {

        public void run() {
            // Hides the background view one second after start-up, uncovering the preview beneath
            // it.
            bgView.setVisibility(View.INVISIBLE);
        }
    }

    class TimerClickListener implements OnClickListener {

        public void onClick(View arg0) {
            ibFilterRandom.setImageResource(R.drawable.random1);
            ibAlbum.setImageResource(R.drawable.photo);
            inRect.setImageResource(R.drawable.portrait);
            ibSquare.setImageResource(R.drawable.horizontal);
            ibTimer.setImageResource(R.drawable.clock);

            // Shows the timer seek bar. A new change listener is installed on each click,
            // replacing the previous one.
            linTimer.setVisibility(View.VISIBLE);

            seekBarTime.setOnSeekBarChangeListener(new TimerSeekBarListener());

        }

        class TimerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The progress is written to the label and parsed back, so clickTime always equals
                // the seek bar progress; the range depends on the seek bar's maximum.
                txtSeekBar.setText(String.valueOf(progress));
                clickTime = Integer.parseInt(txtSeekBar.getText().toString());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }

    }

    /**
     * Index of the last effect picked at random; it starts at 0, which is the thumbnail marked in
     * onCreate.
     */
    int randomEffects = 0;

    class RandomEffectClickListener implements OnClickListener {

        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.random1);
            ibAlbum.setImageResource(R.drawable.photo);
            inRect.setImageResource(R.drawable.portrait);
            ibSquare.setImageResource(R.drawable.horizontal);
            ibTimer.setImageResource(R.drawable.clock);
            // Every index, including 0 and 17 to 20, goes through Image_effect here, while the
            // thumbnails build those five filters directly.
            randomEffects = getRandom(filterEffects);
            Image_effect(randomEffects);
            txtCameraGPU.setVisibility(View.VISIBLE);
            txtCameraGPU.setText(gpuFilterName[randomEffects]);
            txtCameraGPU.setTextSize(30);
            txtCameraGPU.postDelayed(new HideFilterNameTask(), 5000);
            // Highlights the thumbnail of the chosen effect so the effects strip matches the
            // preview.
            highlightOverlay(randomEffects);
        }

        class HideFilterNameTask implements Runnable {

            public void run() {
                txtCameraGPU.setVisibility(View.INVISIBLE);
            }
        }

    }

    class FullFrameClickListener implements OnClickListener {

        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.random1);
            ibAlbum.setImageResource(R.drawable.photo);
            inRect.setImageResource(R.drawable.portrait);
            ibSquare.setImageResource(R.drawable.horizontal);
            ibTimer.setImageResource(R.drawable.clock);

            // Full-frame mode: flag 0 goes to the preview and both masking strips are hidden.
            indexFlag = 0;
            ibSquare.setVisibility(View.INVISIBLE);
            inRect.setVisibility(View.VISIBLE);
            mView1.setVisibility(View.INVISIBLE);
            mView2.setVisibility(View.INVISIBLE);
        }
    }

    class SquareFrameClickListener implements OnClickListener {

        public void onClick(View v) {
            ibFilterRandom.setImageResource(R.drawable.random1);
            ibAlbum.setImageResource(R.drawable.photo);
            inRect.setImageResource(R.drawable.portrait);
            ibSquare.setImageResource(R.drawable.horizontal);
            ibTimer.setImageResource(R.drawable.clock);

            // Square mode: flag 1 goes to the preview, and two strips cover the part of the camera
            // area that falls outside a square.
            indexFlag = 1;
            // The variable named height holds the container's width and width holds its height. n
            // is half the difference, for example 1080 wide and 1920 tall gives n = 420.
            int height = relCamera.getWidth();
            int width = relCamera.getHeight();
            int n = (width - height);
            n = n / 2;
            ViewGroup.LayoutParams params1 = mView1.getLayoutParams();
            params1.height = n;
            // Each strip is as wide as the container and n tall. In the example, two 1080x420
            // strips leave 1080 of the 1920 height uncovered; where the strips sit comes from the
            // layout.
            params1.width = height;
            ViewGroup.LayoutParams params2 = mView2.getLayoutParams();
            mView1.setLayoutParams(params1);
            params2.height = n;
            params2.width = height;
            mView2.setLayoutParams(params2);
            ibSquare.setVisibility(View.VISIBLE);
            inRect.setVisibility(View.INVISIBLE);
            mView1.setVisibility(View.VISIBLE);
            mView2.setVisibility(View.VISIBLE);
        }

    }

}
