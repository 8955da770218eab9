/*
 * Calendar menu screen whose public View-taking handlers each open one detail activity on top of
 * it: holidays, stime or impdays. The action bar's up arrow closes the screen.
 */
package in.co.evmetra.mychat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

public class School_Calendar extends ActionBarActivity {


    /**
     * The home item finishes this activity and reports the event handled with true; every other
     * item goes to the superclass, and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_calender);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    public void Holidays(View v) {
        Intent intent = new Intent(this, holidays.class);
        startActivity(intent);
    }

    public void stime(View v) {
        Intent intent = new Intent(this, stime.class);
        startActivity(intent);
    }

    public void Impdays(View v) {
        Intent intent = new Intent(this, impdays.class);
        startActivity(intent);
    }
}
