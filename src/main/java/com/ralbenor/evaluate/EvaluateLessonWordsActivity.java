/*
 * Runs a quiz over the words of one lesson, or over a phrase level's records when phraseLevel is
 * set, with three lives. onCreate builds the ads, sounds, dialogs and weighted question types,
 * then starts a loader; onLoadFinished turns the records into shuffled WordItems, marks each word
 * unanswered in answers and shows the first question. Each question widget reports its answer
 * through a listener into checkAnswer, which updates answers, wrongCounts and the lives, and the
 * feedback box's button asks showNextQuestion for the next one. When no unanswered word is left or
 * three lives are gone, finishLesson records the score or the failure, sends the mistakes and
 * opens the ending screen through openNextActivity. The static answered flag is shared between the
 * answer path and the timer callbacks, so a timed-out question and a real answer are not both
 * scored.
 */
package com.ralbenor.evaluate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.ads.ChanceRoller;
import com.ralbenor.ads.InterstitialAdHelper;
import com.ralbenor.ads.VideoInterstitialAd;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.f.word.NotifyWordsMistakesErrorListener;
import com.ralbenor.f.word.NotifyWordsMistakesSuccessListener;
import com.ralbenor.f.word.WordsResult;
import com.ralbenor.f.word.WordsResult.WordMistake;
import com.ralbenor.common.VisualManager;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.evaluate.widget.FiveCardFlipView;
import com.ralbenor.evaluate.widget.FourChoiceView;
import com.ralbenor.evaluate.widget.ScrambleSentenceView;
import com.ralbenor.evaluate.widget.ThreeChoiceAudioView;
import com.ralbenor.evaluate.widget.ThreeChoiceView;
import com.ralbenor.evaluate.widget.ThreeOrderView;
import com.ralbenor.evaluate.widget.WritingAnswerController;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.lesson.LessonsActivity;
import com.ralbenor.model.User;
import com.ralbenor.word.WordItem;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EvaluateLessonWordsActivity extends AppCompatActivity
		implements LoaderManager.LoaderCallbacks<List<LessonSummaryRecord>> {

	/**
	 * Set false when each question is shown and true at the start of checkAnswer; the delayed
	 * timer runnable and the timer animation's end callback read it, so a question that is already
	 * answered never shows the timer or times out. Being static, it is shared by every instance of
	 * this activity.
	 */
	private static boolean answered;
	/**
	 * Set by the first call to openNextActivity; any later call returns at once, so an ad-closed
	 * callback and a direct call cannot start two activities.
	 */
	private boolean finished = false;
	/**
	 * Each entry holds a layout, a timer length in milliseconds and a selection weight;
	 * showNextQuestion draws from this list, so it must not be empty.
	 */
	private ArrayList<LessonScore> questionTypes = new ArrayList<LessonScore>();
	/**
	 * Keyed by word text: 0 means not yet answered correctly, 1 means answered correctly. A wrong
	 * answer leaves the value at 0, so that word can be asked again.
	 */
	private HashMap<String, Integer> answers = new HashMap<String, Integer>();
	/**
	 * Positions into the value and key arrays that showNextQuestion takes from answers; both lists
	 * are rebuilt for every question.
	 */
	private ArrayList<Integer> unansweredIndices;
	private ArrayList<Integer> answeredIndices;
	private View timerView;
	private Animation timerAnimation;
	/**
	 * The answer of the current question, either one word or three words joined by commas;
	 * onResume splits it to decide which media to show again.
	 */
	private String expectedAnswer;
	/**
	 * True between onPause and onResume, so onResume only redisplays media after a real pause.
	 */
	private boolean paused;
	private Vibrator vibrator;
	private SharedPreferences preferences;
	private boolean vibrateEnabled;
	private boolean soundEnabled;
	/**
	 * Ranges from 0 to 3; loseLife stops at 3, and 3 ends the lesson at the next question. A
	 * reward from the rewarded ad takes one back.
	 */
	private int livesLost = 0;
	private AlertDialog.Builder exitDialog;
	private AlertDialog.Builder rewardDialog;
	private MediaPlayer correctSound;
	private MediaPlayer wrongSound;
	private long levelId;
	private long lessonId;
	/**
	 * Read from the intent in onCreate before the loader starts; it selects the loader, the
	 * question types, the analytics key and the screen opened on exit.
	 */
	private Boolean phraseLevel;
	private VisualManager mediaDisplay;
	private FirebaseAnalytics analytics;

	private InterstitialAdHelper exitAd;
	private VideoInterstitialAd endingAd;
	/**
	 * True only after a rewarded ad has loaded and false after a load failure; loseLife offers the
	 * reward dialog only while it is true.
	 */
	private boolean rewardReady;
	private RewardedVideoAd rewardedAd;
	private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
		@Override
		public void onRewardedVideoAdLoaded() {
			rewardReady = true;
		}
		@Override
		public void onRewardedVideoAdOpened() {}
		@Override
		public void onRewardedVideoStarted() {}
		@Override
		public void onRewarded(RewardItem reward) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.evaluate_lesson_rewardvideo_onrewarded),
					Toast.LENGTH_LONG).show();
			// The reward dialog is offered only once livesLost reaches 3, so the count goes from 3
			// to 2 and the third heart, the one turned off last, is lit again.
			livesLost--;
			restoreHeart(3);
		}
		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			rewardReady = false;
		}
		@Override
		public void onRewardedVideoAdClosed() {
			// Another ad is requested once this one is closed, so the reward can be offered again
			// later in the same lesson.
			loadRewardedAd();
		}
		@Override
		public void onRewardedVideoAdLeftApplication() {}
		@Override
		public void onRewardedVideoCompleted() {}
	};

	/**
	 * Decides by chance whether the ending ad and the exit ad are shown.
	 */
	private ChanceRoller adRoller;

	/**
	 * Stays null until the loader delivers; onLoadFinished uses that null check to build the quiz
	 * only once.
	 */
	private List<WordItem> words;
	private WordItem currentWord;
	private ProgressBar progressBar;
	private int progressPercent;

	/**
	 * Copies the record's id, name, short id and extension, in that order, into a new WordItem.
	 */
	private WordItem toWord(LessonSummaryRecord lessonSummaryRecord) {
		return new WordItem(
				lessonSummaryRecord.getId(),
				lessonSummaryRecord.getName(),
				lessonSummaryRecord.getShortId(),
				lessonSummaryRecord.getExtension());
	}

	/**
	 * Runs when showNextQuestion finds no unanswered word or three lives lost; it must run at most
	 * once per lesson, and openNextActivity's finished flag keeps the screen change single.
	 */
	private void finishLesson() {
		// Finish the lesson.
		final Intent intent = getIntent();
		final long levelId = intent.getLongExtra("LEVEL_ID", -1);
		final long lessonId = intent.getLongExtra("LESSON_ID", -1);
		final int previousLivesLost = intent.getIntExtra("PREVIOUS_LIVES_LOST_COUNT", -1);
		// Fewer than three lives lost means the lesson was passed. A stored score of -1 means none
		// was saved yet; otherwise, for example, 1 lost now against 2 before is an improvement and
		// is saved, while 2 against 1 is not.
		if(livesLost < 3) {
			if(!phraseLevel
					&& (previousLivesLost == -1 || livesLost < previousLivesLost)) {
				// This is not a phrase and the lives lost improved or this is a new score, so it should
				// be recorded.
				Log.i("EvaluateLessnWordsActvt", "The lives lost count needs to be updated for the " +
						"lesson '" + lessonId + "'.");
				new UpdateLivesLostTask(this, lessonId, livesLost)
						.execute();
			} else {
				// The score did not improve or this is a phrase level.
				Log.i("EvaluateLessnWordsActvt", "The level '" + levelId + "' lesson '" + lessonId + "' score did " +
						"not improve (" + livesLost + " < " +previousLivesLost + ") or was a phraseLevel" +
						" (" + phraseLevel + ").");
			}
		} else {
			// This lesson was failed, record it.
			Log.i("EvaluateLessnWordsActvt", "The level '" + levelId + "' lesson '" + lessonId + "' was failed.");

			// A lost word lesson is logged with its lesson id, a lost phrase level with its level
			// id, under the same event name.
			Bundle bundle = new Bundle();
			if(!phraseLevel) {
				bundle.putLong("LESSON_ID", lessonId);
			} else {
				bundle.putLong("MASTER_LEVEL_ID", levelId);
			}
			analytics.logEvent("LOSE_EVALUATION_LESSON", bundle);
		}

		// Report any possible word mistakes.
		if(phraseLevel) {
			Log.i("EvaluateLessnWordsActvt", "No word mistakes have to be reported because it " +
					"is a phrase level.");
		} else {
			// Get a reference to the local data store.
			final LocalDataStore ds = new LocalDataStore(this);

			// Get the device and user data.
			final String deviceId = ds.getDeviceId();
			// The signed-in user supplies the token, email and current language that go into the
			// mistakes report.
			final User user = ds.getSignedInUser();
			final String token = user.getToken();
			final String email = user.getEmail();
			final Long currentLanguageId = user.getCurrentLanguageId();

			// Gather the wrong words cached during the evaluation.
			List<WordMistake> mistakes = new ArrayList<WordMistake>();
			// wrongCounts is keyed by word id and holds how many times each word was answered
			// wrongly; entries with a count of 0 are left out.
			for(Long key : wrongCounts.keySet()) {
				Integer value = wrongCounts.get(key);
				if (value != null && value > 0) { // Filter out those with 0 value
					mistakes.add(new WordMistake(key, value));
				}
			}

			// Send the wrong words.
			if(!mistakes.isEmpty()) {
				// The report is sent only when at least one mistake was gathered, with the device
				// id, the user data and the gathered mistakes.
				WordsResult wordsResult = new WordsResult("ES", deviceId, token, email, currentLanguageId, mistakes);
				// The same listener object is wrapped by both the success and the error listener,
				// so either outcome reaches it.
				WordsMistakesNotifyListener listener = new WordsMistakesNotifyListener();
				ApiRequests.sendWrongWords(this, wordsResult,
						new NotifyWordsMistakesSuccessListener(this, listener),
						new NotifyWordsMistakesErrorListener(this, listener));
			} else {
				Log.i("EvaluateLessnWordsActvt", "No word mistakes have to be reported.");
			}
		}

		// If the roll picks the ending ad, the next screen opens only when the ad is closed;
		// otherwise it opens at once. Both paths pass the final lives-lost count.
		if (adRoller.rollEndingAd()) {
			endingAd.setListener(new VideoInterstitialAd.VideoAdListener() {
				@Override
				public void onAdClosed() {
					openNextActivity(EndingEvaluationActivity.class, livesLost);
				}
			});
			endingAd.show();
		} else {
			openNextActivity(EndingEvaluationActivity.class, livesLost);
		}
	}

	/**
	 * Scores one answer. expectedAnswers holds one word for the single-answer questions or three
	 * words for the order questions, and the timer passes an empty answer when time runs out.
	 */
	private void checkAnswer(String answer,
							 final String[] expectedAnswers,
							 LayoutInflater inflater,
							 final LayoutInflater questionInflater,
							 View currentQuestionView) {
		// answered is set before the timer animation is cleared, so any timer end callback that
		// follows finds the question already answered.
		answered = true;
		timerView.clearAnimation();

		// Check if the answer is correct, put the corresponding counters and do all the stuff.
		boolean correct;
		// Letters are split by NFD into a base letter and combining marks, and every non-ASCII
		// char is then dropped, so "Canción" becomes "Cancion" and matches "cancion" since case is
		// ignored too.
		if(expectedAnswers.length == 1) {

			// Filter the tildes of both the answer and the word.
			final String filteredAnswer = Normalizer.normalize(answer, Normalizer.Form.NFD)
					.replaceAll("[^\\p{ASCII}]", "");
			correct = filteredAnswer.equalsIgnoreCase(Normalizer.normalize(expectedAnswers[0], Normalizer.Form.NFD)
					.replaceAll("[^\\p{ASCII}]", ""));
			if(correct) {
				showAnswerFeedback(true, inflater, null, questionInflater);
				answers.put(expectedAnswers[0], 1);
			} else {
				// Display the word.
				for(WordItem word : words) {
					// The media of the expected word is shown again so the player sees what was
					// asked; every word with that exact text is displayed in turn.
					if(word.getWord().equals(expectedAnswers[0])) {
						mediaDisplay.display(word);
					}
				}

				// Record the word mistake.
				if(!filteredAnswer.isEmpty()) {
					recordWrongWord(expectedAnswers[0]);
				}

				showAnswerFeedback(false, inflater, expectedAnswers[0], questionInflater);
				loseLife();
			}

		} else {
			// The expected order is joined with commas, for example "sol,luna,mar", and the answer
			// must equal it ignoring case.
			final String threeAnswerString = expectedAnswers[0] + "," + expectedAnswers[1] + ","
					+ expectedAnswers[2];
			correct = answer.equalsIgnoreCase(threeAnswerString);
			if(correct) {
				showAnswerFeedback(true, inflater, null, questionInflater);
				for(String word : expectedAnswers) {
					answers.put(word, 1);
				}
			} else {
				// Record the word mistakes.
				final String[] splits = answer.split(",");
				// Each slot is compared on its own, so answering "luna,sol,mar" for "sol,luna,mar"
				// records "sol" and "luna" but not "mar". A timed-out empty answer records none.
				if(!answer.isEmpty()) {
					for (int i = 0; i < 3; i++) {
						if (!splits[i].equals(expectedAnswers[i])) {
							recordWrongWord(expectedAnswers[i]);
						}
					}
				}

				showAnswerFeedback(false, inflater, threeAnswerString, questionInflater);
				loseLife();
			}
		}
	}

	/**
	 * Opens the given screen once and closes this one. livesLost is the lesson result, or -1 when
	 * the player leaves through the exit dialog.
	 */
	private void openNextActivity(Class activityClass, int livesLost) {

		if(finished) {
			return;
		}
		finished = true;

		// The level's background, flip card, style, name and the stored score are passed on from
		// the incoming intent, each with -1 or null when absent.
		final Intent fromIntent = getIntent();
		final Intent intent = new Intent(getApplicationContext(), activityClass);

		// Add all the information required by the next activity.
		intent.putExtra("LEVEL_ID", levelId);
		intent.putExtra("LESSON_ID", lessonId);
		intent.putExtra("PREVIOUS_LIVES_LOST_COUNT", fromIntent.getIntExtra("PREVIOUS_LIVES_LOST_COUNT", -1));
		intent.putExtra("LOST_LIVES_COUNT", livesLost);
		intent.putExtra("LEVEL_BG_RESOURCE_ID", fromIntent.getIntExtra("LEVEL_BG_RESOURCE_ID", -1));
		intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", fromIntent.getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1));
		intent.putExtra("LEVEL_STYLE_ID", fromIntent.getIntExtra("LEVEL_STYLE_ID", -1));
		intent.putExtra("LEVEL_IS_PHRASE_LEVEL", phraseLevel);
		intent.putExtra("LEVEL_NAME", fromIntent.getStringExtra("LEVEL_NAME"));

		// Before continuing stop the media player, if a question has shown one.
		if (mediaDisplay != null) {
			// mediaDisplay is bound to the video view of the current question, so its playback is
			// stopped before this screen goes away.
			mediaDisplay.getVideoView().stopPlayback();
		}

		// Create the activity.
		startActivity(intent);
		// finishAfterTransition closes this activity, so going back from the next screen does not
		// return to this quiz.
		finishAfterTransition();
	}

	/**
	 * Picks a question type by rejection sampling: a random entry is accepted only when a uniform
	 * draw in [0, 1) is at most its weight, so a weight of 0.25 is accepted about a quarter as often
	 * as a weight of 1. At least one entry must have a positive weight, or this loop never ends.
	 */
	private void showNextQuestion(final LayoutInflater inflater) {
		// Cleared before anything else so the timer of the new question can run.
		answered =false;
		int typeIndex = 0;
		long countDown = 0L;
		int layoutId = 0;
		Random generator = new Random();
		double draw = 1;
		double typeWeight = 0;

		while(draw > typeWeight) {
			typeIndex = generator.nextInt(questionTypes.size());
			layoutId = questionTypes.get(typeIndex).getLayoutId();
			countDown = questionTypes.get(typeIndex).getTimerMillis();
			typeWeight = questionTypes.get(typeIndex).getWeight();
			draw = generator.nextDouble();
		}

		// Get the layout for the question view.
		final View questionView = inflater.inflate(layoutId, null);

		//returns values
		Object[] vals = answers.values().toArray();
		//returns keys
		Object[] keys = answers.keySet().toArray();
		// HashMap's values() and keySet() walk the same entries in the same order, so position i
		// in vals and keys refers to one word; a value of 0 puts that position in the unanswered
		// list.
		unansweredIndices = new ArrayList<Integer>();
		answeredIndices = new ArrayList<Integer>();
		for (int i = 0; i < vals.length; i++){
			if ((int) vals[i] == 0) {
				unansweredIndices.add(i);
			} else {
				answeredIndices.add(i);
			}
		}

		// Runs before the choice of word, so the bar shows the words already answered correctly.
		updateProgress();

		//choose word at random
		if (unansweredIndices.size() != 0 && livesLost != 3 ) {

			// A random unanswered word becomes the question; if several words share that text,
			// currentWord ends up as the last one in the list.
			Random rand = new Random();
			int randomWord = rand.nextInt(unansweredIndices.size());
			String keyword = (String) keys[unansweredIndices.get(randomWord)];
			for(WordItem word : words) {
				if(word.getWord().equals(keyword)) {
					currentWord = word;
				}
			}

			// Stays null except for the two order question types, where it holds the three words
			// in their correct order.
			String[] orderedWords = null;
			// Three-word questions need the keyword plus two other distinct words, with the
			// keyword at a random slot. The slot reserved for the keyword is passed over without a
			// draw. With fewer than three distinct word texts, the loop below never ends.
			if (layoutId == R.layout.game_evaluate_inwhatorder || layoutId == R.layout.game_evaluate_inwhatorder_choose_per_word) {
				Map<String, Integer> takenWords = new HashMap<String, Integer>();
				final String[] threeWords = new String[3];
				// Select a random position for the correct answer.
				int correctAnsPos = new Random().nextInt(3);
				threeWords[correctAnsPos] = keyword;

				// Every word text starts free and the keyword is then marked taken, so neither it
				// nor any other chosen word appears twice.
				for (WordItem word : words) {
					takenWords.put(word.getWord(), 0);
				}
				takenWords.put(keyword, 1);

				int j = 0;
				while (j < 3) {
					int index = (new Random().nextInt(words.size()));
					// With correctAnsPos 1, for example, slot 0 keeps drawing until a free word
					// comes up, slot 1 advances at once because it already holds the keyword, and
					// slot 2 draws like slot 0.
					if (j == correctAnsPos || takenWords.get(words.get(index).getWord()) == 0) {
						if (j != correctAnsPos) {
							threeWords[j] = words.get(index).getWord();
							takenWords.put(words.get(index).getWord(), 1);
						}
						j++;
					}
				}

				// Update the variables that we need.
				orderedWords = threeWords;
				// From here on the keyword is the expected order, such as "sol,luna,mar", and that
				// is what the order widgets and checkAnswer compare against.
				keyword = threeWords[0] + "," + threeWords[1] + "," + threeWords[2];
			}

			// Preserve the final answer because it is needed for the listener.
			if(layoutId == R.layout.game_evaluate_writetheanswer) {
				// expectedAnswer is kept for onResume, while the final copy questionAnswer is what
				// the listener scores against.
				expectedAnswer = keyword;
				final String questionAnswer = keyword;

				// The widget reports the text that was typed, and it is checked against the single
				// keyword with marks and case ignored.
				WritingAnswerController controller = new WritingAnswerController(this, currentWord, questionView);
				controller.setAnswerListener(new WritingAnswerController.AnswerListener() {
					@Override
					public void onSubmit(String answer) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						String[] expectedAnswers = {questionAnswer};
						checkAnswer(answer, expectedAnswers, systemInflater, inflater, questionView);
					}
				});

			} else if (layoutId == R.layout.game_evaluate_choosefour) {
				expectedAnswer = keyword;
				final String questionAnswer = keyword;

				// The four-choice widget gets the current word and the whole word list; its
				// selection is checked against the keyword.
				FourChoiceView fourChoiceView = new FourChoiceView(this, questionView, currentWord, words);
				fourChoiceView.setListener(new FourChoiceView.FourChoiceListener() {
					@Override
					public void onChoiceSelected(String selection) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						String[] expectedAnswers = {questionAnswer};
						checkAnswer(selection, expectedAnswers, systemInflater, inflater, questionView);
					}
				});

			} else if (layoutId == R.layout.game_evaluate_choose_whichrepresents) {
				// The flip-card widget reports the selected card, which is checked against the
				// keyword it was started with.
				final String[] finalKeyword = new String[1];
				finalKeyword[0] = keyword;
				FiveCardFlipView fiveCardFlipView = new FiveCardFlipView(this, questionView, keyword, words);
				fiveCardFlipView.start(new FiveCardFlipView.FlipListener() {
					@Override
					public void onAnswer(String answer) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						checkAnswer(answer, finalKeyword, systemInflater, inflater, questionView);
					}

					@Override
					public void onCardChanged(String keyword) {
						// Update the real answer.
						expectedAnswer = keyword;
					}
				});

			} else if (layoutId == R.layout.game_evaluate_inwhatorder) {
				expectedAnswer = keyword;
				final String questionAnswer = keyword;

				// The audio order widget gets both the joined key and the ordered words, and its
				// answer is split on commas into the three expected words.
				ThreeChoiceAudioView controller = new ThreeChoiceAudioView(this, questionView, keyword, words, orderedWords);
				controller.setListener(new ThreeChoiceAudioView.AudioChoiceListener() {
					@Override
					public void onAnswer(String answer) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						checkAnswer(answer, questionAnswer.split(","), systemInflater, inflater, questionView);
					}
				});

			} else if (layoutId == R.layout.game_evaluate_inwhatorder_choose_per_word) {
				expectedAnswer = keyword;
				final String questionAnswer = keyword;

				// The per-word order widget is built like the audio one, and the order it reports
				// is checked word by word in checkAnswer.
				ThreeOrderView controller = new ThreeOrderView(this, questionView, keyword, words, orderedWords);
				controller.setListener(new ThreeOrderView.OrderListener() {
					@Override
					public void onOrderComplete(String order) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						checkAnswer(order, questionAnswer.split(","), systemInflater, inflater, questionView);
					}
				});

			} else if (layoutId == R.layout.game_evaluate_choosethree) {
				expectedAnswer = keyword;
				final String questionAnswer = keyword;

				// Used only for phrase levels; the selection is checked against the keyword like
				// the four-choice question.
				ThreeChoiceView threeChoiceView = new ThreeChoiceView(this, questionView, currentWord, words);
				threeChoiceView.setListener(new ThreeChoiceView.ThreeChoiceListener() {
					@Override
					public void onChoiceSelected(String selection) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						String[] expectedAnswers = {questionAnswer};
						checkAnswer(selection, expectedAnswers, systemInflater, inflater, questionView);
					}
				});

			} else if (layoutId == R.layout.game_evaluate_do_sentence) {
				expectedAnswer = keyword;
				final String questionAnswer = keyword;

				// Used only for phrase levels; the rebuilt sentence is checked against the keyword
				// with marks and case ignored.
				ScrambleSentenceView sentence = new ScrambleSentenceView(this, questionView, currentWord, words);
				sentence.setListener(new ScrambleSentenceView.SentenceListener() {
					@Override
					public void onSentenceComplete(String linkedSentence) {
						String[] expectedAnswers = {questionAnswer};
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						checkAnswer(linkedSentence, expectedAnswers, systemInflater, inflater, questionView);
					}
				});
			}

			// Init the Visual Display stuff.
			ImageView headImage = questionView.findViewById(R.id.learn_display_head_image);
			VideoView headVideo = questionView.findViewById(R.id.learn_display_head_video);
			// A new VisualManager is bound to this question's head image and video, so checkAnswer
			// and onResume show media in the view now on screen.
			mediaDisplay = new VisualManager(this, headImage, headVideo);

			// Insert the question.
			ViewGroup mainLayout = findViewById(R.id.evaluateLessonWordsInsertContentAreaLinearLayout);
			// Always remove the previous views.
			mainLayout.removeAllViews();
			// The new question fills the content area, which was emptied first.
			mainLayout.addView(questionView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// For the order questions the timer receives the three ordered words, otherwise the
			// single keyword, so a timeout is scored like a wrong answer of the same kind.
			startTimer(questionView, orderedWords != null ? orderedWords : new String[] {keyword}, inflater, countDown);
		} else {
			// Reached when every word has been answered correctly or three lives are lost.
			finishLesson();
		}
	}

	/**
	 * Asks for a new rewarded ad; rewardListener sets rewardReady when it loads or clears it when
	 * loading fails.
	 */
	private void loadRewardedAd() {
		String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
	}

	private void updateProgress() {
		if (answeredIndices.size() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			// The share of words answered correctly, cut to a whole number: 3 of 8 words gives
			// 0.375 * 100 = 37.5, shown as 37.
			progressPercent = (int) (((float) answeredIndices.size() / (float) words.size()) * 100.0f);
			progressBar.setProgress(progressPercent);
		}
		else {
			// The bar is hidden until at least one word has been answered correctly.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * One index is drawn from this array's length and used in wrongMessages as well, so both
	 * arrays need the same length, four here.
	 */
	private final int[] correctMessages = {
			R.string.evaluate_lesson_correct01,
			R.string.evaluate_lesson_correct02,
			R.string.evaluate_lesson_correct03,
			R.string.evaluate_lesson_correct04
	};
	private final int[] wrongMessages = {
			R.string.evaluate_lesson_wrong01,
			R.string.evaluate_lesson_wrong02,
			R.string.evaluate_lesson_wrong03,
			R.string.evaluate_lesson_wrong04
	};
	/**
	 * Shows a correct or wrong feedback box; its next button calls showNextQuestion with
	 * questionInflater, which chains each question to the next.
	 */
	private void showAnswerFeedback(boolean correct, LayoutInflater inflater, String correctAnswer,
									final LayoutInflater questionInflater) {

		int position = new Random().nextInt(correctMessages.length);
		View answerBoxView;
		if (correct) {
			// A right answer vibrates for 150 ms and a wrong one for 500 ms, each only when
			// vibration is enabled in the preferences.
			if(vibrateEnabled == true) {vibrator.vibrate(150);}
			if(soundEnabled) {correctSound.start();}

			// Get the view for correct answer.
			answerBoxView = inflater.inflate(R.layout.game_right_answer, null);

			// Insert the view.
			ViewGroup mainLayout = findViewById(R.id.change_for_answer);
			// The feedback area is emptied first, so only one feedback box is shown at a time.
			mainLayout.removeAllViews();
			mainLayout.addView(answerBoxView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			TextView correctView = answerBoxView.findViewById(R.id.message_answer);
			correctView.setText(correctMessages[position]);

		} else {
			if(vibrateEnabled == true) { vibrator.vibrate(500); }
			if(soundEnabled) { wrongSound.start(); }

			// Setup the wrong answer view.
			answerBoxView = inflater.inflate(R.layout.game_wrong_answer, null);

			// Insert the view.
			ViewGroup mainLayout = findViewById(R.id.change_for_answer);
			mainLayout.removeAllViews();
			mainLayout.addView(answerBoxView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			TextView correctView = answerBoxView.findViewById(R.id.wrong_correct_answer);
			// correctAnswer is the expected word or the three words joined by commas, shown in
			// quotes.
			correctView.setText("\"" + correctAnswer + "\"");
			TextView messageView = answerBoxView.findViewById(R.id.message_answer);
			messageView.setText(wrongMessages[position]);
		}

		final LinearLayout linearLayout = answerBoxView.findViewById(R.id.answer_box_container);
		final Button button = answerBoxView.findViewById(R.id.next_evaluate);
		// The next button stays hidden until the slide-up animation ends, so the next question
		// cannot be asked for while the box is still moving.
		button.setVisibility(View.INVISIBLE);
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.game_evaluate_go_up);
		linearLayout.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				button.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showNextQuestion(questionInflater);
			}
		});
	}

	/**
	 * Lights the heart at the given position again; only positions 3 and 2 are handled, and any
	 * other value changes nothing.
	 */
	private void restoreHeart(int position) {
		final Drawable heart = getResources().getDrawable(R.drawable.ic_heart_on, null);
		switch (position) {
			case 3:
				findViewById(R.id.evaluateLessonWordsHeartThreeImageView).setBackground(heart);
				break;

			case 2:
				findViewById(R.id.evaluateLessonWordsHeartTwoImageView).setBackground(heart);
				break;
		}
	}

	/**
	 * Counts one more lost life, up to 3, and turns off the heart whose number equals the new
	 * count: the first loss turns off heart one and the third turns off heart three.
	 */
	private void loseLife() {
		if(livesLost < 3){
		livesLost++;
		final Drawable heartOff = getResources().getDrawable(R.drawable.ic_heart_off, null);
		switch (livesLost) {
			case 3:
				findViewById(R.id.evaluateLessonWordsHeartThreeImageView).setBackground(heartOff);
				break;
			case 2:
				findViewById(R.id.evaluateLessonWordsHeartTwoImageView).setBackground(heartOff);
				break;
			case 1:
				findViewById(R.id.evaluateLessonWordsHeartOneImageView).setBackground(heartOff);
				break;
		}
		}

		// On the third lost life the reward dialog is offered, but only if a rewarded ad has
		// loaded.
		if(livesLost == 3 && rewardReady) { rewardDialog.show(); }
	}

	/**
	 * Starts the timer for a question, or leaves it hidden. countDown is the question type's time
	 * limit in milliseconds.
	 */
	private void startTimer(final View questionView,
							final String[] expectedAnswers,
							final LayoutInflater inflater,
							final long countDown) {
		Random generator = new Random();
		// A value from 0 to 10; only 0, 5 and 10 pass the check below, so about 3 of every 11
		// questions are timed.
		final int randomTimer = generator.nextInt(11);
		timerView = questionView.findViewById(R.id.timer);
		timerAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				R.anim.game_evaluate_timer
		);

		// Some questions have a time constraint.
		if(randomTimer % 5 == 0) {
			timerView.setVisibility(View.INVISIBLE);

			// Show the timer after a second unless the question was already answered.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(answered == false) {
						// The animation lasts the question type's limit, for example 12000 ms for
						// the four-choice question.
						timerAnimation.setDuration(countDown);
						timerView.setVisibility(View.VISIBLE);
						timerView.startAnimation(timerAnimation);
					}
				}
			}, 1000);

			timerAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the animation ends with no answer given, an empty answer is sent to
					// checkAnswer, which scores it as wrong and costs a life.
					timerView.setVisibility(View.INVISIBLE);
					if (answered == false) {
						LayoutInflater systemInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// Respond to the user as if an answer was selected.
						checkAnswer("", expectedAnswers, systemInflater, inflater, questionView);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) { }
			});
		} else {
			// An untimed question keeps the timer hidden, and no timeout is scheduled.
			timerView.setVisibility(View.INVISIBLE);
		}
	}

	// All the wrong words in all the queries will be in this hash map.
	private HashMap<Long, Integer> wrongCounts = new HashMap<Long, Integer>();
	/**
	 * Looks up the word id by exact text, taking the last match, and adds one to that id's count;
	 * a word answered wrongly twice ends with a count of 2.
	 */
	public void recordWrongWord(String word) {
		// Find the id of the word.
		Long wordId = -1L;
		for(WordItem item : words) {
			if(item.getWord().equals(word)) {
				wordId = item.getId();
			}
		}

		// Record the wrong word.
		if(wrongCounts.containsKey(wordId)) {
			// Reads the current count and adds one to it.
			int current = wrongCounts.get(wordId);
			wrongCounts.put(wordId, current + 1);
		} else {
			wrongCounts.put(wordId, 1);
		}
	}

	/**
	 * phraseLevel is set in onCreate before the loader is started, so it is known here: phrase
	 * levels load by level id and lessons by lesson id.
	 */
	@Override
	public Loader<List<LessonSummaryRecord>> onCreateLoader(int id, Bundle args) {
		if(phraseLevel) {
			return new WordMistakesLoader(getApplicationContext(), levelId);
		} else {
			return new LessonWordsLoader(getApplicationContext(), lessonId);
		}
	}

	@Override
	public void onLoadFinished(Loader<List<LessonSummaryRecord>> loader, List<LessonSummaryRecord> data) {
		// Data delivered after the first time is ignored, so a later delivery does not restart a
		// quiz in progress.
		if(words == null) {
			ArrayList<WordItem> words = new ArrayList<WordItem>();
			for (LessonSummaryRecord lessonSummaryRecord : data) {
				words.add(toWord(lessonSummaryRecord));
			}
			// The words are shuffled once; the questions themselves are picked at random from the
			// unanswered words.
			Collections.shuffle(words);
			this.words = words;

			// Every word starts unanswered; words with the same text share one key, so such a word
			// needs only one correct answer.
			for (WordItem word : words) { answers.put(word.getWord(), 0); }

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			showNextQuestion(inflater);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<LessonSummaryRecord>> loader) {}

	/**
	 * Back does not leave the quiz directly; the exit dialog asks first.
	 */
	@Override
	public void onBackPressed() {
		exitDialog.show();
	}

	/**
	 * The order matters here: the intent extras, above all phraseLevel, are read before the
	 * question types are built and before the loader starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_evaluate_lection);

		// Setup the Analytics.
		analytics = FirebaseAnalytics.getInstance(this);

		// Setup the first reward ad as soon as possible.
		rewardReady = false;

		// Create the ads to be displayed.
		exitAd = new InterstitialAdHelper(this);
		endingAd = new VideoInterstitialAd(this);

		// The rewarded ad gets its listener before the first load, so rewardReady reflects that
		// load.
		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedAd.setRewardedVideoAdListener(rewardListener);
		loadRewardedAd();

		// Create the roller in charge of displaying the ads.
		adRoller = new ChanceRoller();

		paused = false;

		// Setup the progress.
		progressPercent = 0;

		// Prepare the media.
		correctSound = MediaPlayer.create(this, R.raw.correct);
		wrongSound = MediaPlayer.create(this, R.raw.wrong);

		progressBar = findViewById(R.id.evaluateLessonsWordProgressBar);

		//Set up the vibrating stuff
		vibrator = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Vibration and sound are on unless the preferences turn them off.
		vibrateEnabled = preferences.getBoolean("vibrate_switch", true);
		soundEnabled = preferences.getBoolean("sounds_switch", true);

		final Intent intent = getIntent();
		levelId = intent.getLongExtra("LEVEL_ID", -1);
		lessonId = intent.getLongExtra("LESSON_ID", -1);
		phraseLevel = intent.getBooleanExtra("LEVEL_IS_PHRASE_LEVEL", false);

		// Build an AlertDialog for the case of being out of hearts.
		rewardDialog = new AlertDialog.Builder(this, R.style.EvaluateDialogTheme);
		rewardDialog.setTitle(getResources().getString(R.string.evaluate_lesson_rewardvideodialog_title));
		rewardDialog.setMessage(getResources().getString(R.string.evaluate_lesson_rewardvideodialog_message));
		rewardDialog.setNegativeButton(
				getResources().getString(R.string.evaluate_lesson_rewardvideodialog_negative_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		rewardDialog.setPositiveButton(
				getResources().getString(R.string.evaluate_lesson_rewardvideodialog_positive_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The ad is shown only if it is still loaded when the player accepts.
						if(rewardedAd.isLoaded()) { rewardedAd.show(); }
					}
				});

		// Build an AlertDialog for the case of wanting to exit the lesson.
		exitDialog= new AlertDialog.Builder(this, R.style.EvaluateDialogTheme);
		exitDialog.setTitle(getResources().getString(R.string.evaluate_lesson_alertdialog_title));
		exitDialog.setMessage(getResources().getString(R.string.evaluate_lesson_alertdialog_message));
		exitDialog.setNegativeButton(
				getResources().getString(R.string.evaluate_lesson_alertdialog_negative_button),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		exitDialog.setPositiveButton(
				getResources().getString(R.string.evaluate_lesson_alertdialog_positive_button),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Before continuing, check the lesson or level exited.
				Bundle bundle = new Bundle();
				if(phraseLevel == false) {
					bundle.putLong("LESSON_ID", lessonId);
					analytics.logEvent("EXIT_EVALUATION_LESSON", bundle);
				} else {
					bundle.putLong("MASTER_LEVEL_ID", levelId);
					analytics.logEvent("EXIT_EVALUATION_LESSON", bundle);
				}

				// The exit is logged first; then, if the roll picks the exit ad, the screen
				// changes only after the ad is closed. -1 is passed as the lives count because the
				// lesson was not finished.
				if(adRoller.rollExitAd()) {
					// Display the ad.
					exitAd.setListener(new InterstitialAdHelper.InterstitialListener() {
						@Override
						public void onAdClosed() {
							// Prepare the lesson/level to be opened.
							final Class<?> targetActivity = phraseLevel ? HomeActivity.class : LessonsActivity.class;
							openNextActivity(targetActivity, -1);
						}
					});
					exitAd.show();
				} else {
					// Prepare the lesson/level to be opened.
					final Class<?> targetActivity = phraseLevel ? HomeActivity.class : LessonsActivity.class;
					openNextActivity(targetActivity, -1);
				}
			}
		});

		// Add the navigation icon to the toolbar.
		final Toolbar toolbar = findViewById(R.id.evaluateLessonWordsToolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.show();
			}
		});

		// Create the question types.
		questionTypes.add(new LessonScore(R.layout.game_evaluate_choose_whichrepresents, phraseLevel == false ? 40000 : 60000, 1));

		if(!phraseLevel){
			questionTypes.add(new LessonScore(R.layout.game_evaluate_writetheanswer, 14000, 0.25));
			questionTypes.add(new LessonScore(R.layout.game_evaluate_choosefour, 12000, 1));
			questionTypes.add(new LessonScore(R.layout.game_evaluate_inwhatorder_choose_per_word, 25000, 1));
		} else {
			questionTypes.add(new LessonScore(R.layout.game_evaluate_choosethree, 15000, 1));
			questionTypes.add(new LessonScore(R.layout.game_evaluate_do_sentence, 25000, 1));
		}

		LoaderManager loaderManager = LoaderManager.getInstance(this);
		// Loader 245 is restarted if it already exists, so it loads for the lesson or level of
		// this intent; otherwise it is created.
		Loader loader = loaderManager.getLoader(245);
		if (loader == null) {
			loaderManager.initLoader(245, null, this);
		} else {
			loaderManager.restartLoader(245, null, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both answer sounds are released when the activity is destroyed.
		if(correctSound != null) {
			correctSound.release();
		}
		if(wrongSound != null) {
			wrongSound.release();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();

		// Set up whether the application has been paused or not.
		paused = true;

		// If any sound was playing, stop them. A stopped player is prepared again, so that the next
		// answer can start it.
		try {
			// prepare() is called after stop() because a stopped player cannot be started again
			// until it is prepared.
			if(correctSound != null) { correctSound.stop(); correctSound.prepare(); }
			if(wrongSound != null) { wrongSound.stop(); wrongSound.prepare(); }
		} catch (IOException e) {
			Log.e("EvaluateLessnWordsActvt", "The answer sounds could not be prepared again.", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the app is resuming, check if it was paused and if the question can allow
		// the video/audio to be resumed.
		if(paused && expectedAnswer != null) {
			// The saved answer is split on commas to tell a single-word question from a three-word
			// one.
			final String[] expectedAnswers = expectedAnswer.split(",");
			// Only the three-word questions have three parts; a phrase may hold a comma.
			if(expectedAnswers.length != 3) {
				// Display the word.
				for (WordItem word : words) {
					if (word.getWord().equals(expectedAnswer)) {
						mediaDisplay.display(word);
					}
				}
			} else if(expectedAnswers.length == 3) {
				// Play the last word.
				for (WordItem word : words) {
					// For an order question the media of the third word is shown again, and a
					// toast tells the player how to show it once more.
					if (word.getWord().equals(expectedAnswers[2])) {
						mediaDisplay.display(word);
					}
				}
				Toast.makeText(this,
						getResources().getString(R.string.evaluate_lesson_inwhatorder_press_repeat_to_display),
						Toast.LENGTH_SHORT
				).show();
			}
		}
		// Cleared so a later resume without a pause shows nothing again.
		paused = false;
	}

	/**
	 * Only passes the call on to the superclass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
