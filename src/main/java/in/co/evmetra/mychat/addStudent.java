/*
 * Adds students to the device. The user picks a school branch and enters a registration number and
 * password; goToSecondActivity validates them and posts a login request through SigninActivity.
 * The BroadcastReceiver, registered for the local action in.co.evmetra.mychat.CUSTOM_INTENT, reads
 * the reply from mysign.webresult. A successful reply is stored through DBHelper and appended to
 * the list shown by Custom_view. Tapping a listed student copies its number, name and school code
 * into the default preferences and moves on to nextpage. The receiver is live only between
 * onResume and onPause.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class addStudent extends ActionBarActivity {
    private EditText uname, pword;
    private Spinner spinner;

    private String password, username, s_code;
    /**
     * Spinner position of the chosen branch; 0 is the prompt row and blocks sending.
     */
    private int sitem = 0;
    /**
     * Latest login request; the receiver reads its webresult, so it must be set before any reply
     * arrives.
     */
    private SigninActivity mysign;
    private ProgressDialog progressDialog;
    private ArrayList array_list;
    private BroadcastReceiver receiver;
    private DBHelper mydb;

    /**
     * Parallel to schoolcode: position i shows schoolnames[i] and sends schoolcode[i], so both
     * arrays must keep the same order and length. Entry 0 is the prompt, with an empty code.
     */
    String[] schoolnames = {
            "Select School Branch",
            "Senior Branch, Hill Street",
            "Junior Branch, Park Lane",
            "Girls Branch, Lake View"};
    String[] schoolcode = {
            "",
            "ABCPS",
            "mhilljb",
            "mhillgb"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addstudent);

        spinner = (Spinner) findViewById(R.id.spinner);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, schoolnames);
        spinner.setAdapter(adapter);
        // Only the position is kept; the code is looked up when the button is pressed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                sitem = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Resetting to 0 makes goToSecondActivity ask for a school again.
                sitem = 0;
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView lv1 = (ListView) findViewById(R.id.student_list);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast first ends the wait dialog. Then webresult is matched against the
                // fixed replies Nonet, Error and NO, and any other text is treated as the JSON
                // student record.
                progressDialog.dismiss();
                if (mysign.webresult.equals("Nonet")) {
                    Toast.makeText(context, "Internet Connection Not Available ! \n Can not Add Student !", Toast.LENGTH_SHORT).show();
                } else {
                    if (mysign.webresult.equals("Error")) {
                        Toast.makeText(context, "Connection Error !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mysign.webresult.equals("NO")) {
                            Toast.makeText(context, "Username and password doesn't match", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                // Saved before parsing, so UNAME holds the typed number even when
                                // the JSON below cannot be read.
                                sharedPreferences.edit().putString("UNAME", username).apply();
                                JSONObject jsonObj = new JSONObject(mysign.webresult);

                                // Expects an object whose result array holds one object per
                                // student. A missing key makes getString throw, and the empty
                                // catch drops that entry and any after it without a message.
                                JSONArray peoples = jsonObj.getJSONArray("result");

                                for (int i = 0; i < peoples.length(); i++) {
                                    JSONObject c = peoples.getJSONObject(i);
                                    lv1.requestFocus();
                                    // Rows are stored under the typed number and the chosen school
                                    // code, the same pair that search checks before the next
                                    // request.
                                    mydb.insertContact(username, c.getString("name"), c.getString("fname"), c.getString("mname"), c.getString("gender"),
                                            c.getString("sclass"), c.getString("ssection"), c.getString("sdob"), c.getString("contact1"), c.getString("contact2"),
                                            c.getString("addr"), c.getString("photop"), c.getString("fphotop"), c.getString("mphotop"), s_code);
                                    Toast.makeText(context, "Student Added Successfully", Toast.LENGTH_LONG).show();
                                    // Row text is three lines of the form Label : value;
                                    // onItemClick parses this layout, so the labels must not gain
                                    // a colon.
                                    array_list.add("Regn. Number  : " + username +
                                            "\nStudent Name  : " + c.getString("name") +
                                            "\nStudent Code  : " + s_code);
                                    ((Custom_view)lv1.getAdapter()).notifyDataSetChanged();
                                    uname.setText("");
                                    pword.setText("");
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }

                }
            }
        };

        uname = (EditText) findViewById(R.id.uname);
        pword = (EditText) findViewById(R.id.password);
        mydb = new DBHelper(this);
        array_list = mydb.getAllCotacts2();
        Custom_view myadapter = new Custom_view(this, android.R.layout.simple_list_item_1,
                array_list);
        lv1.setAdapter(myadapter);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Splits the row into lines and keeps the text after the first colon on each. For
                // Regn. Number  : 42, the split gives "Regn. Number  " and " 42", which is trimmed
                // to 42. A value holding its own colon is cut at that colon.
                Object o = lv1.getItemAtPosition(position);
                String data;
                String results[];
                String results1[];
                results = ((String) o).split("\\n");
                results1 = results[0].split(":");
                data = results1[1].trim();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(addStudent.this);
                sharedPreferences.edit().putString("UNAME", data).apply();
                data = results[1].split(":")[1].trim();
                sharedPreferences.edit().putString("SNAME", data).apply();
                data = results[2].split(":")[1].trim();
                sharedPreferences.edit().putString("SCODE", data).apply();
                Intent nintent = new Intent(addStudent.this, nextpage.class);
                startActivity(nintent);
                // Finishing here means that pressing back from nextpage does not return to this
                // list.
                finish();
            }

        });
        Button button = (Button) findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager
                        .hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                goToSecondActivity();
            }

        });
    }

    private void goToSecondActivity() {
        username = uname.getText().toString();
        password = pword.getText().toString();
        // Checks run in the order school, username, password, duplicate; the first failure shows
        // one toast, and nothing is sent.
        if (sitem == 0) {
            Toast.makeText(getApplication(), "Please Select School", Toast.LENGTH_SHORT).show();
        } else {

            if (username.equals("")) {
                Toast.makeText(getApplication(), "Please Enter Username", Toast.LENGTH_SHORT).show();
            } else {
                if (password.equals("")) {
                    Toast.makeText(getApplication(), "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    s_code = schoolcode[sitem];
                    // A result of 1 from search means this number and school pair is already
                    // stored, so no request is made.
                    if (mydb.search(username, s_code) == 1) {
                        Toast.makeText(getApplication(), "This Student Already Added !", Toast.LENGTH_SHORT).show();
                    } else {
                        String data = "";
                        try {
                            // Builds the form-encoded body rno=<number>&pass=<password>.
                            // URLEncoder turns spaces into +, so a password a b is sent as
                            // pass=a+b.
                            data = URLEncoder.encode("rno", "UTF-8")
                                    + "=" + URLEncoder.encode(username, "UTF-8");

                            data += "&" + URLEncoder.encode("pass", "UTF-8") + "="
                                    + URLEncoder.encode(password, "UTF-8");

                        } catch (Exception e) {
                        }

                        mysign = new SigninActivity(this, 1, "https://"+s_code+".schoolserver.example/logon.php", data);

                        mysign.execute(username, password);

                        // Shown after the request starts and dismissed only by the receiver.
                        progressDialog = new ProgressDialog(this,
                                R.style.MyTheme);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage("Please Wait while Authenticating ...");
                        progressDialog.show();
                    }
                }
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because the receiver is registered here and unregistered in onPause, a reply sent while
        // the screen is paused does not reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter("in.co.evmetra.mychat.CUSTOM_INTENT")
        );
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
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
}
