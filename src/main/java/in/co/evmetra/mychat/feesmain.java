/*
 * Menu of four fee views, each a layout click handler that opens feedetails. Each handler passes a
 * phpfile extra naming the server script and a title extra for the heading. The scripts cover the
 * school fee, the transport fee, the transport payment history and the fee payment history.
 */
package in.co.evmetra.mychat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

public class feesmain extends ActionBarActivity {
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
        setContentView(R.layout.feesmain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void showschoolfeesummary(View v)
    {
        // feedetails reads these two extras by name, so the keys must match "phpfile" and "title"
        // exactly.
        Intent intent = new Intent(this,feedetails.class);
        intent.putExtra("phpfile","app_getstudentfee.php");
        intent.putExtra("title","School Fee");
        startActivity(intent);
    }

    public void showtransfeesummary(View v)
    {
        Intent intent = new Intent(this,feedetails.class);
        intent.putExtra("phpfile","app_getstudenttfee.php");
        intent.putExtra("title","Transport Fee");
        startActivity(intent);
    }
    /**
     * Reuses the "Transport Fee" title, so this history screen and the transport fee summary open
     * with the same heading; only the script differs.
     */
    public void showtranshistory(View v)
    {
        Intent intent = new Intent(this,feedetails.class);
        intent.putExtra("phpfile","app_gettpayhistory.php");
        intent.putExtra("title","Transport Fee");
        startActivity(intent);
    }

    public void showfeehistory(View v)
    {
        Intent intent = new Intent(this,feedetails.class);
        intent.putExtra("phpfile","app_getpayhistory.php");
        intent.putExtra("title","Fee History");
        startActivity(intent);
    }
}
