/*
 * Reads and writes school circulars in the circ table of the shared school.db file, and filters
 * them to those one registered student may see. Its onCreate creates nothing, so the circ and user
 * tables must already exist from DBHelper's onCreate on the same file. Queries join circ to the
 * user row for the given registration number and school code, then apply the class and section
 * filter in a_query.
 */
package in.co.evmetra.mychat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBCircular extends SQLiteOpenHelper {
	 /**
	  * This visibility filter is appended after a WHERE clause, hence the leading 'and'. For a
	  * student in class '5' section 'B', circulars for '5'/'B', '5'/'All Sections' or 'All
	  * Classes'/'All Sections' match, but 'All Classes'/'B' does not, since the third case needs
	  * both fields set to 'All'.
	  */
	 String a_query=" and ((user.sclass = circ.sclass and user.ssection = circ.ssection)"+
			 			" or (user.sclass = circ.sclass and circ.ssection = 'All Sections')"+
			 			" or (circ.sclass = 'All Classes' and circ.ssection = 'All Sections'))";

	public static final String DATABASE_NAME = "school.db";
	  public static final String CONTACTS_TABLE_NAME = "circ";
	 
	 public DBCircular(Context context) {
			super(context, DATABASE_NAME, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs the empty onCreate, so a version change leaves circ untouched here.
			onCreate(db);
		}

		public boolean insertnotice  (String mess, String title, String subtitle, String ticker, int cno,String sclass,String ssection,String scode)
		   {
		      SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      contentValues.put("mess", mess);
		      contentValues.put("title", title);
		      contentValues.put("subtitle", subtitle);
		      contentValues.put("ticker", ticker);
		      contentValues.put("cno", cno);
		      contentValues.put("sclass", sclass);
		      contentValues.put("ssection", ssection);
		      contentValues.put("schoolcode", scode);
		      db.insert("circ", null, contentValues);
		      return true;
		   }

		public Cursor getData(){
			// Returns every circular of all schools ordered by cno, with the cursor left open for
			// the caller to close.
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
			// Each matching circular adds four list entries in a row: the message with a 'For
			// class section' line appended, then title, subtitle and ticker. Readers must step
			// through the list in groups of four.
			Cursor res =  db.rawQuery( "select circ.* from circ, user where user.schoolcode=circ.schoolcode and user.schoolcode=? and user.regno=? "+a_query+" order by circ.cno", new String[] { String.valueOf(scode), String.valueOf(uname) } );
			res.moveToFirst();

			while(res.isAfterLast() == false){
				String datA =res.getString(res.getColumnIndex("mess"));
				String datB =res.getString(res.getColumnIndex("sclass"));
				String datC =res.getString(res.getColumnIndex("ssection"));
				array_list.add(datA+"\nFor "+datB+" "+datC);
				array_list.add(res.getString(res.getColumnIndex("title")));
				array_list.add(res.getString(res.getColumnIndex("subtitle")));
				array_list.add(res.getString(res.getColumnIndex("ticker")));
				res.moveToNext();
			}
			res.close();
			return array_list;
		}
		public int maxcno(String uname,String scode)
		{
			SQLiteDatabase db = this.getReadableDatabase();
			// With no visible circular, max(cno) is NULL and parseInt throws
			// NumberFormatException, so callers need at least one match.
			Cursor res =  db.rawQuery( "select max(cno) as maxno from circ,user where user.schoolcode=circ.schoolcode and user.schoolcode=? and user.regno=? "+a_query, new String[] { String.valueOf(scode), String.valueOf(uname) } );
			res.moveToFirst();
			int maxno = Integer.parseInt(res.getString(res.getColumnIndex("maxno")));
			res.close();
			return maxno;
		}
}
