/*
 * Shows one word picked from the glossary. The intent extras build a WordItem that VisualManager
 * shows in an image or video view, and the name goes into a text view. Loader 244 fetches words
 * from the same lesson through WordsByLessonLoader; the first delivered list is shuffled, kept in
 * mRelatedWordsList and turned into chips. Tapping a chip opens a new instance of this activity
 * for that word and finishes this one. Leaving through the toolbar or the back button may show an
 * interstitial ad, depending on ChanceRoller, then stops the video and finishes.
 */
package com.ralbenor.home.glossary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ralbenor.R;
import com.ralbenor.ads.ChanceRoller;
import com.ralbenor.ads.InterstitialAdHelper;
import com.ralbenor.common.VisualManager;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.word.WordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlossaryWordsResultActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<LessonSummaryRecord>> {

    private WordItem mCurrentWordItem;
    private TextView mWordNameTextView;
    private Chip mLastClickedRelatedWordChip;
    private ChipGroup mRelatedWordsChipGroup;
    private List<WordItem> mRelatedWordsList;
    private long mCurrentWordLessonId;
    private InterstitialAdHelper mInterstitialAd;
    private VisualManager mMediaPlayerViewManager;
    private ChanceRoller mChanceRoller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_glosary_words_result);

        // Obtener información de la palabra seleccionada
        Intent calledIntent = getIntent();
        // -1 is the fallback when the extra is missing; both launchers in these files set the word
        // id and lesson id.
        long wordId = calledIntent.getLongExtra("WORD_RESULT_WORDID", -1);
        String wordName = calledIntent.getStringExtra("WORD_RESULT_NAME");
        String wordShortId = calledIntent.getStringExtra("WORD_RESULT_SHORTID");
        String wordExtension = calledIntent.getStringExtra("WORD_RESULT_EXTENSION");
        // Kept as a field because the chip handler passes it on unchanged, so related-word screens
        // stay within this lesson.
        mCurrentWordLessonId = calledIntent.getLongExtra("WORD_RESULT_LESSONID", -1);

        // Instanciar el generador de anuncios
        mInterstitialAd = new InterstitialAdHelper(this);
        mChanceRoller = new ChanceRoller();

        // View con los datos de la palabra
        ImageView wordImageView = findViewById(R.id.glossary_display_head_image);
        VideoView wordVideoView = findViewById(R.id.glossary_display_head_video);
        mMediaPlayerViewManager = new VisualManager(this, wordImageView, wordVideoView);
        mCurrentWordItem = new WordItem(wordId, wordName, wordShortId, wordExtension);
        // Shown here and again in onResume, so the media is displayed again whenever the activity
        // comes back to the foreground.
        mMediaPlayerViewManager.display(mCurrentWordItem);
        mWordNameTextView = findViewById(R.id.glossary_word_result_name);

        // Obenemos las otras vistas
        mRelatedWordsChipGroup = findViewById(R.id.glossary_word_result_relatedword);
        Toolbar toolbar = findViewById(R.id.levelLessonsGlossaryWordResultToolbar);

        // Boton de regresar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            // Mirrors onBackPressed: a chance-based ad, then stopping playback, then finish.
            @Override
            public void onClick(View view) {
                // Publicar un anuncio
                if (mChanceRoller.roll()) {
                    // onAdClosed does nothing, and finish below runs right after show without
                    // waiting for the ad to close.
                    mInterstitialAd.setListener(new InterstitialAdHelper.InterstitialListener() {
                        @Override
                        public void onAdClosed() { }
                    });
                    mInterstitialAd.show();
                }
                // Retornar a la vista anterior
                mMediaPlayerViewManager.getVideoView().stopPlayback();
                finish();
            }
        });

        // Dibujamos lo necesario
        mWordNameTextView.setText(wordName);

        // Cargar las palabras relacionadas
        LoaderManager loaderManager = LoaderManager.getInstance(this);

        Loader<List<LessonSummaryRecord>> wordsByLessonLoader = loaderManager.getLoader(244);
        // The bundle stays empty because onCreateLoader ignores its arguments.
        Bundle queryBundle = new Bundle();

        // A loader that survives from an earlier instance is restarted so it queries again;
        // otherwise a new one is created.
        if (wordsByLessonLoader == null) {
            loaderManager.initLoader(244, queryBundle, this);
        } else {
            loaderManager.restartLoader(244, queryBundle, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMediaPlayerViewManager.display(mCurrentWordItem);
    }

    /**
     * Does the same as the toolbar's navigation button and does not call super, so finish is what
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        // Publicar un anuncio
        if (mChanceRoller.roll()) {
            mInterstitialAd.setListener(new InterstitialAdHelper.InterstitialListener() {
                @Override
                public void onAdClosed() { }
            });
            mInterstitialAd.show();
        }
        // Retornar a la vista anterior
        mMediaPlayerViewManager.getVideoView().stopPlayback();
        finish();
    }

    @NonNull
    @Override
    public Loader<List<LessonSummaryRecord>> onCreateLoader(int id, @Nullable Bundle args) {
        // mCurrentWordLessonId is read from the intent in onCreate before the loader starts. 7 is
        // the word limit of the loader's query.
        return new WordsByLessonLoader(this, mCurrentWordLessonId, 7);
    }

    /**
     * Only the first delivery builds chips. Later ones are ignored because mRelatedWordsList is
     * already set, which keeps addRelatedChips from appending a second set to the group.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<List<LessonSummaryRecord>> loader, List<LessonSummaryRecord> data) {

        // Analizar los datos
        if (mRelatedWordsList == null) {
            List<WordItem> items = new ArrayList<>();

            for (LessonSummaryRecord record: data) {
                items.add(toWord(record));
            }

            // Generar el arreglo aleatorio
            Collections.shuffle(items);

            // Guardar el arreglo en la memoria
            mRelatedWordsList = items;

            // Mostrarlo en la vista
            addRelatedChips(mRelatedWordsChipGroup, items);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<LessonSummaryRecord>> loader) { }

    /**
     * Appends one chip per word without clearing the group first, each styled from color, style
     * and dimension resources.
     */
    private void addRelatedChips(ChipGroup chipGroup, List<WordItem> items) {
        for (int i = 0; i < items.size(); i++) {

            final Chip relatedWordChip = new Chip(this);
            // Final locals let the click listener capture this chip and this word.
            final WordItem word = items.get(i);

            relatedWordChip.setChipText(word.getWord());
            relatedWordChip.setChipBackgroundColorResource(R.color.colorForRelatedWord);
            relatedWordChip.setTextAppearanceResource(R.style.ChipTextStyle);
            relatedWordChip.setChipCornerRadiusResource(R.dimen.chip_corner_radius);
            relatedWordChip.setChipEndPaddingResource(R.dimen.chip_padding);
            relatedWordChip.setChipStartPaddingResource(R.dimen.chip_padding);
            relatedWordChip.setChipMinHeightResource(R.dimen.chip_height);
            relatedWordChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pintamos el ultimo chip oprimido con el color por default
                    if (mLastClickedRelatedWordChip != null) {
                        // Restores the previous chip's default color before highlighting this one,
                        // so at most one chip shows the selection color.
                        mLastClickedRelatedWordChip.setChipBackgroundColorResource(R.color.colorForRelatedWord);
                    }
                    // Actualizamos el ultimo chip
                    mLastClickedRelatedWordChip = relatedWordChip;
                    // Pintamos el chip actual del color de seleccion
                    relatedWordChip.setChipBackgroundColorResource(R.color.colorTurquoise);

                    // Ir a la palabra relacionada
                    Intent goToWord = new Intent(GlossaryWordsResultActivity.this, GlossaryWordsResultActivity.class);
                    goToWord.putExtra("WORD_RESULT_NAME", word.getWord());
                    goToWord.putExtra("WORD_RESULT_SHORTID", word.getShortId());
                    goToWord.putExtra("WORD_RESULT_EXTENSION", word.getExtension());
                    // The current lesson id is sent rather than the related word's own, since
                    // toWord keeps no lesson id.
                    goToWord.putExtra("WORD_RESULT_LESSONID", mCurrentWordLessonId);
                    goToWord.putExtra("WORD_RESULT_WORDID", word.getId());
                    startActivity(goToWord);
                    // Finishing swaps this screen for the new one, so following related words does
                    // not lengthen the back stack.
                    finish();
                }
            });

            chipGroup.addView(relatedWordChip);
        }
    }

    /**
     * Drops the record's parent id; the lesson id travels separately through mCurrentWordLessonId.
     */
    private WordItem toWord(LessonSummaryRecord record) {
        return new WordItem(record.getId(), record.getName(), record.getShortId(), record.getExtension());
    }
}
