package in.co.evmetra.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class calAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<String> listData;

    public calAdapter(Context aContext, ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    // Each row is made of three consecutive entries
    @Override
    public int getCount() {
        return listData.size() / 3;
    }

    @Override
    public Object getItem(int position) {
        ArrayList<String> item = new ArrayList<String>();
        item.add(listData.get(position * 3));
        item.add(listData.get((position * 3) + 1));
        item.add(listData.get((position * 3) + 2));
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
            convertView = layoutInflater.inflate(R.layout.cal_row, null);
            holder = new ViewHolder();
            holder.first = (TextView) convertView.findViewById(R.id.first);
            holder.second = (TextView) convertView.findViewById(R.id.second);
            holder.third = (TextView) convertView.findViewById(R.id.third);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.first.setText(listData.get(position * 3));
        holder.second.setText(listData.get((position * 3) + 1));
        holder.third.setText(listData.get((position * 3) + 2));
        return convertView;
    }

    static class ViewHolder {
        TextView first, second, third;
    }
}
