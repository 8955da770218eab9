package in.co.evmetra.mychat;

import android.content.Context;

import java.util.ArrayList;

// The bus location's rows: address, "" and time, shown as calAdapter shows its rows
public class calAdapter1 extends calAdapter {
    public calAdapter1(Context aContext, ArrayList<String> listData) {
        super(aContext, listData);
    }
}
