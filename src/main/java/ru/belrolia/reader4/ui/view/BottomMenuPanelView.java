/*
 * Bottom menu bar holding three toggle buttons for search, favorites and settings. Both
 * constructors inflate the panel layout into this LinearLayout, bind the buttons, give each an
 * on/off icon pair plus its own click listener, and start all three showing the off icon. setTheme
 * picks the background color from a theme code and keeps that code in theme.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.FavoritesClickListener;
import com.SearchClickListener;
import com.SettingsClickListener;

import ru.belrolia.reader.R;

public class BottomMenuPanelView extends LinearLayout {
    public SwitchedButton searchButton;
    public SwitchedButton favoriteButton;
    public SwitchedButton settingsButton;

    public int theme;

    public BottomMenuPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setTheme(final int currentTheme) {
        theme = currentTheme;
        // Code 1 takes the b_theme color; 0 and any other value get the w_theme color, so an
        // unknown code looks the same as 0.
        if (currentTheme == 1) {
            setBackgroundColor(getResources().getColor(R.color.menu_bottom_panel_background_b_theme));
        } else if (currentTheme == 0) {
            setBackgroundColor(getResources().getColor(R.color.menu_bottom_panel_background_w_theme));
        } else {
            setBackgroundColor(getResources().getColor(R.color.menu_bottom_panel_background_w_theme));
        }
    }

    public final void initViews() {
        // Inflating with this panel as root attaches the layout's children to it, which the
        // findViewById calls below depend on.
        View.inflate(getContext(), R.layout.view_bottom_menu_panel, this);
        searchButton = findViewById(R.id.switch_search_button);
        favoriteButton = findViewById(R.id.switch_favorite_button);
        settingsButton = findViewById(R.id.switch_settings_button);
        // setIcons only stores the ids and listener; no icon is shown until activate or deactivate
        // runs, which is why each button is deactivated next.
        searchButton.setIcons(R.drawable.menu_icon_search_on, R.drawable.menu_icon_search, new SearchClickListener());
        favoriteButton.setIcons(R.drawable.menu_icon_fav_on, R.drawable.menu_icon_fav, new FavoritesClickListener());
        settingsButton.setIcons(R.drawable.menu_icon_settings_on, R.drawable.menu_icon_settings, new SettingsClickListener());
        searchButton.deactivate();
        favoriteButton.deactivate();
        settingsButton.deactivate();
    }

    public BottomMenuPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
