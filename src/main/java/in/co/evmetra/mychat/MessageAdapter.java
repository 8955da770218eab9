package in.co.evmetra.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<String> listData;

    public MessageAdapter(Context aContext, ArrayList<String> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    // Each row is made of two consecutive entries: the query with its date, the school's answer
    @Override
    public int getCount() {
        return listData.size() / 2;
    }

    @Override
    public Object getItem(int position) {
        ArrayList<String> item = new ArrayList<String>();
        item.add(listData.get(position * 2));
        item.add(listData.get((position * 2) + 1));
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
            convertView = layoutInflater.inflate(R.layout.message_row, null);
            holder = new ViewHolder();
            holder.query = (TextView) convertView.findViewById(R.id.query);
            holder.answer = (TextView) convertView.findViewById(R.id.answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.query.setText(listData.get(position * 2));
        holder.answer.setText(listData.get((position * 2) + 1));
        return convertView;
    }

    static class ViewHolder {
        TextView query, answer;
    }
}
