/*
 * Returns the configuration record of the user currently in use.
 */
package com.cyroto.db.interfaces;

import com.cyroto.db.table.UserConfig;

public interface UserInfoService {
    UserConfig getCurrentUserInfo();
}
