/*
 * Wraps one runtime permission request in an RxJava Observable whose work runs on the main thread
 * when it is subscribed. Each named permission that is already granted is emitted at once. The
 * rest are asked for together through a launcher registered on the activity's result registry.
 * When Android answers, each of those is checked again and emitted with its rationale flag, and
 * then the stream completes. Nothing is asked when every permission is already granted or none are
 * given.
 */
package permissions;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks Android for runtime permissions and emits one PermissionResult per permission, then
 * completes. Permissions already granted are answered without asking.
 */
public class PermissionRequest {
    /**
     * Shared by all instances so that every registration gets its own key, such as
     * permission_request_1 and then permission_request_2.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<PermissionResult> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<PermissionResult>() {
            @Override
            public void subscribe(final ObservableEmitter<PermissionResult> emitter) {
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    // Null or empty names are skipped and produce no result.
                    if (permission == null || permission.length() == 0) {
                        continue;
                    }
                    if (isGranted(permission)) {
                        emitter.onNext(new PermissionResult(permission, true, false));
                    } else {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                // The one-slot array lets the callback reach the launcher that register returns,
                // so the callback can unregister it.
                final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
                holder[0] = activity.getActivityResultRegistry().register(
                        "permission_request_" + NEXT_KEY.incrementAndGet(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                // Unregistering first frees this key's entry in the registry; each
                                // launcher is used only once.
                                holder[0].unregister();
                                for (String permission : missing) {
                                    // The grant state is read again from the system rather than
                                    // from the result map. A denied permission carries the
                                    // rationale flag only when Android says an explanation should
                                    // be shown.
                                    boolean granted = isGranted(permission);
                                    emitter.onNext(new PermissionResult(permission, granted,
                                            !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)));
                                }
                                emitter.onComplete();
                            }
                        });
                holder[0].launch(missing.toArray(new String[0]));
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
