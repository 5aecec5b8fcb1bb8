/*
 * Stand-in for LitePal (the library is not served here): use(LitePalDB) selects the database and
 * findAll(Class) reads a model's table, in real SQLite through android.database.sqlite. Each model
 * class gets a table of its simple name, an "id" key and a column for each of its own fields, text
 * for a String and integer otherwise (the models hold String and int fields).
 */
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static LitePalDB litePalDB;

    public static void use(LitePalDB db) {
        litePalDB = db;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        try (SQLiteOpenHelper helper = openHelper();
             Cursor cursor = helper.getReadableDatabase().query(modelClass.getSimpleName(), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    // Only int fields are read as numbers, and every other field is set from a
                    // text column, whereas the library also maps long, boolean, double, Date and
                    // other types.
                    if (field.getType() == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    static SQLiteOpenHelper openHelper() {
        // use() must have been called first, because db is read without a check; the library
        // instead falls back to the database configured in litepal.xml.
        final LitePalDB db = litePalDB;
        return new SQLiteOpenHelper(LitePalApplication.getContext(), db.dbName, null, db.version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (String className : db.classNames) {
                    try {
                        Class<?> modelClass = Class.forName(className);
                        StringBuilder sql = new StringBuilder("CREATE TABLE " + modelClass.getSimpleName()
                                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : columns(modelClass)) {
                            sql.append(", ").append(field.getName())
                                    .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                        }
                        database.execSQL(sql.append(")").toString());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            // Leaves the tables as they are on a version change, whereas the library compares the
            // models with the tables and alters them.
            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // Only version 1 exists.
            }
        };
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            Object value = field.get(model);
            values.put(field.getName(), value == null ? null : String.valueOf(value));
        }
        return values;
    }
}
