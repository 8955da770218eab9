/*
 * Handles discussion answers in the discans table of school.db. Each answer is tagged with a
 * student regno, a school code, its own number ano and the number apno of the question it belongs
 * to. getAllnotice, maxano and cnoctr all filter on the same school, student and apno, so they
 * describe one thread. getonenotice instead reads the matching question from the cdisc table, and
 * the list readers flatten rows into groups of three strings.
 */
package in.co.evmetra.mychat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBanswer extends SQLiteOpenHelper {
	
	//Database name
	public static final String DATABASE_NAME = "school.db";
	//Answer table name
	public static final String CONTACTS_TABLE_NAME = "discans";
	
	public DBanswer(Context context) {
		super(context, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	
	public boolean insertnotice (String ans, String regno, int ano, int apno, String sub, String adate, String scode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("ans", ans);
		contentValues.put("regno", regno);
		contentValues.put("ano", ano);
		contentValues.put("apno", apno);
		contentValues.put("sub", sub);
		contentValues.put("adate", adate);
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
	
	public ArrayList<String> getAllnotice(String uname, int apno, String scode) {
		ArrayList<String> array_list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// apno is an int and is concatenated into the SQL, while the school code and regno are
		// bound. Rows come back in ano order, each as date, subject and answer text.
		Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_NAME+" where schoolcode=? and regno=? and apno="+apno+" order by ano", new String[]{String.valueOf(scode), String.valueOf(uname)} );
		res.moveToFirst();
		while(res.isAfterLast() == false){
			array_list.add(res.getString(res.getColumnIndex("adate")));
			array_list.add(res.getString(res.getColumnIndex("sub")));
			array_list.add(res.getString(res.getColumnIndex("ans")));
			res.moveToNext();
		}
		res.close();
		return array_list;
	}
	
	public int maxano (String uname, int apno, String scode) {
		SQLiteDatabase db = this.getReadableDatabase();
		// With answers numbered 1, 2 and 4 under one apno, this returns 4 while cnoctr returns 3,
		// so the two are not interchangeable when the numbers have gaps.
		Cursor res =  db.rawQuery( "select max(ano) as maxno from "+CONTACTS_TABLE_NAME+" where schoolcode=? and regno=? and apno="+apno, new String[]{String.valueOf(scode), String.valueOf(uname)} );
		res.moveToFirst();
		int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
		res.close();
		return maxno;
	}
	
	public int cnoctr (String uname, int apno, String scode) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select count(ano) as maxno from "+CONTACTS_TABLE_NAME+" where schoolcode=? and regno=? and apno="+apno, new String[]{String.valueOf(scode), String.valueOf(uname)} );
		res.moveToFirst();
		int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
		res.close();
		return maxno;
	}	
	
	public ArrayList<String> getonenotice(int apno, String uname, String scode) {
		ArrayList<String> array_list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Reads the question from cdisc, where the question number column is cno and apno is
		// matched against it. Only rows with astatus 'A' are returned, so sorting by astatus first
		// leaves the order decided by sub.
		Cursor res =  db.rawQuery( "select * from cdisc where schoolcode=? and regno=? and cno="+apno+" and astatus='A' order by astatus,sub", new String[]{String.valueOf(scode), String.valueOf(uname)} );
		res.moveToFirst();
		while(res.isAfterLast() == false){
			array_list.add(res.getString(res.getColumnIndex("qdate")));
			array_list.add(res.getString(res.getColumnIndex("sub")));
			array_list.add(res.getString(res.getColumnIndex("mess")));
			res.moveToNext();
		}
		res.close();
		return array_list;
	}
}
