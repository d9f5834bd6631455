/*
 * Replacement for the image chooser library, which no registry here serves: the type of
 * ImageChooserListener.onImagesChosen. ImageChooserManager picks one image at a time and never
 * hands one on.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
