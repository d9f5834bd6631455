/*
 * Builds the GPUImage filter for one of 21 effect numbers and hands it to a listener. Applyeffects
 * sends 0 and 17 to 20 to createFilterForType through the order of FilterType, and sends 1 to 16
 * to look, which chains several adjustments in a GPUImageFilterGroup. A new filter object is built
 * on every call, so callers compare effects by class rather than by identity.
 */
package torlerio.myfacemakup.act.name.selfie;

import static java.util.Arrays.asList;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The 21 effects of the camera and filter screens, built from GPUImage's filters. Both screens
 * ignore a filter of the same class as the current one, so every effect is a class of its own:
 * each look below is an anonymous subclass of GPUImageFilterGroup.
 */
public class GPUImageFilterTools {

    /**
     * In the order of tiles 0 and 17 to 20.
     */
    public enum FilterType {
        /**
         * Applyeffects picks these constants by position, so reordering them changes what tiles 0
         * and 17 to 20 apply.
         */
        WHITE_BALANCE, MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA
    }

    public interface OnGpuImageFilterChosenListener {
        /**
         * Called once, on the caller's thread, before Applyeffects returns.
         */
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            default:
                // 5000 K with no tint is neutral: the "NONE" tile keeps the colours as they are.
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
        }
    }

    /**
     * Hands the listener the filter of effect 0 to 20, in the order of the screens' name lists.
     */
    public void Applyeffects(int effect, Context context, OnGpuImageFilterChosenListener listener) {
        // Effect 0 maps to index 0, and 17 to 20 map to indexes 1 to 4; for example, 19 gives
        // values()[3], which is GRAYSCALE. The effect must lie in 0 to 20, because 21 would ask
        // for index 5 of the five values and throw.
        if (effect == 0 || effect > 16) {
            listener.onGpuImageFilterChosenListener(createFilterForType(context,
                    FilterType.values()[effect == 0 ? 0 : effect - 16]));
        } else {
            // Effects 1 to 16, and any negative number, go to look.
            listener.onGpuImageFilterChosenListener(look(effect));
        }
    }

    /**
     * A GPUImageFilterGroup runs its filters in list order, each on the previous one's output, so
     * the order changes the result. In GPUImage, brightness adds its amount to each channel (0 is
     * neutral), contrast scales the distance from mid-grey (1 is neutral), saturation 1 is
     * neutral, and the three RGB factors multiply red, green and blue. The trailing {} makes each
     * case a class of its own.
     */
    private static GPUImageFilter look(int effect) {
        switch (effect) {
            case 1: // 1977: pink, bright and faded
                // Example: a channel at 0.5 becomes 0.6 after brightness 0.1, then 0.5 + (0.6 -
                // 0.5) * 0.9 = 0.59 after contrast; only red is then raised, to 0.649, by its 1.1
                // factor.
                return new GPUImageFilterGroup(asList(new GPUImageBrightnessFilter(0.1f),
                        new GPUImageContrastFilter(0.9f), new GPUImageRGBFilter(1.1f, 0.95f, 1.05f))) {
                };
            case 2: // Amaro: bright, airy, a little green, dark corners
                return new GPUImageFilterGroup(asList(new GPUImageBrightnessFilter(0.1f),
                        new GPUImageRGBFilter(0.95f, 1.05f, 1.0f), new GPUImageVignetteFilter())) {
                };
            case 3: // Brannan: hard contrast, muted, yellow
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(1.4f),
                        new GPUImageSaturationFilter(0.7f), new GPUImageRGBFilter(1.1f, 1.05f, 0.85f))) {
                };
            case 4: // Earlybird: faded sepia, dark corners
                // Sepia at 0.4 blends only partway toward full sepia, and the vignette uses
                // GPUImage's default settings.
                return new GPUImageFilterGroup(asList(new GPUImageSepiaFilter(0.4f),
                        new GPUImageContrastFilter(0.9f), new GPUImageVignetteFilter())) {
                };
            case 5: // Hefe: warm, rich and contrasty, dark corners
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(1.3f),
                        new GPUImageSaturationFilter(1.3f), new GPUImageRGBFilter(1.1f, 1.0f, 0.9f),
                        new GPUImageVignetteFilter())) {
                };
            case 6: // Hudson: cool blue and bright
                return new GPUImageFilterGroup(asList(new GPUImageBrightnessFilter(0.05f),
                        new GPUImageContrastFilter(1.1f), new GPUImageRGBFilter(0.9f, 1.0f, 1.2f))) {
                };
            case 7: // Inkwell: black and white with strong contrast
                // Grayscale comes first, so the contrast boost works on the grey image.
                return new GPUImageFilterGroup(asList(new GPUImageGrayscaleFilter(),
                        new GPUImageContrastFilter(1.3f))) {
                };
            case 8: // Lomo: saturated and contrasty, dark corners
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(1.4f),
                        new GPUImageSaturationFilter(1.4f), new GPUImageVignetteFilter())) {
                };
            case 9: // Lord Kelvin: strong orange
                // Red is multiplied by 1.3 and blue by 0.7 after saturation is raised. A grey of
                // 0.5 is unchanged by saturation, so it ends at 0.65, 0.5 and 0.35.
                return new GPUImageFilterGroup(asList(new GPUImageSaturationFilter(1.2f),
                        new GPUImageRGBFilter(1.3f, 1.0f, 0.7f))) {
                };
            case 10: // Nashville: pink and peach, soft
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(0.9f),
                        new GPUImageBrightnessFilter(0.05f), new GPUImageRGBFilter(1.2f, 0.95f, 0.9f))) {
                };
            case 11: // Rise: warm glow, soft
                return new GPUImageFilterGroup(asList(new GPUImageBrightnessFilter(0.1f),
                        new GPUImageContrastFilter(0.9f), new GPUImageRGBFilter(1.1f, 1.05f, 0.9f))) {
                };
            case 12: // Sierra: faded and muted
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(0.8f),
                        new GPUImageSaturationFilter(0.8f), new GPUImageBrightnessFilter(0.05f))) {
                };
            case 13: // Sutro: dark, purple-brown, dark corners
                // The only negative brightness here: every channel loses 0.1 before the tint.
                return new GPUImageFilterGroup(asList(new GPUImageSaturationFilter(0.6f),
                        new GPUImageBrightnessFilter(-0.1f), new GPUImageRGBFilter(1.05f, 0.9f, 1.0f),
                        new GPUImageVignetteFilter())) {
                };
            case 14: // Toaster: burnt orange and red, dark corners
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(1.2f),
                        new GPUImageRGBFilter(1.3f, 0.95f, 0.8f), new GPUImageVignetteFilter())) {
                };
            case 15: // Valencia: warm and faded
                return new GPUImageFilterGroup(asList(new GPUImageSepiaFilter(0.2f),
                        new GPUImageContrastFilter(1.1f), new GPUImageRGBFilter(1.05f, 1.0f, 0.95f))) {
                };
            default: // XPro II: hard contrast, yellow-green, dark corners
                // Any effect not matched above, which includes 16, takes this look.
                return new GPUImageFilterGroup(asList(new GPUImageContrastFilter(1.5f),
                        new GPUImageRGBFilter(1.0f, 1.1f, 0.85f), new GPUImageVignetteFilter())) {
                };
        }
    }
}
