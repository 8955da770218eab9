/*
 * Manages a student's class-discussion questions in the cdisc table of school.db, each tracked by
 * a number cno and a status: 'P' pending, 'A' approved, 'R' rejected. A new question is stored as
 * pending with today's date. Later, insertnoticeA replaces it with an approved copy, or setstatus
 * turns it into a rejected one, and both can renumber it. The max and count queries give the
 * highest number and the tally per status for one student. Like DBCircular it creates no tables,
 * relying on DBHelper's onCreate for cdisc.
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

public class DBClassDis extends SQLiteOpenHelper {
	 public static final String DATABASE_NAME = "school.db";
	  public static final String CONTACTS_TABLE_NAME = "cdisc";
	 
	 public DBClassDis(Context context) {
			super(context, DATABASE_NAME, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Calls the empty onCreate, so an upgrade changes nothing in cdisc.
			onCreate(db);
		}

		public boolean insertnotice  (String mess, String regno, int cno,String scode)
		   {
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      contentValues.put("mess", mess);
		      contentValues.put("regno", regno);
		      contentValues.put("cno", cno);
		      // Locally asked questions get this fixed subject and start in pending state 'P'
		      // below.
		      contentValues.put("sub", "Started by Me");
		      
		      
		       Date d = new Date();
		      
		        // The pattern dd-MM-yyyy stores the date as a two-digit day, two-digit month and
		        // four-digit year joined by dashes, in the device's default time zone.
		        SimpleDateFormat sdf =new SimpleDateFormat("dd-MM-yyyy");
		        String s_date = sdf.format(d); 
		        
		      
		      contentValues.put("qdate", s_date);
		      contentValues.put("astatus", "P");
		      contentValues.put("schoolcode", scode);
		      db.insert("cdisc", null, contentValues);
		      return true;
		   }

		public Cursor getData(){
			Cursor res = this.getReadableDatabase().rawQuery( "select * from "+CONTACTS_TABLE_NAME+" order by cno", null );
			return res;
			
		}
		public int numberOfRows(){
			SQLiteDatabase db = this.getReadableDatabase();
			int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
			return numRows;
		}
		public ArrayList<String> getAllnotice(String uname,String scode)
		{
			ArrayList<String> array_list = new ArrayList<String>();

			SQLiteDatabase db = this.getReadableDatabase();
			// Sorting by astatus as text puts approved 'A' rows first, then pending 'P', then
			// rejected 'R', each group ordered by subject.
			Cursor res =  db.rawQuery( "select * from cdisc where schoolcode=? and regno=? order by astatus,sub", new String[] { String.valueOf(scode), String.valueOf(uname) } );
			res.moveToFirst();

			while(res.isAfterLast() == false){
				String datA =res.getString(res.getColumnIndex("qdate"));
				String datB =res.getString(res.getColumnIndex("sub"));
				String datC =res.getString(res.getColumnIndex("mess"));
				array_list.add(datA);
				array_list.add(datB);
				array_list.add(datC);
				// Each row adds six entries: date, subject, message, a status label, the raw
				// status code and cno as text. Any status code other than 'P' or 'A' is labelled
				// Rejected.
				if(res.getString(res.getColumnIndex("astatus")).equals("P"))
				{
					array_list.add("Pending for Approval");
				}
				else if(res.getString(res.getColumnIndex("astatus")).equals("A"))
				{
					array_list.add("Approved");
				}
				else
				{
					array_list.add("Rejected");
				}
				array_list.add(res.getString(res.getColumnIndex("astatus")));
				array_list.add(res.getString(res.getColumnIndex("cno")));
				res.moveToNext();
			}
			res.close();
			return array_list;
		}
		public int maxcnoA(String uname,String scode)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor res =  db.rawQuery( "select max(cno) as maxno from cdisc where regno=? and astatus='A' and schoolcode=?", new String[] { String.valueOf(uname), String.valueOf(scode) } );
			res.moveToFirst();
			// If the student has no approved question, max(cno) is NULL and parseInt throws
			// NumberFormatException; maxcnoR behaves the same for 'R'.
			int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
			res.close();
			return maxno;
		}
		public int maxcnoR(String uname,String scode)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor res =  db.rawQuery( "select max(cno) as maxno from cdisc where regno=? and astatus='R' and schoolcode=?", new String[] { String.valueOf(uname), String.valueOf(scode) } );
			res.moveToFirst();
			int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
			res.close();
			return maxno;
		}
		public int cnoctrA(String uname,String scode)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			// count never returns NULL, so this method and cnoctrR yield 0 when nothing matches.
			Cursor res =  db.rawQuery( "select count(cno) as maxno from cdisc where regno=? and astatus = 'A' and schoolcode=?", new String[] { String.valueOf(uname), String.valueOf(scode) } );
			res.moveToFirst();
			int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
			res.close();
			return maxno;
		}
		public int cnoctrR(String uname,String scode)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor res =  db.rawQuery( "select count(cno) as maxno from cdisc where regno=? and astatus = 'R' and schoolcode=?", new String[] { String.valueOf(uname), String.valueOf(scode) } );
			res.moveToFirst();
			int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
			res.close();
			return maxno;
		}
		public int cnoctr(String uname)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			// Counts every status and ignores school code, so rows under other schools with the
			// same regno are included.
			Cursor res =  db.rawQuery( "select count(cno) as maxno from cdisc where regno=?", new String[] { String.valueOf(uname) } );
			res.moveToFirst();
			int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
			res.close();
			return maxno;
		}
		public void setstatus(String uname,int ano,int cno,String scode)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("astatus", "R");
			contentValues.put("cno", ano);
			// Only a pending row with number cno becomes rejected and takes the new number ano.
			// For example, setstatus(u, 12, 4, s) turns pending question 4 into rejected entry 12;
			// no row changes if question 4 is not pending.
			db.update("cdisc", contentValues, "regno=? and cno="+cno+" and astatus='P' and schoolcode=?", new String[] { uname,scode } );
		}
		public boolean insertnoticeA  (String mess, String regno, int ano,int qno,String sub ,String qdate,String scode)
		   {
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      contentValues.put("mess", mess);
		      contentValues.put("regno", regno);
		      contentValues.put("cno", ano);
		      contentValues.put("sub", sub);

		      
		      contentValues.put("qdate", qdate);
		      contentValues.put("astatus", "A");
		      contentValues.put("schoolcode", scode);
		      // Inserting before deleting works even when ano equals qno, because the delete below
		      // removes only 'P' rows and the new row is 'A'.
		      db.insert("cdisc", null, contentValues);
		      // the pending question with number qno is replaced by the approved entry
		      db.delete("cdisc", "cno=" + qno+" and regno=? and astatus='P' and schoolcode=?", new String[] { String.valueOf(regno), String.valueOf(scode) }); 
		      return true;
		   }
}
