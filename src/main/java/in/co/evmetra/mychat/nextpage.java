/*
 * Acts as a home screen for a signed-in user. It shows the stored school name in the title and
 * opens the profile screen from an image button. It starts GooglePlayServicesActivity when
 * DBHelper.getregstatus returns 0 for the stored user and school code. Each other public method
 * that takes a View starts one feature activity with an explicit Intent. That signature is what
 * Android layout onClick attributes require, and this class's own code calls none of those
 * methods.
 */
package in.co.evmetra.mychat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class nextpage extends ActionBarActivity  {
@Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the Up button is handled here; every other item id falls through to the superclass.
    switch(item.getItemId()) {
        case android.R.id.home:
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            finish();

            return true;
    }
    return super.onOptionsItemSelected(item);
}

    /**
     * Request code passed with the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nextpage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageButton button = (ImageButton) findViewById(R.id.imageButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSecondActivity();

            }
        });

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uname = sharedPreferences.getString("UNAME", "");
        String sname = sharedPreferences.getString("SNAME", "");
        String s_code = sharedPreferences.getString("SCODE", "");
        // getTitle returns the label set for the activity, so the title reads that label followed
        // by the school name in brackets. An empty SNAME gives "()".
        setTitle(getTitle() + " ("+sname+")");
        DBHelper mydb = new DBHelper(this);
        // The check runs on every onCreate, so recreating this activity, for example on rotation,
        // starts GooglePlayServicesActivity again while the status is still 0.
        if(mydb.getregstatus(uname,s_code)==0)
        {
                Intent intent = new Intent(this, GooglePlayServicesActivity.class);
                startActivity(intent);
        }
    }
/**
 * Opens the profile activity, and is reached only through the image button listener set in
 * onCreate.
 */
private void goToSecondActivity() {
        Intent intent = new Intent(this, profile.class);
        startActivity(intent);
    }
    /**
     * Each of these handlers ignores the clicked View and starts its target activity on top of
     * this one, leaving this screen on the back stack.
     */
    public void myFunction(View v){
        Intent intent = new Intent(this, Push_Notc.class);
        startActivity(intent);
    }
    public void showgal(View v){
        Intent intent = new Intent(this, photogallery.class);
        startActivity(intent);
    }
    public void mymates(View v){
        Intent intent = new Intent(this, classmates.class);
        startActivity(intent);
    }
    public void sCal(View v){
        Intent intent = new Intent(this, School_Calendar.class);
        startActivity(intent);
    }

    public void busloca(View v){
        Intent intent = new Intent(this, sbuslocation.class);
        startActivity(intent);
    }

    public void svehicle(View v){
        Intent intent = new Intent(this, svehicle.class);
        startActivity(intent);
    }

    public void ssubject(View v){
        Intent intent = new Intent(this, ssubject.class);
        startActivity(intent);
    }

    public void academicmain(View v){
        Intent intent = new Intent(this, AcademicsMain.class);
        startActivity(intent);
    }
    public void attend(View v){
        Intent intent = new Intent(this, mycal.class);
        startActivity(intent);
    }
    public void achieve(View v){
        Intent intent = new Intent(this, sachievement.class);
        startActivity(intent);
    }
    public void scomplain(View v){
        Intent intent = new Intent(this, scomplaint.class);
        startActivity(intent);
    }
    public void schoold(View v){
        Intent intent = new Intent(this, schoolDetails.class);
        startActivity(intent);
    }
    public void circular(View v){
        Intent intent = new Intent(this, circular.class);
        startActivity(intent);
    }

public void homework(View v){
        Intent intent = new Intent(this, hwork.class);
        startActivity(intent);
    }
    public void addstudent(View v){
        Intent intent = new Intent(this, addStudent.class);
        startActivity(intent);
    }
public void showstudent(View v){
        Intent intent = new Intent(this, class_discussion.class);
        startActivity(intent);
    }
    public void writeus(View v){
        Intent intent = new Intent(this, connectmain.class);
        startActivity(intent);
    }
    public void showfee(View v){
        Intent intent = new Intent(this, feesmain.class);
        startActivity(intent);
    }
    /**
     * Returns true only when Play Services reports SUCCESS. A resolvable error shows the library's
     * error dialog with request code 9000 and returns false. An unresolvable error finishes this
     * activity and also returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The returned ConnectionResult code picks the branch below.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }
}
