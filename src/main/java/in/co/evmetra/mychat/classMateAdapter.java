package in.co.evmetra.mychat;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

// Classmates' rows: name, father and birthday line, photo path on the school's server
public class classMateAdapter extends galAdapter {
    private String s_code;

    public classMateAdapter(Context aContext, ArrayList<String> listData) {
        super(aContext, listData);
        s_code = PreferenceManager.getDefaultSharedPreferences(aContext).getString("SCODE", "");
    }

    @Override
    protected String pictureUrl(String picture) {
        return "https://" + s_code + ".schoolhost.example/" + picture;
    }
}
