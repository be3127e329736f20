/*
 * Shows a searchable word list. Each edit in the search box restarts loader 243 with the current
 * text, WordsBySearchLoader queries the database off the main thread, and onLoadFinished passes
 * the rows to showResults. showResults maps them into SearchResultItem rows for
 * GlossaryResultsAdapter. An empty query is loaded first, from onCreate and again whenever the
 * view is built, so the list opens unfiltered. The searchActive flag, written by the text watcher
 * and the cancel button, decides whether an empty result shows the no-results panel. Tapping a row
 * with a non-empty short id logs a search event and opens GlossaryWordsResultActivity with the
 * row's data as extras.
 */
package com.ralbenor.home.glossary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own loader callbacks, so every initLoader and restartLoader call here passes this
 * fragment.
 */
public class GlossaryFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<LessonSummaryRecord>> {

    /**
     * True while the search box holds text; showResults reads it to tell an empty search from an
     * empty unfiltered list.
     */
    private boolean searchActive;
    /**
     * Assigned near the end of onCreateView; the search listeners use it only after the view
     * exists, so it is set by the time they fire.
     */
    private LoaderManager loaderManager;
    private FirebaseAnalytics firebaseAnalytics;
    private RecyclerView resultsRecyclerView;
    /**
     * Keeps one list object for its lifetime; showResults refills it through replaceItems, and the
     * click handler reads it back with getItems.
     */
    private GlossaryResultsAdapter adapter;
    private LinearLayout noResultsLayout;
    private RecyclerView.LayoutManager layoutManager;

    public GlossaryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cargar todas las palabras del lenguajes para mostrarlas al principio
        Bundle queryBundle = new Bundle();
        // Empty text gets no wildcard in onCreateLoader, so this first load runs the query with an
        // empty string.
        queryBundle.putString("GLOSSARY_SEARCH_THIS", "");
        // Id 243 is shared by every search in this class; this call creates the loader, and later
        // calls restart it with new text.
        LoaderManager.getInstance(GlossaryFragment.this).initLoader(243, queryBundle, GlossaryFragment.this);

