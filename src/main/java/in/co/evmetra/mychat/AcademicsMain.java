/*
 * Serves as a menu screen for academic features. It shows the academics layout with an Up arrow,
 * and each public handler that takes a View opens one other activity by explicit Intent. Pressing
 * Up closes this screen and returns to whatever started it.
 */
package in.co.evmetra.mychat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

public class AcademicsMain extends ActionBarActivity {
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (Up) item is handled here; every other menu item falls through to the
        // superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academics);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 
	}
	public void showtimetable(View v)
	{
		Intent intent = new Intent(this, MyTimeTable.class);
		startActivity(intent);
	} 
	public void shownextctest(View v)
	{
		Intent intent = new Intent(this, NextTest.class);
		startActivity(intent);
	} 
	public void showtestresult(View v){
		Intent intent = new Intent(this, TestResults.class);
		startActivity(intent);
	}
	public void showrank(View v){
		Intent intent = new Intent(this, ClassSubjectRank.class);
		startActivity(intent);
	}
	public void showwall(View v){
		Intent intent = new Intent(this, WallofFame.class);
		startActivity(intent);
	}
	public void showresult(View v){
		Intent intent = new Intent(this, ExamsResult.class);
		startActivity(intent);
	}
}
