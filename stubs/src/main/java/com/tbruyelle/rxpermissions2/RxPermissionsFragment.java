/*
 * Small working replacement of RxPermissions (com.tbruyelle.rxpermissions2) for this app's build:
 * the headless Fragment that asks the Activity for permissions and receives its answer in
 * onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests made before the Fragment is added wait until onCreate; each request gets its own
 * request code counting up from 42, and its callback gets true only when every returned result is
 * granted.
 */
public class RxPermissionsFragment extends Fragment {

    interface Result {
        void onResult(boolean allGranted);
    }

    private static final int FIRST_CODE = 42;

    private final List<String[]> waiting = new ArrayList<>();
    private final List<Result> waitingResults = new ArrayList<>();
    private final List<Result> pending = new ArrayList<>();
    private int nextCode = FIRST_CODE;

    public RxPermissionsFragment() {
    }

    void request(String[] permissions, Result result) {
        if (isAdded()) {
            ask(permissions, result);
        } else {
            waiting.add(permissions);
            waitingResults.add(result);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < waiting.size(); i++) {
            ask(waiting.get(i), waitingResults.get(i));
        }
        waiting.clear();
        waitingResults.clear();
    }

    @SuppressWarnings("deprecation")
    private void ask(String[] permissions, Result result) {
        int code = nextCode++;
        while (pending.size() <= code - FIRST_CODE) {
            pending.add(null);
        }
        pending.set(code - FIRST_CODE, result);
        requestPermissions(permissions, code);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = requestCode - FIRST_CODE;
        if (index < 0 || index >= pending.size() || pending.get(index) == null) {
            return;
        }
        Result result = pending.get(index);
        pending.set(index, null);
        boolean all = grantResults.length > 0;
        for (int grant : grantResults) {
            all &= grant == PackageManager.PERMISSION_GRANTED;
        }
        result.onResult(all);
    }
}
