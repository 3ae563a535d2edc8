/*
 * Displays the entry of MainActivity.qas chosen by the "cur_nr" preference, either as a question
 * with an illustration or as its revealed answer, and moves between entries by arrow buttons,
 * horizontal swipes or back. Every redraw goes through initiate(), which colours the header by
 * entry type, replaces the static timestamps list and Timer, and then calls hideAnswer() or
 * showAnswer() to load the matching audio file and timestamps. Pressing play schedules one
 * TimerTask per timestamp on the shared Timer, and each task redraws the text with highlighting on
 * the UI thread. Pausing stores the player position so that rescheduled tasks are offset by it.
 * Completion listeners carry playback from question audio into answer audio and back.
 */
package org.selnetix.android.qa.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.AudioActions;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.LanguageChanger;
import org.selnetix.android.qa.helpers.PlaybackActivity;
import org.selnetix.android.qa.helpers.StringActions;
import org.selnetix.android.qa.objects.QuestionAnswer;
import org.selnetix.android.qa.objects.UiStringNames;

/**
 * QActivity shows a question. The user can reveal its answer
 * and play back the spoken audio of question and answer.
 */

public class QActivity extends AppCompatActivity implements PlaybackActivity, LanguageChanger {

    CoordinatorLayout cLayout;
    LinearLayout qBack;
    LinearLayout qHead;
    ImageView imgMann;
    ImageView imgLand;
    ImageButton btnMenu, btnLeft, btnRight, showAnswerBtn;
    ImageButton shareBtn;
    ImageButton playBtn;
    TextView qHeader;
    TextView qQuestion;
    TextView txtAnswer;
    NestedScrollView scroll;
    LinearLayout langDrop;
    ImageButton boBtn, enBtn, neBtn, zhBtn, dzBtn;
    FrameLayout showAnswerBtnFrame;
    TextView showAnswerBtnTxt;

    String question, answer;
    /**
     * True while the question view is shown. initiate() uses it to choose between hideAnswer() and
     * showAnswer(), and the timer tasks and questionCompletionListener read it when they run to
     * decide which text they work on.
     */
    private boolean hideanswer;
    /**
     * Tracks whether the play button shows the stop icon. playBtnAction() flips it, and redraws,
     * the menu button and both completion listeners' reset paths set it back to false.
     */
    private boolean playing = false;


    // Timestamps are the times at which a specific spoken text is at to be synced with a text to highlight the text
    public static List<String> timestamps;
    /**
     * Static, so every instance of this activity shares it. A cancelled Timer rejects new tasks,
     * which is why each cancel() in this class is followed at once by a new Timer().
     */
    private static Timer timer = new Timer();   // a timer task is scheduled for every timestamp, see #startTimer()
    /**
     * In milliseconds, as MediaPlayer.getCurrentPosition() returns it. runSingleTimerTask()
     * subtracts it from each timestamp, and redraws and completions reset it to 0.
     */
    private int position = 0;  // starting position for the timer, will be updated with current playback position on pause

