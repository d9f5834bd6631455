/*
 * Runs Act_Camera_Preview on a fresh 80 by 40 capture and reads back the file it rewrote, checking
 * the size and where the red half ended up. Each run also confirms that the view carries the same
 * filter object held in Act_Camera.gpuImageFilter.
 */
package torlerio.myfacemakup.act.name.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.OrientationEventListener;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import torlerio.myfacemakup.Device;
import torlerio.myfacemakup.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActCameraPreviewTest {

    @Before
    public void phone() {
        Device.phone();
    }

    /**
     * Opens the preview on an 80x40 capture whose left half is red, and returns the rewritten file.
     */
    private Bitmap preview(int flag, int rotation, int cameraId) throws Exception {
        File capture = Device.picture("temp.jpg", 80, 40);
        Act_Camera_Preview preview = Robolectric.buildActivity(Act_Camera_Preview.class,
                new Intent().putExtra("file_cap", capture.getPath()).putExtra("flag", flag)
                        .putExtra("rotation", rotation).putExtra("cameraId", cameraId))
                .setup().get();
        GPUImageView image = preview.findViewById(R.id.mainGPUImage);
        assertSame(Act_Camera.gpuImageFilter, image.getFilter());
        // The screen overwrote the capture in place, so decoding the same path gives the upright
        // result.
        return BitmapFactory.decodeFile(capture.getPath());
    }

    private static boolean isRed(int pixel) {
        // The thresholds are loose because a JPEG round trip shifts colours slightly.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void squareCaptureIsCroppedTurnedUprightAndFiltered() throws Exception {
        Act_Camera.gpuImageFilter = new GPUImageSepiaFilter();
        // The back camera lies at 90 degrees; a flat device counts as upright.
        Bitmap upright = preview(1, OrientationEventListener.ORIENTATION_UNKNOWN, 0);
        // Flag 1 crops 80 by 40 to the 40 by 40 square at x = 20, whose left 20 columns are red. A
        // 90-degree turn moves that left side to the top, so row 5 is red and row 35 is blue.
        assertEquals(40, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(true, isRed(upright.getPixel(20, 5)));
        assertEquals(false, isRed(upright.getPixel(20, 35)));
    }

    @Test
    public void frontCameraTurnsAgainstTheRoundedDeviceAngle() throws Exception {
        // Front camera at 270, device at 80 rounded to 90: 180 degrees, and the full frame.
        Bitmap upright = preview(0, 80, 1);
        // Flag 0 keeps the whole frame, and a half turn moves the red left half to the right:
        // column 70 is red and column 10 is blue.
        assertEquals(80, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(true, isRed(upright.getPixel(70, 20)));
        assertEquals(false, isRed(upright.getPixel(10, 20)));
    }
}
