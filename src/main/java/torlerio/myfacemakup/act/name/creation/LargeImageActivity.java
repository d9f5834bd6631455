/*
 * Decodes the file whose path arrives in the imagePath extra and shows it at its own size in the
 * screen's single image view; the screen does nothing else.
 */
package torlerio.myfacemakup.act.name.creation;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import torlerio.myfacemakup.R;

/**
 * Shows the saved picture named by the imagePath extra.
 */
public class LargeImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_image_activity);
        ImageView imgLarge = findViewById(R.id.imgLargeImage);
        imgLarge.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath")));
    }
}
