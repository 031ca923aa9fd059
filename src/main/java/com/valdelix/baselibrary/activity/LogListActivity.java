/*
 * Lists the files of the log folder in a ListView, newest first, and shows the text of a tapped
 * file in a dialog. The list `names` backs the adapter. `refresh` refills it from the folder and
 * tells the adapter, and both the delete-all button and `onCreate` end by calling it.
 */
package com.valdelix.baselibrary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the log files, newest first; a tap shows one. Delete-all only when
 * ConfigureInfo.LOG_SHOW_DELETE_ALL.
 */
public class LogListActivity extends Activity {

    private File logDir;
    /**
     * `refresh` clears and refills this same list in place, because the adapter keeps a reference
     * to it and not a copy.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDir = LogRecordUtils.getLogDir(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (ConfigureInfo.LOG_SHOW_DELETE_ALL) {
            Button deleteAll = new Button(this);
            deleteAll.setText(R.string.log_delete_all);
            deleteAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes only the names from the last refresh. A file that fails to delete is
                    // still listed after the refresh.
                    for (String name : names) {
                        new File(logDir, name).delete();
                    }
                    refresh();
                }
            });
            layout.addView(deleteAll);
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes `names` in its current newest-first order.
                String name = names.get(position);
                new AlertDialog.Builder(LogListActivity.this)
                        .setTitle(name)
                        .setMessage(read(new File(logDir, name)))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        layout.addView(listView);
        setContentView(layout);
        // Runs last because `refresh` calls `notifyDataSetChanged` on the adapter, which is only
        // set above.
        refresh();
    }

    private void refresh() {
        names.clear();
        // `list()` gives null when the folder is missing or cannot be read, and the list then
        // stays empty.
        String[] files = logDir.list();
        if (files != null) {
            // Files are named by date, so the name order is the date order.
            Arrays.sort(files, Collections.reverseOrder());
            names.addAll(Arrays.asList(files));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the whole file in 4096-byte blocks and decodes it as UTF-8. On an I/O error it logs
     * and returns an empty string, so the dialog shows no text.
     */
    private static String read(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            // `read` returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(e);
            return "";
        }
    }
}
