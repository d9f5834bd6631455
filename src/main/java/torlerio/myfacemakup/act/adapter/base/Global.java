package torlerio.myfacemakup.act.adapter.base;

import android.os.Environment;

/**
 * Folders shared by the screens.
 */
public class Global {

    /**
     * Folder name under Pictures where the filter screen saves its pictures.
     */
    public static final String TEMP_FOLDER_NAME2 = "MyFaceMakeup";

    /**
     * The app's folder on external storage, ending with a separator because callers append the
     * file name to it.
     */
    public static final String FOLDER_NAME = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + TEMP_FOLDER_NAME2 + "/";
}
