/*
 * Static helpers that read, add and remove download task rows through the content resolver at
 * DownloadTable.CONTENT_URI, converting rows with DownloadTask.fromCursor and toContentValues.
 * Each read closes its cursor in a finally block.
 */
package com.prinonor.db;

import android.content.Context;
import android.database.Cursor;

import com.prinonor.data.DownloadTask;

import java.util.ArrayList;

public class DownloadTaskDao {
	public static DownloadTask getTaskById(Context context, int id){
		Cursor cursor = null;
		try {
			final String where = "id = ? ";
			// The id is passed as a bound argument rather than spliced into the selection text.
			final String[] params = new String[]{ String.valueOf(id) };
			cursor = context.getContentResolver().query(DownloadTable.CONTENT_URI, null, where, params,null);
			// Only the first matching row is converted; null is returned when there is no cursor
			// or no row.
			if(null != cursor && cursor.getCount() > 0){
				cursor.moveToFirst();
				return DownloadTask.fromCursor(cursor);
			}	
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return null;
	}
	
	public static ArrayList<DownloadTask> getAllTasks(Context context){
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DownloadTable.CONTENT_URI, null, null, null,null);
			ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
			// A null cursor yields an empty list rather than null.
			while(null != cursor && cursor.moveToNext()){	
				tasks.add(DownloadTask.fromCursor(cursor));
			}
			return tasks;
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
	}
	
	public static void insertTask(Context context, DownloadTask task){
		context.getContentResolver().insert(DownloadTable.CONTENT_URI, DownloadTask.toContentValues(task));
	}
	
	public static void deleteTask(Context context, int id){
		String where = "id = " + id;
		context.getContentResolver().delete(DownloadTable.CONTENT_URI, where, null);
	}
}
