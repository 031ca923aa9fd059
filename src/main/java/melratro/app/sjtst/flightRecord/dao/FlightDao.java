/*
 * Stores flight records in one SQLite table and reads them back as FlightBean objects. The helper
 * opens the database lazily and creates the table on first use. save adds one row per call.
 * findAll returns every row, newest first.
 */
package melratro.app.sjtst.flightRecord.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import melratro.app.sjtst.flightRecord.model.FlightBean;

/**
 * Flight records in a local SQLite database.
 */
public class FlightDao {

    private static final String DB_NAME = "flight_record.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "flight";

    private final SQLiteOpenHelper helper;

    public FlightDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The id column only gives each row a unique key and breaks ties in the sort;
                // beans never carry it.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " date INTEGER, distance REAL, altitude REAL, speed REAL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Inserts the record.
     */
    public void save(FlightBean bean) {
        ContentValues values = new ContentValues();
        // No column is unique apart from id, so saving the same bean twice stores two rows.
        values.put("date", bean.getDate());
        values.put("distance", bean.getDistance());
        values.put("altitude", bean.getAltitude());
        values.put("speed", bean.getSpeed());
        // The first call to getWritableDatabase creates the database file and runs onCreate.
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * All records, newest first.
     */
    public List<FlightBean> findAll() {
        List<FlightBean> list = new ArrayList<>();
        // The id DESC tie-break puts the later-inserted row first when two records share a date.
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"date", "distance", "altitude", "speed"},
                null, null, null, null, "date DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                FlightBean bean = new FlightBean();
                // Column indexes follow the projection above: 0 date, 1 distance, 2 altitude, 3
                // speed.
                bean.setDate(cursor.getLong(0));
                bean.setDistance(cursor.getFloat(1));
                bean.setAltitude(cursor.getFloat(2));
                bean.setSpeed(cursor.getFloat(3));
                list.add(bean);
            }
        } finally {
            // The finally block closes the cursor even if a getter throws. An empty table gives an
            // empty list.
            cursor.close();
        }
        return list;
    }
}
