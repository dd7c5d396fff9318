/* Stand-in for EasyPhotos 3.1.x (not served by any registry): only the members this app calls. */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Image loader handed to createAlbum; this stand-in's system picker draws its own thumbnails. */
public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
