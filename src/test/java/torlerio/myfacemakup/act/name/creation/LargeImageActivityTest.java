/*
 * Checks that the large-image screen shows the file named by imagePath. A 30 by 20 test picture is
 * written, the screen is started with its path, and the image view's drawable must report the same
 * 30 by 20 size.
 */
package torlerio.myfacemakup.act.name.creation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import torlerio.myfacemakup.Device;
import torlerio.myfacemakup.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LargeImageActivityTest {

    @Test
    public void showsThePictureNamedByImagePath() throws Exception {
        String path = Device.picture("saved.jpg", 30, 20).getPath();
        LargeImageActivity screen = Robolectric.buildActivity(LargeImageActivity.class,
                new Intent().putExtra("imagePath", path)).setup().get();
        Drawable shown = ((ImageView) screen.findViewById(R.id.imgLargeImage)).getDrawable();
        assertEquals(30, shown.getIntrinsicWidth());
        assertEquals(20, shown.getIntrinsicHeight());
    }
}
