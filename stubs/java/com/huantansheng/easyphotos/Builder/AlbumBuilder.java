/* Stand-in for EasyPhotos 3.1.x (not served by any registry): only the members this app calls. */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Album: Intent.ACTION_PICK on the media store; the result is the preselected photos that have a
 * path, followed by the newly picked ones, at most setCount() in all. Picks the media store gives no
 * readable path for are copied to cacheDir/easyphotos. Camera: MediaStore.ACTION_IMAGE_CAPTURE into
 * getExternalFilesDir(DIRECTORY_PICTURES), shared through the FileProvider authority. Results come
 * back through a retained headless Fragment; the callback runs on the main thread.
 */
public class AlbumBuilder {
    private static final String TAG = "EasyPhotosHost";
    private static final int REQUEST_CODE = 0x4550;

    private final FragmentActivity activity;
    private final boolean camera;
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private int count = 1;
    private String fileProviderAuthority;

    public AlbumBuilder(FragmentActivity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> photos) {
        selectedPhotos.clear();
        for (Photo photo : photos) {
            if (!TextUtils.isEmpty(photo.path)) {
                selectedPhotos.add(photo);
            }
        }
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public void start(SelectCallback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        HostFragment host = (HostFragment) manager.findFragmentByTag(TAG);
        if (host == null) {
            host = new HostFragment();
            manager.beginTransaction().add(host, TAG).commitNow();
        }
        host.launch(this, callback);
    }

    private ArrayList<Photo> collect(Context context, Intent data, File cameraFile, Uri cameraUri) {
        ArrayList<Photo> result = new ArrayList<>();
        if (camera) {
            if (cameraFile != null && cameraFile.length() > 0) {
                result.add(describe(cameraUri, cameraFile, "image/jpeg"));
            }
            return result;
        }
        result.addAll(selectedPhotos);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The system picker sets no cap on how many images are chosen, so picks past
            // setCount() are dropped here, in the order the picker returned them; EasyPhotos
            // itself caps the choice inside its own album screen.
            if (result.size() >= count) {
                break;
            }
            try {
                Photo photo = fromUri(context, uri);
                if (!result.contains(photo)) {
                    result.add(photo);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot read " + uri, e);
            }
        }
        return result;
    }

    private static Photo fromUri(Context context, Uri uri) throws IOException {
        String name = null;
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                name = nameIndex < 0 ? null : cursor.getString(nameIndex);
                path = dataIndex < 0 ? null : cursor.getString(dataIndex);
            }
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.canRead()) {
            file = copyToCache(context, uri, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".jpg" : name);
        }
        return describe(uri, file, context.getContentResolver().getType(uri));
    }

    private static File copyToCache(Context context, Uri uri, String name) throws IOException {
        File dir = new File(context.getCacheDir(), "easyphotos");
        dir.mkdirs();
        File file = new File(dir, name);
        if (file.exists()) {
            file = new File(dir, System.currentTimeMillis() + "_" + name);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static Photo describe(Uri uri, File file, String type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new Photo(file.getName(), uri, file.getAbsolutePath(), file.lastModified(), options.outWidth,
                options.outHeight, orientation(file), file.length(), 0L, type != null ? type : options.outMimeType);
    }

    private static int orientation(File file) {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Headless host that starts the picker or camera and receives its result. */
    public static class HostFragment extends Fragment {
        private AlbumBuilder builder;
        private SelectCallback callback;
        private File cameraFile;
        private Uri cameraUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void launch(AlbumBuilder builder, SelectCallback callback) {
            this.builder = builder;
            this.callback = callback;
            try {
                startActivityForResult(builder.camera ? cameraIntent() : albumIntent(), REQUEST_CODE);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot start " + (builder.camera ? "camera" : "album"), e);
                this.callback = null;
                callback.onCancel();
            }
        }

        private Intent albumIntent() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.count > 1);
            return intent;
        }

        private Intent cameraIntent() {
            Context context = requireContext();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            dir.mkdirs();
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            cameraFile = new File(dir, "IMG_" + stamp + ".jpg");
            cameraUri = builder.fileProviderAuthority == null ? Uri.fromFile(cameraFile)
                    : FileProvider.getUriForFile(context, builder.fileProviderAuthority, cameraFile);
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SelectCallback cb = callback;
            if (requestCode != REQUEST_CODE || cb == null) {
                return;
            }
            callback = null;
            if (resultCode != Activity.RESULT_OK) {
                cb.onCancel();
                return;
            }
            AlbumBuilder b = builder;
            File file = cameraFile;
            Uri uri = cameraUri;
            Context context = requireContext().getApplicationContext();
            new Thread(() -> {
                ArrayList<Photo> photos = b.collect(context, data, file, uri);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (b.camera && photos.isEmpty()) {
                        cb.onCancel();
                    } else {
                        // isOriginal is always false in this stub, because the system picker has
                        // no original-image option; in EasyPhotos it reports whether the user
                        // ticked that option in its album screen.
                        cb.onResult(photos, false);
                    }
                });
            }, TAG).start();
        }
    }
}
