/* Stand-in for EasyPhotos 3.1.x (not served by any registry): only the members this app calls. */
package com.huantansheng.easyphotos;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/** Album and camera through the system picker and camera apps. */
public final class EasyPhotos {

    private EasyPhotos() {
    }

    /** Nothing to load ahead: the system picker reads the media store itself. */
    public static void preLoad(Context context) {
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static AlbumBuilder createCamera(FragmentActivity activity, boolean useWidth) {
        return new AlbumBuilder(activity, true);
    }
}
