/*
 * Robolectric tests that open Act_Filters_SavePic on a picture written by Device.picture, passing
 * its path as the "imagePath" extra. They check how the picture is fitted to the screen, the strip
 * of effect tiles, and the done path. Each test must call open before the helpers, since they read
 * the screen field it sets.
 */
package torlerio.myfacemakup.act.name.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import torlerio.myfacemakup.Device;
import torlerio.myfacemakup.R;
import torlerio.myfacemakup.act.adapter.base.Global;
import torlerio.myfacemakup.act.name.creation.LargeImageActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActFiltersSavePicTest {
    private Act_Filters_SavePic screen;

    @Before
    public void phone() {
        Device.phone();
    }

    private void open(File image) {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out before any check reads them.
        screen = Robolectric.buildActivity(Act_Filters_SavePic.class,
                new Intent().putExtra("imagePath", image.getPath())).setup().get();
    }

    /**
     * Tiles are found by a view id equal to their effect index (7 and 0 below), and the cast fails
     * if a tile's background is not a plain colour.
     */
    private int tileColor(int tile) {
        return ((ColorDrawable) screen.findViewById(tile).getBackground()).getColor();
    }

    private void assertImageSize(int width, int height) {
        ViewGroup.LayoutParams size = screen.findViewById(R.id.mainGPUImage).getLayoutParams();
        assertEquals(width, size.width);
        assertEquals(height, size.height);
    }

    @Test
    public void opensTheImageFittedAndPicksAnEffect() throws Exception {
        open(Device.picture("wide.jpg", 100, 50));
        int screenWidth = screen.getResources().getDisplayMetrics().widthPixels;
        // The 100×50 picture is twice as wide as it is tall, so it takes the full screen width and
        // half that height: on a 480-pixel-wide screen, 480 by 240.
        assertImageSize(screenWidth, screenWidth / 2);
        // There is one tile for each of the effects 0 to 20.
        assertEquals(21, ((LinearLayout) screen.findViewById(R.id.hscLinGPU)).getChildCount());

        screen.findViewById(7).performClick();
        GPUImageView image = screen.findViewById(R.id.mainGPUImage);
        assertEquals(ActCameraTest.effectClass(7), image.getFilter().getClass());
        // The picked tile takes the top bar colour, while the others, such as tile 0, stay white.
        assertEquals(screen.getResources().getColor(R.color.top_bar_color), tileColor(7));
        assertEquals(Color.WHITE, tileColor(0));
        TextView name = screen.findViewById(R.id.txtCameraGPU);
        assertEquals("INKWELL", name.getText().toString());
        // Advancing the main looper's clock by five seconds runs the delayed step that hides the
        // effect name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, name.getVisibility());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tallImageFitsTheScreenHeight() throws Exception {
        open(Device.picture("tall.jpg", 100, 400));
        int screenHeight = screen.getResources().getDisplayMetrics().heightPixels;
        // A picture four times taller than it is wide fills the screen height instead: on an
        // 800-pixel-high screen, 200 by 800.
        assertImageSize(screenHeight / 4, screenHeight);
    }

    @Test
    public void doneDeletesTheInputAndOpensTheSavedPicture() throws Exception {
        File input = Device.picture("input.jpg", 100, 50);
        open(input);
        screen.findViewById(R.id.linHeaderGPUDone).performClick();
        assertFalse(input.exists());
        assertTrue(screen.fileName.matches("\\d+\\.jpg"));

        // GPUImage calls back once OpenGL has drawn and saved the picture.
        screen.onPictureSaved(null);
        Intent large = shadowOf(screen).getNextStartedActivity();
        assertEquals(LargeImageActivity.class.getName(), large.getComponent().getClassName());
        // The expected file is in the public Pictures folder, under TEMP_FOLDER_NAME2, with the
        // name the screen chose.
        File saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), Global.TEMP_FOLDER_NAME2 + "/" + screen.fileName);
        assertEquals(saved.getPath(), large.getStringExtra("imagePath"));
    }
}
