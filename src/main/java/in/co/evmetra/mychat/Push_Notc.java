/*
 * Lists the push notices stored in the local database for the school code in preferences. onCreate
 * reads SNAME and SCODE and adds the student's name to the title. It then loads the notices'
 * fields from DBHelper as one flat list and shows them four to a row through CustomListAdapter.
 * The Up arrow finishes the activity.
 */
package in.co.evmetra.mychat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

// The notices that arrived by push for the student's school
public class Push_Notc extends ActionBarActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push__noti);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String sname = sharedPreferences.getString("SNAME", "");
        String s_code = sharedPreferences.getString("SCODE", "");
        setTitle(getTitle() + " (" + sname + ")");
        ArrayList<String> image_details = new DBHelper(this).getAllNotif(s_code);
        ListView lv1 = (ListView) findViewById(R.id.custom_list);
        CustomListAdapter myadapter = new CustomListAdapter(this, image_details);
        lv1.setAdapter(myadapter);
        // Jumps to the final row, so the end of the list is in view on opening.
        lv1.setSelection(myadapter.getCount() - 1);
    }
}
