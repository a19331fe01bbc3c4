/*
 * Search bar with a text field, clear and voice buttons, and a drop-down of past queries. Each
 * text change stores the text in last_text and rebuilds the suggestions from the saved query list
 * S.QUERIES. An empty field shows the five newest queries; otherwise it shows the queries that
 * start with the text, ignoring case. Search stores the query in GenreSearch.SEARCH_QUERY and adds
 * it to the saved history. It then asks ActivityMain to reload the list and hides the keyboard and
 * the suggestions. The suggestion list fades in and hides itself after 5 s of no touches, using
 * the static token to cancel stale timers. Delayed handlers order the focus, keyboard and refresh
 * steps.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rianvova.A;
import rianvova.Q;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.genre.GenreSearch;
import ru.belrolia.reader3.tagmanager.TagM;

public class UiSearch extends SettingHelper.BindedRelativeLayout
{
    ListView listview;
    EditText edit;
    ImageView image_clear;
    ImageView image_say;
    View line;

    /**
     * True when at least one installed activity handles the speech-recognition intent. That
     * decides whether the voice button and its divider line are shown.
     */
    private boolean isSpeechAbl() {
        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> infoList =
                pm.queryIntentActivities(
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        return infoList.size() != 0;
    }

    public UiSearch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.ui_search, this);

        listview = (ListView) findViewById(R.id.listview_search);
        edit = (EditText) findViewById(R.id.edit_search);
        image_clear = (ImageView) findViewById(R.id.image_search_clear);
        image_say = (ImageView) findViewById(R.id.image_search_say);
        line = findViewById(R.id.view_search_line);

        sayVis();

        // ClearText runs before the text watcher is attached, so it does not overwrite the static
        // last_text. The next line then restores the text from a previous instance without
        // triggering updateList.
        ClearText();
        edit.setText(last_text);

        // Suggestions start hidden; updateList and showList reveal them.
        listview.setVisibility(INVISIBLE);
        image_clear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClearText();
            }
        });

        edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Stores the typed text statically so a new instance can restore it, then rebuilds
                // the suggestions for it.
                last_text = s.toString();
                updateList();
                // Empty text brings back the voice button and hides the clear button. Any text
                // hides the voice button and line and shows the clear button.
                if(s.length() == 0)
                {
                    showVoiceButton();
                    image_clear.setVisibility(INVISIBLE);
                }
                else
                {
                    image_say.setVisibility(INVISIBLE);
                    image_clear.setVisibility(VISIBLE);
                    line.setVisibility(INVISIBLE);
                }
            }
        });

        ((UiEditText)edit).setEvent(new UiEditText.IEvent() {
            @Override
            public void onCloseKeyboard()
            {
                // The flag records that the keyboard was closed, and the suggestions go away with
                // it.
                IS_CLOSE_KEYBOARD = true;
                hideList();
            }

            @Override
            public void onTouchUp()
            {
                IS_CLOSE_KEYBOARD = false;
                // Rebuilds the suggestions 100 ms after a touch on the field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateList();
                    }
                }, 100);
            }
        });

        // Returning true consumes the long press, so the field's default long-press handling does
        // not run.
        edit.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean result = false;
                // Only the IME search action starts a search and is consumed; other actions go on
                // to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    result = true;
                    Search();
                }
                return result;
            }
        });

        // Each touch on the suggestions restarts the 5 s auto-hide timer. Returning false lets the
        // list still handle the touch.
        listview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showList();
                return false;
            }
        });

    }

    void sayVis()
    {
        if(!isSpeechAbl())
        {
            image_say.setVisibility(INVISIBLE);
            line.setVisibility(INVISIBLE);
        }
        else
        {
            image_say.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
        }
    }

    public void Refresh()
    {
        edit.setHint(Q.getStr(R.string.search_name) + "...");
    }

    /**
     * Static, so the typed text outlives this view and is restored by the constructor.
     */
    static CharSequence last_text = "";

    void showVoiceButton()
    {
        // Speech availability is checked only when getOsVersion is above 7; otherwise the voice
        // button and line are always hidden.
        if(Vova.Utils.getOsVersion() > 7)
                  sayVis();
        else
        {
            image_say.setVisibility(INVISIBLE);
            line.setVisibility(INVISIBLE);
        }
    }

    /**
     * An empty query only stores "" in SEARCH_QUERY and does nothing else.
     */
    void Search()
    {
        GenreSearch.SEARCH_QUERY = edit.getText().toString();
        if(!GenreSearch.SEARCH_QUERY.equals(""))
        {
            TagM.EventSearch(GenreSearch.SEARCH_QUERY);
            // History is trimmed from the oldest end to 100 entries before the add, so after a new
            // query it holds at most 101.
            while(S.QUERIES.Get().size() > 100)//ограничение
                S.QUERIES.Get().remove(0);
            if(!S.QUERIES.Get().contains(GenreSearch.SEARCH_QUERY))
            {
                // While the new query is added and saved, handle ignores SETTING_QUERIES. If Save
                // raises that event at once, the list is not rebuilt mid-search.
                is_search_add = true;
                S.QUERIES.Get().add(GenreSearch.SEARCH_QUERY);
                S.QUERIES.Save();
                is_search_add = false;
            }
            // The query is read from GenreSearch.SEARCH_QUERY by the main list reload; the
            // keyboard and suggestions are closed afterwards.
            ActivityMain.Self().ViewList(true);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            hideList();
            IS_CLOSE_KEYBOARD = true;
        }
    }

    /**
     * Id of the latest pending auto-hide timer, or -1 when none is pending. hideList and showList
     * reset it, so older timers fail their check and do nothing.
     */
    static int token = -1;
    public static boolean IS_CLOSE_KEYBOARD = false;
    /**
     * True while the suggestions are faded in, so repeated show or hide calls do not restart the
     * fade animation.
     */
    boolean is_view_list = false;
    boolean is_search_add = false;

    /**
     * Cancels any pending auto-hide, then fades the list out over 300 ms only if it is showing.
     */
    void hideList()
    {
        token = -1;
        ThreadTransanction.BAssert.log("hideList");
        if(is_view_list)
        {
            listview.clearAnimation();
            A.fadeout(listview, 300);
            is_view_list = false;
        }
    }

    /**
     * Hides at once and sets GONE rather than fading, also cancelling any pending auto-hide.
     */
    public void hideListNoAnim()
    {
        token = -1;
        ThreadTransanction.BAssert.log("hideList");
        is_view_list = false;
        listview.clearAnimation();
        listview.setVisibility(GONE);
    }

    /**
     * Fades in if hidden, then schedules a hide in 5 s. The timer carries cur_token and hides only
     * if token still equals it. For example, a showList at t=0 and another at t=3 s leave only the
     * second timer active, so the list hides at t=8 s.
     */
    void showList()
    {
        final int cur_token;

        token = -1;

        ThreadTransanction.BAssert.log("showList");
        if(!is_view_list)
        {
            listview.clearAnimation();
            A.fadein(listview, 300);
            is_view_list = true;
        }
        // A random value from 0 to 9999 marks this timer.
        cur_token = (int) (Math.random() * 10000);
        token = cur_token;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(token == cur_token)
                    hideList();
            }
        }, 5000);
    }

    /**
     * Rebuilds the suggestion adapter from S.QUERIES for the current text and shows it, or hides
     * the list if nothing matches.
     */
    void updateList()
    {
        ThreadTransanction.BAssert.log("updateList");

        String str = edit.getText().toString().toUpperCase();

        final List<String> list_adapter = new ArrayList<String>();
        final List<String> list = S.QUERIES.Get();

        if(str.equals(""))
        {
            int n = list.size();
            // Walks back from the newest entry and takes at most five. With 10 entries, indexes 9
            // to 5 are added. With 3 entries, indexes 2, 1 and 0 are added, then i reaches -1 and
            // the loop breaks.
            for(int i = n-1; n >= 0 && n - i < 6; i -- )//ограничение
            {
                if(i == -1)
                    break;
                list_adapter.add(list.get(i));
            }
        }
        else
        {
            // The text is quoted and anchored, so it matches as a literal prefix. Both sides are
            // upper-cased: typing "ab" matches "Abc" but not "cab".
            Pattern pattern = Pattern.compile("^" + Pattern.quote(str));
            for (String s : list)
            {
                Matcher m = pattern.matcher(s.toUpperCase());
                if (m.find())
                    list_adapter.add(s);
            }
        }
        if(list_adapter.size() == 0)
            hideList();
        else
        {
            listview.setAdapter(new BaseAdapter()
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycles the row view when one is given, otherwise creates a UiQuery, and
                    // shows the query at that position.
                    UiQuery ui;
                    if (convertView != null)
                        ui = (UiQuery) convertView;
                    else
                        ui = new UiQuery(parent.getContext());
                    ui.Set(list_adapter.get(position));
                    return (View) ui;
                }

                @Override
                public long getItemId(int position) {
                    return (long) position;
                }

                @Override
                public Object getItem(int position) {
                    return 0;
                }

                @Override
                public int getCount() {
                    return list_adapter.size();
                }
            });

            // Tapping a suggestion puts it into the field and runs Search at once.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    edit.setText((CharSequence) list_adapter.get(position));
                    Search();
                }
            });

            showList();
        }
    }

    /**
     * After 150 ms, sends a synthetic down and up touch at 0,0 to the field so it takes focus,
     * then asks for the soft keyboard. 100 ms later it rebuilds the suggestions; any failure is
     * printed.
     */
    public void Focus()
    {
        IS_CLOSE_KEYBOARD = false;
        ThreadTransanction.BAssert.log("Focus");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    edit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0, 0, 0));
                    edit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateList();
                        }
                    }, 100);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 150);

    }

    /**
     * Clears focus and hides the suggestions now. After 150 ms it hides the keyboard and clears
     * focus again, catching errors.
     */
    public void RemoveFocus()
    {
        edit.clearFocus();
        ThreadTransanction.BAssert.log("RemoveFocus");
        hideList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    edit.clearFocus();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 150);
    }

    public void SetVoiceClick(OnClickListener aListener)
    {
        image_say.setOnClickListener(aListener);
    }

    /**
     * Treats recognised speech like typed text: it fills the field and searches at once.
     */
    public void SetVoiceText(String aText)
    {
        edit.setText(aText);
        Search();
    }

    /**
     * Besides clearing the field, resets the saved text and clears the cache of the genre with id
     * "Search". A missing genre or any other failure is ignored.
     */
    public void Clear()
    {
        ClearText();
        last_text = "";
        try
        {
            Vova.GenresData.GetGenreByID("Search").ClearCache();
        }
        catch (Exception e){ }
    }

    /**
     * Empties the field, resets the button state and blanks the shared search query.
     */
    public void ClearText()
    {
        edit.setText("");
        showVoiceButton();
        image_clear.setVisibility(INVISIBLE);
        GenreSearch.SEARCH_QUERY = "";
    }

    /**
     * Animates v from height 0 to its natural height. It measures v at the parent's exact width,
     * or unbounded if the parent is not a View, with unbounded height, then grows the height each
     * frame.
     */
    public static void expand(final View v)
    {
        int widthSpec = v.getParent() instanceof View
                ? View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the height becomes WRAP_CONTENT, so later content changes can
                // still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targtetHeight * interpolatedTime);
                v.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration is one millisecond per dp of height: 300 px at density 2 takes 150 ms.
        a.setDuration((int)(targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its last measured height to 0 and sets it GONE on the final frame. The
     * duration rule is the same as in expand.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Rebuilds the suggestions when the saved queries change, except during Search's own add.
     */
    @Override
    public void handle(Integer aEvent, Object aU)
    {
        if (aEvent == S.SETTING_QUERIES && !is_search_add)
        {
            updateList();
        }
    }
}
