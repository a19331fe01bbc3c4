/*
 * Search bar that mirrors its query text into AppState.searchText, swaps the voice and clear
 * buttons by whether the text is empty, and rebuilds a suggestion list after every edit. A search
 * is submitted from the keyboard's search action or a suggestion tap; submitSearch hands the
 * trimmed query to a ThreadTask run through ThreadHelper. The list's visibility is tracked in
 * listShown and hidden automatically 5 seconds after the last showResults, using the shared
 * AppState.token as a handshake. Touching the field schedules a suggestion refresh, and the
 * keyboard-hidden callback hides the list and records the state in AppState.keyboardHidden.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.AppState;
import ru.belrolia.reader4.R;
import ru.belrolia.reader4.task.ThreadTask;
import ru.belrolia.reader4.util.AnimationHelper;
import ru.belrolia.reader4.util.Analytics;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Search bar with autocomplete suggestions.
 */
public class UiSearch extends RelativeLayout {
    public EditText queryField;
    public ImageView voiceButton;
    ListView resultList;

    ImageView clearButton;
    View voiceArea;
    boolean searchActive = false;
    /**
     * True while the list is faded in; it guards showResults and hideResults so repeated calls do
     * not restart the fade.
     */
    boolean listShown = false;

    public UiSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_search, this);

        // In the layout editor only the inflated layout is shown; no views are looked up and no
        // listeners or system services are touched.
        if (isInEditMode()) {
            return;
        }
        resultList = (ListView) findViewById(R.id.search_result);
        queryField = (EditText) findViewById(R.id.query);
        clearButton = (ImageView) findViewById(R.id.clear);
        voiceButton = (ImageView) findViewById(R.id.voice);
        voiceArea = findViewById(R.id.voice_area);

        if (isInEditMode()) {
            return;
        }
        updateVoiceButton();
        // The restored text is set before the TextWatcher is attached, so it triggers neither a
        // suggestion rebuild nor a button swap.
        clearQuery();
        queryField.setText(AppState.searchText);

        resultList.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearQuery();
            }
        });
        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Kept in AppState so that a newly built UiSearch restores the current query in
                // its constructor.
                AppState.searchText = edit.toString();
                updateSuggestions();

                // Empty text brings the voice button back only if speech recognition is available;
                // any text hides both voice views and shows the clear button.
                if (edit.length() == 0) {
                    updateVoiceButton();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    voiceButton.setVisibility(View.INVISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    voiceArea.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((UiEditText)queryField).setEvent(new UiEditText.OnKeyboardListener() {
            @Override
            public void onTouched() {
                AppState.keyboardHidden = false;
                // The refresh runs 100 ms later on a Handler bound to the current thread's looper,
                // not inside the touch callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSuggestions();
                    }
                }, 100);
            }

            @Override
            public void onKeyboardHidden() {
                AppState.keyboardHidden = true;
                hideResults();
            }
        });

        // Returning true consumes long presses, so the field's default long-press handling does
        // not run.
        queryField.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        queryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    handled = true;
                }
                return handled;
            }
        });
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Each touch renews the 5-second auto-hide token, so the list stays up while it is
                // being scrolled; returning false lets the list still handle the touch.
                showResults();
                return false;
            }
        });
    }

    /**
     * Shows the voice views only if at least one activity can handle ACTION_RECOGNIZE_SPEECH; with
     * zero matches both are made invisible.
     */
    final void updateVoiceButton() {
        Context context = getContext();

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        boolean speechRecognitionSupported = (activities.size() != 0);

        if (!speechRecognitionSupported) {
            voiceButton.setVisibility(View.INVISIBLE);
            voiceArea.setVisibility(View.INVISIBLE);
        } else {
            voiceButton.setVisibility(View.VISIBLE);
            voiceArea.setVisibility(View.VISIBLE);
        }
    }

    public final void submitSearch() {
        final String query = queryField.getText().toString().trim();
        // Blank or whitespace-only text is ignored: no analytics, no keyboard change, no task.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        Analytics.Tracker.getInstance().trackSearch(query.toLowerCase());
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryField.getWindowToken(), 0);

        // The query is trimmed but keeps its case for the task; only the analytics copy is
        // lowercased. The string is used as the task's label.
        ThreadHelper.runParallel("get search article " + query, new ThreadTask(query));

        hideResults();
        AppState.keyboardHidden = true;
    }


    final void hideResults() {
        // Setting -1 cancels any pending auto-hide, because the delayed runnable only hides when
        // the token still matches its own value.
        AppState.token = -1;
        LogUtils.log(this);
        // Fades from opacity 1 to 0 over 300 ms; nothing is animated if the list is already
        // hidden.
        if (listShown) {
            resultList.clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new AnimationHelper.OnAnimationCompleteListener(resultList));
            resultList.startAnimation(animation);
            listShown = false;
        }
    }

    final void showResults() {
        AppState.token = -1;
        LogUtils.log(this);

        if (!listShown) {
            resultList.clearAnimation();
            AnimationHelper.fadeIn(resultList, 300);
            listShown = true;
        }
        // Token is an integer 0 to 9999. Example: a show at 0 s stores 4321 and a second show at 3
        // s stores 87, so the first runnable at 5 s sees 87 and skips, and the second hides the
        // list at 8 s.
        final int token = (int) (Math.random() * 10000);
        AppState.token = token;

        // Hide the list after 5 seconds unless it was shown again in the meantime
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (AppState.token == token) {
                    hideResults();
                }
            }
        }, 5000);
    }


    final void updateSuggestions() {
        LogUtils.log(this);
        // Both the query and each candidate are uppercased, so matching ignores case.
        String q = queryField.getText().toString().toUpperCase();
        final List<String> abc = new ArrayList<String>();
        List<String> localResult = new ArrayList<>();
        if (q.equals("")) {
            final int startCount = localResult.size();
            // With an empty query the list holds the last entries, newest first, capped at 5.
            // Example: with 10 entries, i runs 9 down to 5 (gaps 1 to 5), and i = 4 gives a gap of
            // 6 and stops.
            for (int i = startCount - 1; i >= 0; i--) {
                if ((startCount - i) >= 6) {
                    break;
                }
                if (i != -1) {
                    abc.add(localResult.get(i));
                }
            }

        } else {
            // Each regex metacharacter gets a backslash inserted before it by the lookahead, and
            // the leading ^ turns this into a prefix match. Example: "C++" becomes "^C\+\+".
            Pattern pattern = Pattern.compile("^" + q.replaceAll("(?=[]\\[+&|!(){}^\"~*?:.$\\\\-])", "\\\\"));
            for (String item : localResult) {
                if (pattern.matcher(item.toUpperCase()).find()) {
                    abc.add(item);
                }
            }
        }
        // With no matches the list is hidden and the previous adapter is left in place.
        if (abc.size() == 0) {
            hideResults();
            return;
        }

        BaseAdapter adapter = new BaseAdapter() {
            @Override public int getCount() {
                return abc.size();
            }
            @Override public Object getItem(int position) {
                return 0;
            }
            @Override public long getItemId(int position) {
                return position;
            }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                SearchItemView view = null;
                // Recycled rows are reused as SearchItemView, and every row gets a fresh click
                // listener on its action view.
                if (convertView != null) {
                    view = (SearchItemView) convertView;
                } else {
                    view = new SearchItemView(parent.getContext());
                }
                String item = abc.get(position);
                view.titleView.setText(item);
                view.actionView.setOnClickListener(new SearchItemView.ItemClickListener(view));
                return view;
            }

            // Null observers are dropped before reaching BaseAdapter, whose observable throws
            // IllegalArgumentException on null.
            public void unregisterDataSetObserver(DataSetObserver observer) {
                if (observer != null) {
                    super.unregisterDataSetObserver(observer);
                }
            }
        };

        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String result = abc.get(position);
                // Setting the text fires the watcher and rebuilds suggestions; submitSearch then
                // hides the list.
                queryField.setText(result);
                submitSearch();
            }
        });
        showResults();
    }

    /**
     * The explicit button updates repeat what the watcher does, so the state is also correct in
     * the constructor, before the watcher exists.
     */
    public final void clearQuery() {
        queryField.setText("");
        updateVoiceButton();
        clearButton.setVisibility(View.INVISIBLE);
    }
}
