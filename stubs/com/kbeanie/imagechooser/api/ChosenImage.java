/*
 * Replacement for the image chooser library, which no registry here serves: only the members that
 * the app calls. The copy of a picked image that ImageChooserManager made.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
