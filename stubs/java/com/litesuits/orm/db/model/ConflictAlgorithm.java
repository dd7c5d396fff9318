/* Stand-in for LiteOrm 1.9.x (not served by any registry): only the members this app calls. */
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    None(""),
    Rollback(" OR ROLLBACK"),
    Abort(" OR ABORT"),
    Fail(" OR FAIL"),
    Ignore(" OR IGNORE"),
    Replace(" OR REPLACE");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
