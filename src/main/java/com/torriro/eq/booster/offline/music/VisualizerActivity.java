/*
 * Shows a live visualization of the player's current audio session, with the track's title and
 * author above it, in one of two display modes. onResume registers for player events and, once
 * RECORD_AUDIO is held, attaches a Visualizer for the player's session id to VisualizerView,
 * passing this activity as the listener. Captured waveform and FFT bytes come back through
 * onWaveFormDataCapture and onFftDataCapture, which route them by mode either to VisualizerView or
 * to the SurfaceRenderer behind the TextureView. onLeft and onRight both flip the mode, and
 * applyMode re-syncs the views whenever a visualizer is attached. Visualizers are cached per
 * session id and are released only in onDestroy.
 */
package com.torriro.eq.booster.offline.music;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.MainHandler;
import com.torriro.eq.booster.offline.music.media.DensityUtils;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.player.PlayerEventDispatcher;
import com.torriro.eq.booster.offline.music.view.texture.FftFrame;
import com.torriro.eq.booster.offline.music.view.texture.WaveFormFrame;
import com.torriro.eq.booster.offline.music.view.texture.surface.SurfaceRenderer;
import com.torriro.eq.booster.offline.music.view.texture.surface.SurfaceSizeListener;
import com.torriro.eq.booster.offline.music.view.texture.renderer.SizedFrameRenderer;
import com.torriro.eq.booster.offline.music.view.visualizer.VisualizerView;
import com.torriro.eq.booster.offline.music.view.visualizer.renderer.BarRenderer;
import com.torriro.eq.booster.offline.music.view.visualizer.renderer.LineRenderer;

import java.util.HashMap;
import java.util.Map;

public class VisualizerActivity extends BaseActivity implements Visualizer.OnDataCaptureListener, PlayerEventDispatcher.PlayerEventListener {

    private TextureView textureView;
    private VisualizerView visualizerView;
    private SurfaceRenderer textureListener;
    private SurfaceSizeListener sizeListener;

    private TextView titleView;
    private TextView subtitleView;

    /**
     * The Visualizer most recently attached by setupVisualizer, either from the cache or newly
     * created.
     */
    private Visualizer visualizer = null;

    // 0 = VisualizerView renderers, 1 = TextureView renderer
    private int mode = 0;

    /**
     * Makes startTextureMode build the SurfaceRenderer and its listeners only once; it is never
     * reset, so later switches to mode 1 reuse them.
     */
    private boolean textureStarted = false;
    /**
     * Keyed by audio session id, so returning to a session (each onResume, or a session change
     * back) reuses its Visualizer instead of creating another; every entry is released in
     * onDestroy.
     */
    private Map<Integer, Visualizer> visualizers = new HashMap<>();

    /**
     * Mode 0 becomes 1 and 1 becomes 0; any other value, such as -1 after onDestroy, is ignored.
     * Body is identical to onRight.
     */
    public void onLeft(View view) {
        if (mode == 0) {
            mode = 1;
            if (visualizerView != null) {
                visualizerView.setVisibility(View.GONE);
                visualizerView.clearRenderers();
            }
            if (textureView != null) {
                textureView.setVisibility(View.VISIBLE);
            }
            startTextureMode();
        } else if (mode == 1) {
            mode = 0;
            if (visualizerView != null) {
                visualizerView.setVisibility(View.VISIBLE);
                // setupRenderers only adds, so without this clear each switch back to mode 0 would
                // stack another line and bar renderer pair.
                visualizerView.clearRenderers();
            }
            if (textureView != null) {
                textureView.setVisibility(View.GONE);
            }
            setupRenderers(visualizerView);
        }
    }

