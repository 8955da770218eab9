/*
 * Keeps a school's contact details in the sdetail table of school.db, keyed by schoolcode.
 * insertContact adds a row, updateContact rewrites every row with the given code, and
 * getAllCotacts returns one school's rows as a flat list. Like the other helpers it creates no
 * tables, so sdetail must already exist.
 */
package in.co.evmetra.mychat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBSchoolDetails extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "school.db";
	
	//School details table name
	public static final String CONTACTS_TABLE_NAME = "sdetail";
	
	public DBSchoolDetails(Context context) {
		super(context, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	
	public boolean insertContact (String sname, String saddress, String scity, String scontact, String semail, String scode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("sname", sname);
		contentValues.put("saddress", saddress);
		contentValues.put("scity", scity);
		contentValues.put("scontact", scontact);
		contentValues.put("semail", semail);
		contentValues.put("schoolcode", scode);
		db.insert(CONTACTS_TABLE_NAME, null, contentValues);		
		return true;
	}
	
	public Cursor getData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_NAME, null );
        return res;
    }
	
	/**
	 * Counts every row in sdetail across all schools, not only one code.
	 */
	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
		return numRows;
	}
	
	public boolean updateContact (String sname, String saddress, String scity, String scontact, String semail, String scode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("sname", sname);
		contentValues.put("saddress", saddress);
		contentValues.put("scity", scity);
		contentValues.put("scontact", scontact);
		contentValues.put("semail", semail);
		contentValues.put("schoolcode", scode);
		// only this school's row
	    String selection = "schoolcode=?";
	    String[] selectionArgs = { scode };
	 
	    db.update(
	    		CONTACTS_TABLE_NAME, 
	    		contentValues, 
	    		selection, 
	    		selectionArgs);
		return true;
	}
	
	public ArrayList<String> getAllCotacts(String scode) {
		ArrayList<String> array_list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_NAME+" where schoolcode=?", new String[]{String.valueOf(scode)} );
		res.moveToFirst();
		// Each row adds six entries in column order, ending with schoolcode. One stored school
		// gives a list of six strings, and an unknown code gives an empty list.
		while(res.isAfterLast() == false){
			array_list.add(res.getString(res.getColumnIndex("sname")));
			array_list.add(res.getString(res.getColumnIndex("saddress")));
			array_list.add(res.getString(res.getColumnIndex("scity")));
			array_list.add(res.getString(res.getColumnIndex("scontact")));
			array_list.add(res.getString(res.getColumnIndex("semail")));
			array_list.add(res.getString(res.getColumnIndex("schoolcode")));
			res.moveToNext();
		}
		res.close();
		return array_list;
	}
	
	
}
