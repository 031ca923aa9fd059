// Stand-in for the RxPermissions library: runtime permission requests as an Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * request() emits one value, true only when every permission is granted, then completes. When
 * some are missing it asks the system through a headless fragment added to the activity, which
 * receives the answer, and emits after it.
 */
public class RxPermissions {
    /** Tag of the headless fragment that asks and receives the answer. */
    public static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean all = granted(activity, permissions);
        if (all || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Observable.just(all);
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                fragment().request(permissions, emitter);
            }
        });
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions and answers each waiting request when the system replies. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final Map<ObservableEmitter<Boolean>, String[]> pending = new HashMap<>();

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            pending.put(emitter, permissions);
            requestPermissions(permissions, REQUEST_CODE);
        }

        /** Re-checks every waiting request, so grantResults itself is not read. */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<Map.Entry<ObservableEmitter<Boolean>, String[]>> answered = new ArrayList<>(pending.entrySet());
            pending.clear();
            for (Map.Entry<ObservableEmitter<Boolean>, String[]> entry : answered) {
                entry.getKey().onNext(granted(getActivity(), entry.getValue()));
                entry.getKey().onComplete();
            }
        }
    }
}
