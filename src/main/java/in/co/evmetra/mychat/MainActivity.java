/*
 * Logs a student in against the chosen school branch and stores their profile locally. The spinner
 * position picks a school code from the parallel schoolcode array. The button checks the inputs,
 * posts rno and pass through SigninActivity and shows a progress dialog. A local broadcast
 * receiver, registered only while the activity is resumed, then reads mysign.webresult, saves the
 * records through DBHelper and the UNAME, SNAME and SCODE preferences, and opens nextpage. If
 * student records are already stored, onCreate sends the user to addStudent instead.
 */
package in.co.evmetra.mychat;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	//Progress Dialog Object
    private ProgressDialog progressDialog;

    //EditTexts for login
    private EditText uname, pword;

	private String username, password;
	
	private BroadcastReceiver receiver;
	private SigninActivity mysign;
	
	//Database Helper class object
	private DBHelper mydb;

	//Stored student records
	private ArrayList array_list;
	
	//Spinner
	private Spinner spinner;
	//School branches and their codes
	String[] schoolnames = {"Select School Branch", "Senior Branch, Lake Street", "Junior Branch, Hill Lane", "Girls Branch, Park Avenue"};
	/**
	 * Parallel to schoolnames by index: position 1 maps to ABCPS, 2 to mhilljb and 3 to mhillgb,
	 * and position 0 is the prompt with an empty code.
	 */
	String[] schoolcode = {"", "ABCPS", "mhilljb", "mhillgb"};
	//Position of selected item
	private int sitem = 0;
	private String s_code;
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    boolean retVal = true; 
	    switch (item.getItemId()) { 
	        case android.R.id.home: 
	            finish(); 
	            retVal = true; 
	            break; 
	        default: 
	            retVal = super.onOptionsItemSelected(item); 
	            break; 
	    } 

	    return retVal; 
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		//Adding items in the SPINNER
		spinner = (Spinner) findViewById(R.id.spinner);
        
        ArrayAdapter<String> adapter = 
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, schoolnames);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                sitem = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	sitem = 0;
            }
        });
		
		// Expects mysign to be set, since it reads mysign.webresult. The strings Nonet, Error and
		// NO each end with a toast and leave the user on this screen; anything else is parsed as
		// JSON with a result array.
		receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                progressDialog.dismiss();

                if (mysign.webresult.equals("Nonet")){
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Login !", Toast.LENGTH_SHORT).show();
                }
                else if (mysign.webresult.equals("Error")){
                    Toast.makeText(getApplication(), "Connection Error !", Toast.LENGTH_SHORT).show();
                }
                else if (mysign.webresult.equals("NO")){
                    Toast.makeText(getApplication(), "Username and password doesn't match", Toast.LENGTH_SHORT).show();
                }
                else
                {
                try {
	            	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);  
		    		// UNAME is written before parsing, so it is saved even when the JSON later
		    		// fails and the error toast is shown.
		    		sharedPrefs.edit().putString("UNAME", username).apply();

                    JSONObject jsonObj = new JSONObject(mysign.webresult);
                    JSONArray peoples = jsonObj.getJSONArray("result");

                    for(int i = 0; i < peoples.length(); i++) {
                        
                        JSONObject c = peoples.getJSONObject(i);

		                // Update or insert is chosen from the records loaded in onCreate; they are
		                // not re-read here.
		                if (array_list.size()>0)
		                {
		                	mydb.updateContact(username,c.getString("name"),c.getString("fname"),c.getString("mname"),c.getString("gender"),
                            c.getString("sclass"),c.getString("ssection"),c.getString("sdob"),c.getString("contact1"),c.getString("contact2"),
                            c.getString("addr"),c.getString("photop"),c.getString("fphotop"),c.getString("mphotop"),s_code);

		                }
		                else {
                            mydb.insertContact(username,c.getString("name"),c.getString("fname"),c.getString("mname"),c.getString("gender"),
                            c.getString("sclass"),c.getString("ssection"),c.getString("sdob"),c.getString("contact1"),c.getString("contact2"),
                            c.getString("addr"),c.getString("photop"),c.getString("fphotop"),c.getString("mphotop"),s_code);                        		
		                }
		                
		                // These keys are written once per result object, so with several objects
		                // the last one's name is what remains.
		                sharedPrefs.edit().putString("SNAME", c.getString("name")).apply();
		                sharedPrefs.edit().putString("SCODE", s_code).apply();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplication(), "Connection Error !", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only after the JSON loop completes; a JSONException returns early and
                // keeps the login screen.
                Intent nintent = new Intent(context, nextpage.class);
                startActivity(nintent);
                finish();
                }
            }
        };        
        
        uname = (EditText) findViewById(R.id.uname);
        pword = (EditText) findViewById(R.id.password);
        
        // Database Helper class object
    	mydb = new DBHelper(this);
    	
    	//Stored student records
    	array_list = mydb.getAllCotacts();
        
        // finish() does not return from onCreate, so the login button below is still wired even on
        // this path.
        if (array_list.size()>0)
        {
        	Intent intent = new Intent(MainActivity.this, addStudent.class);
    	    startActivity(intent);
    	    finish();
        }
        
        Button button = (Button) findViewById(R.id.button);
        // Capture button clicks
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSecondActivity();
            }
        });
	}
	
    private void goToSecondActivity() {
   	 	//getEditTexts
   	 	username = uname.getText().toString();
   	 	password = pword.getText().toString();
   	 	
   	 	// The checks run in order: school, then code, then username, then password, and only the
   	 	// first failure is reported.
   	 	if (sitem==0){Toast.makeText(getApplication(), "Please Select the School", Toast.LENGTH_SHORT).show();}
   	 	else
   	 	{
   	 		s_code = schoolcode[sitem];
   	 	
   	 		if (s_code.equals("")){Toast.makeText(getApplication(), "Please Enter the SCHOOL CODE", Toast.LENGTH_SHORT).show();}
   	 		else
   	 		{
   	 		if (username.equals("")){Toast.makeText(getApplication(), "Please Enter Username", Toast.LENGTH_SHORT).show();}
   	 		else if (password.equals("")){Toast.makeText(getApplication(), "Please Enter Password", Toast.LENGTH_SHORT).show();}
            else
            {
	    String data = "";
	    try {
	    	// Builds a form-encoded body. For example, username "12 A" and password "x&y" give
	    	// rno=12+A&pass=x%26y. An encoding exception is caught, and data keeps whatever was
	    	// built so far.
	    	data = URLEncoder.encode("rno", "UTF-8") + "=" + URLEncoder.encode(username, "UTF-8");
		data += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
	    } catch (Exception e) {
	    }
	    
	    // The school code becomes the host prefix of the login address, so spinner position 2 uses
	    // mhilljb. The username and password are also passed to execute.
	    mysign = new SigninActivity(this, 1, "https://"+s_code+".schoolhost.example/logon.php", data);
	    mysign.execute(username,password);
	
	    //Progress Dialog
	    progressDialog = new ProgressDialog(this, R.style.MyTheme);
	    progressDialog.setIndeterminate(true);
	    progressDialog.setMessage("Please Wait while Authenticating ...");
	    progressDialog.show();
 }} //end param check            
		
	}
	
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means that results broadcast while the
        // activity is paused are not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT")
        );
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }    
}
