package in.co.evmetra.mychat;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

// The stored students' lines, one a row
public class Custom_view extends ArrayAdapter {
    public Custom_view(Context context, int resource, List objects) {
        super(context, resource, objects);
    }
}
