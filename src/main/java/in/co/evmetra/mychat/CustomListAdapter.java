package in.co.evmetra.mychat;

import android.content.Context;

import java.util.ArrayList;

// Each row is made of four consecutive entries: subject with its class line, date, file, message
public class CustomListAdapter extends calAdapter {
    public CustomListAdapter(Context aContext, ArrayList<String> listData) {
        super(aContext, listData, 4, R.layout.list_row, R.id.title, R.id.date, R.id.file, R.id.message);
    }
}
