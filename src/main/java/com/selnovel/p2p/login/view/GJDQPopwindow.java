/*
 * Shows the regions from the gjdq string array as a list in a popup and hands the tapped region to
 * the callback. Both lists are filled in array order, so a list position indexes regions directly.
 */
package com.selnovel.p2p.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnovel.p2p.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gjdq regions, each "name|code|pattern"; the one tapped goes to the callback.
 */
public class GJDQPopwindow extends PopupWindow {
    private itemCallBack callBack;

    public interface itemCallBack {
        void itemChoose(GJDQBean bean);
    }

    public GJDQPopwindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final List<GJDQBean> regions = new ArrayList<GJDQBean>();
        List<String> names = new ArrayList<String>();
        for (String item : context.getResources().getStringArray(R.array.gjdq)) {
            // split takes a regex, so the bar is escaped; an item with fewer than three parts
            // throws ArrayIndexOutOfBoundsException here.
            String[] parts = item.split("\\|");
            // The middle part appears only in the label; the bean keeps the name and the pattern.
            regions.add(new GJDQBean(parts[0], parts[2]));
            names.add(parts[0] + " " + parts[1]);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before setCallBack are ignored.
                if (callBack != null) {
                    callBack.itemChoose(regions.get(position));
                }
            }
        });
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    public void setCallBack(itemCallBack callBack) {
        this.callBack = callBack;
    }
}
