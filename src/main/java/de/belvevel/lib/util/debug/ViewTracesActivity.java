/*
 * Lists the collected traces, one row per entry's toString, as a snapshot taken when the screen is
 * created.
 */
package de.belvevel.lib.util.debug;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

public class ViewTracesActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TraceWriter.getTraces()));
    }
}