    public void onRight(View view) {
        if (mode == 0) {
            mode = 1;
            if (visualizerView != null) {
                visualizerView.setVisibility(View.GONE);
                visualizerView.clearRenderers();
            }
            if (textureView != null) {
                textureView.setVisibility(View.VISIBLE);
            }
            startTextureMode();
        } else if (mode == 1) {
            mode = 0;
            if (visualizerView != null) {
                visualizerView.setVisibility(View.VISIBLE);
                visualizerView.clearRenderers();
            }
            if (textureView != null) {
                textureView.setVisibility(View.GONE);
            }
            setupRenderers(visualizerView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualize);
        initViews();
    }

    @Override
    protected void initViews() {
        visualizerView = findViewById(R.id.visualizerView);
        textureView = findViewById(R.id.textureView);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        // Installs the renderers for the starting mode 0; applyMode clears and re-adds them when a
        // visualizer is attached.
        setupRenderers(visualizerView);

        mode = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Throws NullPointerException when there is no current music, and it is swallowed,
            // leaving the title views as they are.
            showMusic(PlayerClient.getInstance().getCurrentMusic());
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        PlayerEventDispatcher.getInstance().addListener(this);

        // A Visualizer needs RECORD_AUDIO. Without it, request code 1 is sent; the result callback
        // only reports denial, so the visualizer is attached on a later onResume once the
        // permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                setupVisualizer(PlayerClient.getInstance().getAudioSessionId());
                visualizerView.setStopped(false);
            } catch (RuntimeException e) {
                // setupVisualizer catches its own RuntimeException, so this catch covers failures
                // from getAudioSessionId or setStopped, and the screen closes.
                finish();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PlayerEventDispatcher.getInstance().removeListener(this);

        // Only drawing stops here; the Visualizer stays in the cache until onDestroy.
        visualizerView.setStopped(true);
    }

    @Override
    protected void onDestroy() {
        // With mode -1, capture callbacks arriving during teardown match neither branch and draw
        // nothing.
        mode = -1;

        if (visualizerView != null) {
            visualizerView.clearRenderers();
            visualizerView.release();
        }

        if (visualizers != null) {
            for (Visualizer cached : visualizers.values()) {
                cached.release();
            }
            visualizers.clear();
            visualizers = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Anything other than exactly one permission and one result, such as empty arrays, is
            // reported as not allowed.
            if (permissions.length != 1 || grantResults.length != 1) {
                toast(R.string.permission_not_allowed);
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast(R.string.permission_not_allowed);
            }
        }
    }

    /**
     * Adds a 1dp line renderer and a 3dp bar renderer in the same colour; the bar paint uses
     * LIGHTEN so overlapping pixels keep the lighter value per channel. A null view throws and is
     * only printed.
     */
    private void setupRenderers(VisualizerView view) {
        try {
            Paint paint = new Paint();
            paint.setStrokeWidth(DensityUtils.dpToPx(this, 1));
            paint.setAntiAlias(true);
            paint.setColor(Color.argb(255, 222, 92, 143));
            view.addRenderer(new LineRenderer(paint, true));

            Paint barPaint = new Paint();
            barPaint.setStrokeWidth(DensityUtils.dpToPx(this, 3));
            barPaint.setAntiAlias(true);
            barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            barPaint.setColor(Color.argb(255, 222, 92, 143));
            view.addRenderer(new BarRenderer(barPaint, 32, true));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void startTextureMode() {
        try {
            if (textureStarted) {
                return;
            }
            textureStarted = true;

            Visualizer visualizer = this.visualizer;


            // Index 1 of getCaptureSizeRange is the largest capture size. It is capped at 512 and
            // halved, e.g. 1024 gives 512 then 256, and 128 gives 64; the result sizes the
            // renderer only and is not set on the Visualizer here.
            final int maxCR = Visualizer.getCaptureSizeRange()[1];
            int captureSize = maxCR > 512 ? 512 : maxCR;
            int size = captureSize / 2;

            textureListener = new SurfaceRenderer(this, size);
            textureView.setSurfaceTextureListener(textureListener);

            textureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Forwards the view's current size to the renderer on each layout change, with
                    // no SurfaceTexture, so it can resize without a TextureView size callback.
                    textureListener.onSurfaceTextureSizeChanged(null, v.getWidth(), v.getHeight());
                }
            });

            textureView.requestLayout();

            sizeListener = new SurfaceSizeListener() {

                @Override
                public void onSurfaceSizeChanged(Context context, int width, int height) {
                    // Each reported surface size replaces the renderer with a SizedFrameRenderer
                    // built for that width and height.
                    textureListener.setRenderer(new SizedFrameRenderer(context, width, height));
                    invalidateOptionsMenu();
                }
            };
            textureListener.setSurfaceSizeListener(sizeListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setupVisualizer(int session) {
        try {
            // A cached Visualizer is reattached as is. Otherwise the constructor may throw a
            // RuntimeException for the session, which the catch below prints, leaving the field
            // and the cache unchanged.
            if (visualizers.containsKey(session)) {
                visualizer = visualizers.get(session);
                visualizerView.setVisualizer(visualizer, this);
            } else {
                visualizer = new Visualizer(session);
                visualizerView.setVisualizer(visualizer, this);
                visualizers.put(session, visualizer);
            }
            // Runs on every attach, so it must clear before adding renderers, or each onResume
            // would add duplicates.
            applyMode(mode);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field; callers pass the field's current value.
     */
    private void applyMode(int mode) {
        visualizerView.clearRenderers();
        if (mode == 0) {
            visualizerView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            setupRenderers(visualizerView);
        } else if (mode == 1) {
            visualizerView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            startTextureMode();
        }
    }

    @Override
    public void onPlayingMusicChanged(final Music music) {
        // The update is posted to MainHandler rather than run inside the callback; a null music
        // makes showMusic throw, and that is ignored.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    showMusic(music);
                } catch (NullPointerException ignored) {
                }
            }
        });
    }

    @Override
    public void onAudioSessionIdChanged(final int id) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A new session id creates and caches a new Visualizer; an id seen before reuses
                // its cached one.
                setupVisualizer(id);
            }
        });
    }

    /**
     * Throws NullPointerException if music or either TextView is null; each caller catches it.
     */
    private void showMusic(Music music) throws NullPointerException {
        titleView.setText(music.title);
        subtitleView.setText(music.author);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        // Mode 0 hands the raw bytes to VisualizerView. Mode 1 wraps them in a frame with offset 0
        // and half the length, e.g. a 512-byte waveform gives WaveFormFrame(waveform, 0, 256).
        if (mode == 0) {
            if (visualizerView != null) {
                visualizerView.updateVisualizer(waveform);
            }
        } else if (mode == 1) {
            if (textureListener != null) {
                textureListener.updateFrame(new WaveFormFrame(waveform, 0, waveform.length / 2));
            }
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // Same routing as the waveform callback: a 1024-byte FFT in mode 1 gives FftFrame(fft, 0,
        // 512).
        if (mode == 0) {
            if (visualizerView != null) {
                visualizerView.updateVisualizerFFT(fft);
            }
        } else if (mode == 1) {
            if (textureListener != null) {
                textureListener.updateFrame(new FftFrame(fft, 0, fft.length / 2));
            }
        }
    }

    /**
     * Progress and play state are not used by this screen; the empty bodies only satisfy the
     * listener interface.
     */
    @Override
    public void onPlayProgressChanged(int progress, int duration) {
    }

    @Override
    public void onPlayStateChanged(String state) {
    }
}
