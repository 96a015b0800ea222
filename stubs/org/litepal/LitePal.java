package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for LitePal (org.litepal, not served): keeps the Application context that the
 * replacement DataSupport opens its database with. The Application calls initialize(this) in
 * onCreate, as a LitePal app does.
 */
public class LitePal {
    private static final String DB_NAME = "litepal.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        sDatabase = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
