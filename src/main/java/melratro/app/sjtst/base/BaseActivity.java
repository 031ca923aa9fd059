package melratro.app.sjtst.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's plain screens (those without the video surface).
 */
public class BaseActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
