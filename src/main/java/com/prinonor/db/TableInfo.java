/*
 * Base description of a SQLite table: subclasses give a name, content URI and column definitions,
 * and getCreateSql turns them into a CREATE TABLE IF NOT EXISTS statement.
 */
package com.prinonor.db;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TableInfo implements BaseColumns {
	/**
	 * Insertion order is kept, so _id comes first and the SQL lists columns in the order they were
	 * defined.
	 */
	private LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();  
	
	public abstract String getTableName();
	
	public abstract Uri getContentUri();

	public abstract void defineColumns(Map<String, String> columns);

	public String getCreateSql() {
		columns.clear();
		if (hasAutoIdColumn()) {
			columns.put(_ID, " integer primary key autoincrement");
		}

		// 获取数据表结构
		defineColumns(columns);
				
		// Throws when there is no _id and no defined column, so an empty statement is never
		// returned here.
		if (0 == columns.size()) {
			throw new IllegalArgumentException("mMapTable size == 0");
		}

		return buildCreateSql(getTableName(), columns);
	}

	/*****************
	 * 创建SQL语句
	 *****************/
	public String buildCreateSql(String tableName, HashMap<String, String> columns) {
		StringBuffer sBuffer = new StringBuffer();

		int index = 0;
		// Example: table t with _id -> " integer primary key autoincrement" and name -> " text"
		// gives "CREATE TABLE IF NOT EXISTS t(_id  integer primary key autoincrement,name  text);"
		// with a double space from the leading space in each type.
		for (String key : columns.keySet()) {
			if (0 == index) {
				sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
						.append("(");
			}
			sBuffer.append(key).append(" ").append(columns.get(key))
					.append((index == (columns.size() - 1)) ? ");" : ",");
			++index;
		}
		return sBuffer.toString();
	}

	/**
	 * Subclasses return false to leave out the _id autoincrement column.
	 */
	public boolean hasAutoIdColumn() {
		return true;
	}
}
