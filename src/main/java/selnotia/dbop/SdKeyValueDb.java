/*
 * Uses the same key_value and sdcard_thumb schema as SelnotiaDb, stored in a separate database
 * file.
 */
package selnotia.dbop;

import android.content.Context;

/**
 * 第二个键值表，另一个库文件
 */
public class SdKeyValueDb extends SelnotiaDb {

	public SdKeyValueDb(Context ctx) {
		super(ctx, "sd_key_value.db");
	}
}