        searchActive = false;
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_glossary, container, false);
        EditText searchBox = view.findViewById(R.id.glossary_search_text);
        Button cancelSearchBox = view.findViewById(R.id.glossary_cancel_searchbar);
        noResultsLayout = view.findViewById(R.id.glossary_no_results_layout);
        resultsRecyclerView = view.findViewById(R.id.glossary_search_results);
        DividerItemDecoration divider = new DividerItemDecoration(resultsRecyclerView.getContext(), RecyclerView.VERTICAL);
        // A null theme resolves the divider drawable without theme attributes.
        divider.setDrawable(requireActivity().getResources().getDrawable(R.drawable.configuration_recycler_divider, null));
        resultsRecyclerView.addItemDecoration(divider);
        layoutManager = new LinearLayoutManager(view.getContext());
        resultsRecyclerView.setLayoutManager(layoutManager);

        // Adapter para la lista de items
        adapter = new GlossaryResultsAdapter(view.getContext(), new ArrayList<SearchResultItem>());
        adapter.setOnItemClickListener(new GlossaryResultsAdapter.OnItemClickListener() {
            // position comes from the view holder, which drops taps without a valid position, so
            // it indexes the current item list.
            @Override
            public void onItemClick(View itemView, int position) {

                // Obtener los items
                List<SearchResultItem> items = adapter.getItems();

                // Obtener los datos del item
                String selectedWord = items.get(position).getName();               // word
                String selectedWordShortId = items.get(position).getShortId();
                String selectedWordExtension = items.get(position).getExtension();
                long selectedWordLessonId = items.get(position).getLessonId();
                // Word id and lesson id were filled from the record's id and parent id in
                // showResults.
                long selectedWordId = items.get(position).getWordId();

                // Si la palabra si tiene datos
                if (selectedWordShortId.length() != 0) {
                    // record the event
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, selectedWord);
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

                    // Iniciar una nueva actividad para mostrar los datos de la palabra
                    Intent goToGlossary = new Intent(requireActivity(), GlossaryWordsResultActivity.class);
                    // These extra keys must match the ones GlossaryWordsResultActivity reads in
                    // onCreate; the lesson id and word id go in as longs and are read back with
                    // getLongExtra.
                    goToGlossary.putExtra("WORD_RESULT_NAME", selectedWord);
                    goToGlossary.putExtra("WORD_RESULT_SHORTID", selectedWordShortId);
                    goToGlossary.putExtra("WORD_RESULT_EXTENSION", selectedWordExtension);
                    goToGlossary.putExtra("WORD_RESULT_LESSONID", selectedWordLessonId);
                    goToGlossary.putExtra("WORD_RESULT_WORDID", selectedWordId);
                    startActivity(goToGlossary);
                }
            }
        });

        resultsRecyclerView.setAdapter(adapter);

        // Descarte del teclado con el boton Buscar
        searchBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false below lets the
                // editor run its default handling for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = searchBox.getText().toString();
                    Bundle queryBundle = new Bundle();
                    queryBundle.putString("GLOSSARY_SEARCH_THIS", searchText);
                    // The text watcher already restarted the loader for this text; this queries it
                    // again before the keyboard closes.
                    loaderManager.restartLoader(243, queryBundle, GlossaryFragment.this);

                    InputMethodManager keyboard = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The fragment's root view supplies the window token here; the cancel button
                    // uses its own view's token instead.
                    keyboard.hideSoftInputFromWindow(GlossaryFragment.this.getView().getWindowToken(), 0);
                }
                return false;
            }
        });

        // Buscar palabras con las primeras letras que se escriben
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            // Fires on every edit, including the setText call from the cancel button, so each
            // keystroke starts a new query.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Identificar si existen cambios en la caja de busqueda para las letras activas
                // mostrar o no el botón de cancelación y borrado
                if (s.length() == 0) {
                    searchActive = false;
                    cancelSearchBox.setVisibility(View.INVISIBLE);
                } else {
                    searchActive = true;
                    cancelSearchBox.setVisibility(View.VISIBLE);
                }
                // Revisar qué valor se escribió en la caja de búsqueda y buscar en la B.D.
                String searchText = searchBox.getText().toString();
                Bundle queryBundle = new Bundle();
                queryBundle.putString("GLOSSARY_SEARCH_THIS", searchText);
                // Each restart creates a fresh WordsBySearchLoader through onCreateLoader,
                // replacing the one built for the previous text.
                loaderManager.restartLoader(243, queryBundle, GlossaryFragment.this);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Botón de cancelar: oculta el teclado y limpia la búsqueda
        cancelSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager keyboard = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
                searchActive = false;
                // setText fires onTextChanged, which already clears searchActive, hides this
                // button and restarts the loader with empty text.
                searchBox.setText("");

                // Cargar la lista con todas las palabras del léxico
                Bundle queryBundle = new Bundle();
                // The box is empty after setText, so this reloads the unfiltered list the same way
                // the first load does.
                queryBundle.putString("GLOSSARY_SEARCH_THIS", searchBox.getText().toString());
                loaderManager.restartLoader(243, queryBundle, GlossaryFragment.this);
            }
        });


        // Cargar las palabras cada que la actividad se rehace
        loaderManager = LoaderManager.getInstance(GlossaryFragment.this);

        // After the initLoader call in onCreate this lookup finds the loader, so the restart
        // branch runs and each rebuilt view starts again from the unfiltered list, dropping
        // earlier search results.
        Loader<List<LessonSummaryRecord>> wordsBySearchLoader = loaderManager.getLoader(243);
        Bundle queryBundle = new Bundle();
        queryBundle.putString("GLOSSARY_SEARCH_THIS", "");

        if (wordsBySearchLoader == null) {
            loaderManager.initLoader(243, queryBundle, GlossaryFragment.this);
        } else {
            loaderManager.restartLoader(243, queryBundle, GlossaryFragment.this);
        }

        return view;
    }


    @NonNull
    @Override
    public Loader<List<LessonSummaryRecord>> onCreateLoader(int id, @Nullable Bundle args) {
        // args is never null from this class, since each initLoader and restartLoader call passes
        // a bundle holding this key.
        String text = args.getString("GLOSSARY_SEARCH_THIS");

        if (!text.isEmpty()) {
            // Appends the SQL LIKE wildcard, so for example "ca" becomes "ca%"; empty text is
            // passed unchanged.
            text += "%";
        }

        // Get the logged-in user's sign language id
        LocalDataStore localDataStore = new LocalDataStore(requireContext());
        // The sign language id comes from the signed-in user in preferences and is read again each
        // time a loader is created.
        Long signLanguageId = localDataStore.getSignedInUser().getCurrentLanguageId();

        return new WordsBySearchLoader(requireContext(), text, signLanguageId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<LessonSummaryRecord>> loader, List<LessonSummaryRecord> data) {
        showResults(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<LessonSummaryRecord>> loader) { }

    /**
     * Rebuilds the row list from scratch on each load; the whole list is replaced rather than
     * diffed, which is why notifyDataSetChanged follows.
     */
    private void showResults(List<LessonSummaryRecord> data) {

        List<SearchResultItem> items = new ArrayList<>();

        for (LessonSummaryRecord record : data) {
            // Argument order follows the SearchResultItem constructor: word id first, and lesson
            // id last, taken from the record's parent id.
            items.add(new SearchResultItem(record.getId(),
                    record.getName(),
                    record.getShortId(),
                    record.getExtension(),
                    record.getParentId()));
        }

        // With no rows the list is hidden either way; the no-results panel appears only while
        // searchActive is true, so an empty unfiltered list shows neither.
        if (items.isEmpty()) {
            if (searchActive) {
                noResultsLayout.setVisibility(View.VISIBLE);
            }
            else {
                noResultsLayout.setVisibility(View.GONE);
            }
            resultsRecyclerView.setVisibility(View.GONE);
        } else {

            // Exactly 15 rows gets one extra row appended, so 15 records give 16 rows. Its ids are
            // -1 and its short id is empty, so the click handler's length check skips it and opens
            // nothing.
            if (items.size() == 15) {
                SearchResultItem searchItem = new SearchResultItem(-1,
                        getResources().getString(R.string.glossary_fragment_search_for_word),
                        "",
                        "",
                        -1);
                items.add(searchItem);
            }
            noResultsLayout.setVisibility(View.GONE);
            resultsRecyclerView.setVisibility(View.VISIBLE);
        }

        // replaceItems refills the adapter's own list in place, the same list getItems returns to
        // the click handler.
        adapter.replaceItems(items);
        adapter.notifyDataSetChanged();
    }
}
