package in.co.evmetra.mychat;

import android.content.Context;

import java.util.ArrayList;

// Each row is made of two consecutive entries: the query with its date, the school's answer
public class MessageAdapter extends calAdapter {
    public MessageAdapter(Context aContext, ArrayList<String> listData) {
        super(aContext, listData, 2, R.layout.message_row, R.id.query, R.id.answer);
    }
}
