/*
 * Owns the schema of the shared school.db file and stores student profiles in its user table, plus
 * general notifications in notif. onCreate builds all eight tables that this helper and the
 * circular and discussion helpers read, and onUpgrade drops and rebuilds them. A profile is found
 * by registration number together with school code. It carries a registration status that starts
 * as 'NO' and is set to 'DONE' by setregstatus. The list readers flatten rows into one list of
 * strings with a fixed number of entries per row.
 */
package in.co.evmetra.mychat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	  /**
	   * The three helpers share this file name. Because SQLiteOpenHelper calls onCreate only for a
	   * new file, the tables used by DBCircular and DBClassDis come from this class.
	   */
	  public static final String DATABASE_NAME = "school.db";
	  public static final String CONTACTS_TABLE_NAME = "user";
	  public static final String CONTACTS_COLUMN_REGNO = "regno";
	
	

	
	public DBHelper(Context context)
	   {
	      // Version 2 must match the number the other helpers pass for school.db; opening the file
	      // with a higher one would run that helper's onUpgrade.
	      super(context, DATABASE_NAME , null, 2);
	   }
	 
	   @Override
	   public void onCreate(SQLiteDatabase db) {
	      // None of these tables has a primary key or unique constraint, so inserting the same
	      // profile twice yields two rows.
	      db.execSQL("create table user (regno text, sname text, fname text, mname text,gender text,sclass text,ssection text,sdob text,pcontact text,scontact text,saddress text,photo text,regstatus text,fphoto text,mphoto text,schoolcode text)");
	      db.execSQL("create table hwork (mess text,  title text,subtitle text, ticker text, cno integer,sclass text,ssection text,schoolcode text)");
	      db.execSQL("create table sdetail (sname text, saddress text, scity text, scontact text,semail text,schoolcode text)");
	      db.execSQL("create table notif (mess text,  title text,subtitle text, ticker text,schoolcode text)");
	      db.execSQL("create table circ (mess text,  title text,subtitle text, ticker text, cno integer,sclass text,ssection text,schoolcode text)");
	      db.execSQL("create table mess (regno text,mess text, cno integer,sanswer text,qdate text,adate text,schoolcode text)");
	      db.execSQL("create table cdisc (regno text,sub text,mess text, cno integer,qdate text,astatus text,schoolcode text)");
	      db.execSQL("create table discans (regno text,sub text,ans text, apno integer,adate text,ano integer,schoolcode text)");
	      
	   }
	 
	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	      // Every table is dropped before rebuilding, so a version change discards all locally
	      // stored profiles, circulars, discussions and notifications.
	      db.execSQL("DROP TABLE IF EXISTS user");
	      db.execSQL("DROP TABLE IF EXISTS hwork");
	      db.execSQL("DROP TABLE IF EXISTS sdetail");
	      db.execSQL("DROP TABLE IF EXISTS notif");
	      db.execSQL("DROP TABLE IF EXISTS circ");
	      db.execSQL("DROP TABLE IF EXISTS mess");
	      db.execSQL("DROP TABLE IF EXISTS cdisc");
	      db.execSQL("DROP TABLE IF EXISTS discans");
	      onCreate(db);
	   }
	 
	   /**
	    * Parameters follow the column order: uname is stored as regno, c1 and c2 as the two
	    * contact numbers, and pht, fp and mp as the three photo values.
	    */
	   public boolean insertContact   (String uname, String sname, String fname, String mname,String gen,String sc,String ss,String dob,String c1,String c2,String adr,String pht,String fp,String mp,String scode)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put("regno", uname);
	      contentValues.put("sname", sname);
	      contentValues.put("fname", fname);
	      contentValues.put("mname", mname);
	      contentValues.put("gender", gen);
	      contentValues.put("sclass", sc);
	      contentValues.put("ssection", ss);
	      contentValues.put("sdob", dob);
	      contentValues.put("pcontact", c1);
	      contentValues.put("scontact", c2);
	      contentValues.put("saddress", adr);
	      contentValues.put("photo", pht);
	      // New profiles start unregistered; getregstatus maps 'NO' to 0, and setregstatus later
	      // writes 'DONE'.
	      contentValues.put("regstatus", "NO");
	      contentValues.put("fphoto", fp);
	      contentValues.put("mphoto", mp);
	      contentValues.put("schoolcode", scode);
	      db.insert("user", null, contentValues);
	      return true;
	   }
	   public Cursor getData(){
		   // Returns the cursor still open; the caller must close it.
		   Cursor res = this.getReadableDatabase().rawQuery( "select * from "+CONTACTS_TABLE_NAME, null ); 
		   return res;
	   }
	 
	   public int numberOfRows(){
		   SQLiteDatabase db = this.getReadableDatabase();
		   // Counts profiles of all schools, not just the current one.
		   int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
		   return numRows;
	   }
	 
	   public boolean updateContact(String uname, String sname, String fname, String mname,String gen,String sc,String ss,String dob,String c1,String c2,String adr,String pht,String fp,String mp,String scode)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      // regno is rewritten with the same value it is matched on, so the key never changes
	      // through this method.
	      contentValues.put("regno", uname);
	      contentValues.put("sname", sname);
	      contentValues.put("fname", fname);
	      contentValues.put("mname", mname);
	      contentValues.put("gender", gen);
	      contentValues.put("sclass", sc);
	      contentValues.put("ssection", ss);
	      contentValues.put("sdob", dob);
	      contentValues.put("pcontact", c1);
	      contentValues.put("scontact", c2);
	      contentValues.put("saddress", adr);
	      contentValues.put("photo", pht);
	      contentValues.put("fphoto", fp);
	      contentValues.put("mphoto", mp);
	      contentValues.put("schoolcode", scode);
	      // Updates every row with this registration number and school code; regstatus keeps its
	      // value because it is not in contentValues.
	      db.update("user", contentValues, "regno=? and schoolcode=?", new String[] {uname,scode});
	      return true;
	   }
	 
	   
	   /**
	    * Reads all profiles of every school and adds fourteen entries per row, regno through
	    * mphoto; schoolcode and regstatus are left out.
	    */
	   public ArrayList<String> getAllCotacts()
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	 
	      SQLiteDatabase db = this.getReadableDatabase();
	      Cursor res =  db.rawQuery( "select * from user", null );
	      res.moveToFirst();
	 
	      while(res.isAfterLast() == false){
	    	  
	         array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_REGNO)));
	         array_list.add(res.getString(res.getColumnIndex("sname")));
	         array_list.add(res.getString(res.getColumnIndex("fname")));
	         array_list.add(res.getString(res.getColumnIndex("mname")));
	         array_list.add(res.getString(res.getColumnIndex("gender")));
	         array_list.add(res.getString(res.getColumnIndex("sclass")));
	         array_list.add(res.getString(res.getColumnIndex("ssection")));
	         array_list.add(res.getString(res.getColumnIndex("sdob")));
	         array_list.add(res.getString(res.getColumnIndex("pcontact")));
	         array_list.add(res.getString(res.getColumnIndex("scontact")));
	         array_list.add(res.getString(res.getColumnIndex("saddress")));
	         array_list.add(res.getString(res.getColumnIndex("photo")));
	         array_list.add(res.getString(res.getColumnIndex("fphoto")));
	         array_list.add(res.getString(res.getColumnIndex("mphoto")));
	         res.moveToNext();
	      }
	      res.close();
	      return array_list;
	   }
	   public ArrayList<String> getAllCotacts1(String uname,String scode)
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	 
	      SQLiteDatabase db = this.getReadableDatabase();
	      // Adds fourteen entries per matching row: eleven labelled lines for display, then the
	      // three photo values unlabelled. A duplicated profile would add a second group of
	      // fourteen.
	      Cursor res =  db.rawQuery( "select * from user where regno=? and schoolcode=?", new String[] { String.valueOf(uname), String.valueOf(scode) } );
	      res.moveToFirst();
	 
	      while(res.isAfterLast() == false){
	    	 
	    
	    	  array_list.add("Regn. Number  : "+res.getString(res.getColumnIndex("regno")));
		         array_list.add("Student Name  : "+res.getString(res.getColumnIndex("sname")));
		         array_list.add("Father Name   : "+res.getString(res.getColumnIndex("fname")));
		         array_list.add("Mother Name   : "+res.getString(res.getColumnIndex("mname")));
		         array_list.add("Gender        : "+res.getString(res.getColumnIndex("gender")));
		         array_list.add("Class         : "+res.getString(res.getColumnIndex("sclass")));
		         array_list.add("Section       : "+res.getString(res.getColumnIndex("ssection")));
		         array_list.add("Date of Birth : "+res.getString(res.getColumnIndex("sdob")));
		         array_list.add("Contact No. 1 : "+res.getString(res.getColumnIndex("pcontact")));
		         array_list.add("Contact No. 2 : "+res.getString(res.getColumnIndex("scontact")));
		         array_list.add("Address       : "+res.getString(res.getColumnIndex("saddress")));
		         array_list.add(res.getString(res.getColumnIndex("photo")));
		         array_list.add(res.getString(res.getColumnIndex("fphoto")));
		         array_list.add(res.getString(res.getColumnIndex("mphoto")));

	         res.moveToNext();
	    	  
	      }
	      res.close();
	      return array_list;
	   }
	   public ArrayList<String> getAllCotacts2()
	   {
		   ArrayList<String> array_list = new ArrayList<String>();
		 
		      SQLiteDatabase db = this.getReadableDatabase();
		      Cursor res =  db.rawQuery( "select * from user", null );
		      res.moveToFirst();
		 
		      while(res.isAfterLast() == false){
		         // Builds one three-line summary string per profile, covering every school in the
		         // table.
		         array_list.add("Regn. Number  : "+res.getString(res.getColumnIndex("regno"))+"\nStudent Name  : "+res.getString(res.getColumnIndex("sname"))
		        		 +"\nSchool Code  : "+res.getString(res.getColumnIndex("schoolcode")));
		         res.moveToNext();
		      }
		      res.close();
		      return array_list;
	   }
	   public int search(String uname,String scode)
	   {
		   SQLiteDatabase db = this.getReadableDatabase();
		      // Returns 1 if at least one row matches, else 0; duplicates still give 1.
		      Cursor res =  db.rawQuery( "select * from user where regno=? and schoolcode=?", new String[] { String.valueOf(uname), String.valueOf(scode) } );
		      res.moveToFirst();
		      int i=0;
		      if(!res.isAfterLast())
		      {
		    	  i=1;
		      }
		      res.close();
		      return i;
	   }
	   public int getregstatus(String uname,String scode)
	   {
		   SQLiteDatabase db = this.getReadableDatabase();
		      // The profile must exist, since getString on an empty cursor throws
		      // CursorIndexOutOfBoundsException. Any stored value other than 'NO' counts as
		      // registered and returns 1.
		      Cursor res =  db.rawQuery( "select * from user where schoolcode=? and regno=?", new String[] { String.valueOf(scode), String.valueOf(uname) } );
		      res.moveToFirst();
		      String regstatus = res.getString(res.getColumnIndex("regstatus"));
		      res.close();
		      if(regstatus.equals("NO"))
		      {
		    	  return 0;
		      }
		      else
		      {
		    	  return 1;
		      }
		      
	   }
	   public void setregstatus(String uname,String scode)
	   {
		   SQLiteDatabase db = this.getWritableDatabase();
		      ContentValues contentValues = new ContentValues();
		      contentValues.put("regstatus", "DONE");
		      // Marks every matching row as 'DONE'; with no matching row nothing changes and no
		      // error is raised.
		      db.update("user", contentValues, "regno=? and schoolcode=?", new String[] {uname,scode});
	   }
	   public void removeuser(String uname,String scode)
	   {
		   SQLiteDatabase db = this.getWritableDatabase();
		      // Deletes only from user; circulars, discussion rows and other data for the same
		      // student stay in their tables.
		      db.delete("user", "regno=? and schoolcode=?", new String[] {uname,scode});
	   }
	   public boolean insertNotif(String mess, String title, String subtitle, String ticker, String scode)
	   {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put("mess", mess);
	      contentValues.put("title", title);
	      contentValues.put("subtitle", subtitle);
	      contentValues.put("ticker", ticker);
	      contentValues.put("schoolcode", scode);
	      db.insert("notif", null, contentValues);
	      return true;
	   }
	   public ArrayList<String> getAllNotif(String scode)
	   {
	      ArrayList<String> array_list = new ArrayList<String>();
	      // Adds four entries per notification: message, title, subtitle and ticker. With no ORDER
	      // BY, SQLite does not guarantee their order.
	      Cursor res = this.getReadableDatabase().rawQuery( "select * from notif where schoolcode=?", new String[] { scode } );
	      res.moveToFirst();
	      while(res.isAfterLast() == false){
	         array_list.add(res.getString(res.getColumnIndex("mess")));
	         array_list.add(res.getString(res.getColumnIndex("title")));
	         array_list.add(res.getString(res.getColumnIndex("subtitle")));
	         array_list.add(res.getString(res.getColumnIndex("ticker")));
	         res.moveToNext();
	      }
	      res.close();
	      return array_list;
	   }
}
