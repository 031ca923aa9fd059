/*
 * Stand-in for the photo album library's album screen (an outside library no registry serves).
 * Written from its callers (WelcomeActivity, the control screens): lists the photos and videos in
 * a folder, newest first; a photo opens full size, a video opens VideoPlayActivity; leaving starts
 * the screen named by "back", when given.
 */
package com.photoalbum.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.photoalbum.entity.Setting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import melratro.app.sjtst.VideoPlayActivity;

public class MediaActivity extends Activity {

    private static final String EXTRA_DIR = "DIR";
    private static final String EXTRA_BACK = "BACK";
    private static final List<String> PHOTO_TYPES = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "avi", "mjpeg", "mjpg", "3gp", "mkv", "mov");

    private final List<File> files = new ArrayList<>();

    public static Intent intent(Context context, String dir) {
        return intent(context, null, dir);
    }

    /**
     * back: the screen to start when the album is left, or null for none.
     */
    public static Intent intent(Context context, Class<?> back, String dir) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra(EXTRA_DIR, dir);
        if (back != null) {
            intent.putExtra(EXTRA_BACK, back.getName());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dir = getIntent().getStringExtra(EXTRA_DIR);
        File[] all = dir == null ? null : new File(dir).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && (PHOTO_TYPES.contains(type(f)) || VIDEO_TYPES.contains(type(f)))) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Setting.getLocale());
        List<String> rows = new ArrayList<>();
        for (File f : files) {
            rows.add(f.getName() + "    " + format.format(new Date(f.lastModified())));
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(this);
        header.setPadding(16, 16, 16, 16);
        header.setText(dir + " (" + files.size() + ")");
        layout.addView(header);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(files.get(position));
            }
        });
        layout.addView(listView);
        setContentView(layout);
    }

    private void open(File file) {
        if (VIDEO_TYPES.contains(type(file))) {
            startActivity(VideoPlayActivity.intent(this, file.getAbsolutePath()));
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }

    private static String type(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    @Override
    public void finish() {
        String back = getIntent().getStringExtra(EXTRA_BACK);
        if (back != null) {
            startActivity(new Intent().setClassName(this, back));
        }
        super.finish();
    }
}
