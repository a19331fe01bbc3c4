/*
 * Static colour lookups per theme. Every getter ends in pick, which resolves one of two colour
 * resources. Most getters only forward to a few base ones: background, secondary background, text,
 * secondary text, link and image background. Changing a base method therefore changes all of its
 * aliases. The apply methods write to an activity's window: the status bar colour, the status bar
 * icon contrast and the decor background.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import ru.belrolia.reader.R;

/**
 * The colours of the screens per theme ("settings_theme": 0 white, 1 black), taken from the
 * w_theme/b_theme colour pairs of res/values/colors.xml.
 */
public final class ThemeColors {

    /**
     * Only static methods, so no instance is ever created.
     */
    private ThemeColors() {
    }

    /**
     * Only theme 1 selects the black resource; 0 and any other value fall back to white, so theme
     * 2 gives whiteRes.
     */
    private static int pick(Context context, int theme, int whiteRes, int blackRes) {
        return ContextCompat.getColor(context, theme == 1 ? blackRes : whiteRes);
    }

    // Backgrounds of screens, lists and items

    public static int getBackgroundColor(Context context, int theme) {
        // Base for the screen, list, item and activity aliases below and for resolveColor.
        return pick(context, theme, R.color.feed_bg_w_theme, R.color.feed_bg_b_theme);
    }

    /**
     * These aliases return exactly getBackgroundColor. To give one of them its own colour, its
     * body has to call pick with its own pair.
     */
    public static int getActivityBackgroundColor(Context context, int theme) {
        return getBackgroundColor(context, theme);
    }

    public static int getScreenBackgroundColor(Context context, int theme) {
        return getBackgroundColor(context, theme);
    }

    public static int getListBackgroundColor(Context context, int theme) {
        return getBackgroundColor(context, theme);
    }

    public static int getItemBackgroundColor(Context context, int theme) {
        return getBackgroundColor(context, theme);
    }

    /**
     * Background of an activity's content container.
     */
    public static int resolveColor(Activity activity, int theme) {
        return getBackgroundColor(activity, theme);
    }

    /**
     * Also used for the status bar by applyStatusBarColor, so the toolbar and the status bar match
     * in both themes.
     */
    public static int getToolbarColor(Context context, int theme) {
        return pick(context, theme, R.color.main_back, R.color.bar_for_black);
    }

    // Backgrounds of blocks set off from the screen

    public static int getSecondaryBackgroundColor(Context context, int theme) {
        // Base for the card, container, surface, accent, linked, header and description aliases
        // below.
        return pick(context, theme, R.color.media_cell_list_bg_w_theme, R.color.media_cell_list_bg_b_theme);
    }

    public static int getCardBackgroundColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    public static int getContainerColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    public static int getSurfaceColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    public static int getAccentBackgroundColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    public static int getLinkedBackgroundColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    public static int getHeaderBackgroundColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    public static int getDescriptionBackgroundColor(Context context, int theme) {
        return getSecondaryBackgroundColor(context, theme);
    }

    /**
     * The input panel and the menu name the same colour pair but each calls pick on its own, so
     * changing one does not change the other.
     */
    public static int getInputPanelBackgroundColor(Context context, int theme) {
        return pick(context, theme, R.color.menu_bottom_panel_background_w_theme,
                R.color.menu_bottom_panel_background_b_theme);
    }

    public static int getMenuBackgroundColor(Context context, int theme) {
        return pick(context, theme, R.color.menu_bottom_panel_background_w_theme,
                R.color.menu_bottom_panel_background_b_theme);
    }

    /**
     * Shown behind an image until it has loaded.
     */
    public static int getImageBackgroundColor(Context context, int theme) {
        // On the black theme this uses the same resource as the black delimiter colour, so a
        // placeholder there matches the divider lines.
        return pick(context, theme, R.color.placeholder, R.color.main_back_line_black);
    }

    public static int getPreviewBackgroundColor(Context context, int theme) {
        return getImageBackgroundColor(context, theme);
    }

    public static int getDelimiterColor(Context context, int theme) {
        return pick(context, theme, R.color.main_back_line, R.color.main_back_line_black);
    }

    // Text

    public static int getTextColor(Context context, int theme) {
        // Base for every primary-text alias below and for the own body and own parent user name
        // colours. SettingsFontView and SettingsRowHolder also use it directly.
        return pick(context, theme, R.color.wd_light, R.color.wd_dark);
    }

    public static int getPrimaryTextColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getTitleColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getTitleTextColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getHeaderTextColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getDescriptionTextColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getInputTextColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    /**
     * Base for muted, date, parent body and caption colours.
     */
    public static int getSecondaryTextColor(Context context, int theme) {
        return pick(context, theme, R.color.wd_light_support, R.color.wd_dark_support);
    }

    public static int getMutedTextColor(Context context, int theme) {
        return getSecondaryTextColor(context, theme);
    }

    public static int getDateColor(Context context, int theme) {
        return getSecondaryTextColor(context, theme);
    }

    public static int getLinkColor(Context context, int theme) {
        return pick(context, theme, R.color.TextColorLink, R.color.TextColorLinkDark);
    }

    // Comments: the user's own comments ("own") and the quoted parent comment

    public static int getUserNameColor(Context context, int theme) {
        // Comment names use the link colour, except getOwnParentUserNameColor, which uses plain
        // text colour.
        return getLinkColor(context, theme);
    }

    public static int getReplyNameTextColor(Context context, int theme) {
        return getLinkColor(context, theme);
    }

    public static int getParentUserNameColor(Context context, int theme) {
        return getLinkColor(context, theme);
    }

    public static int getOwnParentUserNameColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getBodyColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    public static int getOwnBodyColor(Context context, int theme) {
        return getTextColor(context, theme);
    }

    /**
     * Parent bodies and captions take the secondary text colour whether or not the comment is the
     * user's own. Among the own variants, only the parent user name differs from the usual one.
     */
    public static int getParentBodyColor(Context context, int theme) {
        return getSecondaryTextColor(context, theme);
    }

    public static int getOwnParentBodyColor(Context context, int theme) {
        return getSecondaryTextColor(context, theme);
    }

    public static int getCaptionColor(Context context, int theme) {
        return getSecondaryTextColor(context, theme);
    }

    public static int getOwnCaptionColor(Context context, int theme) {
        return getSecondaryTextColor(context, theme);
    }

    // Window

    /**
     * Gives the status bar the toolbar's colour.
     */
    public static void applyStatusBarColor(Activity activity, int theme) {
        // Takes getToolbarColor, so the status bar blends with the toolbar below it.
        activity.getWindow().setStatusBarColor(getToolbarColor(activity, theme));
    }

    /**
     * The status bar colour, with dark status bar icons on the white theme.
     */
    public static void applyStatusBarTheme(Activity activity, int theme) {
        applyStatusBarColor(activity, theme);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Older versions get only the bar
        // colour and keep their icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decor = activity.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so other system
            // UI flags set by the screen are kept.
            int flags = decor.getSystemUiVisibility();
            // The black theme clears the bit for light icons on the dark bar; any other theme sets
            // it for dark icons.
            if (theme == 1) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * The status bar as in applyStatusBarTheme and the window background of the theme.
     */
    public static void applyWindowTheme(Activity activity, int theme) {
        applyStatusBarTheme(activity, theme);
        final Window window = activity.getWindow();
        // Paints the decor view, the root of the window, so any area the content does not cover
        // shows the theme background.
        window.getDecorView().setBackgroundColor(getBackgroundColor(activity, theme));
    }
}
