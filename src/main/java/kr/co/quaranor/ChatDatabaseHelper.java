/*
 * Persists app settings and chat messages in SQLite. Settings are text rows in t_userInfo keyed by
 * the fixed ids held in the *Row fields. loadSetting parses a row into its static BasicInfo field
 * (booleans through Boolean.parseBoolean). saveSetting writes that field back by deleting and
 * re-inserting its row, so callers set BasicInfo first and then call a save wrapper. Messages in
 * t_msg are upserted by saveMessage, which asks hasMessage first, and removed by the three delete
 * methods. onCreate builds both tables, and onUpgrade rebuilds or drops tables by the stored
 * schema version.
 */
package kr.co.quaranor;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the "quaranorDB" database: a t_userInfo settings table with one row per small integer id,
 * and a t_msg message table. Every public method opens its own handle and closes it before
 * returning.
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run, and its
	 * thresholds 5, 15 and 18 decide which tables are rebuilt or dropped.
	 */
	private static int databaseVersion = 18;
	private static String databaseName = "quaranorDB";
	private String userInfoTable = "t_userInfo";
	private String chatImageTable = "t_chatImage";
	/**
	 * Fixed _id values of the settings rows; each id maps to one BasicInfo field in both
	 * loadSetting and saveSetting, so a new setting needs an unused id and a branch in both
	 * methods.
	 */
	private int soundRow = 1;
	private int vibrationRow = 2;
	private int regIdRow = 3;
	private int profileRegisteredRow = 4;
	private int uniqueIdRow = 5;
	private int storedKeyRow = 6;
	private int notificationRow = 7;
	private int notiPopupRow = 8;
	private int normalPopupRow = 9;
	private int lockPopupRow = 10;
	private int previewRow = 11;
	private int localeRow = 12;
	private int sendWithEnterRow = 13;
	private int translateRow = 14;

	public ChatDatabaseHelper(Context context)
	{
		super(context, databaseName, null, databaseVersion);
	}

	/**
	 * Drops and recreates t_userInfo, which loses every stored setting. Each statement has its own
	 * try, so a failed drop still lets the create run; failures are logged, not thrown.
	 */
	private void recreateUserInfoTable(SQLiteDatabase db)
	{
		String strSql = null;

		try
		{
			strSql = "drop table if exists " + userInfoTable;
			db.execSQL(strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in DROP_SQL - 1", err);
		}

		strSql = "create table if not exists " + userInfoTable + "( _id integer PRIMARY KEY, value TEXT)";

		try
		{
			db.execSQL(strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in CREATE_SQL - 1", err);
		}

		BasicInfo.logDebug("DatabaseHelper", strSql);
	}

	/**
	 * Drops and recreates t_msg, deleting all stored messages; rows hold the message id, the
	 * peer's user_index, a text date, integer send, read, type and is_image columns, and the text
	 * content.
	 */
	private void recreateMsgTable(SQLiteDatabase db)
	{
		String strSql = null;

		try
		{
			strSql = "drop table if exists t_msg";
			db.execSQL(strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in DROP_SQL - 2", err);
		}

		strSql = "create table if not exists t_msg( _id integer PRIMARY KEY, user_index integer, date TEXT, " + 
			"send integer, read integer, type integer, is_image integer, content TEXT); " + 
			"CREATE INDEX msg_user_index_index ON t_msg(user_index); CREATE INDEX msg_date_index ON t_msg(date); " + 
			"CREATE INDEX msg_read_index ON t_msg(read); ";

		try
		{
			db.execSQL(strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in CREATE_SQL - 2", err);
		}

		BasicInfo.logDebug("DatabaseHelper", strSql);
	}

	/**
	 * Drops t_chatImage; only onUpgrade calls it, for databases older than version 18, and nothing
	 * in this class creates that table.
	 */
	private void dropChatImageTable(SQLiteDatabase db)
	{
		String strSql = null;

		try
		{
			strSql = "drop table if exists " + chatImageTable;
			db.execSQL(strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in DROP_SQL - 3", err);
		}

		BasicInfo.logDebug("DatabaseHelper", strSql);
	}

	/**
	 * Loads ids 1, 2, 7 to 11, 13 and 14. Ids 3 to 6 and 12 are loaded only through their own
	 * load methods.
	 */
	public void loadAllSettings()
	{
		loadSetting(soundRow);

		loadSetting(vibrationRow);

		loadSetting(notificationRow);

		loadSetting(notiPopupRow);

		loadSetting(normalPopupRow);

		loadSetting(lockPopupRow);

		loadSetting(previewRow);

		loadSetting(sendWithEnterRow);

		loadSetting(translateRow);
	}

	/**
	 * Copies one stored value into BasicInfo and returns true when the row exists. When it is
	 * missing, ids 1 and 2 are seeded from the current BasicInfo values, id 4 resets profileRegistered to
	 * false, and other ids leave BasicInfo unchanged. Every missing case returns false, including
	 * after seeding.
	 */
	public boolean loadSetting(int rowId)
	{
		boolean result = false;
		String strValue, strSql = null;
		SQLiteDatabase db = this.getReadableDatabase();

		// _id is the primary key, so at most one row matches and only the first row is read below.
		Cursor cursor = db.rawQuery("select * from " + this.userInfoTable + " WHERE _id = " + rowId, null);
		int intCount = cursor.getCount();

		if (intCount > 0)
		{
			// moveToNext moves the cursor from before the first row onto the single matching row.
			cursor.moveToNext();

			int valueIndex = cursor.getColumnIndex("value");
			strValue = cursor.getString(valueIndex);

			// Boolean ids use Boolean.parseBoolean, so any value other than a case-insensitive
			// "true", null included, becomes false; the string ids 3, 5, 6 and 12 are copied as
			// stored.
			if (rowId == soundRow)
			{
				BasicInfo.soundEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == vibrationRow)
			{
				BasicInfo.vibrationEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == regIdRow)
			{
				BasicInfo.regId = strValue;
			}
			else if (rowId == profileRegisteredRow)
			{
				BasicInfo.profileRegistered = Boolean.parseBoolean(strValue);
			}
			else if (rowId == uniqueIdRow)
			{
				BasicInfo.uniqueId = strValue;
			}
			else if (rowId == storedKeyRow)
			{
				BasicInfo.storedKey = strValue;
			}
			else if (rowId == notificationRow)
			{
				BasicInfo.notificationEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == notiPopupRow)
			{
				BasicInfo.notiPopupEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == normalPopupRow)
			{
				BasicInfo.normalPopupEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == lockPopupRow)
			{
				BasicInfo.lockPopupEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == previewRow)
			{
				BasicInfo.previewEnabled = Boolean.parseBoolean(strValue);
			}
			else if (rowId == sendWithEnterRow)
			{
				BasicInfo.sendWithEnter = Boolean.parseBoolean(strValue);
			}
			else if (rowId == localeRow)
			{
				BasicInfo.currentLocale = strValue;
			}
			else if (rowId == translateRow)
			{
				BasicInfo.translateEnabled = Boolean.parseBoolean(strValue);
			}

			BasicInfo.logDebug("DatabaseHelper", "Select (" + rowId + ") : " + strValue);

			cursor.close();
			db.close();

			result = true;
		}
		else
		{
			// The boolean is concatenated into the SQL as 'true' or 'false', the same text
			// saveSetting writes, so the next load parses it back.
			if (rowId == soundRow)
			{
				strSql = "insert into " + this.userInfoTable + "(_id, value) ";
				strSql = strSql + "values (" + soundRow + ", '" + BasicInfo.soundEnabled + "');";

				db.execSQL(strSql);
			}
			else if (rowId == vibrationRow)
			{
				strSql = "insert into " + this.userInfoTable + "(_id, value) ";
				strSql += "values (" + vibrationRow + ", '" + BasicInfo.vibrationEnabled + "');";

				db.execSQL(strSql);
			}
			else if (rowId == profileRegisteredRow)
			{
				BasicInfo.profileRegistered = false;
			}

			if (strSql != null)
			{
				BasicInfo.logDebug("DatabaseHelper", strSql);
			}

			cursor.close();
			db.close();
		}

		return result;
	}

	/**
	 * Inserts the message with this id or, when hasMessage finds that id, overwrites every column
	 * of it; returns false only when the SQL throws. A null content is stored as "." so the
	 * content column is never null.
	 */
	public boolean saveMessage(int nMessageID, String nUserIndex, String strDate, int nSend, int nRead, int nType, int nIsImage, String strContent)
	{
		boolean result = true;
		// hasMessage opens and closes its own handle, so it runs before the writable handle below
		// is obtained.
		boolean boolInsert = hasMessage(nMessageID) ? false : true;
		SQLiteDatabase db = this.getWritableDatabase();

		if(null == strContent) strContent = ".";

		if (boolInsert)
		{
			String strSql = "";

			try
			{
				// user_index and date are bound through ? arguments, the integers are concatenated
				// as quoted literals, and content is quoted by sqlEscapeString, which doubles
				// single quotes: content it's becomes 'it''s'.
				strSql += "insert into t_msg(_id, user_index, date, send, read, type, is_image, content) values ('";
				strSql += (nMessageID + "', ?, ?, '");
				strSql += (nSend + "', '");
				strSql += (nRead + "', '");
				strSql += (nType + "', '");
				strSql += (nIsImage + "', ");
				strSql += DatabaseUtils.sqlEscapeString(strContent);
				strSql += ")";

				db.execSQL(strSql, new Object[] { String.valueOf(nUserIndex), String.valueOf(strDate) });

				BasicInfo.logDebug("DatabaseHelper", strSql);
			}
			catch (Exception err)
			{
				Log.e("DatabaseHelper", "Exception in insert SQL", err);
				BasicInfo.logDebug("DatabaseHelper", DatabaseUtils.sqlEscapeString(strContent));

				result = false;
			}
		}
		else
		{
			String strSql = "";

			try
			{
				strSql += "update t_msg set ";
				strSql += "user_index = ?, ";
				strSql += "date = ?, ";
				strSql += "send = '" + nSend + "', ";
				strSql += "read = '" + nRead + "', ";
				strSql += "type = '" + nType + "', ";
				strSql += "is_image = '" + nIsImage + "', ";
				strSql += "content = " + DatabaseUtils.sqlEscapeString(strContent) + " ";
				// The where clause matches the primary key, so at most one row is updated.
				strSql += "where _id = " + nMessageID;
				
				db.execSQL(strSql, new Object[] { String.valueOf(nUserIndex), String.valueOf(strDate) });

				BasicInfo.logDebug("DatabaseHelper", strSql);
			}
			catch (Exception err)
			{
				Log.e("DatabaseHelper", "Exception in update SQL", err);
				BasicInfo.logDebug("DatabaseHelper", DatabaseUtils.sqlEscapeString(strContent));

				result = false;
			}
		}

		db.close();

		return result;
	}

	/**
	 * Returns true when t_msg holds a row with this _id; the count is read before the cursor and
	 * handle are closed.
	 */
	public boolean hasMessage(int nMessageID)
	{
		SQLiteDatabase db = getReadableDatabase();
		String strSql = "select _id from t_msg WHERE _id = " + nMessageID;
		Cursor dbCursor = db.rawQuery(strSql, null);
		int intCount = dbCursor.getCount();

		dbCursor.close();
		db.close();

		return (intCount > 0);
	}

	/**
	 * Removes every message stored for the given user_index, bound as a string argument; returns
	 * false only when the delete throws, and true even when no row matched.
	 */
	public boolean deleteMessagesByUser(String strUserIndex)
	{
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			String strSql = "DELETE FROM t_msg WHERE user_index = ?";

			db.execSQL(strSql, new Object[] { String.valueOf(strUserIndex) });

			result = true;

			BasicInfo.logDebug("DatabaseHelper", strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in insert SQL", err);
		}

		db.close();

		return result;
	}

	/**
	 * Removes this user's messages whose _id is below nLastID and keeps nLastID itself: nLastID
	 * 100 deletes ids up to 99.
	 */
	public boolean deleteMessagesBefore(String strUserIndex, int nLastID)
	{
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			String strSql = "DELETE FROM t_msg WHERE user_index = ? AND _id < " + nLastID;

			db.execSQL(strSql, new Object[] { String.valueOf(strUserIndex) });

			result = true;

			BasicInfo.logDebug("DatabaseHelper", strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in insert SQL", err);
		}

		db.close();

		return result;
	}

	/**
	 * Each save wrapper writes one BasicInfo field through saveSetting, and each load wrapper
	 * reads one through loadSetting and returns whether its row existed.
	 */
	public void saveSoundEnabled()
	{
		saveSetting(soundRow);
	}

	/**
	 * Replaces the row for rowId with the current value of its BasicInfo field: the old row is
	 * deleted, then a new one is inserted with the value bound as an argument. Both run in one
	 * try, so if the insert throws the row stays deleted and the next loadSetting finds it
	 * missing.
	 */
	public void saveSetting(int rowId)
	{
		String strValue, strSql = null;
		SQLiteDatabase db = getWritableDatabase();

		try
		{
			strSql = "delete from " + this.userInfoTable + " WHERE _id = " + rowId + ";";
			db.execSQL(strSql);

			BasicInfo.logDebug("DatabaseHelper", strSql);

			strSql = "insert into " + this.userInfoTable + "(_id, value) ";
			// Starting from an empty string turns a boolean into "true" or "false" and a null
			// string field into the text "null"; an id with no branch below stores an empty value.
			strValue = "";

			if (rowId == soundRow)
			{
				strValue = (strValue + BasicInfo.soundEnabled);
			}
			else if (rowId == vibrationRow)
			{
				strValue = (strValue + BasicInfo.vibrationEnabled);
			}
			else if (rowId == regIdRow)
			{
				strValue = (strValue + BasicInfo.regId);
			}
			else if (rowId == profileRegisteredRow)
			{
				// Id 4 stores "true" whatever BasicInfo.profileRegistered holds, so saving it
				// marks the profile registered.
				strValue = (strValue + "true");
			}
			else if (rowId == uniqueIdRow)
			{
				strValue = (strValue + BasicInfo.uniqueId);
			}
			else if (rowId == storedKeyRow)
			{
				strValue = (strValue + BasicInfo.storedKey);
			}
			else if (rowId == notificationRow)
			{
				strValue = (strValue + BasicInfo.notificationEnabled);
			}
			else if (rowId == notiPopupRow)
			{
				strValue = (strValue + BasicInfo.notiPopupEnabled);
			}
			else if (rowId == normalPopupRow)
			{
				strValue = (strValue + BasicInfo.normalPopupEnabled);
			}
			else if (rowId == lockPopupRow)
			{
				strValue = (strValue + BasicInfo.lockPopupEnabled);
			}
			else if (rowId == previewRow)
			{
				strValue = (strValue + BasicInfo.previewEnabled);
			}
			else if (rowId == sendWithEnterRow)
			{
				strValue = (strValue + BasicInfo.sendWithEnter);
			}
			else if (rowId == localeRow)
			{
				strValue = (strValue + BasicInfo.currentLocale);
			}
			else if (rowId == translateRow)
			{
				strValue = (strValue + BasicInfo.translateEnabled);
			}

			strSql = strSql + "values (" + rowId + ", ?);";

			db.execSQL(strSql, new Object[] { strValue });

			BasicInfo.logDebug("DatabaseHelper", strValue);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in delete insert SQL", err);
		}

		db.close();
	}

	public void saveVibrationEnabled()
	{
		this.saveSetting(vibrationRow);
	}

	public boolean loadRegId()
	{
		return loadSetting(regIdRow);
	}

	public void saveRegId()
	{
		this.saveSetting(regIdRow);
	}

	public void saveProfileRegistered()
	{
		this.saveSetting(profileRegisteredRow);
	}

	public boolean loadUniqueId()
	{
		return loadSetting(uniqueIdRow);
	}

	public void saveUniqueId()
	{
		this.saveSetting(uniqueIdRow);
	}

	public boolean loadStoredKey()
	{
		return loadSetting(storedKeyRow);
	}

	public void saveStoredKey()
	{
		this.saveSetting(storedKeyRow);
	}

	public void saveNotificationEnabled()
	{
		saveSetting(notificationRow);
	}

	public void saveNotiPopupEnabled()
	{
		saveSetting(notiPopupRow);
	}

	public void saveNormalPopupEnabled()
	{
		this.saveSetting(normalPopupRow);
	}

	public void saveLockPopupEnabled()
	{
		this.saveSetting(lockPopupRow);
	}

	public void savePreviewEnabled()
	{
		this.saveSetting(previewRow);
	}

	/**
	 * Runs only when the database file is first created, building both tables at the current
	 * schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.recreateUserInfoTable(db);
		this.recreateMsgTable(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ".");

		// Each threshold is checked on its own, so a database several versions behind runs every
		// matching step: from version 4 it rebuilds t_userInfo and t_msg and drops t_chatImage,
		// while from 16 only the drop runs.
		if(oldVersion < 5)
		{
			this.recreateUserInfoTable(db);
		}

		if(oldVersion < 15)
		{
			this.recreateMsgTable(db);
		}

		if(oldVersion < 18)
		{
			this.dropChatImageTable(db);
		}
	}

	public void saveSendWithEnter()
	{
		this.saveSetting(sendWithEnterRow);
	}

	public boolean loadCurrentLocale()
	{
		return loadSetting(localeRow);
	}

	public void saveCurrentLocale()
	{
		this.saveSetting(localeRow);
	}

	public void saveTranslateEnabled()
	{
		this.saveSetting(translateRow);
	}

	/**
	 * Empties t_msg for all users while keeping the table; returns false only when the delete
	 * throws.
	 */
	public boolean deleteAllMessages()
	{
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			String strSql = "DELETE FROM t_msg";

			db.execSQL(strSql);

			result = true;

			BasicInfo.logDebug("DatabaseHelper", strSql);
		}
		catch (Exception err)
		{
			Log.e("DatabaseHelper", "Exception in insert SQL", err);
		}

		db.close();

		return result;
	}
}
