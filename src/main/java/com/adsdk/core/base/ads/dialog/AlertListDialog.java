/*
 * Shows a list of strings in an AlertDialog built around a ListView. show must come before
 * setOnItemClickListener and dismiss, because both use the list and dialog that show creates. Each
 * call to show builds a new list and dialog and replaces the previous references.
 */
package com.adsdk.core.base.ads.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog that lists strings; a tap on one goes to the item click listener.
 */
public class AlertListDialog {
    private AlertDialog dialog = null;
    private ListView list = null;

    public void show(Activity activity, List<String> items) {
        list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        dialog = new AlertDialog.Builder(activity).setView(list).show();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
