/*
 * Tests the feedback screen, opened from the launched app by a signed-in user whose name, phone
 * and token are saved before launch. The photo test answers the album pick intent with two PNG
 * files, waits for the photo list to take them, submits, and checks the record the local server
 * kept. The other test checks that blank text is refused with no add request, while clicking the
 * counter requests the feedback list.
 */
package com.cyroto.gather_model_feedback.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_feedback.R;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.JobApi;
import com.cyroto.stubs.Screen;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Feedback text and album photos are posted as a form; the screen closes on status 1; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private Screen screen;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        DatabaseManager.getDatabaseManager().initLiteOrm();
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).apply();
        UserConfig config = new UserConfig();
        config.setId(1);
        // The token is issued by the local server, so requests made as user 35 are accepted.
        config.setToken(AppServer.issueToken("35"));
        config.setUserId("35");
        config.setName("张三");
        config.setPhone("13800000035");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        screen = Screen.launch();
        screen.click("意见反馈");
        activity = (FeedbackActivity) screen.top();
    }

    /**
     * Waits up to 5 s (100 × 50 ms), idling the main looper each round, and fails if the condition
     * is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void feedbackWithAlbumPhotosIsPostedAndTheScreenCloses() throws Exception {
        ((EditText) activity.findViewById(R.id.et_question_info)).getText().append("地图加载太慢");
        // The counter shows characters typed out of 200; the six-character text gives 6/200.
        assertEquals("6/200", ((TextView) activity.findViewById(R.id.tv_feedback_text_num)).getText().toString());

        screen.click("添加图片");
        screen.click("相册");
        // The last external intent is the album pick; its result is delivered by hand below.
        Intent pick = screen.external.get(screen.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File field = new File(activity.getCacheDir(), "field.png");
        File road = new File(activity.getCacheDir(), "road.png");
        for (File photo : new File[]{field, road}) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Each photo is a real 8 × 8 PNG in the cache directory, so the file URIs in the
                // result point at readable images.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A multiple selection arrives as ClipData with one item per photo.
        ClipData picked = ClipData.newRawUri("photos", Uri.fromFile(field));
        picked.addItem(new ClipData.Item(Uri.fromFile(road)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        RecyclerView photos = activity.findViewById(R.id.rv_selected_photo);
        // The adapter holds one item more than the photos picked, so two photos give 3.
        waitFor(() -> photos.getAdapter().getItemCount() == 3);

        screen.click("提交");
        waitFor(activity::isFinishing);

        // The newest feedback record must carry the text, the user's name and phone, and both
        // photos with an image MIME type.
        JsonObject sent = JobApi.feedback().get(JobApi.feedback().size() - 1);
        assertEquals("地图加载太慢", sent.get("content").getAsString());
        assertEquals("张三", sent.get("user_name").getAsString());
        assertEquals("13800000035", sent.get("phone_number").getAsString());
        assertEquals(2, sent.getAsJsonArray("files").size());
        assertTrue(sent.getAsJsonArray("files").get(0).getAsJsonObject().get("type").getAsString().startsWith("image/"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndTheCounterAsksForTheList() throws Exception {
        // Requests sent before this test are skipped when checking that no add request went out.
        int before = AppServer.requests.size();
        ((EditText) activity.findViewById(R.id.et_question_info)).getText().append("   ");
        // The three spaces typed above count as 3/200 on the counter but as empty content on
        // submit.
        screen.click("提交");

        assertEquals(activity.getString(R.string.input_feedback_content), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The counter is clickable and asks the server for the feedback list.
        screen.click("3/200");
        waitFor(() -> AppServer.requests.stream().anyMatch(r -> r.startsWith("POST /feedback/list")));
        assertTrue(AppServer.requests.subList(before, AppServer.requests.size()).stream()
                .noneMatch(r -> r.startsWith("POST /agri/feedback/add")));
    }
}
