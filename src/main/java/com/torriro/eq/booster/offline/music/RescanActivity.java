/*
 * Scans storage for music with a FileScanTask, showing a spinning circle, the running count and
 * the path being examined. A scan starts as soon as the activity is created. After that, the
 * scanState button toggles between stopping and restarting, and its tag "on" or "off" tells it
 * which to do. The task's callback checks storage permissions before proceeding, reports found
 * files through MainHandler, and resets the button and animation when the scan finishes. stopScan
 * cancels the task and resets the same UI, and onDestroy calls it so the task is cancelled along
 * with the screen.
 */
package com.torriro.eq.booster.offline.music;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.media.MainHandler;
import com.torriro.eq.booster.offline.music.media.media.FileScanTask;
import com.torriro.eq.booster.offline.music.media.media.ScanCallback;

import java.util.concurrent.Executors;

public class RescanActivity extends BaseActivity {
    private ImageView scanCircle;
    private TextView scanPath;
    private TextView resultNum;
    private TextView scanState;
    private ObjectAnimator rotationAnimator; // 缓存属性动画

    /**
     * The scan started most recently, or null when none has been started or the last one was
     * stopped.
     */
    private FileScanTask scanTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescan);
        initViews();
        startScan();
    }

    @Override
    protected void onDestroy() {
        try{
            stopScan();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        scanCircle = findViewById(R.id.scan_circle);
        scanPath = findViewById(R.id.scanPath);
        resultNum = findViewById(R.id.resultNum);
        scanState = findViewById(R.id.scanState);
        // Tag "off" means idle and "on" means scanning; the click handler and the scan callbacks
        // keep it in step with the button text.
        scanState.setTag("off");

        scanState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while scanning stops the scan; tapping while idle starts a fresh task.
                if (scanState.getTag().equals("on")) {
                    try {
                        stopScan();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else if (scanState.getTag().equals("off")) {
                    startScan();
                }
            }
        });
    }

    private void startRotation() {
        // One full turn every 3000 ms, repeated until stopRotation cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(scanCircle, "rotation", 0, 360);
        rotationAnimator.setDuration(3000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    private void stopRotation() {
        rotationAnimator.cancel();
        // Cancelling leaves the circle at whatever angle it reached, so it is set back to a fixed
        // resting angle of -90 degrees.
        scanCircle.setRotation(-90);
    }

    private void startScan() {
        startRotation();
        scanTask = new FileScanTask(new ScanCallback() {
            @Override
            public boolean shouldContinue() {
                // If either the read or the write storage permission is missing, both are
                // requested with request code 1 and the scan is told not to continue.
                if (ActivityCompat.checkSelfPermission(RescanActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(RescanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RescanActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
                return true;
            }

            @Override
            public void onScanStarted() {
                scanState.setTag("on");
                scanState.setText(R.string.stop_scan);
                if (resultNum != null) {
                    // Resets the visible count at the start of every scan.
                    resultNum.setText("0");
                }
            }

            @Override
            public void onFileFound(final String path, final int count) {
                try {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultNum != null) {
                                resultNum.setText(count + "");
                            }
                            if (scanPath != null) {
                                // Shortens the path by replacing the external storage root with
                                // "..."; for example, /storage/emulated/0/Music/a.mp3 becomes
                                // .../Music/a.mp3.
                                String result = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "...");
                                scanPath.setText(String.format(getString(R.string.scanning), result));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanFinished() {
                scanState.setText(R.string.start_scan);
                scanState.setTag("off");
                stopRotation();
            }
        });
        // Each start creates a new cached thread pool for its task.
        scanTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void stopScan() throws NullPointerException {
        if (scanTask != null) {
            // Passing true allows the running worker thread to be interrupted as well as
            // cancelled.
            scanTask.cancel(true);
        }
        scanTask = null;
        resultNum.setText("0");
        scanState.setText(R.string.start_scan);
        scanState.setTag("off");
        stopRotation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only forwards to super, so granting the permissions does not by itself start a new scan.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
