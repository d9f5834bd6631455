/*
 * Replacement for the image chooser library, which no registry here serves: only the members that
 * the app calls. It picks one image through the system's picker and copies it into a folder of its
 * own, keeping its file extension.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private File folder;
    private ImageChooserListener listener;

    /**
     * type is the request code of the picker's result. No thumbnails are made, whatever
     * shouldCreateThumbnails says.
     */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.folder = new File(activity.getFilesDir(), "imagechooser");
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes the copies of earlier picks.
     */
    public void clearOldFiles() {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Starts the system's image picker and returns the folder for reinitialize.
     */
    public String choose() {
        activity.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), type);
        return folder.getAbsolutePath();
    }

    /**
     * Takes back the folder that choose returned, for a manager made after the screen was
     * recreated.
     */
    public void reinitialize(String path) {
        if (path != null) {
            folder = new File(path);
        }
    }

    /**
     * Copies the image in the picker's result and hands the copy to the listener.
     */
    public void submit(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onError("No image was chosen");
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        String name = uri.getLastPathSegment();
        String mimeType = resolver.getType(uri);
        String extension = "";
        if (name != null && name.lastIndexOf('.') > 0) {
            extension = name.substring(name.lastIndexOf('.'));
        } else if (mimeType != null) {
            extension = "." + mimeType.substring(mimeType.indexOf('/') + 1);
        }
        folder.mkdirs();
        File copy = new File(folder, System.currentTimeMillis() + extension);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            listener.onError("The image could not be read: " + e.getMessage());
            return;
        }
        listener.onImageChosen(new ChosenImage(copy.getAbsolutePath()));
    }
}
