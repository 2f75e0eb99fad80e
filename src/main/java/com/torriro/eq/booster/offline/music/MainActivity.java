/*
 * Runs the main player screen: it shows the current track, sends play, seek and mode commands to
 * PlayerClient, and reflects player events on screen. Those events come from PlayerEventDispatcher
 * and are applied inside Runnables posted through MainHandler. A swipe area switches between an
 * audio visualizer page and a cover page; the visualizer needs RECORD_AUDIO and is rebound to the
 * player's audio session on each resume. A navigation drawer holds timer, lock and settings
 * entries. An in-place search mode runs MediaLibrary queries on an RxJava io thread. Search mode
 * is tracked only through the string tags on the menu and search buttons, so every search method
 * reads or writes those tags.
 */
package com.torriro.eq.booster.offline.music;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.client.AdClient;
import com.google.android.material.navigation.NavigationView;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnMusicItemListener;
import com.torriro.eq.booster.offline.music.adapter.SongAdapter;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.media.DensityUtils;
import com.torriro.eq.booster.offline.music.media.ImageLoader;
import com.torriro.eq.booster.offline.music.media.MainHandler;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;
import com.torriro.eq.booster.offline.music.media.MusicUtils;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.media.SleepTimer;
import com.torriro.eq.booster.offline.music.media.actions.MusicMenu;
import com.torriro.eq.booster.offline.music.media.media.MediaScanner;
import com.torriro.eq.booster.offline.music.media.sync.ListenerHub;
import com.torriro.eq.booster.offline.music.dialog.CreateFolder;
import com.torriro.eq.booster.offline.music.dialog.InputDialog;
import com.torriro.eq.booster.offline.music.dialog.MusicEffectDialog;
import com.torriro.eq.booster.offline.music.dialog.ParseDialog;
import com.torriro.eq.booster.offline.music.dialog.PlayinglistDialog;
import com.torriro.eq.booster.offline.music.dialog.ResultListener;
import com.torriro.eq.booster.offline.music.dialog.SonglistSelectDialog;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.player.PlayerEventDispatcher;
import com.torriro.eq.booster.offline.music.view.visualizer.VisualizerView;
import com.torriro.eq.booster.offline.music.view.visualizer.renderer.BarRenderer;
import com.torriro.eq.booster.offline.music.view.visualizer.renderer.LineRenderer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself is passed as the capture listener to every Visualizer it binds and is
 * registered with PlayerEventDispatcher, so audio data and player state changes both arrive
 * through its own override methods.
 */
public class MainActivity extends BaseActivity implements Visualizer.OnDataCaptureListener, PlayerEventDispatcher.PlayerEventListener {
    private ImageView backgroundLayer, waveBackground;
    private VisualizerView visualizerView;
    private LinearLayout switchingLayout;
    private View shadow;
    private ImageView loveIcon;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView currentProgress, totalLength;
    private SeekBar seekBar;
    private TextView titleText, subtitleText;
    private ImageView playingStateIcon, playStateIcon, playModeButton, pageCover, blurBackground;
    private ImageView pageCoverBackground;

    private RecyclerView searchRecycler;
    private FrameLayout loadingLayout;

    /**
     * Which of these two is visible records the page the swipe area shows: leftScroll visible
     * means the visualizer page and rightScroll visible means the cover page. onResume and
     * onAudioSessionIdChanged both read it.
     */
    private LinearLayout leftScroll, rightScroll;
    private ImageView menuButton;
    private TextView pageTitle;
    private EditText searchText;
    private ImageView searchButton;

    /**
     * Holds the last track read from PlayerClient or delivered by onPlayingMusicChanged. Share,
     * favorite and folder actions do nothing while it is null.
     */
    private Music currentMusic = null;

    private TextView timerState;
    private TextView fadeState;
    private ImageView lockSwitch;

    private FrameLayout adContainer;
    /**
     * downX and upX hold the horizontal press and release positions inside switchingLayout,
     * truncated to int. They are compared only when the finger lifts.
     */
    private int downX = 0;
    private int upX = 0;
    private boolean visualizerEnabled = false;
    /**
     * Holds the Visualizer most recently bound to visualizerView by setVisualizer.
     */
    private Visualizer visualizer = null;

