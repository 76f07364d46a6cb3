// Stand-in for the image selector's ImageSelectorUtils (photoselect.donkingliang.imageselector.utils): opens the stand-in picker.
package photoselect.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import photoselect.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelectorUtils {
    /** The result Intent holds the picked file paths as a String ArrayList under this key. */
    public static final String SELECT_RESULT = "select_result";

    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, isSingle);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX, maxSelectCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
