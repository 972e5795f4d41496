/*
 * Configures the generic table provider for a database named Download, version 1, holding one
 * table.
 */
package com.prinonor.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

public class Mp3DownloadProvider extends TableProvider {
	@Override
	public String getDbName() {
		return "Download";
	}

	@Override
	public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void registerTables(SparseArray<TableInfo> tableInfoSparseArray) {
		// 102 becomes this table's UriMatcher code for both its URI and the /# form.
		tableInfoSparseArray.put(102, new DownloadTable());
	}

	@Override
	public int getDbVersion() {
		return 1;
	}
}