    /**
     * Keyed by audio session id. It keeps every Visualizer created so far so that a repeated
     * session reuses its instance. onDestroy releases them all and then sets the map to null.
     */
    private Map<Integer, Visualizer> visualizerCache = new HashMap<>();

    /**
     * Handle of the running search subscription, kept so cancelSearch can dispose it. It is null
     * when no search has been started or after a cancel.
     */
    private Disposable searchTask = null;

    /**
     * Created by the first showSearchResults call, then released and set to null by
     * exitSearchMode.
     */
    private BaseListAdapter searchAdapter = null;


    /**
     * Steps the mode cycle, random, single and back to cycle, writing the same new value to the
     * icon, the preference and PlayerClient. A missing preference reads as cycle, so the first tap
     * selects random. For example, a stored single value switches everything to cycle. A stored
     * value matching none of the three leaves everything unchanged.
     */
    public void onPlayMode(View view) {
        String mode = Preferences.getString(this, "_music_mode_", "_music_mode_cycle_");
        if (mode.equals("_music_mode_cycle_")) {
            playModeButton.setImageResource(R.drawable.ic_playmode_random);
            Preferences.put(this, "_music_mode_", "_music_mode_random_");
            PlayerClient.getInstance().setPlayMode("_music_mode_random_");
        } else if (mode.equals("_music_mode_single_")) {
            playModeButton.setImageResource(R.drawable.ic_playmode_cycle);
            Preferences.put(this, "_music_mode_", "_music_mode_cycle_");
            PlayerClient.getInstance().setPlayMode("_music_mode_cycle_");
        } else if (mode.equals("_music_mode_random_")) {
            playModeButton.setImageResource(R.drawable.ic_playmode_single);
            Preferences.put(this, "_music_mode_", "_music_mode_single_");
            PlayerClient.getInstance().setPlayMode("_music_mode_single_");
        }
    }

    /**
     * Only sends the command. The play button and animation change later, when onPlayStateChanged
     * reports the new state.
     */
    public void onplayState(View view) {
        PlayerClient.getInstance().togglePlayPause();
    }

    public void onPlaylist(View view) {
        Intent intent = new Intent(this, LocalMusicActivity.class);
        startActivity(intent);
    }

    public void onEqualizer(View view) {
        Intent intent = new Intent(this, EqualizerActivity.class);
        startActivity(intent);
    }

