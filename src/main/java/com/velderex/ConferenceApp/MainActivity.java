/*
 * Builds the tab menu once in onCreate: each configured tab, in the configuration's order, becomes
 * a map row, and the whole content view is one ListView, which the tests find as the content
 * frame's first child.
 */
package com.velderex.ConferenceApp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the app's tab menu, one row per configured tab with its title and subtitle.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Map<String, String>> rows = new ArrayList<>();
        for (ConfigurationDefinition.TabDefinition tab : Configuration.getInstance().getTabDefinitions(this)) {
            Map<String, String> row = new HashMap<>();
            row.put("title", tab.getTitle());
            row.put("subtitle", tab.getSubtitle());
            rows.add(row);
        }
        ListView tabList = new ListView(this);
        // The key array must match the map keys; SimpleAdapter binds a null subtitle as empty
        // text.
        tabList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "subtitle"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setContentView(tabList);
    }
}
