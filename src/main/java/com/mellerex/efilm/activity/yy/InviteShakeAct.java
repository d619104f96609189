/*
 * A screen that waits for a phone shake, then loads a list of friends and shows it in place of the
 * shake picture. onCreate hands the shake callback of a ShakeManager to startShake. startShake
 * shows the shake layout, starts a frame animation, runs LoadShakeFriendsTask, vibrates, plays a
 * sound and turns shake detection off for two seconds. showList and showNoContent swap the shake
 * layout for the list or for the no-content text. The resumed and shakePaused flags together
 * decide when detection restarts, and selectedPosition remembers which row opened the friend
 * detail screen so onActivityResult can update that row.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FriendAdapter;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.sensor.ShakeListener;
import com.mellerex.efilm.sensor.ShakeManager;

public class InviteShakeAct extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = InviteShakeAct.class.getSimpleName();
    FriendAdapter adapter;
    Activity activity;
    String filmId;
    LinearLayout progressLayout;
    RelativeLayout emptyLayout;
    TextView emptyText;
    ListView listView;
    Vibrator vibrator;
    SoundPool soundPool;
    private ShakeManager shakeManager;
    private ImageView shakeImage;
    private AnimationDrawable shakeAnimation;
    private LoadShakeFriendsTask loadTask;
    /**
     * Id returned by SoundPool.load in onCreate and passed to play in the delayed sound callback
     * of startShake.
     */
    int soundId;
    boolean shakeDone;
    /**
     * True between onResume and onPause; the two-second callback in startShake checks it so
     * detection is not restarted while the screen is paused.
     */
    boolean resumed;
    /**
     * True for the two seconds after a shake; onResume checks it so that coming back to the screen
     * during that window does not restart detection early.
     */
    boolean shakePaused;
    /**
     * Index of the row last opened in FriendDetailAct; onActivityResult changes the friend at this
     * index.
     */
    int selectedPosition = 0;

    void setShakeDone() {
        shakeDone = true;
    }

    /**
     * Hides the shake layout and shows the result list.
     */
    void showList() {
        // Same steps as showNoContent except that the list is made visible and the no-content text
        // is hidden.
        emptyLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_out));
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom));
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * The null check is needed because onStop clears shakeAnimation. The isRunning check makes the
     * delayed five-second call do nothing once the animation has already stopped.
     */
    final void stopShakeAnimation() {
        if (shakeAnimation != null && shakeAnimation.isRunning()) {
            shakeAnimation.stop();
        }
    }

    /**
     * Hides the shake layout and shows the no-content text.
     */
    void showNoContent() {
        emptyLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_out));
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom));
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing if no ShakeManager has been created, so lifecycle callbacks can call it without
     * checking.
     */
    final void startListening() {
        if (shakeManager != null) {
            shakeManager.start();
        }
    }

    private void stopListening() {
        if (shakeManager != null) {
            shakeManager.stop();
        }
    }

    /**
     * The left icon goes back and the right icon opens the clear confirmation dialog; both clicks
     * go through onClick.
     */
    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.title_shake);
        leftIcon.setImageResource(R.drawable.icon_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        rightIcon.setImageResource(R.drawable.btn_clear);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Runs for every detected shake, and once from onCreate when a film id is passed in. The
     * delayed callbacks at 300 ms, 2000 ms and 5000 ms are timed from this call.
     */
    public final void startShake() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // Show shake animation for a little while
        if (shakeAnimation != null) {
            // AnimationDrawable.start does nothing while the animation is running, so stopping
            // first makes a new shake replay the frames from the start.
            if (shakeAnimation.isRunning()) {
                shakeAnimation.stop();
            }
            shakeAnimation.start();
        }
        loadTask = new LoadShakeFriendsTask(this);
        loadTask.execute();
        // Waits 500 ms, vibrates 200 ms, waits 500 ms, vibrates 200 ms; the repeat index -1 plays
        // the pattern once.
        vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 振动
        // Detection stays off until the 2000 ms callback below, so more shakes in that window do
        // not start another load.
        stopListening();
        shakePaused = true;
        // play the shake sound if the ringer is in normal mode
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode()) {
                    AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Scales playback to the current music volume. For example, 5 of a maximum 15
                    // gives 0.33 for both channels.
                    float volume = streamVolumeCurrent / streamVolumeMax;
                    // Priority 1, loop 0 so the sound plays once, and rate 1f for normal speed.
                    soundPool.play(soundId, volume, volume, 1, 0, 1f);
                }
            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends any remaining vibration and, if the screen is still resumed, turns shake
                // detection back on after the pause started above.
                vibrator.cancel();
                shakePaused = false;
                if (resumed) {
                    startListening();
                }
            }
        }, 2000);

        // Five seconds after the shake the frame animation stops, unless onStop has already
        // cleared it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopShakeAnimation();
            }
        }, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 3000 is the request started by a list row click, and the detail screen
                // reports what changed in the friendStatusChanged extra.
                case 3000:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String where = bundle.getString("friendStatusChanged");
                        if (!TextUtils.isEmpty(where)) {
                            if (adapter != null && adapter.friends != null) {
                                // Blacklisting and deleting both keep the row in the list but set
                                // isFriend to "0" on the friend at selectedPosition, and the
                                // adapter then redraws it.
                                if (where.equals("add_blacklist")
                                        || where.equals("deleteFriend")) {
                                    adapter.friends.get(selectedPosition).isFriend = "0";
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            // Clearing runs only from the positive button; the negative listener is empty, so
            // cancelling only closes the dialog.
            case R.id.iv_rightIcon:
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(this.activity);
                adBuilder.setTitle(getString(R.string.prompt));
                adBuilder.setMessage(getString(R.string.delete_shake_info_prompt));
                adBuilder.setPositiveButton(getString(R.string.clear),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                ClearShakeFriendsTask task = new ClearShakeFriendsTask(
                                        InviteShakeAct.this);
                                task.execute();
                            }
                        });
                adBuilder.setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        });
                adBuilder.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.invite_shake);
        super.onCreate(savedInstanceState);
        activity = this;
        emptyLayout = (RelativeLayout) findViewById(R.id.relLayout);
        emptyText = (TextView) findViewById(R.id.tv_noContent);
        listView = (ListView) findViewById(android.R.id.list);
        shakeImage = (ImageView) findViewById(R.id.iv_shake);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Friend friend = (Friend) listView.getAdapter().getItem(position);
                Intent intent = new Intent(activity, FriendDetailAct.class);
                intent.putExtra("user_id", friend.userId);
                startActivityForResult(intent, 3000);
                // The position is saved here so onActivityResult can find the row after the detail
                // screen returns.
                selectedPosition = position;
            }
        });
        shakeManager = new ShakeManager(this);
        shakeManager.setOnShakeListener(new ShakeListener() {
            @Override
            public void onShake() {
                startShake();
            }
        });
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Plays at most one stream at a time on the music stream; the shake sound is loaded once
        // here and reused for every shake.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(activity, R.raw.shake_sound, 1);
        // The frame animation is the ImageView's background drawable, so iv_shake must have an
        // AnimationDrawable background or this cast throws.
        shakeAnimation = (AnimationDrawable) shakeImage.getBackground();
        filmId = getIntent().getStringExtra("film_id");
        // A film id in the intent starts a shake at once, without waiting for the sensor.
        if (!TextUtils.isEmpty(filmId)) {
            startShake();
        }
    }

    /**
     * Don't listen for shake events when it's not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        stopListening();
    }

    /**
     * Listen for shake events when this activity is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Read again because onStop sets shakeAnimation to null.
        shakeAnimation = (AnimationDrawable) shakeImage.getBackground();
        // During the post-shake pause the two-second callback restarts detection instead, and only
        // if the screen is still resumed then.
        if (!shakePaused) {
            startListening();
        }
    }

    /**
     * Stop listening for shake events and release the shake animation.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopListening();
        stopShakeAnimation();
        // Both startShake and stopShakeAnimation check for null, so neither touches the frame
        // animation until onResume assigns it again.
        shakeAnimation = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound pool that onCreate created.
        soundPool.release();
    }
}
