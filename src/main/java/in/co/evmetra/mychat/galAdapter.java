/*
 * Shows three-entry rows of name, detail and picture. calAdapter fills the two texts, then getView
 * loads the third entry into the row's photo with Picasso. pictureUrl turns the entry into the
 * address to load, and classMateAdapter overrides it.
 */
package in.co.evmetra.mychat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// Each row is made of three consecutive entries: name, detail line, picture
public class galAdapter extends calAdapter {
    private Context context;

    public galAdapter(Context aContext, ArrayList<String> listData) {
        super(aContext, listData, 3, R.layout.photo_row, R.id.name, R.id.detail);
        context = aContext;
    }

    // The gallery's cover picture comes as its URL
    protected String pictureUrl(String picture) {
        return picture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
        // Third entry of the row; the 3 here must match the width passed to calAdapter.
        String picture = listData.get((position * 3) + 2);
        // An empty entry clears the photo, so a recycled row does not keep a previous row's
        // picture.
        if (picture.equals("")) {
            photo.setImageDrawable(null);
        } else {
            Picasso.with(context).load(pictureUrl(picture)).into(photo);
        }
        return convertView;
    }
}
