/*
 * Shows the lessons of one level, using the level id, theme, images and name passed as intent
 * extras. Records come from loader 43, are converted to LessonItems and are pushed into the
 * adapter. Lessons are reloaded on create, on every resume, and whenever a refresh broadcast for
 * this level arrives while the activity is resumed. Swipe-to-refresh starts the sync tasks plus a
 * 10-second timeout that stops the spinner if no broadcast comes back. Tapping a playable lesson
 * expands it, and expandedPosition lets that expansion survive reloads. The lesson's actions open
 * other screens only after VerifyLessonFilesTask reports back through openLessonCallback.
 */
package com.ralbenor.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbenor.R;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.common.AdviceDialog;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.evaluate.EvaluateLessonWordsActivity;
import com.ralbenor.flipcard.FlipCardActivity;
import com.ralbenor.util.NetworkUtils;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.sync.LoadLessonsTask;
import com.ralbenor.sync.lesson.VerifyLessonFilesTask;
import com.ralbenor.sync.unsynced.SyncUnsyncedContentTask;
import com.ralbenor.word.LearnWordsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LessonsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<LessonRecord>> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LessonAdapter adapter;
    private FirebaseAnalytics analytics;
    private int levelStyleId;
    private Handler handler;
    private Long levelId;
    private int levelBgResourceId;
    private int levelFlipCardResourceId;
    /**
     * Holds the index of the expanded lesson. It is null until the first tap and -1 after a
     * collapse, and both values are ignored by showLessons.
     */
    private Integer expandedPosition;

    /**
     * random.nextInt(length) picks an index from 0 through 20 across these 21 entries, so every
     * message can be chosen.
     */
    private int[] adviceMessages = {
            R.string.advice_deaf_one, R.string.advice_deaf_two, R.string.advice_deaf_three,
            R.string.advice_deaf_four, R.string.advice_deaf_five, R.string.advice_deaf_six,
            R.string.advice_deaf_seven, R.string.advice_deaf_nine, R.string.advice_deaf_ten,
            R.string.advice_deaf_eleven, R.string.advice_deaf_twelve, R.string.advice_deaf_thirteen,
            R.string.advice_deaf_fourteen, R.string.advice_deaf_fifthteen, R.string.advice_deaf_sixteen,
            R.string.advice_deaf_seventeen, R.string.advice_deaf_eightteen, R.string.advice_deaf_nineteen,
            R.string.advice_deaf_twenty, R.string.advice_deaf_twentyone, R.string.advice_deaf_twentytwo
    };

    /**
     * Stops the spinner if no refresh broadcast arrives within the delay set in onRefresh.
     */
    private Runnable refreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    private BroadcastReceiver lessonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LessonsActivity", "Lesson broadcast received for lesson id '"
                    + intent.getLongExtra("LESSON_ID", -1) + "'");

            // Broadcasts for other levels, or ones with no level id, are ignored. A matching one
            // cancels the pending timeout so it cannot fire later, then reloads the lessons.
            if (intent.hasExtra("LEVEL_ID")
                    && intent.getLongExtra("LEVEL_ID", -1) == levelId) {
                handler.removeCallbacks(refreshTimeoutRunnable);
                swipeRefreshLayout.setRefreshing(false);
                loadLessons();
            }
        }
    };

    private ResponseCallback<Intent> openLessonCallback = new ResponseCallback<Intent>() {
        @Override
        public void onSuccess(Intent intent) {
            startActivity(intent);
            // This screen closes once a lesson screen opens, so it is rebuilt on return.
            finishAfterTransition();
        }

        @Override
        public void onError() {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.level_lessons_load_resource_error),
                    Toast.LENGTH_SHORT).show();
        }
    };

    private LessonItem toLessonItem(LessonRecord lesson) {
        return new LessonItem(lesson.getId(), lesson.getName(), lesson.getUnlocked(),
                lesson.getSyncStatus(), lesson.getLivesLostCount());
    }

    private void loadLessons() {
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // The same loader id is used for the first load and for every later one. restartLoader
        // discards the old loader, so a fresh LessonLoader with an empty cache queries again.
        Loader<List<LessonRecord>> loader = loaderManager.getLoader(43);

        if (loader == null) {
            loaderManager.initLoader(43, null, this);
        } else {
            loaderManager.restartLoader(43, null, this);
        }
    }

    private void showLessons(List<LessonRecord> lessons) {
        List<LessonItem> lessonItems = new ArrayList<>();

        for (LessonRecord lesson : lessons) {
            lessonItems.add(toLessonItem(lesson));
        }

        adapter.setLessons(lessonItems);
        // The freshly built items all start collapsed, so this toggle expands the remembered
        // lesson instead of collapsing it.
        if (expandedPosition != null && expandedPosition >= 0) {
            adapter.toggleExpanded(expandedPosition);
        }

        adapter.notifyDataSetChanged();

        if (expandedPosition != null && expandedPosition >= 0) {
            // Nudge the list and scroll back to the expanded lesson.
            recyclerView.scrollBy(0, -1);
            recyclerView.scrollToPosition(expandedPosition);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<LessonRecord>> loader, List<LessonRecord> data) {
        showLessons(data);
    }

    public void goHomeLesson(View view) {
        finish();
    }

    public void goToLessonEvaluate(View view) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "evaluate");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "lessonAction");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // The view passed in must carry a LessonItem tag, as the adapter sets on its action
        // layouts.
        LessonItem lesson = (LessonItem) view.getTag();
        Long lessonId = lesson.getLessonId();
        Intent intent = new Intent(this, EvaluateLessonWordsActivity.class);

        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("LESSON_ID", lessonId);
        // The lives lost so far are sent so the next screen receives the lesson's previous result.
        intent.putExtra("PREVIOUS_LIVES_LOST_COUNT", lesson.getLostLivesCount());
        intent.putExtra("LEVEL_STYLE_ID", levelStyleId);
        intent.putExtra("LEVEL_BG_RESOURCE_ID", levelBgResourceId);
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", levelFlipCardResourceId);
        intent.putExtra("LEVEL_NAME", getIntent().getStringExtra("LEVEL_NAME"));

        // The target activity is not started here. The task receives the prepared intent, and
        // openLessonCallback either starts it or shows an error toast.
        new VerifyLessonFilesTask(getApplicationContext(), false, lessonId, intent,
                openLessonCallback).execute();
    }

    public void goToLessonFlipCard(View view) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "flip cards");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "lessonAction");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // Unlike evaluate and learn, flip cards do not send the previous lives lost count.
        LessonItem lesson = (LessonItem) view.getTag();
        Intent intent = new Intent(this, FlipCardActivity.class);

        Long lessonId = lesson.getLessonId();
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("LESSON_ID", lessonId);
        intent.putExtra("LEVEL_STYLE_ID", levelStyleId);
        intent.putExtra("LEVEL_BG_RESOURCE_ID", levelBgResourceId);
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", levelFlipCardResourceId);
        intent.putExtra("LEVEL_NAME", getIntent().getStringExtra("LEVEL_NAME"));

        new VerifyLessonFilesTask(getApplicationContext(), false, lessonId, intent,
                openLessonCallback).execute();
    }

    public void goToLessonLearn(View view) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "learn");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "lessonAction");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        LessonItem lesson = (LessonItem) view.getTag();
        Intent intent = new Intent(this, LearnWordsActivity.class);
        Long lessonId = lesson.getLessonId();

        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("LESSON_ID", lessonId);
        intent.putExtra("PREVIOUS_LIVES_LOST_COUNT", lesson.getLostLivesCount());
        intent.putExtra("LEVEL_STYLE_ID", levelStyleId);
        intent.putExtra("LEVEL_BG_RESOURCE_ID", levelBgResourceId);
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", levelFlipCardResourceId);
        intent.putExtra("LEVEL_NAME", getIntent().getStringExtra("LEVEL_NAME"));

        new VerifyLessonFilesTask(getApplicationContext(), false, lessonId, intent,
                openLessonCallback).execute();
    }

    @NonNull
    @Override
    public Loader<List<LessonRecord>> onCreateLoader(int id, @Nullable Bundle args) {
        // Uses levelId, so onCreate must read the extra before loadLessons first runs.
        return new LessonLoader(getApplicationContext(), levelId);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<LessonRecord>> loader) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int levelStyleId = getIntent().getIntExtra("LEVEL_STYLE_ID", -1);
        // The level style is applied before setContentView so the layout inflates with the level's
        // theme.
        this.setTheme(levelStyleId);
        this.levelStyleId = levelStyleId;

        setContentView(R.layout.view_level_lessons);

        analytics = FirebaseAnalytics.getInstance(this);

        final Context appContext = getApplicationContext();
        levelId = getIntent().getLongExtra("LEVEL_ID", -1);
        boolean levelUnblocked = getIntent().getBooleanExtra("LEVEL_UNBLOCKED", false);

        int lostLivesCount = getIntent().getIntExtra("LOST_LIVES_COUNT", -1);
        // The advice dialog appears only when a lives lost count was passed and the level was not
        // just unblocked; in that case onStart leaves for the home screen anyway.
        if (lostLivesCount > -1 && !levelUnblocked) {
            Random random = new Random();
            AdviceDialog dialog = new AdviceDialog(
                    this, getResources().getString(adviceMessages[random.nextInt(adviceMessages.length)]));
            dialog.show();
        }

        handler = new Handler();

        swipeRefreshLayout = findViewById(R.id.levelLessonsSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    new SyncUnsyncedContentTask(appContext).execute();

                    // Lessons are reloaded from the lessons task's refresh broadcast rather than
                    // here. The 10-second timeout ends the spinner if that broadcast never comes.
                    new LoadLessonsTask(appContext, levelId).execute();
                    handler.postDelayed(refreshTimeoutRunnable, 10000);
                } else {
                    Log.e("LessonsActivity", "Refresh failed. No internet access.");

                    Toast.makeText(appContext, appContext.getResources()
                            .getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
                    // Without a network no task runs and no timeout is posted, so the spinner must
                    // be stopped here.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView = findViewById(R.id.levelLessonsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        levelBgResourceId = getIntent().getIntExtra("LEVEL_BG_RESOURCE_ID", -1);
        ImageView headImage = findViewById(R.id.levelLessonsHeadImageView);
        headImage.setImageDrawable(getResources().getDrawable(levelBgResourceId, getTheme()));
        levelFlipCardResourceId = getIntent().getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1);

        String levelName = this.getIntent().getStringExtra("LEVEL_NAME");
        TextView levelTitle = findViewById(R.id.levelLessonsTitleTextView);
        levelTitle.setText(levelName);

        adapter = new LessonAdapter(appContext, new ArrayList<LessonItem>());
        adapter.setOnLessonClickListener(new LessonAdapter.OnLessonClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LessonItem lesson = (LessonItem) view.getTag();
                // Only a synced lesson can expand, and only if it is unlocked. Every other state
                // just explains itself with a toast.
                switch (lesson.getStatus()) {
                    case SYNCED:
                        if (lesson.isUnlocked()) {
                            adapter.toggleExpanded(position);
                            adapter.notifyDataSetChanged();

                            // Nudge the list and scroll to the clicked lesson.
                            recyclerView.scrollBy(0, -1);
                            recyclerView.scrollToPosition(position);
                            // A collapsed lesson is not reopened by the next reload.
                            expandedPosition = lesson.isExpanded() ? position : -1;
                        } else {
                            Toast.makeText(appContext, getResources().getString(
                                    R.string.level_lessons_must_unlock_lesson), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SYNCING:
                        Toast.makeText(appContext, getResources().getString(
                                R.string.level_lessons_not_loaded_yet), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(appContext, getResources().getString(
                                R.string.level_lessons_load_error), Toast.LENGTH_SHORT).show();
                }

            }
        });

        recyclerView.setAdapter(adapter);
        // onResume also calls loadLessons, so the first start initializes loader 43 here and then
        // restarts it there.
        loadLessons();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending timeout and stops listening for broadcasts while paused, so neither
        // touches the views in the background. onResume registers the receiver again.
        handler.removeCallbacks(refreshTimeoutRunnable);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(lessonBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLessons();

        IntentFilter filter = new IntentFilter("LESSONS_REFRESHED_ACTION");
        LocalBroadcastManager.getInstance(LessonsActivity.this)
                .registerReceiver(lessonBroadcastReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();

        boolean levelUnblocked = getIntent().getBooleanExtra("LEVEL_UNBLOCKED", false);
        // A level that was just unblocked sends the user to the home screen with the same flag,
        // and this screen closes.
        if (levelUnblocked) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("LEVEL_UNBLOCKED", levelUnblocked);
            startActivity(intent);
            finish();
        }
    }
}
