/*
 * Replacement for the image chooser library, which no registry here serves: only the members that
 * the app calls.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
