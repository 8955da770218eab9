package in.co.evmetra.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<String> listData;

    public CustomListAdapter(Context aContext, ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    // Each row is made of four consecutive entries: subject with its class line, date, file, message
    @Override
    public int getCount() {
        return listData.size() / 4;
    }

    @Override
    public Object getItem(int position) {
        ArrayList<String> item = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            item.add(listData.get((position * 4) + i));
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.file = (TextView) convertView.findViewById(R.id.file);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(listData.get(position * 4));
        holder.date.setText(listData.get((position * 4) + 1));
        holder.file.setText(listData.get((position * 4) + 2));
        holder.message.setText(listData.get((position * 4) + 3));
        return convertView;
    }

    static class ViewHolder {
        TextView title, date, file, message;
    }
}
