/*
 * Turns a flat list of strings into discussion rows, reading six consecutive entries per row:
 * date, author, topic, answer count, a status code and a sixth value. getItem returns the sixth
 * value, but getView never shows it. Rows are inflated from the discu layout once and reused
 * through a ViewHolder kept in the view's tag.
 */
package in.co.evmetra.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class discAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<String> listData;


    public discAdapter(Context aContext,  ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        // Integer division drops a trailing partial group: 13 strings give 2 rows and the last
        // string is ignored.
        return listData.size()/6;
    }


    public void updateList(ArrayList<String> newlist)
    {
        // Only swaps the reference and does not call notifyDataSetChanged, so the list view shows
        // the new data only after the caller triggers a refresh.
        listData=newlist;
    }

    @Override
    public Object getItem(int position) {
        // Copies the six strings for a row into a new list; position 2, for example, reads indices
        // 12 through 17.
        ArrayList<String> item = new ArrayList<String>();
        item.add(listData.get(position*6));
        item.add(listData.get((position*6)+1));
        item.add(listData.get((position*6)+2));
        item.add(listData.get((position*6)+3));
        item.add(listData.get((position*6)+4));
        item.add(listData.get((position*6)+5));
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.discu, null);
            holder = new ViewHolder();
            holder.qdate = (TextView) convertView.findViewById(R.id.sdate);
            holder.addedby = (TextView) convertView.findViewById(R.id.addedby);
            holder.topic = (TextView) convertView.findViewById(R.id.topic);
            holder.anscount = (TextView) convertView.findViewById(R.id.anscount);
            holder.my_layout=(LinearLayout) convertView.findViewById(R.id.my_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.qdate.setText(listData.get(position*6));
        holder.addedby.setText(listData.get((position*6)+1));
        holder.topic.setText(listData.get((position*6)+2));
        holder.anscount.setText(listData.get((position*6)+3));
        // Status "P" selects the pending background and "R" the rejected one. Any other value,
        // including an empty string, falls through to approved.
        if(listData.get((position*6)+4).equals("P"))
           holder.my_layout.setBackgroundResource(R.drawable.pending);
        else if(listData.get((position*6)+4).equals("R"))
            holder.my_layout.setBackgroundResource(R.drawable.rejected);
        else
            holder.my_layout.setBackgroundResource(R.drawable.approved);

        return convertView;
    }

    static class ViewHolder {
        TextView qdate;
        TextView addedby;
        TextView topic;
        TextView anscount;
        LinearLayout my_layout;
    }
}
