/*
 * Reads and writes the user record kept in the user table and treats that table as holding one
 * row. getUser returns the first row as a User, updateUser rewrites that first row or inserts one
 * when the table is empty, insertUser always adds a row, and deleteUser clears the table. Writes
 * copy only the User fields that are set, meaning non-null strings and long ids other than -1, so
 * unset fields stay NULL on insert and keep their stored value on update. All access goes through
 * the static databaseHelper, which every constructor call replaces.
 */
package com.velbetix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbetix.db.BaseDBHelper.TableUserColumn;
import com.velbetix.ui.model.User;

public class UserProvider {
    /**
     * Static, so every UserProvider instance shares the helper set by the most recent constructor
     * call.
     */
    private static BaseDBHelper databaseHelper;
    private Context context;

    public UserProvider(Context context) {
        this.context = context;
        this.databaseHelper = BaseDBHelper.getInstance(context);
    }


	/**
	 * True when the user table has at least one row; any exception while opening the database or
	 * querying gives false. The finally block closes the cursor before the true result is
	 * returned.
	 */
	public boolean isUserExits(){
		try {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			String sql = "select * from "+TableUserColumn.TABLE_NAME;
			Cursor cursor = db.rawQuery(sql, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Returns null when the table is empty, otherwise a User built from whichever row the
	 * unordered query yields first. Text columns that are null, empty or only whitespace are
	 * skipped, so the User keeps its own defaults for them.
	 */
	public User getUser(){
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		User info = null;
		String sql = "select * from "+TableUserColumn.TABLE_NAME;;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				info = new User();
				// id is copied even when every other column is empty.
				info.id = getInt(cursor, TableUserColumn._ID);
				String objectId = getString(cursor, TableUserColumn.objectId);
				if (objectId!=null&& !objectId.trim().equals(""))
					info.objectId = objectId;
				String username = getString(cursor, TableUserColumn.username);
				if (username!=null && !username.trim().equals(""))
					info.username = username;
				String password = getString(cursor, TableUserColumn.password);
				if (password!=null && !password.trim().equals(""))
					info.password = password;
				String authData = getString(cursor, TableUserColumn.authData);
				if (authData!=null && !authData.trim().equals(""))
					info.authData = authData;
				String CreditsId = getString(cursor,TableUserColumn.CreditsId);
				if (CreditsId!=null && !CreditsId.trim().equals(""))
					info.CreditsId = CreditsId;
				// twitterId, facebookId and weiboId are stored in TEXT columns and parsed back to
				// long; a non-numeric value throws NumberFormatException out of getUser.
				String twitterId = getString(cursor,TableUserColumn.twitterId);
				if (twitterId!=null && !twitterId.trim().equals(""))
					info.twitterId = Long.parseLong(twitterId);
				String facebookId = getString(cursor,TableUserColumn.facebookId);
				if (facebookId!=null && !facebookId.trim().equals(""))
					info.facebookId = Long.parseLong(facebookId);
				String facebook = getString(cursor,TableUserColumn.facebook);
				if (facebook!=null && !facebook.trim().equals(""))
					info.facebook = facebook;
				String facebookToken = getString(cursor,TableUserColumn.facebookToken);
				if (facebookToken!=null && !facebookToken.trim().equals(""))
					info.facebookToken = facebookToken;
				String qqId = getString(cursor,TableUserColumn.qqId);
				if (qqId!=null && !qqId.trim().equals(""))
					info.qqId = qqId;
				String weiboId = getString(cursor,TableUserColumn.weiboId);
				if (weiboId!=null && !weiboId.trim().equals(""))
					info.weiboId = Long.parseLong(weiboId);
				String weiboToken = getString(cursor,TableUserColumn.weiboToken);
				if (weiboToken!=null && !weiboToken.trim().equals(""))
					info.weiboToken = weiboToken;
				String PowerLevel = getString(cursor,TableUserColumn.PowerLevel);
				if (PowerLevel!=null && !PowerLevel.trim().equals(""))
					info.PowerLevel = PowerLevel;
				String channel = getString(cursor,TableUserColumn.channel);
				if (channel!=null && !channel.trim().equals(""))
					info.channel = channel;
				String newsChannel = getString(cursor,TableUserColumn.newsChannel);
				if (newsChannel!=null && !newsChannel.trim().equals(""))
					info.newsChannel = newsChannel;
				String displayName = getString(cursor,TableUserColumn.displayName);
				if (displayName!=null && !displayName.trim().equals(""))
					info.displayName = displayName;
				String profilePicture = getString(cursor,TableUserColumn.profilePicture);
				if (profilePicture!=null && !profilePicture.trim().equals(""))
					info.profilePicture = profilePicture;
				String email = getString(cursor,TableUserColumn.email);
				if (email!=null && !email.trim().equals(""))
					info.email = email;
				String gender = getString(cursor,TableUserColumn.gender);
				if (gender!=null && !gender.trim().equals(""))
					info.gender = gender;
				String createdAt = getString(cursor,TableUserColumn.createdAt);
				if (createdAt!=null && !createdAt.trim().equals(""))
					info.createdAt = createdAt;
				String updatedAt = getString(cursor,TableUserColumn.updatedAt);
				if (updatedAt!=null && !updatedAt.trim().equals(""))
					info.updatedAt = updatedAt;
				String phone = getString(cursor,TableUserColumn.phone);
				if (phone!=null && !phone.trim().equals(""))
					info.phone = phone;
				String weiboExpireIn = getString(cursor,TableUserColumn.weiboExpireIn);
				if (weiboExpireIn!=null && !weiboExpireIn.trim().equals(""))
					info.weiboExpireIn = weiboExpireIn;
				String weiboTokenCreateTime = getString(cursor,TableUserColumn.weiboTokenCreateTime);
				if (weiboTokenCreateTime!=null && !weiboTokenCreateTime.trim().equals(""))
					info.weiboTokenCreateTime = weiboTokenCreateTime;
				String loacalProfilePicPath = getString(cursor,TableUserColumn.loacalProfilePicPath);
				if (loacalProfilePicPath!=null && !loacalProfilePicPath.trim().equals(""))
					info.loacalProfilePicPath = loacalProfilePicPath;
				// Writers store emailVerified as 1 or 0, so only a stored 1 reads back as true.
				info.emailVerified = getInt(cursor, TableUserColumn.emailVerified) == 1;
			}
		}
		cursor.close();
		return info;
	}

    /**
     * Always adds a new row, even when one already exists, and returns its row id narrowed to int,
     * or -1 when user is null or the insert fails. Because getUser reads only the first row the
     * query yields, a second row is not what getUser returns.
     */
    public int insertUser(User user) {
        if (user == null){
        	return -1;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sql = "select * from "+TableUserColumn.TABLE_NAME;;
        db.rawQuery(sql, null).close();
        
		ContentValues cv = new ContentValues();
		if (user.username != null)
			cv.put(TableUserColumn.username, user.username);
		if (user.password != null)
			cv.put(TableUserColumn.password, user.password);
		if (user.objectId != null)
			cv.put(TableUserColumn.objectId, user.objectId);
		if (user.authData != null)
			cv.put(TableUserColumn.authData, user.authData);
		if (user.CreditsId != null)
			cv.put(TableUserColumn.CreditsId, user.CreditsId);
		// -1 marks an id that is not set; every other value, including 0, is written.
		if(-1 != user.twitterId) 
		    cv.put(TableUserColumn.twitterId, user.twitterId);
		if(-1 != user.facebookId) 
		    cv.put(TableUserColumn.facebookId, user.facebookId);
        if (user.facebook != null)
            cv.put(TableUserColumn.facebook, user.facebook);
        if (user.facebookToken != null)
            cv.put(TableUserColumn.facebookToken, user.facebookToken);
        if (user.qqId != null)
            cv.put(TableUserColumn.qqId, user.qqId);
        if(-1 != user.weiboId) 
            cv.put(TableUserColumn.weiboId, user.weiboId);
        if (user.weiboToken != null)
            cv.put(TableUserColumn.weiboToken, user.weiboToken);
        if (user.PowerLevel != null)
            cv.put(TableUserColumn.PowerLevel, user.PowerLevel);
        if (user.channel != null)
            cv.put(TableUserColumn.channel, user.channel);
        if (user.newsChannel != null)
            cv.put(TableUserColumn.newsChannel, user.newsChannel);
        if (user.displayName != null)
            cv.put(TableUserColumn.displayName, user.displayName);
        if (user.profilePicture != null)
            cv.put(TableUserColumn.profilePicture, user.profilePicture);
        if (user.email != null)
            cv.put(TableUserColumn.email, user.email);
        if (user.gender != null)
            cv.put(TableUserColumn.gender, user.gender);
        if (user.createdAt != null)
            cv.put(TableUserColumn.createdAt, user.createdAt);
        if (user.updatedAt != null)
            cv.put(TableUserColumn.updatedAt, user.updatedAt);
        if (user.phone != null)
            cv.put(TableUserColumn.phone, user.phone);
        if (user.loacalProfilePicPath != null)
            cv.put(TableUserColumn.loacalProfilePicPath, user.loacalProfilePicPath);
        if (user.weiboExpireIn != null)
            cv.put(TableUserColumn.weiboExpireIn, user.weiboExpireIn);
        if (user.weiboTokenCreateTime != null)
            cv.put(TableUserColumn.weiboTokenCreateTime, user.weiboTokenCreateTime);
        // emailVerified is always written, as the string 1 or 0, which the column's INTEGER
        // affinity stores as a number; this also keeps cv non-empty, so insert never receives an
        // empty set of values.
        if (user.emailVerified) 
            cv.put(TableUserColumn.emailVerified, "1");
        else
        	cv.put(TableUserColumn.emailVerified, "0");

        return (int) db.insert(TableUserColumn.TABLE_NAME, null, cv);
    }
    
    /**
     * Updates the first row found, keyed by its id, or inserts when the table is empty, and
     * returns that row's id, the new row id, or -1 for a null user or a failed insert. Fields left
     * null or -1 are not put in cv, so they keep their stored values and cannot be set back to
     * NULL here. Example: a User whose only set string is email, with emailVerified false, changes
     * email and sets emailVerified to 0, leaving username and the other columns as stored.
     */
    public int updateUser(User user) {
        int rowId = -1;
        if (user == null){
        	return -1;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sql = "select * from "+TableUserColumn.TABLE_NAME;;
        // The cursor stays open while cv is built and is read only in the branch below.
        Cursor cursor = db.rawQuery(sql, null);
        
		ContentValues cv = new ContentValues();
		if (user.username != null)
			cv.put(TableUserColumn.username, user.username);
		if (user.password != null)
			cv.put(TableUserColumn.password, user.password);
		if (user.objectId != null)
			cv.put(TableUserColumn.objectId, user.objectId);
		if (user.authData != null)
			cv.put(TableUserColumn.authData, user.authData);
		if (user.CreditsId != null)
			cv.put(TableUserColumn.CreditsId, user.CreditsId);
		if(-1 != user.twitterId) 
		    cv.put(TableUserColumn.twitterId, user.twitterId);
		if(-1 != user.facebookId) 
		    cv.put(TableUserColumn.facebookId, user.facebookId);
        if (user.facebook != null)
            cv.put(TableUserColumn.facebook, user.facebook);
        if (user.facebookToken != null)
            cv.put(TableUserColumn.facebookToken, user.facebookToken);
        if (user.qqId != null)
            cv.put(TableUserColumn.qqId, user.qqId);
        if(-1 != user.weiboId) 
            cv.put(TableUserColumn.weiboId, user.weiboId);
        if (user.weiboToken != null)
            cv.put(TableUserColumn.weiboToken, user.weiboToken);
        if (user.PowerLevel != null)
            cv.put(TableUserColumn.PowerLevel, user.PowerLevel);
        if (user.channel != null)
            cv.put(TableUserColumn.channel, user.channel);
        if (user.newsChannel != null)
            cv.put(TableUserColumn.newsChannel, user.newsChannel);
        if (user.displayName != null)
            cv.put(TableUserColumn.displayName, user.displayName);
        if (user.profilePicture != null)
            cv.put(TableUserColumn.profilePicture, user.profilePicture);
        if (user.email != null)
            cv.put(TableUserColumn.email, user.email);
        if (user.gender != null)
            cv.put(TableUserColumn.gender, user.gender);
        if (user.createdAt != null)
            cv.put(TableUserColumn.createdAt, user.createdAt);
        if (user.updatedAt != null)
            cv.put(TableUserColumn.updatedAt, user.updatedAt);
        if (user.phone != null)
            cv.put(TableUserColumn.phone, user.phone);
        if (user.loacalProfilePicPath != null)
            cv.put(TableUserColumn.loacalProfilePicPath, user.loacalProfilePicPath);
        if (user.weiboExpireIn != null)
            cv.put(TableUserColumn.weiboExpireIn, user.weiboExpireIn);
        if (user.weiboTokenCreateTime != null)
            cv.put(TableUserColumn.weiboTokenCreateTime, user.weiboTokenCreateTime);
        if (user.emailVerified) 
            cv.put(TableUserColumn.emailVerified, "1");
        else
        	cv.put(TableUserColumn.emailVerified, "0");
        
		// The count check and moveToFirst both guard the read of the id column; rowId is this
		// row's id, and the number of rows update reports is not checked.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(TableUserColumn._ID));
			rowId = id;
			String[] args = { String.valueOf(id)};
			db.update(TableUserColumn.TABLE_NAME, cv, TableUserColumn._ID+" =?", args);
		}else{
			rowId = (int) db.insert(TableUserColumn.TABLE_NAME, null, cv);
		}
		cursor.close();
        
		return rowId;
    }

	/**
	 * Deletes every row; with AUTOINCREMENT the next inserted row still gets an id above any
	 * earlier one.
	 */
	public void deleteUser() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String sql = "delete from " + TableUserColumn.TABLE_NAME;
		db.execSQL(sql);
	}
    
    /**
     * getColumnIndex gives -1 for a column the cursor lacks, and the read then fails with an
     * exception, so a column missing from the schema shows up as an error here.
     */
    private String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Uses the same column lookup as getString; read for id and emailVerified.
     */
    private int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }
    
}
