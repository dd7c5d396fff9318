/*
 * Drives the station list screen under Robolectric for a signed-in user with two stored CORS
 * stations. The test opens the list and changes the first CORS station's data source through the
 * mount point list. It then applies Qianxun credentials and waits for the login toast, and finally
 * deletes a CORS station. Each step is checked both on screen and in what StationInfoSpUtils reads
 * back from storage. setUp signs in before each test, and tearDown calls Stations.stopSources
 * after it.
 */
package com.cyroto.gather_model_stationset.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allen.library.SuperTextView;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.Stations;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.StationInfoSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The station list (SWAS, Qianxun, the user's CORS stations): edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class BaseStationInfoListActivityTest {

    @Before
    public void setUp() throws Exception {
        Stations.signIn();
    }

    @After
    public void tearDown() {
        Stations.stopSources();
    }

    /**
     * Looks the view up in the top activity's decor view, so it works for fields shown in a dialog
     * as well as in the layout.
     */
    private static SuperTextView field(Screen screen, int id) {
        return screen.top().getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void listsEditsAndDeletesStations() throws Exception {
        Stations.storeCors("cors123", "一号", "二号");
        Screen screen = Stations.openStationList();
        // The fixed entries come first and the stored CORS stations follow in stored order.
        assertTrue(screen.texts().containsAll(List.of("SWAS-VRS", "SWAS", "千寻", "一号", "二号")));

        // As the edit title below confirms, row 3 is the first stored CORS station, "一号". Row 2 is
        // the Qianxun entry, which shows the key and secret fields.
        Stations.tapRow(screen, 3);
        screen.click("编辑");
        assertTrue(screen.texts().contains("编辑基站：一号"));
        field(screen, R.id.tv_data_source).performClick();
        Stations.waitUntil(screen, "the mount point list", () -> screen.texts().contains("RTCM33_GRCE"));
        screen.click("RTCM33_GRCE");
        screen.click("确定");
        // Index 0 of "corsInfoList" is "一号", so this shows the change was saved to the station
        // that was edited and not only shown.
        assertEquals("RTCM33_GRCE", StationInfoSpUtils.getStationList("corsInfoList").getTasks().get(0).getDataSource());

        Stations.tapRow(screen, 2);
        screen.click("编辑");
        field(screen, R.id.tv_qx_key).getEditText().setText("qx-key");
        field(screen, R.id.tv_qx_secret).getEditText().setText("qx-secret");
        screen.click("确定");
        // The apply finishes only after the Qianxun login reports back, so the stored flag is
        // checked only once the toast appears.
        Stations.waitUntil(screen, "the Qianxun login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StationInfoSpUtils.getSingleStationInfo("qxInfo").isApply());
        assertEquals("qx-key", StationInfoSpUtils.getSingleStationInfo("qxInfo").getQxKey());

        // Row 3 still holds "一号" after the edits, so deleting it must leave exactly one stored
        // CORS entry, "二号".
        Stations.tapRow(screen, 3);
        screen.click("删除");
        screen.click("确定");
        assertFalse(screen.texts().contains("一号"));
        List<BaseStationInfot> cors = StationInfoSpUtils.getStationList("corsInfoList").getTasks();
        assertEquals(1, cors.size());
        assertEquals("二号", cors.get(0).getStationName());
    }
}
