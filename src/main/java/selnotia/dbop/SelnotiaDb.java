/*
 * Opens a version-1 SQLite file with two tables: key_value maps k to v and kind, and sdcard_thumb
 * maps a file name to a path and a thumbnail path. Lookups go through first, which returns the
 * first column of the first row or null. Both writes insert-or-replace on the primary key, so
 * saving an existing key overwrites the row. The protected constructor lets subclasses use another
 * file name.
 */
package selnotia.dbop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地键值表
 */
public class SelnotiaDb extends SQLiteOpenHelper {
	private final Context context;

	public SelnotiaDb(Context ctx) {
		this(ctx, "selnotia.db");
	}

	protected SelnotiaDb(Context ctx, String dbName) {
		super(ctx, dbName, null, 1);
		context = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because k and name are primary keys, CONFLICT_REPLACE overwrites existing rows instead
		// of adding new ones.
		db.execSQL("CREATE TABLE key_value (k TEXT PRIMARY KEY, v TEXT, kind TEXT)");
		db.execSQL("CREATE TABLE sdcard_thumb (name TEXT PRIMARY KEY, path TEXT, thumb TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 键对应的值，没有时为 null
	 */
	public String queryOnlyValue(String key) {
		return first("SELECT v FROM key_value WHERE k = ?", key);
	}

	private String first(String sql, String arg) {
		Cursor c = getReadableDatabase().rawQuery(sql, new String[]{arg});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// The cursor is closed even if getString throws.
			c.close();
		}
	}

	/**
	 * 保存，已有同键时覆盖
	 */
	public boolean forceSaveKeyValue(String key, String value, String kind) {
		ContentValues values = new ContentValues();
		values.put("k", key);
		values.put("v", value);
		values.put("kind", kind);
		// insertWithOnConflict returns -1 on failure, so false means nothing was written.
		return getWritableDatabase().insertWithOnConflict("key_value", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * 存储卡图片（按文件名）的缩略图路径，没有时为 null
	 */
	public String getSDCardLoadingImage(String name) {
		return first("SELECT thumb FROM sdcard_thumb WHERE name = ?", name);
	}

	/**
	 * 记下原图路径和缩略图路径
	 */
	public boolean saveSDCard(String name, String path, String thumb) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", path);
		values.put("thumb", thumb);
		return getWritableDatabase().insertWithOnConflict("sdcard_thumb", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}
}
