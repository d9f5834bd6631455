/*
 * Drives the camera screen under Robolectric on the phone from Device, with camera and storage
 * permissions granted before each test. Package-visible fields of Act_Camera are read directly,
 * private ones through the field helper, and effect choices are compared by the class that
 * Applyeffects yields. Timed behaviour, such as the name label hiding, the timer countdown, the
 * capture lock and the pause between camera switches, is checked by advancing the main looper's
 * clock with idleFor.
 */
package torlerio.myfacemakup.act.name.selfie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.Rotation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import torlerio.myfacemakup.Device;
import torlerio.myfacemakup.R;
import torlerio.myfacemakup.act.adapter.base.Global;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActCameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Act_Camera> controller;
    private Act_Camera camera;

    @Before
    public void phone() {
        Device.phone();
        // Granted here so most tests start the screen without a permission request; a test that
        // needs a refusal denies the permission before open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open() {
        // setup takes the screen through create, start and resume, so a test can inspect it right
        // after open.
        controller = Robolectric.buildActivity(Act_Camera.class).setup();
        camera = controller.get();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private GPUImageFilter handedToGpuImage() throws Exception {
        // The filter the screen last gave its GPUImage, read from mFilter inside mGPUImage.
        return field(field(camera, "mGPUImage"), "mFilter");
    }

    private Camera openCamera() throws Exception {
        return field(field(camera, "cameraLoaders"), "myCamera");
    }

    static Class<?> effectClass(int effect) {
        // The listener runs inside Applyeffects, so chosen[0] is set on return. Only the class is
        // returned, because every call builds a new object.
        GPUImageFilter[] chosen = new GPUImageFilter[1];
        new GPUImageFilterTools().Applyeffects(effect, RuntimeEnvironment.getApplication(),
                filter -> chosen[0] = filter);
        return chosen[0].getClass();
    }

    private int tileColor(int tile) {
        // Tile views carry ids equal to their effect numbers, 0 to 20. The cast fails on a tile
        // whose background is still null.
        return ((ColorDrawable) camera.findViewById(tile).getBackground()).getColor();
    }

    private String shownName() {
        return ((TextView) camera.findViewById(R.id.txtCameraGPU)).getText().toString();
    }

    private void click(int id) {
        camera.findViewById(id).performClick();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void setTimer(int seconds) {
        // Robolectric would run the countdown's fades at once and move the clock with them: frames
        // stay paused, and oneSecond plays a fade to its end.
        ShadowChoreographer.setPaused(true);
        click(R.id.ibTimer);
        ((SeekBar) camera.findViewById(R.id.seekBarCameraTime)).setProgress(seconds);
    }

    private void oneSecond(TextView countDown) {
        // The first idle lets the second's tick run. Backdating the fade's start by 1000 ms makes
        // getTransformation treat a fade of up to one second as ended, and idleFor(0) then runs
        // whatever that end posts.
        idleFor(1000);
        Animation fade = countDown.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        fade.setStartTime(now - 1000);
        fade.getTransformation(now, new Transformation());
        idleFor(0);
    }

    /**
     * The picture starts with the autofocus pass, neither earlier nor later than millis from now.
     */
    private void assertPictureAfter(long millis) throws Exception {
        // One millisecond short there is no autofocus yet; one millisecond later it has been
        // requested, which pins the moment exactly.
        idleFor(millis - 1);
        assertFalse(shadowOf(openCamera()).hasRequestedAutoFocus());
        idleFor(1);
        assertTrue(shadowOf(openCamera()).hasRequestedAutoFocus());
    }

    @Test
    public void opensFrontCameraIntoGpuImageAndShowsTheStrip() throws Exception {
        open();
        // With two cameras the screen starts on the front one, id 1, shown turned 90 degrees and
        // flipped. The NONE tile is marked black among 21 tiles, and tile 1 has no background.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        GPUImageRenderer renderer = field(field(camera, "mGPUImage"), "mRenderer");
        assertEquals(Rotation.ROTATION_90, renderer.getRotation());
        assertTrue(renderer.isFlippedHorizontally() || renderer.isFlippedVertically());
        assertEquals("NONE", shownName());
        assertEquals(21, ((LinearLayout) camera.findViewById(R.id.hscLinGPU)).getChildCount());
        assertEquals(Color.BLACK, tileColor(0));
        assertNull(camera.findViewById(1).getBackground());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ibSwitchCamera).getVisibility());
        // The effect name label is expected to be hidden by 5000 ms.
        idleFor(5000);
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.txtCameraGPU).getVisibility());
    }

    @Test
    public void oneCameraOpensItAndHidesTheSwitch() {
        // A single camera with default info, which faces back, leaves id 0 as the only choice and
        // removes the switch button.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        open();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, camera.findViewById(R.id.ibSwitchCamera).getVisibility());
    }

    @Test
    public void refusingTheCameraClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        // The camera request uses code 111 and asks for the camera alone; answering it with a
        // denial finishes the screen.
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        camera.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
    }

    @Test
    public void effectsPanelPicksATileAndCloses() throws Exception {
        open();
        click(R.id.ibEdit);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.linHSCFilter).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.linCameraUpper).getVisibility());
        // While the panel is open, the upper bar is gone and capture is disabled.
        assertFalse(camera.findViewById(R.id.ibCapture).isEnabled());

        // Choosing tile 5 moves the black mark from tile 0, which turns white, and shows HEFE.
        // Tile 19 reaches GRAYSCALE through FilterType index 3.
        click(5);
        assertEquals(Color.BLACK, tileColor(5));
        assertEquals(Color.WHITE, tileColor(0));
        assertEquals("HEFE", shownName());
        assertEquals(effectClass(5), handedToGpuImage().getClass());
        click(19);
        assertEquals("GRAYSCALE", shownName());
        assertEquals(effectClass(19), handedToGpuImage().getClass());

        // The down arrow closes the panel and re-enables capture. Back with the panel open closes
        // only the panel, not the screen.
        click(R.id.inDownArrow);
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.linHSCFilter).getVisibility());
        assertTrue(camera.findViewById(R.id.ibCapture).isEnabled());
        click(R.id.ibEdit);
        camera.onBackPressed();
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.linHSCFilter).getVisibility());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void filterOfTheSameClassIsIgnored() throws Exception {
        open();
        GPUImageFilter none = handedToGpuImage();
        click(R.id.ibEdit);
        // Choosing tile 0 while NONE is active, or tile 8 twice, leaves the very same filter
        // object in place, since the new filter has the same class.
        click(0);
        assertSame(none, handedToGpuImage());
        click(8);
        GPUImageFilter lomo = handedToGpuImage();
        click(8);
        assertSame(lomo, handedToGpuImage());
    }

    @Test
    public void randomButtonSetsAndMarksAnEffect() throws Exception {
        open();
        click(R.id.ibFilter);
        // randomEffects holds the effect the random button chose; its name, its tile mark and the
        // filter class must all agree.
        int effect = camera.randomEffects;
        assertEquals(camera.gpuFilterName[effect], shownName());
        assertEquals(Color.BLACK, tileColor(effect));
        assertEquals(effectClass(effect), handedToGpuImage().getClass());
    }

    @Test
    public void captureSavesAndOpensThePreview() throws Exception {
        open();
        click(R.id.ibCapture);
        // The gallery button stays disabled while a capture is under way.
        assertFalse(camera.findViewById(R.id.ibGallery).isEnabled());
        // Runs the posted capture step, which asks the camera to autofocus. Reporting success lets
        // the picture be taken and saved.
        idleFor(0);
        Camera device = openCamera();
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
        shadowOf(device).invokeAutoFocusCallback(true, device);

        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(Act_Camera_Preview.class.getName(), preview.getComponent().getClassName());
        // The capture is saved as temp.jpg in Global.FOLDER_NAME and sent with flag 0 and the
        // front camera's id, 1, which are extras that Act_Camera_Preview reads.
        assertEquals(Global.FOLDER_NAME + "temp.jpg", preview.getStringExtra("file_cap"));
        assertTrue(new File(Global.FOLDER_NAME + "temp.jpg").exists());
        assertEquals(0, preview.getIntExtra("flag", -1));
        assertEquals(1, preview.getIntExtra("cameraId", -1));
        // The preview takes its filter from this static field, so it must be the very object now
        // on the camera's GPUImage.
        assertSame(handedToGpuImage(), Act_Camera.gpuImageFilter);
        assertTrue(camera.isFinishing());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // One sensor listener is registered while the screen lives, and none remain after destroy.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void captureRules() throws Exception {
        // Continuous-picture focus takes the picture at once; without storage permission it asks,
        // and a refusal closes the screen.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Camera device = openCamera();
        Camera.Parameters parameters = device.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        device.setParameters(parameters);
        click(R.id.ibCapture);
        idleFor(0);
        // No autofocus request is made in this focus mode. Without storage permission, the screen
        // asks for it with code 110.
        assertFalse(shadowOf(device).hasRequestedAutoFocus());
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        camera.onRequestPermissionsResult(110, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
        // After the refusal the screen finishes, and the only activity started is the permission
        // dialog's own intent, never the preview.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(camera).getNextStartedActivity().getAction());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void volumeDownCapturesAndLocksForTenSeconds() {
        open();
        setTimer(3);
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN));
        // The first volume-down press starts a capture on the 3-second timer and disables the
        // capture button. A second press only shows the in-progress toast.
        assertFalse(camera.findViewById(R.id.ibCapture).isEnabled());
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("Capture photo in progress...", ShadowToast.getTextOfLatestToast());
        controller.pause();
        idleFor(10000);
        // Even with the screen paused, the capture lock is expected to clear within 10000 ms.
        assertFalse(camera.captureInProgress);
    }

    @Test
    public void timerCountsDownBeforeThePicture() throws Exception {
        open();
        setTimer(3);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.linSeekBarTime).getVisibility());
        TextView countDown = camera.findViewById(R.id.txtCameraCountDown);
        // The label shows the chosen seconds and still reads 3 after the click. Each played second
        // lowers it by one, and the picture follows 2000 ms after the label reads 2.
        assertEquals("3", countDown.getText().toString());
        click(R.id.ibCapture);
        assertEquals("3", countDown.getText().toString());
        oneSecond(countDown);
        assertEquals("2", countDown.getText().toString());
        assertPictureAfter(2000);
    }

    @Test
    public void pauseAndResumeGoOnFromTheSecondsLeft() throws Exception {
        open();
        setTimer(3);
        click(R.id.ibCapture);
        TextView countDown = camera.findViewById(R.id.txtCameraCountDown);
        oneSecond(countDown);
        controller.pause();
        idleFor(5000);
        controller.resume();
        // Five paused seconds do not count: after resume the label still reads 2, and the picture
        // waits the same 2000 ms.
        assertEquals("2", countDown.getText().toString());
        assertPictureAfter(2000);
    }

    @Test
    public void switchAlternatesCamerasAtMostOnceIn2500Ms() throws Exception {
        open();
        // The test waits 2500 ms after opening before the first switch. A second click straight
        // after a switch keeps the same back Camera object, and after another 2500 ms switching
        // works again.
        idleFor(2500);
        click(R.id.ibSwitchCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera back = openCamera();
        click(R.id.ibSwitchCamera);
        assertSame(back, openCamera());
        idleFor(2500);
        click(R.id.ibSwitchCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void squareModeShowsTwoBarsAroundACentredSquare() {
        open();
        View container = camera.findViewById(R.id.relativeCamera);
        click(R.id.ibPhotoRectangle);
        assertEquals(1, camera.indexFlag);
        View upper = camera.findViewById(R.id.mView1);
        assertEquals(View.VISIBLE, upper.getVisibility());
        // Each bar is half the height left over by the square: a 480 by 800 container gives (800 -
        // 480) / 2 = 160 px above and below.
        assertEquals((container.getHeight() - container.getWidth()) / 2,
                upper.getLayoutParams().height);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ibPhotoSquare).getVisibility());
        // The square button returns to flag 0 and hides both bars with INVISIBLE, so they keep
        // their space in the layout.
        click(R.id.ibPhotoSquare);
        assertEquals(0, camera.indexFlag);
        assertEquals(View.INVISIBLE, upper.getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.mView2).getVisibility());
    }

    private void pick(Uri image) {
        click(R.id.ibGallery);
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        // A null image sends RESULT_OK with no intent at all, the case galleryChecks covers.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK,
                image == null ? null : new Intent().setData(image));
    }

    @Test
    public void galleryImageOpensTheFilterScreenOnACopy() throws Exception {
        open();
        click(R.id.ibGallery);
        ShadowActivity.IntentForResult chooser = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // The gallery opens GET_CONTENT with request code 291, and the result is processed after
        // idleFor(0).
        assertEquals(291, chooser.requestCode);
        File picked = Device.picture("picked.jpg", 40, 30);
        shadowOf(camera).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idleFor(0);

        Intent filters = shadowOf(camera).getNextStartedActivity();
        assertEquals(Act_Filters_SavePic.class.getName(), filters.getComponent().getClassName());
        String copy = filters.getStringExtra("imagePath");
        assertFalse(copy.equals(picked.getPath()));
        // The filter screen gets a new .jpg path rather than the picked file, holding a copy of
        // the same size.
        assertTrue(copy.endsWith(".jpg") && new File(copy).length() == picked.length());
    }

    @Test
    public void galleryChecks() throws Exception {
        open();
        pick(null);
        idleFor(0);
        // The checks run in order on one screen: no data, a GIF, a text file named .jpg, and then
        // no data again, which is now expected to give a different message.
        assertEquals("Please select the image", ShadowToast.getTextOfLatestToast());

        pick(Uri.fromFile(Device.picture("moving.gif", 10, 10)));
        idleFor(0);
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());

        File notAnImage = new File(app.getCacheDir(), "notes.jpg");
        try (FileWriter writer = new FileWriter(notAnImage)) {
            writer.write("not an image");
        }
        // Cleared so the null check sees only what the unreadable file produces: no toast and no
        // new screen.
        ShadowToast.reset();
        pick(Uri.fromFile(notAnImage));
        idleFor(0);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());

        pick(null);
        idleFor(0);
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsAPendingCaptureAndCloses() throws Exception {
        open();
        setTimer(3);
        click(R.id.ibCapture);
        Camera device = openCamera();
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        idleFor(5000);
        // Back during the countdown finishes the screen, and the pending capture never reaches
        // autofocus, even 5000 ms later.
        assertFalse(shadowOf(device).hasRequestedAutoFocus());
    }

    @Test
    public void previewAndPictureSizeRules() throws Exception {
        open();
        Camera device = openCamera();
        List<Camera.Size> preview = Arrays.asList(device.new Size(1280, 720),
                device.new Size(800, 600), device.new Size(320, 240));
        // The target ratio 640 / 480 = 1.33 is shared by 800x600 and 320x240, but not by 1280x720.
        // 800x600 is expected, since its height is 120 from 480 against 240.
        assertEquals(device.new Size(800, 600), camera.getOptimalPreviewSize(preview, 640, 480));
        List<Camera.Size> wide = Arrays.asList(device.new Size(1280, 720),
                device.new Size(854, 480));
        // With no 4:3 size, 854x480, whose height matches 480, is expected over 1280x720. A null
        // list gives null.
        assertEquals(device.new Size(854, 480), camera.getOptimalPreviewSize(wide, 640, 480));
        assertNull(camera.getOptimalPreviewSize(null, 640, 480));

        List<Camera.Size> pictures = Arrays.asList(device.new Size(640, 480),
                device.new Size(1600, 1200), device.new Size(1280, 960), device.new Size(1280, 720));
        // Among the 4:3 sizes, 1600x1200 is wider than 1280, and 1280x960 is chosen over 640x480.
        // Without any 4:3 size, 1920x1080 comes back even though it is wider than 1280.
        assertEquals(device.new Size(1280, 960), camera.determineBestSize(pictures, 1280));
        List<Camera.Size> noFourThree = Arrays.asList(device.new Size(1920, 1080),
                device.new Size(1280, 720));
        assertEquals(device.new Size(1920, 1080), camera.determineBestSize(noFourThree, 1280));
    }
}
