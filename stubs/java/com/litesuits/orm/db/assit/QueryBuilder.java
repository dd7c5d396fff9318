/* Stand-in for LiteOrm 1.9.x (not served by any registry): only the members this app calls. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String where;
    private final List<Object> whereArgs = new ArrayList<>();
    private Integer limitStart;
    private Integer limitLength;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs.clear();
        if (whereArgs != null) {
            this.whereArgs.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... whereArgs) {
        if (this.where == null || this.where.isEmpty()) {
            return where(where, whereArgs);
        }
        this.where = "(" + this.where + ") AND (" + where + ")";
        if (whereArgs != null) {
            this.whereArgs.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        limitStart = start;
        limitLength = length;
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs.toArray();
    }

    /** Offset and row count for LIMIT, or null when no limit was set. */
    public int[] getLimit() {
        return limitStart == null ? null : new int[]{limitStart, limitLength};
    }
}
