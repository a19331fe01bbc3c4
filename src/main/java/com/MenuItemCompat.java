/*
 * Applies menu-item settings across platform versions. Each setter first checks for
 * SupportMenuItem and uses that interface's own method. Otherwise, on API 26 and above, it calls
 * the framework MenuItem through Api26Helper, and below API 26 it does nothing. setActionProvider
 * acts only on SupportMenuItem, and setOnActionExpandListener wraps the compat listener in a
 * framework listener that forwards both callbacks.
 */
package com;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

public final class MenuItemCompat {

    /**
     * Compat form of the expand and collapse callbacks. The framework listener built in
     * setOnActionExpandListener passes each boolean result back unchanged.
     */
    @Deprecated
    public interface OnActionExpandListener {

        boolean onMenuItemActionExpand(MenuItem item);

        boolean onMenuItemActionCollapse(MenuItem item);
    }

    /**
     * For a SupportMenuItem, returns what setSupportActionProvider returns. For any other item the
     * provider is ignored and the same item is returned.
     */
    public static MenuItem setActionProvider(MenuItem item,
            ActionProvider provider) {
        if (item instanceof SupportMenuItem) {
            return ((SupportMenuItem) item).setSupportActionProvider(provider);
        }
        return item;
    }

    public static void setAlphabeticShortcut(MenuItem item,
            char alphaChar,int alphaModifiers) {
        // The SupportMenuItem test comes before the SDK check, so compat items use their own
        // implementation on every version. A plain MenuItem below API 26 gets no alphabetic
        // shortcut at all.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setAlphabeticShortcut(alphaChar,alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.setAlphabeticShortcut(item,alphaChar,alphaModifiers);
        }
    }

    /**
     * Same dispatch order as the shortcut setters. On older versions with a plain MenuItem, the
     * description is dropped without any error.
     */
    public static void setContentDescription(MenuItem item,
            CharSequence contentDescription) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.setContentDescription(item,contentDescription);
        }
    }

    /**
     * Tint list follows the same path: SupportMenuItem first, then the API 26 framework call. A
     * plain item below API 26 keeps its untinted icon.
     */
    public static void setIconTintList(MenuItem item,
            ColorStateList tintList) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintList(tintList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.setIconTintList(item,tintList);
        }
    }

    /**
     * Tint mode uses the same two-step dispatch and is likewise skipped for plain items below API
     * 26.
     */
    public static void setIconTintMode(MenuItem item,
            PorterDuff.Mode tintMode) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintMode(tintMode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.setIconTintMode(item,tintMode);
        }
    }

    /**
     * Numeric shortcut and modifiers are dispatched like the alphabetic ones. Below API 26 a plain
     * item keeps no modifiers.
     */
    public static void setNumericShortcut(MenuItem item,
            char numericChar,int numericModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setNumericShortcut(numericChar,numericModifiers);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.setNumericShortcut(item,numericChar,numericModifiers);
        }
    }

    /**
     * Tooltip text follows the same order. Nothing happens for a plain MenuItem on versions before
     * API 26.
     */
    public static void setTooltipText(MenuItem item,
            CharSequence tooltipText) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.setTooltipText(item,tooltipText);
        }
    }

    /**
     * Each call builds a new anonymous framework listener that forwards both callbacks, and their
     * boolean results, to the given compat listener. The return value is whatever the item's own
     * setOnActionExpandListener returns.
     */
    @Deprecated
    public static MenuItem setOnActionExpandListener(MenuItem item,
            final OnActionExpandListener listener) {
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return listener.onMenuItemActionExpand(menuItem);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return listener.onMenuItemActionCollapse(menuItem);
            }
        });
    }

    /**
     * Holds direct calls to MenuItem methods that exist only from API 26. The setters above reach
     * it only after their SDK_INT check, so these newer methods stay out of the paths taken on
     * older versions.
     */
    public static class Api26Helper {

        /**
         * The getters return the framework values unchanged and need API 26, just like the
         * setters.
         */
        public static int getAlphabeticModifiers(MenuItem menuItem) {
            return menuItem.getAlphabeticModifiers();
        }

        public static CharSequence getContentDescription(MenuItem menuItem) {
            return menuItem.getContentDescription();
        }

        public static ColorStateList getIconTintList(MenuItem menuItem) {
            return menuItem.getIconTintList();
        }

        public static PorterDuff.Mode getIconTintMode(MenuItem menuItem) {
            return menuItem.getIconTintMode();
        }

        public static int getNumericModifiers(MenuItem menuItem) {
            return menuItem.getNumericModifiers();
        }

        public static CharSequence getTooltipText(MenuItem menuItem) {
            return menuItem.getTooltipText();
        }

        public static MenuItem setAlphabeticShortcut(MenuItem menuItem, char alphaChar,
                int alphaModifiers) {
            return menuItem.setAlphabeticShortcut(alphaChar,alphaModifiers);
        }

        public static MenuItem setContentDescription(MenuItem menuItem,
                CharSequence contentDescription) {
            return menuItem.setContentDescription(contentDescription);
        }

        public static MenuItem setIconTintList(MenuItem menuItem,
                ColorStateList tint) {
            return menuItem.setIconTintList(tint);
        }

        public static MenuItem setIconTintMode(MenuItem menuItem, PorterDuff.Mode tintMode) {
            return menuItem.setIconTintMode(tintMode);
        }

        public static MenuItem setNumericShortcut(MenuItem menuItem, char numericChar,
                int numericModifiers) {
            return menuItem.setNumericShortcut(numericChar,numericModifiers);
        }

        /**
         * Sets both shortcuts with their modifiers in one call. The argument order is numeric
         * char, alphabetic char, numeric modifiers, alphabetic modifiers.
         */
        public static MenuItem setShortcut(MenuItem menuItem, char numericChar,
                char alphaChar, int numericModifiers, int alphaModifiers) {
            return menuItem.setShortcut(numericChar,alphaChar,numericModifiers,
                    alphaModifiers);
        }

        public static MenuItem setTooltipText(MenuItem menuItem,
                CharSequence tooltipText) {
            return menuItem.setTooltipText(tooltipText);
        }
    }
}
