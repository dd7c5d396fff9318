/* Stand-in for LiteOrm 1.9.x (not served by any registry): only the members this app calls. */
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT,
    BY_MYSELF
}
