/*
 * Stores a student's queries to the school in the mess table of school.db and reads back the
 * school's answers. A row counts as unanswered while sanswer is the empty string. insertnotice
 * writes it that way, mincno and cnoctr filter on it, and setanswer fills it in together with
 * adate. getAllnotice turns each row into two list entries: the query, then either an empty string
 * or the answer.
 */
package in.co.evmetra.mychat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DBMessage extends SQLiteOpenHelper {
	
	//Database name
	public static final String DATABASE_NAME = "school.db";
	//Message table name
	public static final String CONTACTS_TABLE_NAME = "mess";
	public DBMessage(Context context) {
		super(context, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	
	public boolean insertnotice (String mess, String regno, int cno, String scode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("mess", mess);
		contentValues.put("regno", regno);
		contentValues.put("cno", cno);
		// The empty answer and empty answer date mark the query as open until setanswer replaces
		// them.
		contentValues.put("sanswer", "");
		Date d = new Date();
		// The question date is stored as formatted text in dd-MM-yyyy form, taken from the device
		// clock in its default time zone.
		contentValues.put("qdate", new SimpleDateFormat("dd-MM-yyyy").format(d));
		contentValues.put("adate", "");
		contentValues.put("schoolcode", scode);
		db.insert(CONTACTS_TABLE_NAME, null, contentValues);
		return true;
	}
	
	public Cursor getData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_NAME+" order by cno", null );
        return res;
    }
	
	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
		return numRows;
	}
	
	public ArrayList<String> getAllnotice(String uname, String scode) {
		ArrayList<String> array_list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_NAME+" where schoolcode=? and regno=? order by cno", new String[]{String.valueOf(scode), String.valueOf(uname)} );
		res.moveToFirst();
		while(res.isAfterLast() == false){
			array_list.add(res.getString(res.getColumnIndex("qdate"))+"\n\nYour Query - \n\n"+res.getString(res.getColumnIndex("mess")));
			// An open query adds an empty string as its second entry, so every row still adds
			// exactly two entries and callers can step through the list in pairs.
			if (res.getString(res.getColumnIndex("sanswer")).equals("")) {
				array_list.add(res.getString(res.getColumnIndex("sanswer")));
			} else {
				array_list.add(res.getString(res.getColumnIndex("adate"))+"\n\n School Answer - \n\n"+res.getString(res.getColumnIndex("sanswer")));
			}
			res.moveToNext();
		}
		res.close();
		return array_list;
	}	
	
	public int mincno (String uname, String scode) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns the lowest number among this student's open queries; the column is aliased maxno
		// even though it holds the minimum. With queries 3, 4 and 5 where 4 is answered, this
		// returns 3, cnoctr returns 2 and maxcno returns 5.
		Cursor res =  db.rawQuery( "select min(cno) as maxno from "+CONTACTS_TABLE_NAME+" where regno=? and sanswer='' and schoolcode=?", new String[]{String.valueOf(uname), String.valueOf(scode)} );
		res.moveToFirst();
		int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
		res.close();
		return maxno;
	}
	
	public int cnoctr (String uname, String scode) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select count(cno) as maxno from "+CONTACTS_TABLE_NAME+" where regno=? and sanswer = '' and schoolcode=?", new String[]{String.valueOf(uname), String.valueOf(scode)} );
		res.moveToFirst();
		int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
		res.close();
		return maxno;
	}
	
	public int maxcno (String uname, String scode) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select max(cno) as maxno from "+CONTACTS_TABLE_NAME+" where regno=? and schoolcode=?", new String[]{String.valueOf(uname), String.valueOf(scode)} );
		res.moveToFirst();
		int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
		res.close();
		return maxno;
	}	
	
	public void setanswer (String uname, int cno, String answ, String adate, String scode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("sanswer", answ);
	    values.put("adate", adate);
		// updating row
	    String selection = "regno=? and schoolcode=? and cno="+cno;
	    String[] selectionArgs = { uname, scode};
		 
	    db.update(
	    		CONTACTS_TABLE_NAME, 
	    		values, 
	    		selection, 
	    		selectionArgs);
	}
}
