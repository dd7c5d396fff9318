/*
 * Runs one save, read, update and delete cycle of the UserConfig row through UserConfigService,
 * after LiteOrm has been initialised in setUp. The test first asserts that no config exists, so it
 * expects each run to start with an empty table.
 */
package com.cyroto.dbservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.api.UserConfigService;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user config row goes through LiteOrm on SQLite: save, read back, update, delete. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigServiceTest {

    private UserConfigService service;

    @Before
    public void setUp() {
        DatabaseManager.getDatabaseManager().initLiteOrm();
        service = DatabaseServiceManager.getInstance().getUserConfigService();
    }

    @Test
    public void configRoundTrip() {
        assertNull(service.getConfig());
        UserConfig config = new UserConfig();
        // The same object, carrying this id, is saved and later updated, so the update hits the
        // saved row; the unchanged userId read afterwards confirms it.
        config.setId(1);
        config.setToken("t-1");
        config.setUserId("42");
        service.save(config);

        assertEquals("t-1", service.getConfig().getToken());

        config.setToken("t-2");
        service.update(config);
        assertEquals("t-2", service.getConfig().getToken());
        assertEquals("42", service.getConfig().getUserId());

        // Delete is given the freshly read row, and getConfig then returns null again.
        service.deleteConfig(service.getConfig());
        assertNull(service.getConfig());
    }
}