    /**
     * Fed from dispatchTouchEvent() rather than only onTouchEvent(), so swipes are seen even when
     * a child view such as the scroll area takes the touch.
     */
    private GestureDetectorCompat mDetector;
    /**
     * Fling limits, checked in onFling(): the horizontal velocity must exceed the first, in pixels
     * per second, and the horizontal distance must exceed the second, in pixels.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;


    /**
     * Binds the views and applies the current language's fonts before initiate() sets any text. It
     * then wires the buttons and ends with initiate(), so the page opens on the stored entry with
     * its answer hidden.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_q );

        MainActivity.sp.edit().putString( "page", "QUESTION" ).apply();     // Save last page

        langDrop = findViewById( R.id.qLangDrop );
        boBtn = findViewById( R.id.qBoBtn );
        enBtn = findViewById( R.id.qEnBtn );
        zhBtn = findViewById( R.id.qZhBtn );
        neBtn = findViewById( R.id.qNeBtn );
        dzBtn = findViewById( R.id.qDzBtn );
        qQuestion = findViewById( R.id.qQuestion );
        showAnswerBtnTxt = findViewById( R.id.showAnswerBtnTxt );
        qHead = findViewById( R.id.qhead );
        cLayout = findViewById( R.id.cLayout );
        qHeader = findViewById( R.id.qHeader );
        qBack = findViewById( R.id.qBack );
        txtAnswer = findViewById( R.id.txtAnswer );
        scroll = findViewById( R.id.scroll );
        imgMann = findViewById( R.id.imgMann );
        imgLand = findViewById( R.id.imgLand );
        showAnswerBtn = findViewById( R.id.fabq );
        playBtn = findViewById( R.id.playBtn );
        showAnswerBtnFrame = findViewById( R.id.showAnswerBtnFrame );
        shareBtn = findViewById( R.id.shareBtn );

        prepareTQ();    // Set fonts depending on chosen language

        // Hide dropdown on any touch outside of it
        // A tap anywhere on the page layout closes the language dropdown.
        findViewById( R.id.qLayout ).setOnClickListener( view -> hideLanguageSelector() );

        question = "";
        answer = "";
        //by default, the answer is hidden
        hideanswer = true;

        mDetector = new GestureDetectorCompat( this, new MyGestureListener() );

        // The tiled layer starts fully transparent and the white layer fully opaque. hideAnswer()
        // and showAnswer() animate both alphas from these starting values, so the first
        // hideAnswer() fades the white layer out over 250 ms.
        qBack.setBackgroundResource( R.drawable.tiled_back );
        qBack.getBackground().setAlpha( 0 );
        cLayout.setBackgroundResource( R.drawable.white_back );
        cLayout.getBackground().setAlpha( 255 );

        btnMenu = findViewById( R.id.imgbtnMenu );
        // Leaving for the menu stops the audio and replaces the shared timer, so pending highlight
        // tasks do not run after the menu opens.
        btnMenu.setOnClickListener( v -> {
            AudioActions.stopPlayback();
            timer.cancel();
            timer = new Timer();
            playing = false;
            startActivity( new Intent( this, MenuActivity.class ) );
            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
        } );

        // The reveal button only clears the flag. initiate() then redraws the page, and
        // showAnswer() loads the answer audio and its timestamps.
        showAnswerBtn.setOnClickListener( v -> {
            hideanswer = false;
            initiate();
        } );

        btnLeft = findViewById( R.id.imgbtnLeft );
        btnLeft.setOnClickListener( view -> gotoPrevious() );

        btnRight = findViewById( R.id.imgbtnRight );
        btnRight.setOnClickListener( view -> gotoNext() );

        shareBtn.setOnClickListener( view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction( Intent.ACTION_SEND );
            // The index is read when the button is tapped, so the shared text follows any
            // navigation made since the page opened. A null chooser title leaves the system's
            // default title in place.
            sendIntent.putExtra( Intent.EXTRA_TEXT, StringActions.createShareText( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ) ) );
            sendIntent.setType( "text/plain" );

            startActivity( Intent.createChooser( sendIntent, null ) );
        } );

        initiate();

    }


    // set color of the status bar (the area at the top, where the battery icon is)
    public void setStatusBarColor( int id ) {
        // The id is a colour resource, resolved through getResources(). Window.setStatusBarColor
        // only takes effect while the window draws the system bar backgrounds, and the
        // translucent-status flag is cleared so that this colour shows instead.
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags( ( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS ) );
        window.clearFlags( ( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS ) );

        // finally change the color
        window.setStatusBarColor( this.getResources().getColor( id ) );
    }

    /**
     * Start a single timer task to highlight the text at "timestamp",
     * when the audio playback has passed that point.
     *
     * @param ts timestamp for which a single timer should be started
     */
    @Override
    public void runSingleTimerTask( final String ts ) {
        // The task is bound to the timer that is current now. pauseTimer(), initiate() and the
        // menu button cancel that timer and replace it, which drops every task still pending on it.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // hideanswer and the "cur_nr" index are read when the task fires on the timer
                // thread, not when it was scheduled, so the task highlights whichever text the
                // page is in when it runs.
                if ( hideanswer ) {
                    List<QuestionAnswer.DataHolder.ContentHolder> content = MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.content;
                    final SpannableStringBuilder sb = StringActions.createFormattedString( ts, content );   // add highlighting at the timestamp
                    runOnUiThread( () -> qQuestion.setText( sb ) );   // "Only the original thread that created a view hierarchy can touch its views."
                } else {
                    List<QuestionAnswer.DataHolder.ContentHolder> content = MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.content;
                    final SpannableStringBuilder sb = StringActions.createFormattedString( ts, content );   // add highlighting at the timestamp
                    // This is the text StringActions returns for this timestamp; the UI step below
                    // uses it to find where to scroll.
                    final String extractedText = StringActions.getStringForTimestamp( ts, content );
                    runOnUiThread( () -> {
                        txtAnswer.setText( sb );
                        txtAnswer.setMovementMethod( LinkMovementMethod.getInstance() );
                        // Scrolls so the highlighted passage comes into view, passing the question
                        // view's current height as the offset argument.
                        StringActions.scrollToText( scroll, txtAnswer, extractedText, qQuestion.getHeight() );
                    } );
                }
            }
        };
        // For example, after a pause at 3000 ms, a timestamp of 5000 gives a delay of 2000 ms. A
        // timestamp of 2000 gives -1000 and is skipped, which also keeps Timer.schedule() from
        // rejecting a negative delay.
        long timer_duration = StringActions.strToLong( ts ) - position;   // remaining duration after playback position
        if ( timer_duration >= 0 ) timer.schedule( task, timer_duration );
    }

    /**
     * Starts the timers for the timestamps.
     * Following the timers all content / text will be representative for the current playback position.
     */
    @Override
    public void startTimer() {
        // Schedules every entry of the static list against the current position. An empty list
        // schedules nothing, which is how audio without timestamps plays with no highlighting.
        for ( String ts : timestamps ) {
            runSingleTimerTask( ts );
        }
    }

    /**
     * Timers stop, when the audio playback is paused.
     * We remember the current position to start the timer again at the right position.
     */
    @Override
    public void pauseTimer() {
        // Read before the timer is cancelled, so the next startTimer() offsets every delay by how
        // far playback had got.
        position = AudioActions.mediaPlayer.getCurrentPosition();
        timer.cancel();
        timer = new Timer();
    }


    // play button listener
    @Override
    public void playBtnAction( View v ) {
        // On play, tasks are scheduled just before playFile(), using the position stored by the
        // last pause, or 0 after a redraw or completion.
        playing = !playing;
        if ( playing ) {
            // keep the screen on during playback (so it doesn't switch off after some seconds)
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            playBtn.setImageResource( R.drawable.audio_stop_button );
            startTimer();
            AudioActions.playFile();
        } else {
            // On pause, pauseTimer() stores the player position before the player itself is
            // paused.
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            playBtn.setImageResource( R.drawable.audio_play_button );
            pauseTimer();
            AudioActions.pausePlayback();
        }
    }

    // listener
    public void infoBtnAction( View v ) {
        // Called from the layout. Unlike the menu button, this path leaves playback and the timer
        // running.
        startActivity( new Intent( this, InfoActivity.class ) );
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
    }

    // jump to next question and reinitialize the page
    private void gotoNext() {
        // Always lands in question mode. At the last entry the index stays put and initiate() only
        // redraws that question with its answer hidden.
        hideanswer = true;
        // Moving forward can only leave the first entry, so the left arrow is shown. If the list
        // has one entry, the index stays 0 and initiate() hides the arrow again.
        btnLeft.setVisibility( View.VISIBLE );
        // With 10 entries and cur_nr 8, the index becomes 9, the last one, and the right arrow is
        // hidden. At 9 nothing is written.
        if ( MainActivity.sp.getInt( "cur_nr", 0 ) < MainActivity.qas.size() - 1 ) {
            MainActivity.sp.edit().putInt( "cur_nr", MainActivity.sp.getInt( "cur_nr", 0 ) + 1 ).apply();
            // apply() updates the in-memory preferences at once, so this read already sees the new
            // index even though the disk write happens later.
            if ( MainActivity.sp.getInt( "cur_nr", 0 ) == MainActivity.qas.size() - 1 ) {
                btnRight.setVisibility( View.INVISIBLE );
            }
        }
        initiate();
    }

    // jump to previous question and reinitialize the page
    private void gotoPrevious() {
        // Mirror of gotoNext(): the answer is hidden again and the right arrow is shown, because
        // moving back always leaves the last entry.
        hideanswer = true;
        btnRight.setVisibility( View.VISIBLE );
        // At index 0 nothing is written, and the first question is simply redrawn.
        if ( MainActivity.sp.getInt( "cur_nr", 0 ) > 0 ) {
            MainActivity.sp.edit().putInt( "cur_nr", MainActivity.sp.getInt( "cur_nr", 0 ) - 1 ).apply();
            if ( MainActivity.sp.getInt( "cur_nr", 0 ) == 0 ) {
                btnLeft.setVisibility( View.INVISIBLE );
            }
        }
        initiate();
    }

    // jump to previous question by pressing back
    @Override
    public void onBackPressed() {
        // Because super is not called, back does not finish the activity. At index 0 it only
        // redraws the first question.
        gotoPrevious();
    }

    @Override
    public void showLanguageSelector( View v ) {
        langDrop.setVisibility( View.VISIBLE );
    }

    @Override
    public void hideLanguageSelector() {
        // INVISIBLE rather than GONE, so the dropdown keeps its layout space while hidden.
        langDrop.setVisibility( View.INVISIBLE );
    }

    @Override
    public void clearLanguageHighlight() {
        // Deactivates all five language buttons so that initiate() can then activate exactly one.
        boBtn.setActivated( false );
        enBtn.setActivated( false );
        zhBtn.setActivated( false );
        neBtn.setActivated( false );
        dzBtn.setActivated( false );
    }

    @Override
    public void switchToTibetan( View v ) {
        // Each language switch runs the same steps: store the language in MainActivity, restyle
        // the text views, then redraw. hideanswer is not touched, so the page stays in question or
        // answer mode and reloads that mode's audio.
        MainActivity.setLanguage( Language.TIBETAN );
        prepareTQ();
        initiate();
    }

    @Override
    public void switchToEnglish( View v ) {
        MainActivity.setLanguage( Language.ENGLISH );
        prepareTQ();
        initiate();
    }

    @Override
    public void switchToChinese( View v ) {
        MainActivity.setLanguage( Language.CHINESE );
        prepareTQ();
        initiate();
    }

    @Override
    public void switchToNepali( View v ) {
        MainActivity.setLanguage( Language.NEPALI );
        prepareTQ();
        initiate();
    }

    @Override
    public void switchToDzongkha( View v ) {
        MainActivity.setLanguage( Language.DZONGKHA );
        prepareTQ();
        initiate();
    }


    /**
     * Initializing the Question Answer activity.
     */
    private void initiate() {

        // hide the language dropdown
        hideLanguageSelector();
        // Clearing and then activating one button keeps a single language highlighted. Any
        // language not named in the switch falls through to the Tibetan button.
        clearLanguageHighlight();
        // set activated language button
        switch ( MainActivity.lang ) {
            case CHINESE -> zhBtn.setActivated( true );
            case ENGLISH -> enBtn.setActivated( true );
            case NEPALI -> neBtn.setActivated( true );
            case DZONGKHA -> dzBtn.setActivated( true );
            default -> boBtn.setActivated( true );
        }

        // set button text for showing Answer from the selected language
        showAnswerBtnTxt.setText( MainActivity.getUiString( UiStringNames.SHOW_ANSWER ) );

        // The entry type picks the status bar colour, header background, header text colour and
        // title. A type outside 1 to 4 matches no case and leaves whatever the previous entry set.
        switch ( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).type ) {

            case 1:     // Show Yellow
                setStatusBarColor( R.color.yellow );
                qHead.setBackground( ContextCompat.getDrawable( getApplicationContext(), R.color.yellow ) );
                // Context.getColor exists only from API 23, so older devices get the literal
                // opaque colour instead.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    qHeader.setTextColor( this.getColor( R.color.white ) );
                } else {
                    qHeader.setTextColor( 0xffffffff );
                }
                qHeader.setText( MainActivity.getUiString( UiStringNames.MENU_ITEM2 ) );
                break;
            case 2:     // Show Orange
                setStatusBarColor( R.color.orange );
                qHead.setBackground( ContextCompat.getDrawable( getApplicationContext(), R.color.orange ) );
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    qHeader.setTextColor( this.getColor( R.color.white ) );
                } else {
                    qHeader.setTextColor( 0xffffffff );
                }
                qHeader.setText( MainActivity.getUiString( UiStringNames.MENU_ITEM3 ) );
                break;
            case 3:     // Show Green
                setStatusBarColor( R.color.green );
                qHead.setBackground( ContextCompat.getDrawable( getApplicationContext(), R.color.green ) );
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    qHeader.setTextColor( this.getColor( R.color.white ) );
                } else {
                    qHeader.setTextColor( 0xffffffff );
                }
                qHeader.setText( MainActivity.getUiString( UiStringNames.MENU_ITEM4 ) );
                break;
            case 4:     // Show Beige
                setStatusBarColor( R.color.beige );
                qHead.setBackground( ContextCompat.getDrawable( getApplicationContext(), R.color.beige ) );
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    qHeader.setTextColor( this.getColor( R.color.black ) );
                } else {
                    qHeader.setTextColor( 0xff000000 );
                }
                qHeader.setText( MainActivity.getUiString( UiStringNames.MENU_ITEM5 ) );
                break;
        }

        // A new list on every redraw, created before hideAnswer() or showAnswer() below appends
        // the entry's question or answer timestamps to it. Tasks already scheduled keep their own
        // timestamp strings.
        timestamps = new ArrayList<>();

        // Both texts are set without highlighting. In question mode the answer view is hidden by
        // hideAnswer() rather than left empty.
        qQuestion.setText( StringActions.createFormattedString( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.content ) );

        txtAnswer.setText( StringActions.createFormattedString( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.content ) );
        txtAnswer.setMovementMethod( LinkMovementMethod.getInstance() );

        // Stops the timer and newly inits it in case we've been on another page before
        timer.cancel();
        timer = new Timer();

        // Arrows are only hidden here. gotoNext() and gotoPrevious() make them visible again
        // before calling this method.
        if ( MainActivity.sp.getInt( "cur_nr", 0 ) == MainActivity.qas.size() - 1 ) {
            btnRight.setVisibility( View.INVISIBLE );
        }

        if ( MainActivity.sp.getInt( "cur_nr", 0 ) == 0 ) {
            btnLeft.setVisibility( View.INVISIBLE );
        }

        // Both helpers stop playback and reset position and playing, so every redraw leaves the
        // audio stopped at the start of the loaded file.
        if ( hideanswer ) {
            hideAnswer();
        } else {
            showAnswer();
        }

    }


    /**
     * Switches to answer mode. It loads the answer audio when the file exists, hides the
     * illustration and reveal button, shows the share button and answer text, and fades both
     * background layers to full opacity.
     */
    private void showAnswer() {
        // make sure playback is cancelled
        shareBtn.setVisibility( View.VISIBLE );
        playing = false;
        position = 0;

        AudioActions.stopPlayback();
        final String audioFile = MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.file;
        Context ctx = getApplicationContext();
        // Without an answer audio file the play button is hidden and no timestamps are added, so
        // the list stays empty.
        if ( AudioActions.fileExists( ctx, audioFile ) ) {
            AudioActions.loadFile( ctx, audioFile );
            // The listener is swapped for each loaded file so that the completion handler knows
            // whether question or answer audio just ended.
            AudioActions.mediaPlayer.setOnCompletionListener( answerCompletionListener );

            // Adds all timestamps (if existing) to the timestamp list
            StringActions.addTimestamps( timestamps, MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.content );

            // Resets the icon to play, matching playing being set to false above.
            playBtn.setImageResource( R.drawable.audio_play_button );
            playBtn.setVisibility( View.VISIBLE );
        } else {
            playBtn.setVisibility( View.INVISIBLE );
        }
        hideanswer = false;
        imgMann.setVisibility( View.INVISIBLE );
        imgLand.setVisibility( View.INVISIBLE );
        showAnswerBtnFrame.setVisibility( View.GONE );
        // transition background to 255 alpha
        ObjectAnimator.ofInt( qBack.getBackground(), "alpha", 255 ).setDuration( 250 ).start();
        // Each animation starts from the drawable's current alpha, so a second reveal while
        // already in answer mode causes no visible change.
        ObjectAnimator.ofInt( cLayout.getBackground(), "alpha", 255 ).setDuration( 250 ).start();
        txtAnswer.setVisibility( View.VISIBLE );
    }

    /**
     * Mirror of showAnswer() for question mode. It loads the question audio with
     * questionCompletionListener, shows the illustration and reveal button, removes the share
     * button and answer text, and fades both layers to transparent.
     */
    private void hideAnswer() {
        // make sure playback is cancelled
        shareBtn.setVisibility( View.GONE );
        playing = false;
        position = 0;

        AudioActions.stopPlayback();
        final String audioFile = MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.file;
        Context ctx = getApplicationContext();
        // As in showAnswer(), a missing question file hides the play button and leaves the
        // timestamps list empty.
        if ( AudioActions.fileExists( ctx, audioFile ) ) {
            AudioActions.loadFile( ctx, audioFile );
            AudioActions.mediaPlayer.setOnCompletionListener( questionCompletionListener );

            // Adds all timestamps (if existing) to the timestamp list
            StringActions.addTimestamps( timestamps, MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.content );
            playBtn.setImageResource( R.drawable.audio_play_button );
            playBtn.setVisibility( View.VISIBLE );
        } else {
            playBtn.setVisibility( View.INVISIBLE );
        }
        hideanswer = true;
        imgMann.setVisibility( View.VISIBLE );
        imgLand.setVisibility( View.VISIBLE );
        showAnswerBtnFrame.setVisibility( View.VISIBLE );
        // transition background to 0 alpha
        ObjectAnimator.ofInt( qBack.getBackground(), "alpha", 0 ).setDuration( 250 ).start();
        ObjectAnimator.ofInt( cLayout.getBackground(), "alpha", 0 ).setDuration( 250 ).start();
        txtAnswer.setVisibility( View.GONE );
    }


    /**
     * Turns horizontal flings into navigation. Vertical, short or slow flings do nothing but are
     * still reported as handled.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on the down event is what lets GestureDetector go on to report onFling
         * for the gesture.
         */
        @Override
        public boolean onDown( MotionEvent event ) {
            return true;
        }

        @Override
        public boolean onFling( MotionEvent event1, MotionEvent event2, float velocityX, float velocityY ) {
            // For example, a fling from x=400 to x=250 with 40 px of vertical drift and velocityX
            // -900 gives diffX -150. That passes both limits, counts as a swipe left and calls
            // gotoNext().
            float diffY = event2.getY() - event1.getY();
            float diffX = event2.getX() - event1.getX();
            // swipe left/right?
            if ( Math.abs( diffX ) > Math.abs( diffY ) ) {
                // Both limits compare absolute values, so they apply the same way to left and
                // right swipes.
                if ( Math.abs( diffX ) > SWIPE_DISTANCE_THRESHOLD && Math.abs( velocityX ) > SWIPE_VELOCITY_THRESHOLD ) {
                    if ( diffX > 0 ) {
                        // swipe right ...
                        // jump into the past
                        gotoPrevious();
                    } else {
                        // swipe left ...
                        // jump into the futures of tomorrow
                        gotoNext();
                    }
                }

            }
            // This result is not used, because onTouchEvent() below returns the superclass result.
            return true;
        }
    }

    /**
     * Hands each event to the gesture detector and still returns the Activity's default result.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        this.mDetector.onTouchEvent( event );
        return super.onTouchEvent( event );
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        // dispatchTouchEvent sees every touch before child views do. Calling onTouchEvent() here
        // lets swipes work over the scroll view and buttons, and the event is then dispatched
        // normally.
        onTouchEvent( event );
        return super.dispatchTouchEvent( event );
    }


    /**
     * Sets the typeface, text sizes and line spacing of the header, question, answer and
     * reveal-button text for MainActivity.lang. The language switches call it before initiate(),
     * so redrawn text already has the new style.
     */
    private void prepareTQ() {
        // The four views that get per-language line spacing in the loops below.
        List<TextView> tvs = new ArrayList<>();
        tvs.add( qHeader );
        tvs.add( qQuestion );
        tvs.add( txtAnswer );
        tvs.add( showAnswerBtnTxt );

        // default font, also used for Chinese
        Typeface tf;
        // Resources.getFont needs API 26, hence the ResourcesCompat fallback. This default stays
        // in place for Chinese, because that case sets no font.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            tf = getResources().getFont( R.font.sambhotaunicodeengship );
        } else {
            tf = ResourcesCompat.getFont( getApplicationContext(), R.font.sambhotaunicodeengship );
        }
        // set typefaces and textsizes for base, bo, zh and en
        switch ( MainActivity.lang ) {
            // Arrow cases do not fall through, so each language runs only its own block. Tibetan
            // and Dzongkha share identical settings.
            case TIBETAN -> { // "bo"
                // set Font
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    tf = getResources().getFont( R.font.sambhotaunicodeengship );
                } else {
                    tf = ResourcesCompat.getFont( getApplicationContext(), R.font.sambhotaunicodeengship );
                }
                // set Textsize
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                    // Resources.getFloat needs API 29, so older versions read the same dimen
                    // through ResourcesCompat.
                    qHeader.setTextSize( getResources().getFloat( R.dimen.textsize_menu_bo ) );
                } else {
                    qHeader.setTextSize( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.textsize_menu_bo ) );
                }
                qQuestion.setTextSize( 28 );
                txtAnswer.setTextSize( 25 );
                showAnswerBtnTxt.setTextSize( 28 );
                // set line space
                for ( TextView tv : tvs ) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                        tv.setLineSpacing( getResources().getFloat( R.dimen.line_space_base ), getResources().getFloat( R.dimen.line_space_bo ) );
                    } else {
                        tv.setLineSpacing( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_base ), ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_bo ) );
                    }
                }
            }
            // Same font, sizes and line spacing as Tibetan.
            case DZONGKHA -> { // "bo"
                // set Font
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    tf = getResources().getFont( R.font.sambhotaunicodeengship );
                } else {
                    tf = ResourcesCompat.getFont( getApplicationContext(), R.font.sambhotaunicodeengship );
                }
                // set Textsize
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                    qHeader.setTextSize( getResources().getFloat( R.dimen.textsize_menu_bo ) );
                } else {
                    qHeader.setTextSize( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.textsize_menu_bo ) );
                }
                qQuestion.setTextSize( 28 );
                txtAnswer.setTextSize( 25 );
                showAnswerBtnTxt.setTextSize( 28 );
                // set line space
                for ( TextView tv : tvs ) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                        tv.setLineSpacing( getResources().getFloat( R.dimen.line_space_base ), getResources().getFloat( R.dimen.line_space_bo ) );
                    } else {
                        tv.setLineSpacing( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_base ), ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_bo ) );
                    }
                }
            }
            // Smaller sizes than Tibetan (25 and 20 sp), the zh header size and zh line spacing,
            // and the default font kept from above.
            case CHINESE -> { // "zh"
                // set Textsize
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                    qHeader.setTextSize( getResources().getFloat( R.dimen.textsize_menu_zh ) );
                } else {
                    qHeader.setTextSize( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.textsize_menu_zh ) );
                }
                qQuestion.setTextSize( 25 );
                txtAnswer.setTextSize( 20 );
                showAnswerBtnTxt.setTextSize( 25 );
                // set line space
                for ( TextView tv : tvs ) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                        tv.setLineSpacing( getResources().getFloat( R.dimen.line_space_base ), getResources().getFloat( R.dimen.line_space_zh ) );
                    } else {
                        tv.setLineSpacing( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_base ), ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_zh ) );
                    }
                }
            }
            // English and Nepali share the metaot_book font and the en header size, but reuse the
            // bo line spacing value.
            case ENGLISH, NEPALI -> { // "en"
                // set Font
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    tf = getResources().getFont( R.font.metaot_book );
                } else {
                    tf = ResourcesCompat.getFont( getApplicationContext(), R.font.metaot_book );
                }
                // set Textsize
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                    qHeader.setTextSize( getResources().getFloat( R.dimen.textsize_menu_en ) );
                } else {
                    qHeader.setTextSize( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.textsize_menu_en ) );
                }
                qQuestion.setTextSize( 25 );
                txtAnswer.setTextSize( 20 );
                showAnswerBtnTxt.setTextSize( 25 );
                // set line space
                for ( TextView tv : tvs ) {
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                        tv.setLineSpacing( getResources().getFloat( R.dimen.line_space_base ), getResources().getFloat( R.dimen.line_space_bo ) );
                    } else {
                        tv.setLineSpacing( ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_base ), ResourcesCompat.getFloat( getApplicationContext().getResources(), R.dimen.line_space_bo ) );
                    }
                }
            }
        }

        // Typefaces are applied once after the switch for every language, with question and
        // reveal-button text in bold.
        qHeader.setTypeface( tf );
        qQuestion.setTypeface( tf, Typeface.BOLD );
        txtAnswer.setTypeface( tf );
        showAnswerBtnTxt.setTypeface( tf, Typeface.BOLD );
    }

    // when question playback has been completed
    private final MediaPlayer.OnCompletionListener questionCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Runs when question audio ends. In question mode it resets the play button and screen
        // flag and redraws both texts without highlighting. In answer mode, reached after
        // answerCompletionListener has reloaded the question audio, it goes on to play the answer
        // audio.
        @Override
        public void onCompletion( MediaPlayer mediaPlayer ) {
            // Zeroed so that the next file's timestamps are scheduled from its start.
            position = 0;

            if ( hideanswer ) {
                getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
                playBtn.setImageResource( R.drawable.audio_play_button );
                playing = false;
                // Redrawing without a timestamp removes the highlight left by the last timer task.
                qQuestion.setText( StringActions.createFormattedString( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.content ) );

                txtAnswer.setText( StringActions.createFormattedString( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.content ) );
                txtAnswer.setMovementMethod( LinkMovementMethod.getInstance() );
            } else {
                // answer is shown: continue with the answer's audio
                String audioFile = MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.file;
                // If the answer file is missing, this branch does nothing further.
                Context ctx = getApplicationContext();
                if ( AudioActions.fileExists( ctx, audioFile ) ) {
                    AudioActions.loadFile( ctx, audioFile );
                    // answerCompletionListener emptied the list when it attached this listener, so
                    // only the answer's timestamps are scheduled now.
                    StringActions.addTimestamps( timestamps, MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.content );
                    // playing stays true and the screen-on flag stays set here, because playback
                    // continues straight into the answer file.
                    startTimer();
                    AudioActions.playFile();
                    // Attached after loadFile(), as in showAnswer(), to the player that call
                    // leaves in AudioActions.mediaPlayer.
                    AudioActions.mediaPlayer.setOnCompletionListener( answerCompletionListener );
                }
            }
        }
    };

    // when answer playback has been completed
    private final MediaPlayer.OnCompletionListener answerCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Runs when answer audio ends. It clears highlighting, scrolls the answer back to the top
        // over 500 ms and resets the play button. It then preloads the question audio, so the next
        // press of play starts with the question and continues into the answer.
        @Override
        public void onCompletion( MediaPlayer mediaPlayer ) {
            // Playback is over, so the screen may switch off again.
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            position = 0;
            qQuestion.setText( StringActions.createFormattedString( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.content ) );

            txtAnswer.setText( StringActions.createFormattedString( MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).answer.content ) );
            txtAnswer.setMovementMethod( LinkMovementMethod.getInstance() );
            // scroll the answer to the top when playback has stopped
            ObjectAnimator.ofInt( scroll, "scrollY", scroll.getScrollY(), 0 ).setDuration( 500 ).start();

            // Resets the button to play, matching playing set to false below.
            playBtn.setImageResource( R.drawable.audio_play_button );
            playing = false;

            // Reloads only when the question file exists. Otherwise the player, its listener and
            // the timestamps list stay as the answer left them.
            String audioFile = MainActivity.qas.get( MainActivity.sp.getInt( "cur_nr", 0 ) ).question.file;
            Context ctx = getApplicationContext();
            if ( AudioActions.fileExists( ctx, audioFile ) ) {
                AudioActions.loadFile( ctx, audioFile );
                AudioActions.mediaPlayer.setOnCompletionListener( questionCompletionListener );
                // The question's timestamps would mark the shown answer, so its audio plays
                // unmarked; questionCompletionListener times the answer's when that audio follows.
                timestamps = new ArrayList<>();
            }
        }
    };

}