    public void onCreateFolder(View view) {
        // The dismiss listener re-reads favorites membership, so the heart matches the store
        // whatever the dialog changed.
        if (currentMusic != null) {
            CreateFolder createFolder = new CreateFolder(this);
            createFolder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isCurrentFavorite()) {
                        loveIcon.setSelected(true);
                    } else {
                        loveIcon.setSelected(false);
                    }

                }
            });
            createFolder.show();
        }
    }

    public void onMusicEffect(View view) {
        Intent intent = new Intent(this, MusicEffectDialog.class);
        startActivity(intent);
        // The enter animation applies to the opened effect screen. Passing 0 as the exit animation
        // means this activity leaves with no animation.
        overridePendingTransition(R.anim.popup_window_enter, 0);
    }

    public void OnSettings(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void onLockScreen(View view) {
        // Flips the lock-screen preference, which is read as true when unset. The tapped view's
        // selected state shows the new value; setupNavigationHeader applies the same preference to
        // lockSwitch when the drawer header is built.
        if (Preferences.getBoolean(this, "_key_lock_screen_", true)) {
            view.setSelected(false);
            Preferences.put(this, "_key_lock_screen_", false);

        } else {
            view.setSelected(true);
            Preferences.put(this, "_key_lock_screen_", true);

        }
    }

    public void onTimer(View view) {
        Intent intent = new Intent(this, TimerActivity.class);
        startActivity(intent);
    }


    public void onRate(View view) {
        ParseDialog rateDialog = new ParseDialog(this);
        rateDialog.show();
    }

    public void onShare(View view) {
        if (currentMusic != null) {
            MusicUtils.shareMusic(App.getInstance(), currentMusic);
        }
    }

    public void onFavorite(View view) {
        // The heart is flipped before the store changes. notifyListeners runs after each add or
        // remove so registered ListenerHub listeners see the new favorites contents.
        if (currentMusic != null) {
            if (isCurrentFavorite()) {
                loveIcon.setSelected(false);
                MusicStore.getInstance().removeSongFromSonglist(App.getInstance(), "0x0x0x0x0x0x0x0x", currentMusic.id);
                ListenerHub.getInstance().notifyListeners();
            } else {
                loveIcon.setSelected(true);
                MusicStore.getInstance().addSongToSonglist(App.getInstance(), "0x0x0x0x0x0x0x0x", currentMusic);
                ListenerHub.getInstance().notifyListeners();
            }
        }
    }

    public void onMenu(View view) {
        // A tag of "search" means search mode is active, so this button acts as back. Otherwise it
        // toggles the drawer on the start edge.
        if (menuButton.getTag().equals("search")) {
            exitSearchMode();
        } else {
            //打开或关闭侧边栏
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    public void onSearch(View view) {
        // The search button tag has three values: "menu" outside search, "search" in search mode
        // with an empty query, and "search_close" once text is typed. "menu" enters search.
        // "search_close" clears the query through cancelSearch, whose setText("") makes
        // searchWatcher put the tag back to "search".
        if (searchButton.getTag().equals("menu")) {
            shadow.setVisibility(View.VISIBLE);
            enterSearchMode();
            searchText.setText("");
        } else if (searchButton.getTag().equals("search_close")) {
            cancelSearch();
        } else if (searchButton.getTag().equals("search")) {
        }
    }

    public void onPrevious(View view) {
        // The current track is read right after the skip so the heart updates at once.
        // onPlayingMusicChanged updates it again, along with the title and cover, when the player
        // reports the change.
        PlayerClient.getInstance().playPrevious();
        currentMusic = PlayerClient.getInstance().getCurrentMusic();
        if (currentMusic != null) {
            if (isCurrentFavorite()) {
                loveIcon.setSelected(true);
            } else {
                loveIcon.setSelected(false);
            }

        }
    }

    public void onNext(View view) {
        // Same as onPrevious in the forward direction: the current track is re-read right after
        // the skip so the heart matches it.
        PlayerClient.getInstance().playNext();
        currentMusic = PlayerClient.getInstance().getCurrentMusic();
        if (currentMusic != null) {
            if (isCurrentFavorite()) {
                loveIcon.setSelected(true);
            } else {
                loveIcon.setSelected(false);
            }
        }
    }


    public void onVisualizer(View view) {
        Intent intent = new Intent(this, VisualizerActivity.class);
        startActivity(intent);
    }

    public void onPlayingList(View view) {
        PlayinglistDialog playinglistDialog = new PlayinglistDialog(this);
        playinglistDialog.show();

    }

    private void autoShowParseDialogs() {
        // Runs on each onCreate. The first creation only clears parse_1. The second clears parse_2
        // and opens the rating dialog through onRate, which ignores its null view. From then on
        // both flags are false and nothing is shown.
        if (Preferences.getBoolean(this, "parse_1", true)) {
            Preferences.put(this, "parse_1", false);
        } else if (Preferences.getBoolean(this, "parse_2", true)) {
            Preferences.put(this, "parse_2", false);
            onRate(null);
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, back leaves search instead of closing the activity.
        if (menuButton != null && menuButton.getTag().equals("search")) {
            exitSearchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before adContainer and the views in initViews can be found.
        // setupNavigationHeader runs after initViews because it uses navigationView found there.
        setContentView(R.layout.activity_main);
        adContainer = findViewById(R.id.ad_container);
        // 设置广告视图
        setupAdView();
        initViews();
        setupNavigationHeader();
        autoShowParseDialogs();

    }

    private void setupAdView() {
        // When no ad view is returned, the container keeps whatever it already has.
        View adView = AdClient.getAdView("default");
        if (adView != null) {
            adContainer.removeAllViews();
            // 从旧父视图移除
            if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            // 添加到新容器
            adContainer.addView(adView);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The listener is removed in onStop, so events sent while the activity was stopped were
        // missed. Play state, track info, mode icon and timer text are re-read here instead.
        refreshPlayingState();
        PlayerEventDispatcher.getInstance().addListener(this);
        updatePlayModeIcon();
        updateTimerText();
        Log.e("skjfh","enter-==onstart");
        // The favorites lookup uses the track id, so the heart is only refreshed when both the
        // track and its id are present.
        if (currentMusic != null && currentMusic.id != null) {
            if (isCurrentFavorite()) {
                loveIcon.setSelected(true);
            } else {
                loveIcon.setSelected(false);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the addListener in onResume: after a pause and resume without a stop,
        // onStart does not run, so onResume is what restores event delivery.
        PlayerEventDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerEventDispatcher.getInstance().addListener(this);
        // The Visualizer needs RECORD_AUDIO. With the permission, it is bound to the player's
        // current session on every resume. Without it, the permission is requested with request
        // code 1 and no visualizer is bound on this pass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                setVisualizer(PlayerClient.getInstance().getAudioSessionId());
                visualizerView.setStopped(false);
            } catch (RuntimeException e) {
                // Any RuntimeException escaping the binding or the restart of drawing closes the
                // activity.
                finish();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        // setVisualizer makes visualizerView visible through resetVisualizer, so it is hidden
        // again when the cover page is the one showing.
        if (rightScroll.getVisibility() == View.VISIBLE) {
            visualizerView.setVisibility(View.GONE);
        }
        Log.e("skjfh","enter-==onresume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerEventDispatcher.getInstance().removeListener(this);
        // Stops the visualizer view's drawing while the activity is not visible; onResume restarts
        // it.
        visualizerView.setStopped(true);
    }

    @Override
    protected void onDestroy() {

        // Leaving search mode here disposes any pending search and releases the search adapter.
        if (menuButton != null && menuButton.getTag().equals("search")) {
            exitSearchMode();
        }
        if (visualizerView != null) {
            visualizerView.clearRenderers();
            visualizerView.release();
        }

        if (this.navigationView != null) {
            this.navigationView.removeAllViews();
        }

        // 清空 visualizerCache
        if (visualizerCache != null) {
            // Every Visualizer ever created is held in the cache, so releasing the cache's values
            // releases each of them. The map is then set to null.
            for (Visualizer cached : visualizerCache.values()) {
                cached.release();
            }
            visualizerCache.clear();
            visualizerCache = null;
        }

        // 调用父类销毁方法
        super.onDestroy();

    }

    @Override
    protected void initViews() {
        this.backgroundLayer = findViewById(R.id.background_layer);
        this.waveBackground = findViewById(R.id.wave_background);
        this.visualizerView = findViewById(R.id.visualizerView);
        this.switchingLayout = findViewById(R.id.Switchinglayout);
        this.shadow = findViewById(R.id.shadow);
        this.loveIcon = findViewById(R.id.ic_love);
        this.drawerLayout = findViewById(R.id.drawerLayout);
        this.navigationView = findViewById(R.id.navigation);
        this.currentProgress = findViewById(R.id.currentProgress);
        this.totalLength = findViewById(R.id.totalLength);
        this.seekBar = findViewById(R.id.seekbar);
        this.titleText = findViewById(R.id.title);
        this.subtitleText = findViewById(R.id.subtitle);
        this.playingStateIcon = findViewById(R.id.playingState);
        this.playStateIcon = findViewById(R.id.playState);
        this.playModeButton = findViewById(R.id.playMode);
        this.pageCover = findViewById(R.id.pageCover);
        this.pageCoverBackground = findViewById(R.id.pageCover_background);
        this.blurBackground = findViewById(R.id.blurBackground);

        this.searchRecycler = findViewById(R.id.searchRecycler);
        this.loadingLayout = findViewById(R.id.loadingLayout);
        // The loading overlay starts hidden and is shown only while a search runs.
        this.loadingLayout.setVisibility(View.GONE);

        this.leftScroll = findViewById(R.id.left_scroll);
        this.rightScroll = findViewById(R.id.right_scroll);
        this.menuButton = findViewById(R.id.menu);
        // Both buttons start with the "menu" tag, the state onMenu, onSearch and onBackPressed
        // treat as outside search mode.
        menuButton.setTag("menu");
        this.pageTitle = findViewById(R.id.pageTitle);
        this.searchText = findViewById(R.id.searchText);
        this.searchButton = findViewById(R.id.search);
        searchButton.setTag("menu");

        shadow.setOnClickListener(new View.OnClickListener() {
            // The dim shadow covers the screen during search; tapping it leaves search mode.
            @Override
            public void onClick(View v) {
                exitSearchMode();
                shadow.setVisibility(View.GONE);
            }
        });
        // Returns true for every event so the view keeps receiving the gesture: a false result on
        // ACTION_DOWN would stop ACTION_UP from arriving. Only the direction of horizontal
        // movement counts, not its distance or any vertical motion.
        this.switchingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        Log.e("qweew", "x=" + downX);
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        Log.e("qweew", "latx=" + downX + "x=" + upX);
                        // Equal press and release positions, such as a tap without sideways
                        // movement, leave the current page as it is.
                        if (downX == upX) {

                        } else if (downX < upX) { // 向右滑，显示可视化
                            // Finger moved right, for example down at x=100 and up at x=340: shows
                            // the visualizer page with its background and wave layers.
                            leftScroll.setVisibility(View.VISIBLE);
                            pageCover.setVisibility(View.GONE);
                            pageCoverBackground.setVisibility(View.GONE);
                            rightScroll.setVisibility(View.GONE);
                            visualizerView.setVisibility(View.VISIBLE);
                            backgroundLayer.setVisibility(View.VISIBLE);
                            waveBackground.setVisibility(View.VISIBLE);


                        } else { // 向左滑，显示歌曲封面
                            // Finger moved left, such as down at x=340 and up at x=100: shows the
                            // cover page and hides every visualizer layer.
                            leftScroll.setVisibility(View.GONE);
                            rightScroll.setVisibility(View.VISIBLE);
                            pageCover.setVisibility(View.VISIBLE);
                            visualizerView.setVisibility(View.GONE);
                            backgroundLayer.setVisibility(View.GONE);
                            waveBackground.setVisibility(View.GONE);
                            pageCoverBackground.setVisibility(View.VISIBLE);

                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek is sent only when the thumb is released and only while the play button is
                // selected, meaning the player reported playing. Progress uses the same units as
                // the duration passed to onPlayProgressChanged, because that duration is set as
                // the bar's maximum.
                if (playStateIcon != null && playStateIcon.isSelected()) {
                    PlayerClient.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });
    }

    private void setupRenderers(VisualizerView visualizerView) {
        // Adds two layers in order: a line renderer, then bars drawn with LIGHTEN blending, so
        // where bars overlap the line the lighter pixel is kept. Stroke widths are converted from
        // dp to pixels. A NullPointerException is printed and leaves whatever renderers were
        // already added.
        try {

            Paint paint = new Paint();
            paint.setStrokeWidth(DensityUtils.dpToPx(this, 1));
            paint.setAntiAlias(true);
            paint.setColor(Color.argb(255, 222, 92, 143));
            visualizerView.addRenderer(new LineRenderer(paint, true));
            Paint barPaint = new Paint();
            barPaint.setStrokeWidth(DensityUtils.dpToPx(this, 3));
            barPaint.setAntiAlias(true);
            barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            barPaint.setColor(Color.argb(255, 222, 92, 143));
            visualizerView.addRenderer(new BarRenderer(barPaint, 32, true));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void setVisualizer(int sessionId) {
        try {
            // A session id seen before reuses its cached Visualizer instead of constructing a new
            // one. A RuntimeException from creation or binding is printed, and resetVisualizer is
            // then skipped.
            if (visualizerCache.containsKey(sessionId)) {
                visualizer = visualizerCache.get(sessionId);
                visualizerView.setVisualizer(visualizer, this);
            } else {
                visualizer = new Visualizer(sessionId);
                visualizerView.setVisualizer(visualizer, this);
                visualizerCache.put(sessionId, visualizer);
            }
            resetVisualizer();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void resetVisualizer() {
        // The renderers are cleared before setupRenderers adds them again, so repeated calls do
        // not stack duplicate layers.
        visualizerView.clearRenderers();
        visualizerView.setVisibility(View.VISIBLE);
        setupRenderers(visualizerView);
    }

    private void setupNavigationHeader() {
        // The header is inflated without attaching it and then added through addHeaderView.
        // timerState, fadeState and lockSwitch live in this header, so they exist only after this
        // method has run. onCreate calls it before onStart uses timerState.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_navigation_view, navigationView, false);
        navigationView.addHeaderView(header);
        this.timerState = header.findViewById(R.id.timerState);
        this.fadeState = header.findViewById(R.id.fadeState);
        this.lockSwitch = header.findViewById(R.id.lock_switch);
        // Mirrors the same preference, read as true when unset, that onLockScreen toggles.
        if (Preferences.getBoolean(this, "_key_lock_screen_", true)) {
            lockSwitch.setSelected(true);
        }
        TextView header_tile = header.findViewById(R.id.nav_header);
        header_tile.setTypeface(Typeface.createFromAsset(getAssets(), "BrushScriptStd.otf"));

    }

    private void updatePlayModeIcon() {
        // Shows the stored mode without changing it. A missing preference shows cycle, and an
        // unknown value leaves the icon untouched.
        String mode = Preferences.getString(this, "_music_mode_", "_music_mode_cycle_");
        if (mode.equals("_music_mode_cycle_")) {
            playModeButton.setImageResource(R.drawable.ic_playmode_cycle);
        } else if (mode.equals("_music_mode_single_")) {
            playModeButton.setImageResource(R.drawable.ic_playmode_single);
        } else if (mode.equals("_music_mode_random_")) {
            playModeButton.setImageResource(R.drawable.ic_playmode_random);
        }
    }

    private void refreshPlayingState() {
        currentMusic = PlayerClient.getInstance().getCurrentMusic();
        updateMusicInfo();
        // The playing-state icon's drawable must be an AnimationDrawable for these casts to work.
        // Only the "_music_playing_" state starts the animation; any other state stops it.
        if (PlayerClient.getInstance().getPlayState().equals("_music_playing_")) {
            playStateIcon.setSelected(true);
            ((AnimationDrawable) playingStateIcon.getDrawable()).start();

        } else {
            playStateIcon.setSelected(false);
            ((AnimationDrawable) playingStateIcon.getDrawable()).stop();
        }
    }

    private void updateMusicInfo() throws NullPointerException {
        // With no current track, the previous title, subtitle and images stay on screen.
        if (currentMusic != null) {
            titleText.setText(currentMusic.title);
            subtitleText.setText(currentMusic.author);
            ImageLoader.loadImage(pageCover.getContext(), pageCover, currentMusic.pic, R.mipmap.ic_cover_music);
            ImageLoader.loadBlurredImage(blurBackground.getContext(), blurBackground, currentMusic.pic);
        }
    }

    @Override
    public void onPlayProgressChanged(final int progress, final int duration) {
        // The view changes run inside a Runnable posted through MainHandler rather than directly
        // in the callback. The maximum is set before the progress because SeekBar clamps progress
        // to the current maximum. For example, with duration 240000 and progress 120000, setting
        // the progress first against an old maximum of 100 would leave the bar full.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) {
                    seekBar.setMax(duration);
                    seekBar.setProgress(progress);
                }
                if (totalLength != null) {
                    totalLength.setText(MusicUtils.formatTime(duration));
                }
                if (currentProgress != null) {
                    currentProgress.setText(MusicUtils.formatTime(progress));
                }
            }
        });
    }

    @Override
    public void onPlayStateChanged(final String state) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // If the play state icon or its drawable is null, the resulting
                // NullPointerException is caught and printed so the posted Runnable does not
                // throw.
                try {
                    if (state.equals("_music_playing_")) {
                        if (playStateIcon != null) {
                            playStateIcon.setSelected(true);
                        }
                        ((AnimationDrawable) playingStateIcon.getDrawable()).start();
                    } else {
                        if (playStateIcon != null) {
                            playStateIcon.setSelected(false);
                        }
                        ((AnimationDrawable) playingStateIcon.getDrawable()).stop();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPlayingMusicChanged(final Music music) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null track also replaces currentMusic. updateMusicInfo then keeps the old
                    // text, and the heart is left unchanged.
                    currentMusic = music;
                    updateMusicInfo();
                    if (currentMusic != null) {
                        loveIcon.setSelected(isCurrentFavorite());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onAudioSessionIdChanged(final int sessionId) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The new session is bound only while the visualizer page is showing. Otherwise
                // the view is hidden, and binding waits for the next onResume.
                if (leftScroll.getVisibility() == View.VISIBLE) {
                    setVisualizer(sessionId);
                } else {
                    visualizerView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void updateTimerText() {
        // The remaining time is divided by 60 and then by 1000, and the cast truncates the result.
        // For example, 150000 gives 2 and shows the preview text with 2. Anything under 60000
        // gives 0 and shows the not-open text.
        int minuteUntilFinished = (int) ((SleepTimer.getInstance().getRemainingTime() / 60) / 1000);
        if (minuteUntilFinished == 0) {
            timerState.setText(R.string.not_open);
        } else {
            timerState.setText(String.format(getString(R.string.time_lock_preview), minuteUntilFinished));
        }
    }


    private void enterSearchMode() {
        shadow.setVisibility(View.VISIBLE);
        menuButton.setTag("search");
        menuButton.setImageResource(R.mipmap.back);
        searchButton.setTag("search");
        searchButton.setImageResource(R.mipmap.close);
        pageTitle.setVisibility(View.GONE);
        searchText.setVisibility(View.VISIBLE);
        // Setting the editor action listener replaces any earlier one. The text watcher is added
        // here and removed in exitSearchMode, so one enter and exit pair leaves no watcher
        // attached.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Several IME actions trigger the search, using the lowercased and trimmed query:
                // "  Rock " is searched as "rock". An empty query starts nothing but still reports
                // the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = searchText.getText().toString().toLowerCase().trim();
                    if (text.length() != 0) {
                        searchMusic(text);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchText.addTextChangedListener(searchWatcher);
    }


    private void exitSearchMode() {
        // cancelSearch runs first. Its setText("") fires searchWatcher, which sets the search tag
        // to "search", and the tag assignments below overwrite that. The watcher is removed before
        // the final setText, so that call changes no tag.
        cancelSearch();
        shadow.setVisibility(View.GONE);
        menuButton.setTag("menu");
        menuButton.setImageResource(R.drawable.ic_menu);
        searchButton.setTag("menu");
        searchButton.setImageResource(R.drawable.ic_search);
        pageTitle.setVisibility(View.VISIBLE);
        searchText.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        searchRecycler.setAdapter(null);
        searchText.removeTextChangedListener(searchWatcher);
        searchText.setText("");

        if (searchAdapter != null) {
            // Releasing the adapter after detaching it from the recycler means the next search
            // builds a fresh adapter in showSearchResults.
            searchAdapter.release();
            searchAdapter = null;
        }

    }

    /**
     * Keeps the search button tag in step with the query: empty text gives "search", and any text
     * gives "search_close", which makes onSearch clear the query on the next tap.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            if (text == null) {
                searchButton.setTag("search");
                return;
            }

            if (text.length() == 0) {
                searchButton.setTag("search");
                return;
            }
            searchButton.setTag("search_close");
        }


    };

    private void cancelSearch() {
        // A live subscription is disposed so its result never reaches showSearchResults. The
        // handle is set to null in both branches, and then the loading overlay and the query are
        // cleared.
        if (searchTask != null) {
            if (searchTask.isDisposed()) {
                searchTask = null;
            } else {
                searchTask.dispose();
                searchTask = null;
            }
        }
        setLoadingVisible(false);
        searchText.setText("");
    }

    private void setLoadingVisible(boolean visible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }


    }

    private void searchMusic(String keyword) {
        // The query runs on the io scheduler and its result is delivered on the Android main
        // thread. An error only hides the loading overlay. A NullPointerException while showing
        // results is printed.
        setLoadingVisible(true);
        searchTask = Observable.just(keyword).map(new Function<String, ArrayList<Music>>() {
            @Override
            public ArrayList<Music> apply(String keyword) throws Exception {
                return MediaLibrary.searchMusic(App.getInstance(), keyword);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Music>>() {
            @Override
            public void accept(ArrayList<Music> list) throws Exception {
                try {
                    setLoadingVisible(false);
                    showSearchResults(list);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                setLoadingVisible(false);
            }
        });


    }

    // "0x0x0x0x0x0x0x0x" is the id of the built-in favorites songlist
    private boolean isCurrentFavorite() {
        // Dereferences currentMusic.id, so it expects currentMusic to be non-null.
        if (MusicStore.getInstance().containsSong(this, "0x0x0x0x0x0x0x0x", currentMusic.id)) {
            return true;
        }
        return false;
    }

    private void showSearchResults(final ArrayList<Music> musicList) {
        // The first call builds the adapter, its click and menu listeners, and a vertical layout
        // manager. Later calls, while the adapter still exists, only hand the new list to setData.
        if (searchRecycler != null) {
            searchRecycler.setVisibility(View.VISIBLE);
        }
        if (searchAdapter == null) {
            searchAdapter = new SongAdapter(musicList);
            searchAdapter.setOnItemClickListener(new OnMusicItemListener<Music>() {
                @Override
                public void onItemClick(Music music, int position) {
                    // The whole result list becomes the playing list and the tapped row's index is
                    // played, so next and previous then step through the search results.
                    PlayerClient.getInstance().setPlaylist(musicList);
                    PlayerClient.getInstance().playIndex(position);
                }

                @Override
                public void onItemMenuClick(final Music music, final int position, View view) {
                    // The menu is built with the row view's context and anchored to that row's
                    // view when shown.
                    new MusicMenu().create(view.getContext()).setListener(new MusicMenu.MusicMenuListener() {
                        @Override
                        public void onPlay() {
                            PlayerClient.getInstance().setPlaylist(musicList);
                            PlayerClient.getInstance().playIndex(position);
                        }

                        @Override
                        public void onPlayNext() {
                            PlayerClient.getInstance().insertNext(music);
                        }

                        @Override
                        public void onAddToPlaylist() {
                            PlayerClient.getInstance().appendMusic(music);
                        }

                        @Override
                        public void onAddToSonglist() {
                            // Choosing an existing songlist adds the song to it. Choosing the
                            // confirm path instead opens InputDialog to name a new songlist.
                            new SonglistSelectDialog(MainActivity.this).setListener(new ResultListener<Songlist>() {
                                @Override
                                public void onResult(Songlist songlist) {
                                    MusicStore.getInstance().addSongToSonglist(App.getInstance(), songlist.id, music);
                                    Log.e("ansdjkand","songlist.id="+songlist.id);
                                    ListenerHub.getInstance().notifyListeners();
                                }

                                @Override
                                public void onConfirm() {
                                    new InputDialog(MainActivity.this).setListener(new ResultListener<String>() {
                                        @Override
                                        public void onResult(String result) {
                                            // A null or empty name only shows a toast. Otherwise a
                                            // new id is generated, the songlist is inserted under
                                            // it, and the song is added to that id, so the insert
                                            // must come first.
                                            if (result == null) {
                                                toast(R.string.playlist_not_null);
                                                return;
                                            } else if (result.length() == 0) {
                                                toast(R.string.playlist_not_null);
                                                return;
                                            }
                                            String id = MusicUtils.generateId();
                                            MusicStore.getInstance().insertSonglist(App.getInstance(), id, result);
                                            MusicStore.getInstance().addSongToSonglist(App.getInstance(), id, music);
                                            ListenerHub.getInstance().notifyListeners();
                                        }

                                        @Override
                                        public void onConfirm() {
                                        }
                                    }).show();
                                }
                            }).show();
                        }

                        @Override
                        public void onShare() {
                            MusicUtils.shareMusic(App.getInstance(), music);
                        }

                        @Override
                        public void onDelete() {
                            // The file is deleted first, then the row is removed and the path
                            // rescanned so the media library drops the entry. A file that stays,
                            // or an exception, skips the remaining steps.
                            try {
                                if (!new File(music.url).delete()) {
                                    return;
                                }
                                musicList.remove(music);
                                searchAdapter.notifyItemRemoved(position);
                                MediaScanner.getInstance().scanFiles(App.getInstance(), new String[]{music.url}, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(view);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            searchRecycler.setLayoutManager(layoutManager);
            searchRecycler.setAdapter(searchAdapter);
        } else {
            searchAdapter.setData(musicList);
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // toString on a byte array logs the array's type and identity, not the sample values. The
        // waveform bytes themselves go to visualizerView when it exists.
        Log.e("alsjndjk", bytes.toString());
        if (visualizerView != null) {
            visualizerView.updateVisualizer(bytes);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // FFT bytes take the same path through a separate updateVisualizerFFT call.
        Log.e("alsjndjk", bytes.toString());
        if (visualizerView != null) {
            visualizerView.updateVisualizerFFT(bytes);
        }
    }


}
