/*
 * Creates and upgrades the SQLite database velbetix.db, which holds one table, user, whose column
 * names come from the TableUserColumn constants. SQLiteOpenHelper calls onCreate when the database
 * file does not exist yet and onUpgrade when the stored version is below DATABASE_VERSION, and
 * both paths end in createUserTable. Only classes in this package can get a helper, through
 * getInstance, because the constructor is private.
 */
package com.velbetix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDBHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "velbetix.db";
    /**
     * Raising this number is what triggers onUpgrade on databases already on the device; a schema
     * change without raising it leaves existing databases on the old columns, since onCreate does
     * not run again.
     */
    static final int DATABASE_VERSION = 1;
    private static BaseDBHelper mInstance = null;

    /**
     * Each call builds a new helper; synchronized orders the calls, but no instance is stored or
     * reused.
     */
    static synchronized BaseDBHelper getInstance(Context context) {
        return new BaseDBHelper(context);
    }

    /**
     * Runs once, when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
		createUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the user table and rebuilds it empty, so the stored user row is lost.
        if (newVersion > oldVersion) {
            // drop all tables and recreate them
            dropTable(db);
            createUserTable(db);
        }
    }

    private BaseDBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Removes only the user table, the single table this helper creates.
     */
    private void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table " + TableUserColumn.TABLE_NAME);
    }

	/**
	 * Builds one CREATE TABLE statement in which every column is TEXT except emailVerified, which
	 * is INTEGER, and id, appended last as INTEGER PRIMARY KEY AUTOINCREMENT. The 1024 passed to
	 * StringBuilder is only an initial capacity, and the builder grows if the statement is longer.
	 */
	private void createUserTable(SQLiteDatabase db){
    	final StringBuilder sql = new StringBuilder(1024);
    	sql.append("CREATE TABLE ");
    	sql.append(TableUserColumn.TABLE_NAME);
    	sql.append(" (");
    	sql.append(TableUserColumn.objectId);sql.append(" TEXT,");
    	sql.append(TableUserColumn.username);sql.append(" TEXT,");
    	sql.append(TableUserColumn.password);sql.append(" TEXT,");
    	sql.append(TableUserColumn.authData);sql.append(" TEXT,");
    	sql.append(TableUserColumn.CreditsId);sql.append(" TEXT,");
    	sql.append(TableUserColumn.twitterId);sql.append(" TEXT,");
    	sql.append(TableUserColumn.facebookId);sql.append(" TEXT,");
    	sql.append(TableUserColumn.facebook);sql.append(" TEXT,");
    	sql.append(TableUserColumn.facebookToken);sql.append(" TEXT,");
    	sql.append(TableUserColumn.qqId);sql.append(" TEXT,");
    	sql.append(TableUserColumn.weiboId);sql.append(" TEXT,");
    	sql.append(TableUserColumn.weiboToken);sql.append(" TEXT,");
    	sql.append(TableUserColumn.PowerLevel);sql.append(" TEXT,");
    	sql.append(TableUserColumn.channel);sql.append(" TEXT,");
    	sql.append(TableUserColumn.newsChannel);sql.append(" TEXT,");
    	sql.append(TableUserColumn.displayName);sql.append(" TEXT,");
    	sql.append(TableUserColumn.profilePicture);sql.append(" TEXT,");
    	sql.append(TableUserColumn.email);sql.append(" TEXT,");
    	sql.append(TableUserColumn.gender);sql.append(" TEXT,");
    	sql.append(TableUserColumn.createdAt);sql.append(" TEXT,");
    	sql.append(TableUserColumn.updatedAt);sql.append(" TEXT,");
    	sql.append(TableUserColumn.phone);sql.append(" TEXT,");
    	sql.append(TableUserColumn.emailVerified);sql.append(" INTEGER,");
    	sql.append(TableUserColumn.loacalProfilePicPath);sql.append(" TEXT,");
    	sql.append(TableUserColumn.weiboExpireIn);sql.append(" TEXT,");
    	sql.append(TableUserColumn.weiboTokenCreateTime);sql.append(" TEXT,");
    	// AUTOINCREMENT makes SQLite hand out ids that keep rising and are not reused after rows
    	// are deleted.
    	sql.append(TableUserColumn._ID); sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT );");
    	db.execSQL(sql.toString());
    }
    /**
     * Column names used both here and by UserProvider; changing a value renames the SQL column, so
     * the schema, the version number and the readers must change together.
     */
    class TableUserColumn {
    	final public static String TABLE_NAME="user";
    	/**
    	 * The key column is named id, not the _id often used in Android tables.
    	 */
    	final public static String _ID = "id";
    	public static final String objectId = "objectId";
    	public static final String username = "username";
    	public static final String password = "password";
    	public static final String authData = "authData";
    	public static final String CreditsId = "CreditsId";
    	public static final String twitterId = "twitterId";
        public static final String facebookId = "facebookId";
        public static final String facebook = "facebook";
        public static final String facebookToken = "facebookToken";
        public static final String qqId = "qqId";
        public static final String weiboId = "weiboId";
        public static final String weiboToken = "weiboToken";
        public static final String PowerLevel = "PowerLevel";
        public static final String channel = "channel";
        public static final String newsChannel = "newsChannel";
        public static final String displayName = "displayName";
        public static final String profilePicture = "profilePicture";
        public static final String email = "email";
        public static final String gender = "gender";
        public static final String createdAt = "createdAt";
        public static final String updatedAt = "updatedAt";
        public static final String phone = "phone";
        public static final String emailVerified = "emailVerified";
        public static final String loacalProfilePicPath = "loacalProfilePicPath";
        public static final String weiboExpireIn = "weiboExpireIn";
        public static final String weiboTokenCreateTime = "weiboTokenCreateTime";
    }
}
