/*
 * Feeds a discussion thread to a list view from one flat list of strings, three per row. getCount
 * uses integer division, so 8 strings give 2 rows and the last two are never shown. getItem copies
 * a row's three strings into a new list. getView fills a recycled or newly inflated discu_and row
 * through its ViewHolder and chooses the row's background.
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

public class ansAdapter extends BaseAdapter {
	     private LayoutInflater layoutInflater;
	     private ArrayList<String> listData;

	    public ansAdapter(Context aContext ,  ArrayList<String> listData) {
	        this.listData = listData;
	        layoutInflater = LayoutInflater.from(aContext);
	    }

	    // Each row is made of three consecutive entries: date, author, text
	    @Override
	    public int getCount() {
	        return listData.size()/3;
	    }
        /**
         * Only swaps the reference; the list refreshes after the caller calls
         * notifyDataSetChanged.
         */
        public void updateList(ArrayList<String> listData) {
            this.listData = listData;
        }
	    @Override
	    public Object getItem(int position) {
	        ArrayList<String> item = new ArrayList<String>();
	  	  item.add(listData.get(position*3));
		  item.add(listData.get((position*3)+1));
		  item.add(listData.get((position*3)+2));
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

	            convertView = layoutInflater.inflate(R.layout.discu_and, null);
	            holder = new ViewHolder();

	            holder.qdate = (TextView) convertView
	                    .findViewById(R.id.sdate);
			    holder.addedby = (TextView) convertView.findViewById(R.id.addedby);
			    holder.topic = (TextView) convertView.findViewById(R.id.topic);
			    holder.my_layout = (LinearLayout) convertView.findViewById(R.id.my_layout);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        holder.qdate.setText(listData.get(position*3));
		    holder.addedby.setText(listData.get((position*3)+1));
		    holder.topic.setText(listData.get((position*3)+2));
            // Backgrounds are applied in order and the last match wins. Row 0 gets rejected and
            // later rows get approved. An author of exactly Answer by Me gets pending, and an
            // author containing " (Admin) " after its first character gets adminand.
            if(position>0) {
                holder.my_layout.setBackgroundResource(R.drawable.approved);
            } else {
                holder.my_layout.setBackgroundResource(R.drawable.rejected);
            }
        if(listData.get((position*3)+1).equals("Answer by Me")) holder.my_layout.setBackgroundResource(R.drawable.pending);
		    if(listData.get((position*3)+1).indexOf(" (Admin) ")>0) holder.my_layout.setBackgroundResource(R.drawable.adminand);

	        return convertView;
	    }

	    /**
	     * Holds the row's four views on its tag so a recycled row skips findViewById.
	     */
	    static class ViewHolder {
	        TextView qdate, addedby, topic;
		    LinearLayout my_layout;
	      }



	}
