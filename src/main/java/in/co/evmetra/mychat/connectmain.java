/*
 * Menu screen whose two layout click handlers open either the write-to-us form or the parent
 * feedback screen. The action bar's Up button finishes this activity, returning to the one below
 * it.
 */
package in.co.evmetra.mychat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

public class connectmain extends ActionBarActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_main);
        final ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Public and taking a single View so the connect_main layout can name it as an onClick
     * handler.
     */
    public void writetous(View v)
    {
        Intent intent = new Intent(this,write_to_us.class);
        startActivity(intent);
    }

    public void presponse(View v)
    {
        Intent intent = new Intent(this,parent_feedback.class);
        startActivity(intent);
    }


}
