/*
 * Renders views into ARGB_8888 bitmaps and saves them as PNG files, returning false when a file
 * cannot be created or written. One variant saves the whole window's decor view. The other first
 * saves a given view's image, then draws it over the bottom centre of the window image and saves
 * that composite. On each path that returns, the bitmaps created here are recycled first.
 */
package com.cyroto.android.fmw.utils.uiutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyroto.android.fmw.utils.fileutil.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotUtil {

    /**
     * 截取指定View，并将其绘制到Activity截图的底部居中位置
     * @param activityPhotoPath activity的图片绝对路径
     * @param viewPhotoPath     view的图片绝对路径
     */
    public static boolean takeScreenShot(Activity activity, View view, String activityPhotoPath, String viewPhotoPath) {
        // The view is drawn at its current laid-out size; a zero width or height makes
        // Bitmap.createBitmap throw, so this needs a view that has been laid out.
        Bitmap viewBitmap = getBitmapOfView(view);
        // If the view image cannot be saved, the composite is never built.
        if (!savePicture(viewBitmap, viewPhotoPath)) {
            viewBitmap.recycle();
            return false;
        }
        Bitmap activityBitmap = getBitmapOfActivity(activity, viewBitmap, activityPhotoPath);
        boolean isSucceed = savePicture(activityBitmap, activityPhotoPath);
        viewBitmap.recycle();
        activityBitmap.recycle();
        return isSucceed;
    }

    /**
     * 按当前屏幕样子截屏
     * @param photoPath 图片绝对路径
     */
    public static boolean takeScreenShot(Activity activity, String photoPath) {
        // 获取当前状态下的activity
        Bitmap bitmap = getBitmapOfView(activity.getWindow().getDecorView());
        boolean isSucceed = savePicture(bitmap, photoPath);
        bitmap.recycle();
        return isSucceed;
    }

    /**
     * 根据activity 和 投影的view生成一个新图
     */
    private static Bitmap getBitmapOfActivity(Activity activity, Bitmap projectionBitmap, String photoPath) {
        View currentView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(currentView.getWidth(), currentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        currentView.draw(canvas);
        // Example: a 1080-wide window and an 800-wide view give padding 140, so the view is drawn
        // at x 140 with its bottom edge 140 pixels above the window's bottom; a view wider than
        // the window gives negative padding and is clipped.
        int baseViewPadding = (currentView.getWidth() - projectionBitmap.getWidth()) / 2;
        canvas.drawBitmap(projectionBitmap, baseViewPadding, currentView.getHeight() - projectionBitmap.getHeight() - baseViewPadding, null);
        return bitmap;
    }

    /**
     * 获取view的内容生成一个新图
     */
    private static Bitmap getBitmapOfView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存bitmap为本地图片
     * @param bitmap    生成图片的bitmap
     * @param photoPath 要保存图片的绝对路径
     */
    private static boolean savePicture(Bitmap bitmap, String photoPath) {
        File photoFile = new File(photoPath);
        boolean isCreate = FileUtils.createFileIncludeParentDirs(photoFile);
        if (!isCreate) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            // PNG is lossless, so compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
