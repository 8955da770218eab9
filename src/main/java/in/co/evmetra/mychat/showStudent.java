/*
 * Lists student entries from DBHelper.getAllCotacts2 with a Custom_view adapter. Tapping one saves
 * its registration value under UNAME in default preferences, which scomplaint and ssubject read as
 * regno, and then opens nextpage.
 */
package in.co.evmetra.mychat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class showStudent extends ActionBarActivity {
    private DBHelper mydb;
    private ArrayList array_list;
    private SigninActivity mysign;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showstudent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mydb = new DBHelper(this);
        array_list = mydb.getAllCotacts2();
        // With no rows, no adapter is set and the list stays empty.
        if (array_list.size() > 0) {
            final ListView lv1 = (ListView) findViewById(R.id.holi_list);
            final Custom_view  myadapter = new Custom_view (this, android.R.layout.simple_list_item_1, array_list);
            lv1.setAdapter(myadapter);
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object o = lv1.getItemAtPosition(position);
                     // Takes the text after the first colon on the first line, trimmed. For "Roll
                     // : 42\nClass : 5" this gives "42". A first line without a colon throws
                     // ArrayIndexOutOfBoundsException.
                     String data = ((String) o).split("\\n")[0].split(":")[1].trim();
                    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(showStudent.this);
                    // apply updates the in-memory preferences at once, so nextpage sees the new
                    // UNAME even though the disk write may finish later.
                    SP.edit().putString("UNAME", data).apply();
                    Intent nintent = new Intent(showStudent.this, nextpage.class);
                    startActivity(nintent);
                }
            });
        }
    }
}
