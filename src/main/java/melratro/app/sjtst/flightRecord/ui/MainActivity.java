/*
 * Shows every saved flight as one text line in a list that fills the screen.
 */
package melratro.app.sjtst.flightRecord.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import melratro.app.sjtst.base.BaseActivity;
import melratro.app.sjtst.flightRecord.dao.FlightDao;
import melratro.app.sjtst.flightRecord.model.FlightBean;

/**
 * The saved flights, newest first, one line each.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // ArrayAdapter shows each FlightBean through its toString. The records are read once, on
        // the main thread, so flights saved later only show after the screen is created again.
        listView.setAdapter(new ArrayAdapter<FlightBean>(this, android.R.layout.simple_list_item_1,
                new FlightDao(this).findAll()));
        setContentView(listView);
    }
}
