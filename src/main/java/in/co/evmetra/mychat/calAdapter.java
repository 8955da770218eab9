/*
 * Shows a flat list of strings as rows, each row taking width consecutive entries. getCount,
 * getItem and getView all index the list as position * width. Subclasses choose the width, the row
 * layout and the TextView ids that receive the entries in order.
 */
package in.co.evmetra.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Each row is made of `width` consecutive entries of the list, shown in the row layout's texts
public class calAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    protected ArrayList<String> listData;
    private int width, layout;
    private int[] texts;

    /**
     * Default form: three entries a row, shown in cal_row.
     */
    public calAdapter(Context aContext, ArrayList<String> listData) {
        this(aContext, listData, 3, R.layout.cal_row, R.id.first, R.id.second, R.id.third);
    }

    protected calAdapter(Context aContext, ArrayList<String> listData, int width, int layout, int... texts) {
        this.listData = listData;
        this.width = width;
        this.layout = layout;
        this.texts = texts;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        // Integer division drops a trailing partial row: seven entries at width 3 give two rows,
        // and the seventh entry is never shown.
        return listData.size() / width;
    }

    @Override
    public Object getItem(int position) {
        // Returns a copy of the row's slice; for example, position 2 at width 4 gives entries 8 to
        // 11.
        return new ArrayList<String>(listData.subList(position * width, (position + 1) * width));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView[] holder;
        if (convertView == null) {
            // The text views are looked up once per inflated row and kept in its tag for reuse.
            convertView = layoutInflater.inflate(layout, null);
            holder = new TextView[texts.length];
            for (int i = 0; i < texts.length; i++) {
                holder[i] = (TextView) convertView.findViewById(texts[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (TextView[]) convertView.getTag();
        }

        // Only texts.length entries are set; when there are fewer texts than width, as in
        // galAdapter, the rest of the row is left to the subclass.
        for (int i = 0; i < texts.length; i++) {
            holder[i].setText(listData.get((position * width) + i));
        }
        return convertView;
    }
}
