/*
 * Sets up the fake hardware several tests need, and writes test pictures. phone must run before an
 * activity is built, so the screen finds the shadows configured when it starts. picture writes a
 * JPEG into the cache directory and returns its file.
 */
package torlerio.myfacemakup;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device's part under Robolectric: a phone that reports OpenGL ES 2, has an accelerometer and
 * two cameras, 0 facing back and 1 facing front, and pictures on its storage.
 */
public final class Device {

    private Device() {
    }

    public static void phone() {
        ConfigurationInfo glInfo = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is 2.0.
        glInfo.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(glInfo);
        // The preview tests rely on these mounting angles. The back camera's 90 turns a capture
        // from a flat device a quarter turn, and the front camera's 270 against a device at 90
        // gives a half turn.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Writes a JPEG of the given size to the app's cache: its left half red, its right half blue.
     */
    public static File picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // width / 2f splits odd widths exactly, and pixels left of the midpoint are red. JPEG
        // compression blurs the edge, so tests sample well away from it.
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
