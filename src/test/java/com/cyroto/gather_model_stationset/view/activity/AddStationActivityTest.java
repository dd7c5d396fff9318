package com.cyroto.gather_model_stationset.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperTextView;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.gather_model_stationset.Stations;
import com.cyroto.stubs.Corrections;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.StationInfoSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Add a CORS station with its mount point picked from the caster's source table. */
@RunWith(RobolectricTestRunner.class)
public class AddStationActivityTest {

    @Before
    public void setUp() throws Exception {
        Stations.signIn();
    }

    @After
    public void tearDown() {
        Stations.stopSources();
    }

    /**
     * Each SuperTextView wraps an EditText, and the text goes straight into it.
     */
    private static void type(Screen screen, int id, String text) {
        ((SuperTextView) screen.top().findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void addsAStationWithAMountPointFromTheCaster() throws Exception {
        Screen screen = Stations.openStationList();
        screen.click("添加基站");
        type(screen, R.id.tv_station_name, "农场基站");
        type(screen, R.id.tv_station_address, "127.0.0.1");
        type(screen, R.id.tv_port, "2101");
        type(screen, R.id.tv_user_name, "cors");
        type(screen, R.id.tv_pwd, "cors123");

        // Tapping the data source row fetches the mount points from the caster at the typed
        // address and port.
        screen.top().findViewById(R.id.tv_data_source).performClick();
        Stations.waitUntil(screen, "the mount point list", () -> screen.texts().contains("RTCM33_GRCE"));
        RecyclerView mounts = screen.top().getWindow().getDecorView().findViewById(com.cyroto.utils.R.id.rv_list_data_source);
        // The list holds two mount points, and only RTCM33_GRCE is chosen.
        assertEquals(2, mounts.getAdapter().getItemCount());
        assertTrue(screen.texts().contains("RTCM32_GGB"));
        screen.click("RTCM33_GRCE");
        screen.click("保存");

        // Saving returns to the station list, and the stored station carries the chosen mount
        // point.
        assertEquals(BaseStationInfoListActivity.class, screen.top().getClass());
        assertTrue(screen.texts().contains("农场基站"));
        assertEquals("RTCM33_GRCE", StationInfoSpUtils.getStationList("corsInfoList").getTasks().get(0).getDataSource());
    }

    private static String text(Screen screen, int id) {
        return ((SuperTextView) screen.top().findViewById(id)).getEditText().getText().toString();
    }

    private static Screen openForm() {
        Screen screen = Stations.openStationList();
        screen.click("添加基站");
        return screen;
    }

    private static void recognize(Screen screen, String pasted) {
        // The form's paste box; tapping 识别 fills the fields from its text.
        EditText content = screen.top().findViewById(R.id.et_input_content);
        content.requestFocus();
        content.setText(pasted);
        screen.click("识别");
    }

    @Test
    public void recognizeFillsTheFormAndChecksThePort() {
        Screen screen = openForm();
        // Mixed separators are accepted: full- and half-width commas and colons, spaces and a
        // newline all split the fields.
        recognize(screen, "基站名称:甲站，基站地址:127.0.0.1 端口:2101,数据源:RTCM32_GGB\n用户名:cors,密码：cors123");
        assertEquals("甲站", text(screen, R.id.tv_station_name));
        assertEquals("2101", text(screen, R.id.tv_port));
        assertEquals("RTCM32_GGB", ((SuperTextView) screen.top().findViewById(R.id.tv_data_source)).getRightString());
        assertEquals("cors123", text(screen, R.id.tv_pwd));
        // With every field filled, save is enabled.
        assertTrue(screen.top().findViewById(R.id.btn_save_info).isEnabled());

        // A non-numeric port gives a toast, yet the user name from the same paste is still filled.
        recognize(screen, "端口:abc,用户名:乙");
        assertEquals("端口号必须为数字！", ShadowToast.getTextOfLatestToast());
        assertEquals("乙", text(screen, R.id.tv_user_name));

        // An out-of-range port gives the range toast. The port stays 2101 and the user name stays
        // 乙, so nothing from this paste is filled.
        recognize(screen, "端口:65536,用户名:丙");
        assertEquals("端口范围为：0-65535", ShadowToast.getTextOfLatestToast());
        assertEquals("2101", text(screen, R.id.tv_port));
        assertEquals("乙", text(screen, R.id.tv_user_name));
    }

    @Test
    public void theMountPointListNeedsAValidAddressAndPort() {
        Screen screen = openForm();
        // Counts the caster's requests first, to show at the end that no invalid form reached it.
        int asked = Corrections.cors.requests.size();
        // A port but no address: the empty check fires first.
        type(screen, R.id.tv_port, "2101");
        screen.top().findViewById(R.id.tv_data_source).performClick();
        screen.settle();
        assertEquals("IP和端口不可为空！", ShadowToast.getTextOfLatestToast());

        // 300 is outside 0 to 255, so the address fails its check.
        type(screen, R.id.tv_station_address, "300.1.1.1");
        screen.top().findViewById(R.id.tv_data_source).performClick();
        screen.settle();
        assertEquals("IP地址不合法！", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.tv_station_address, "127.0.0.1");
        // 65536 is one past the highest port.
        type(screen, R.id.tv_port, "65536");
        screen.top().findViewById(R.id.tv_data_source).performClick();
        screen.settle();
        assertEquals("端口范围为：0-65535", ShadowToast.getTextOfLatestToast());

        // An all-digit port of eleven digits gets the not-a-number toast, not the range one.
        type(screen, R.id.tv_port, "99999999999");
        screen.top().findViewById(R.id.tv_data_source).performClick();
        screen.settle();
        assertEquals("端口号必须为数字！", ShadowToast.getTextOfLatestToast());
        // None of the four taps reached the caster.
        assertEquals(asked, Corrections.cors.requests.size());
    }

    @Test
    public void aDuplicateNameIsRefused() {
        BaseStationInfot existing = new BaseStationInfot();
        existing.setStationName("甲站");
        existing.setAddress("127.0.0.1");
        existing.setPort("2101");
        List<BaseStationInfot> list = new ArrayList<>();
        list.add(existing);
        // One station named 甲站 is already stored.
        StationInfoSpUtils.setStationList(list, "corsInfoList");

        Screen screen = openForm();
        recognize(screen, "基站名称:甲站,基站地址:127.0.0.1,端口:2101,数据源:RTCM32_GGB,用户名:cors,密码:cors123");
        screen.click("保存");

        assertEquals("当前基站名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(AddStationActivity.class, screen.top().getClass());
        assertEquals(1, StationInfoSpUtils.getStationList("corsInfoList").getTasks().size());
        // The refusal also leaves the stationName preference unwritten.
        assertFalse(Receivers.prefs().contains("stationName"));
    }
}
