/*
 * Takes the capture Act_Camera wrote to the path in the file_cap extra and rewrites that file once
 * so it stands upright, keeping only its centred square when the flag extra is 1. The turn comes
 * from pictureRotation, which combines the device angle sent as the rotation extra with the facing
 * and mounting angle CameraHelper reports for cameraId. Only after that is the path handed on as
 * imagePath and the superclass started. The filter Act_Camera left in its static field is then
 * applied to the view.
 */
package torlerio.myfacemakup.act.name.selfie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.OrientationEventListener;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import torlerio.myfacemakup.R;

/**
 * The picture Act_Camera has just taken, turned upright and, for flag 1, cropped to the centred
 * square, shown with the camera's filter. From there it is the filter screen for that picture.
 */
public class Act_Camera_Preview extends Act_Filters_SavePic {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String fileCap = intent.getStringExtra("file_cap");
        // The file is rewritten upright once; a recreated screen finds it done.
        if (savedInstanceState == null) {
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            new CameraHelper(this).getCameraInfo(intent.getIntExtra("cameraId", 0), cameraInfo);
            writeUpright(fileCap, pictureRotation(intent.getIntExtra("rotation", 0), cameraInfo),
                    intent.getIntExtra("flag", 0) == 1);
        }
        // Set before super.onCreate runs, so the extra is already on the intent the superclass
        // receives.
        intent.putExtra("imagePath", fileCap);
        super.onCreate(savedInstanceState);
        GPUImageView gpuImageView = findViewById(R.id.mainGPUImage);
        gpuImageView.setFilter(Act_Camera.gpuImageFilter);
    }

    /**
     * The device's angle rounded to 90 degrees (unknown when lying flat, taken as 0), combined
     * with the camera's mounting as Camera.Parameters.setRotation describes it.
     */
    static int pictureRotation(int rotation, CameraHelper.CameraInfo2 cameraInfo) {
        if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            rotation = 0;
        }
        // Rounds to the nearest quarter turn: 80 becomes (125 / 90) * 90 = 90, and 350 becomes
        // 360, which the % 360 below folds back to a valid angle.
        rotation = (rotation + 45) / 90 * 90;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: a mounting of 270 with the device at 90 gives (270 - 90 + 360)
            // % 360 = 180.
            return (cameraInfo.orientation - rotation + 360) % 360;
        }
        return (cameraInfo.orientation + rotation) % 360;
    }

    private void writeUpright(String file, int degrees, boolean square) {
        Bitmap picture = BitmapFactory.decodeFile(file);
        int x = 0, y = 0, width = picture.getWidth(), height = picture.getHeight();
        if (square) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap applies the crop window and the rotation together, so a 90-degree turn
        // swaps width and height; true asks for smoothing of the rotated pixels.
        Bitmap upright = Bitmap.createBitmap(picture, x, y, width, height, matrix, true);
        // Overwrites the capture in place at full JPEG quality, so the path given to the
        // superclass now holds the upright picture.
        try (FileOutputStream out = new FileOutputStream(file)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
