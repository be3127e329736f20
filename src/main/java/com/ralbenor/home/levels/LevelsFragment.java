package com.ralbenor.home.levels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.evaluate.EvaluateLessonWordsActivity;
import com.ralbenor.fetch.FetchByIdsTask;
import com.ralbenor.lesson.LessonsActivity;
import com.ralbenor.model.Margins;
import com.ralbenor.sync.LoadCatalogueTask;
import com.ralbenor.sync.lesson.VerifyLessonFilesTask;
import com.ralbenor.sync.unsynced.SyncUnsyncedContentTask;
import com.ralbenor.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the signed-in user's levels in a three-column grid. It loads them through loader 42, adds
 * completion from lesson records, and reloads when a LEVELS_REFRESHED_ACTION broadcast arrives.
 */
public class LevelsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<LevelRecord>> {

    private Handler handler;
    // swipe-to-refresh container
    private SwipeRefreshLayout swipeRefresh;

    private LevelsAdapter levelsAdapter;

    /**
     * Timeout for swipe-to-refresh. It stops the spinner if no levels broadcast arrives in time.
     */
    private Runnable hideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    };

    private BroadcastReceiver levelsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is only logged. It is -1 when the broadcast carries no LEVEL_ID.
            long completedLevelId = intent.getLongExtra("LEVEL_ID", -1);
            Log.i("HomeLevelsFragment", "Level broadcast received for level id '" + completedLevelId + "'");
            // remove refresh countdown, we onReceive() so in theory, everything is working...
            handler.removeCallbacks(hideRefreshRunnable);
            // turn off the refresh spin and load the levels with new data
            swipeRefresh.setRefreshing(false);
            // A broadcast always reloads from the database, whether or not a refresh was in
            // progress.
            loadLevels();
        }
    };

    /**
     * Used by the file check for phrase levels. On error it shows a toast. On success it starts
     * the lesson and finishes the host activity.
     */
    private ResponseCallback<Intent> lessonLaunchCallback = new ResponseCallback<Intent>() {
        @Override
        public void onError() {
            Toast.makeText(getContext(), getResources().getString(R.string.home_lessons_phrases_load_resource_error), Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onSuccess(Intent result) {
            startActivity(result);
            // we kill this activity now that we are launching the lesson. 
            getActivity().finish();
        }
    };

    // build a new level object when requested
    private LevelItem buildLevelItem(LevelRecord levelRecord) {
        // set flags for main content and resource id's
        final Boolean unlocked = levelRecord.getUnlocked();
        final Status status = levelRecord.getSyncStatus();
        // Both Boolean flags are unboxed
        // below, so the record must supply non-null values. An unlocked, synced level takes its
        // name as title, and its theme resource ids in the order icon, background, style and card
        // background.
        final Boolean phrase = levelRecord.getPhraseLevel();

        // only unlocked and synced levels get their theme resources
        if (unlocked && levelRecord.getSyncStatus() == Status.SYNCED) {
            // look up the resources of this level by its short id
            Margins themeMargins = getLevelTheme(levelRecord.getShortId());

            // create a new level item representing this data record
            return new LevelItem(levelRecord.getId(),
                    levelRecord.getName(),
                    themeMargins.getIconResId(),
                    themeMargins.getBackgroundResId(),
                    themeMargins.getStyleId(),
                    themeMargins.getFlipcardResId(),
                    phrase,
                    unlocked,
                    status);
        } else {
            // locked or not synced yet, show a locked icon
            final int iconResId = phrase ? R.drawable.btn_prueba_locked : R.drawable.btn_locked;
            // Locked or unsynced items get an empty title and -1 for background, style and card
            // ids. Only the icon id is usable.
            return new LevelItem(levelRecord.getId(), "",
                    iconResId, -1, -1, -1, phrase, unlocked, status);
        }
    }

    // Return the theme resources for a specific level
    private Margins getLevelTheme(final String levelName) {
        // The map is rebuilt on every call, which means once per level record. Keys are level
        // names. A name not listed yields null, and the caller reads fields from the result
        // straight away.
        final HashMap<String, Margins> themeMap = new HashMap<>();
        themeMap.put("00001", new Margins(
                R.drawable.btn_nivel01,
                R.drawable.banner_lvl_01,
                R.style.Level1Theme,
                R.drawable.fondo_cartas_lvl01));
        themeMap.put("00002", new Margins(
                R.drawable.btn_nivel02,
                R.drawable.banner_lvl_02,
                R.style.Level2Theme,
                R.drawable.fondo_cartas_lvl02));
        themeMap.put("00003", new Margins(
                R.drawable.btn_nivel03,
                R.drawable.banner_lvl_03,
                R.style.Level3Theme,
                R.drawable.fondo_cartas_lvl03));
        // Test levels (00004, 00008, 00012) only carry an icon. Banner, style and card background
        // are -1.
        themeMap.put("00004", new Margins(
                R.drawable.btn_prueba01,
                -1, -1, -1));
        themeMap.put("00005", new Margins(
                R.drawable.btn_nivel04,
                R.drawable.banner_lvl_04,
                R.style.Level5Theme,
                R.drawable.fondo_cartas_lvl04));
        themeMap.put("00006", new Margins(
                R.drawable.btn_nivel05,
                R.drawable.banner_lvl_05,
                R.style.Level6Theme,
                R.drawable.fondo_cartas_lvl05));
        themeMap.put("00007", new Margins(
                R.drawable.btn_nivel06,
                R.drawable.banner_lvl_06,
                R.style.Level7Theme,
                R.drawable.fondo_cartas_lvl06));
        themeMap.put("00008", new Margins(
                R.drawable.btn_prueba02,
                -1, -1, -1));
        themeMap.put("00009", new Margins(
                R.drawable.btn_nivel07,
                R.drawable.banner_lvl_07,
                R.style.Level9Theme,
                R.drawable.fondo_cartas_lvl07));
        themeMap.put("00010", new Margins(
                R.drawable.btn_nivel08,
                R.drawable.banner_lvl_08,
                R.style.Level10Theme,
                R.drawable.fondo_cartas_lvl08));
        themeMap.put("00011", new Margins(
                R.drawable.btn_nivel09,
                R.drawable.banner_lvl_09,
                R.style.Level11Theme,
                R.drawable.fondo_cartas_lvl09));


        themeMap.put("00012", new Margins(
                R.drawable.btn_prueba03,
                -1, -1, -1));

        // return the margins
        return themeMap.get(levelName);
    }

    private void loadLevels() {
        final LocalDataStore localDataStore = new LocalDataStore(getActivity());
        // Requires a signed-in user with a sign language id, since putLong unboxes the Long.
        final Long userSignLanguageId = localDataStore.getSignedInUser().getCurrentLanguageId();
        final Bundle args = new Bundle();
        args.putLong("USER_SIGN_LANGUAGE_ID", userSignLanguageId);
        // load the levels data from the db
        final LoaderManager loaderManager = LoaderManager.getInstance(LevelsFragment.this);
        // Both branches must use the same id 42, and onCreateLoader reads USER_SIGN_LANGUAGE_ID
        // from these args.
        Loader<List<LevelRecord>> existingLoader = loaderManager.getLoader(42);
        if (existingLoader == null) {
            // start a new loader
            loaderManager.initLoader(42, args, LevelsFragment.this);
        } else {
            // recycle the existing loader
            loaderManager.restartLoader(42, args, LevelsFragment.this);
        }
    }

    private void showLevels(List<LevelRecord> levelRecords) {
        // convert to level items and display to the user
        final List<LevelItem> levelItems = new ArrayList<>();
         // ids is filled in the same order as levelItems, one entry per record.
         Long[] ids = new Long[levelRecords.size()];
        int i = 0;
        for (final LevelRecord levelRecord : levelRecords) {
            final LevelItem levelItem = buildLevelItem(levelRecord);
            levelItems.add(levelItem);
            ids[i] = levelRecord.getId();
            i++;
        }
        // fetch the lesson records of these levels to compute their completion
        final FetchByIdsTask task = new FetchByIdsTask(getActivity(), ids);
        task.execute();
        // The listener is attached after execute has been called on the task.
        task.setListener(new FetchByIdsTask.FetchResultListener() {
            @Override
            public void onResult(List<LessonRecord> lessonRecords) {
                // each level has completion % associated to it for cosmetic purposes,
                // this loop will find any lesson records that match the level and calculate
                // the completion % based on the number of MAX lives to the current lives
                if (!lessonRecords.isEmpty()) {
                    for (LevelItem levelItem : levelItems) {
                        // skip to the next item if block, we cannot track lives lost if it is blocked.
                        if (!levelItem.isUnlocked()) {
                            continue;
                        }

                        int lessonCount = 0;
                        Integer livesLost = 0;
                        for (LessonRecord lessonRecord : lessonRecords ) {
                            // A lesson record counts toward a level when its lesson id equals the
                            // level id.
                            if (lessonRecord.getLevelId().equals(levelItem.getLevelId())) {
                                lessonCount++;
                                Integer lessonLivesLost = lessonRecord.getLivesLostCount();
                                // A missing or negative count is treated as all 3 lives of that
                                // lesson being lost.
                                if (lessonLivesLost == null || lessonLivesLost < 0) {
                                    livesLost += 3;
                                } else {
                                    livesLost += lessonLivesLost;
                                }
                            }
                        }

                        // Unlocked levels with no matching lessons keep 0 percent.
                        if (lessonCount > 0) {
                            float lives = (float) (lessonCount * 3);
                            // Each lesson is worth 3 lives, and the result is truncated. For
                            // example, 4 lessons give 12 lives; with 5 lost, (12 - 5) / 12 * 100 =
                            // 58.3, which becomes 58. Only zero lives lost gives 100.
                            int pct = (int) (((lives - livesLost) / lives) * 100f);
                            levelItem.setCompletionPercent(pct);
                        }
                    }
                }

                // update the values for the adapter
                levelsAdapter.replaceLevels(levelItems);
                levelsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads levels and registers the receiver. onPause unregisters it and drops the pending timeout, so
     * both steps must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadLevels();
        IntentFilter intentFilter = new IntentFilter("LEVELS_REFRESHED_ACTION");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(levelsReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the timeout keeps hideRefreshRunnable from touching the spinner once the
        // fragment has reached onPause.
        handler.removeCallbacks(hideRefreshRunnable);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(levelsReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Creates and returns the view hierarchy associated with the fragment.
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the levels layout.
        View rootView = inflater.inflate(R.layout.fragment_home_lessons, container, false);

        final Context context = rootView.getContext();

        // refresh layer for swipe to refresh
        handler = new Handler();
        swipeRefresh = rootView.findViewById(R.id.homeLevelSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Context context = LevelsFragment.this.getContext();
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // attempt to sync unsync lesson records and load the new catalogue data to be seen.
                    new SyncUnsyncedContentTask(context).execute();
                    new LoadCatalogueTask(context).execute();
                    // stop refresh after 10 seconds, shouldn't take that long.
                    handler.postDelayed(hideRefreshRunnable, 10000L);
                } else {
                    Log.e("HomeLevelsFragment", "Refresh failed. No internet access.");
                    Toast.makeText(context, context.getResources().getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
                    // stop refresh
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // set the recycler view
        final RecyclerView recyclerView = rootView.findViewById(R.id.homeLevelRecyclerView);
        // Setup LayoutManager to have 3 columns
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        // every fourth item takes the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 3, 7, 11 and so on span all 3 columns. The grid therefore repeats
                // three single cells and then one full-width cell.
                return (position %4 != 3) ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // pass data to the adapter through the constructor. 
        levelsAdapter = new LevelsAdapter(context, new ArrayList<LevelItem>());
        // add item click listener
        levelsAdapter.setItemClickListener(new LevelsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Context context = LevelsFragment.this.getContext();
                // The item is read from the tag set in onBindViewHolder, not looked up by
                // position.
                final LevelItem levelItem = (LevelItem) view.getTag();
                switch (levelItem.getStatus()) {
                    // Only synced, unlocked levels open a lesson. Phrase levels go through a file
                    // check first. Other levels start directly and pass their theme resource ids
                    // along.
                    case SYNCED:
                        if (levelItem.isUnlocked()) {
                            if (levelItem.isPhrase()) {
                                // verify phrase resources before trying to launch the phrase lesson.
                                final Intent phraseLessonIntent = new Intent(context, EvaluateLessonWordsActivity.class);
                                // information about the level will be passed along to the lesson
                                phraseLessonIntent.putExtra("LEVEL_ID", levelItem.getLevelId());
                                phraseLessonIntent.putExtra("LEVEL_NAME", levelItem.getTitle());
                                phraseLessonIntent.putExtra("LEVEL_IS_PHRASE_LEVEL", true);
                                // The file check reports back through lessonLaunchCallback, which
                                // starts the intent only on success.
                                final VerifyLessonFilesTask verifyLessonFilesTask = new VerifyLessonFilesTask(context, true, levelItem.getLevelId(), phraseLessonIntent, lessonLaunchCallback);
                                verifyLessonFilesTask.execute();
                            } else {
                                final Intent lessonIntent = new Intent(context, LessonsActivity.class);
                                lessonIntent.putExtra("LEVEL_ID", levelItem.getLevelId());
                                lessonIntent.putExtra("LEVEL_NAME", levelItem.getTitle());
                                lessonIntent.putExtra("LEVEL_BG_RESOURCE_ID", levelItem.getBackgroundResId());
                                lessonIntent.putExtra("LEVEL_STYLE_ID", levelItem.getStyleId());
                                lessonIntent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", levelItem.getFlipcardResId());
                                // Start the lessons activity for this level
                                startActivity(lessonIntent);
                            }
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.home_lessons_clicked_blocked), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SYNCING:
                        Toast.makeText(context,
                                getResources().getString(
                                        levelItem.isPhrase() ? R.string.home_lessons_phrases_not_loaded_yet : R.string.home_lessons_not_loaded_yet
                                ),
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Any status other than SYNCED or SYNCING shows the generic load error.
                    default:
                        Toast.makeText(context, getResources().getString(R.string.home_lessons_load_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // set adapt to the recycler view
        recyclerView.setAdapter(levelsAdapter);

        // Returns the View for the fragment's UI
        return rootView;
    }

    @Override
    public Loader<List<LevelRecord>> onCreateLoader(int id, Bundle args) {
        final long userSignLanguageId = args.getLong("USER_SIGN_LANGUAGE_ID");
        return new LevelsLoader(this.getActivity(), userSignLanguageId);
    }

    @Override
    public void onLoadFinished(Loader<List<LevelRecord>> loader, List<LevelRecord> data) {
        // Every finished load, restarts included, rebuilds the whole list and fetches lesson
        // records again.
        showLevels(data);
    }

    @Override
    public void onLoaderReset(Loader<List<LevelRecord>> loader) {

    }
}
