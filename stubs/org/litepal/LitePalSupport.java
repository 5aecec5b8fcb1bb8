/*
 * Stand-in for LitePal's model base class (the library is not served here): save() inserts the
 * model as a row of its table, or updates its row once it has one; delete() removes that row.
 */
package org.litepal;

import android.database.sqlite.SQLiteOpenHelper;

public class LitePalSupport {

    long baseObjId;

    public boolean save() {
        try (SQLiteOpenHelper helper = LitePal.openHelper()) {
            String table = getClass().getSimpleName();
            if (baseObjId > 0) {
                return helper.getWritableDatabase().update(table, LitePal.values(this), "id = ?",
                        new String[]{String.valueOf(baseObjId)}) > 0;
            }
            baseObjId = helper.getWritableDatabase().insert(table, null, LitePal.values(this));
            return baseObjId > 0;
        } catch (IllegalAccessException e) {
            // Throws here, whereas the library's save() catches its errors and returns false.
            throw new IllegalStateException(e);
        }
    }

    public int delete() {
        try (SQLiteOpenHelper helper = LitePal.openHelper()) {
            int deleted = helper.getWritableDatabase().delete(getClass().getSimpleName(), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return deleted;
        }
    }
}
