package in.co.evmetra.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class galAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<String> listData;

    public galAdapter(Context aContext, ArrayList<String> listData) {
        this.listData = listData;
        context = aContext;
        layoutInflater = LayoutInflater.from(aContext);
    }

    // Each row is made of three consecutive entries: name, detail line, picture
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

    // The gallery's cover picture comes as its URL
    protected String pictureUrl(String picture) {
        return picture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.photo_row, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(listData.get(position * 3));
        holder.detail.setText(listData.get((position * 3) + 1));
        String picture = listData.get((position * 3) + 2);
        if (picture.equals("")) {
            holder.photo.setImageDrawable(null);
        } else {
            Picasso.with(context).load(pictureUrl(picture)).into(holder.photo);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name, detail;
        ImageView photo;
    }
}
