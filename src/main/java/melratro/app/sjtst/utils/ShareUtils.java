package melratro.app.sjtst.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands files to other apps.
 */
public class ShareUtils {

    /** Authority of the FileProvider in the manifest; res/xml/file_paths.xml names the shared folder. */
    private static final String AUTHORITY = "melratro.app.sjtst.fileprovider";

    /**
     * Opens the system chooser to send the video file as a content:// link the receiver may read
     * (a file:// link throws on Android 7+).
     */
    public static void shareVideo(Activity activity, File file) {
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
