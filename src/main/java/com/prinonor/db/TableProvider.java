/*
 * Content provider that maps each registered TableInfo to a URI and routes queries and writes to
 * that table in one SQLite database. Subclasses name the database, give its version, register
 * tables by match code and handle upgrades. Writes notify observers of the request URI, which
 * query cursors watch.
 */
package com.prinonor.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.SparseArray;

import java.util.ArrayList;

public abstract class TableProvider extends ContentProvider {
	private Context context;
	
	private SQLiteOpenHelper dbHelper;
	
	/**
	 * Keyed by the code registerTables chooses; uriMatcher returns the same code, so getTableInfo
	 * looks tables up by match result.
	 */
	private SparseArray<TableInfo> tableInfos = new SparseArray<TableInfo>();

	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations) {
		// The batch's calls back into this provider commit together; on an exception the trace is
		// printed, nothing commits and null is returned.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			 db.endTransaction();
		}
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All rows are written in one transaction, committed only after the loop finishes.
		db.beginTransactionNonExclusive();
		try {
			TableInfo tableInfo = getTableInfo(uri);
			final int numValues = values.length;
			for (int i = 0; i < numValues; ++i) {
				db.insert(tableInfo.getTableName(), null, values[i]);
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = 0;
		TableInfo tableInfo = getTableInfo(uri);

		ret = db.delete(tableInfo.getTableName(), selection, selectionArgs);
		context.getContentResolver().notifyChange(uri, null);

		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = 0;

		TableInfo tableInfo = getTableInfo(uri);

		id = db.insert(tableInfo.getTableName(), null, values);

		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI and
		// a notification.
		if (id > 0) {
			Uri insertUri = ContentUris.withAppendedId(uri, id);
			context.getContentResolver().notifyChange(uri, null);

			return insertUri;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		// Order matters: buildUriMatcher reads the tables registerTables just added, and the
		// helper later creates them.
		context = getContext();

		registerTables(tableInfos);
		buildUriMatcher();

		dbHelper = createHelper(context);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		TableInfo tableInfo = getTableInfo(uri);

		qb.setTables(tableInfo.getTableName());

		Cursor c = qb.query(dbHelper.getReadableDatabase(), projection,
				selection, selectionArgs, null, null, sortOrder);

		if (null != c) {
			// Lets the cursor hear the notifyChange calls made by the write methods.
			c.setNotificationUri(context.getContentResolver(), uri);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArg) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		TableInfo tableInfo = getTableInfo(uri);
		int rowsAffected = 0;

		rowsAffected = db.update(tableInfo.getTableName(), values, where,
				whereArg);
		context.getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	private SQLiteOpenHelper createHelper(Context context) {
		dbHelper = new SQLiteOpenHelper(context, getDbName(), null,
				getDbVersion()) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs when the database is first created, executing each registered table's
				// CREATE statement unless shouldSkipCreate returns true.
				if (!shouldSkipCreate(db)) {
					for (int i = 0; i < tableInfos.size(); ++i) {
						db.execSQL(tableInfos.valueAt(i).getCreateSql());
					}
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				upgradeDatabase(db, oldVersion, newVersion);
			}
		};
		return dbHelper;
	}

	private TableInfo getTableInfo(Uri uri) {
		// Unknown URIs match NO_MATCH (-1), which has no entry unless a table was registered under
		// -1, so they throw.
		int index = uriMatcher.match(uri);
		TableInfo tableInfo = tableInfos.get(index);
		if (null == tableInfo) {
			throw new IllegalArgumentException(
					" TableInfoArray not find TableInfo !!!");
		}

		return tableInfo;
	}

	private void buildUriMatcher() {
		TableInfo tableInfo;
		int key;
		String contentPath;
		for (int i = 0; i < tableInfos.size(); ++i) {
			tableInfo = tableInfos.valueAt(i);
			key = tableInfos.keyAt(i);
			contentPath = tableInfo.getContentUri().getPath();

			// getPath starts with a slash that addURI patterns omit; for example /tasks becomes
			// tasks.
			contentPath = contentPath.substring(
					contentPath.indexOf("/") + 1, contentPath.length());

			// Both the bare table URI and the URI with an appended numeric id map to the table's
			// key.
			uriMatcher.addURI(tableInfo.getContentUri().getAuthority(),
					contentPath, key);
			uriMatcher.addURI(tableInfo.getContentUri().getAuthority(),
					contentPath + "/#", key);
		}
	}

	public abstract String getDbName();

	public abstract void upgradeDatabase(SQLiteDatabase db, int oldVersion,
			int newVersion);

	public abstract void registerTables(SparseArray<TableInfo> tableInfos);

	public boolean shouldSkipCreate(SQLiteDatabase db) {
		return false;
	}

	public abstract int getDbVersion();
}
