package com;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Maps framework menu objects to their wrappers, so each cached object keeps a single wrapper
 * until it is removed or cleared.
 */
public abstract class MenuWrapper {

    /**
     * The {@link Context} in which all menu items will be wrapped.
     */
    public final Context context;

    /**
     * A cache of {@link MenuItem} objects that have passed through this wrapper.
     */
    public WrapperMap<MenuItemWrapper2, MenuItem> menuItemCache;

    /**
     * A cache of {@link SubMenu} objects that have passed through this wrapper.
     */
    public WrapperMap<SubMenuWrapper2, SubMenu> subMenuCache;

    /**
     * @param context  the {@link Context} in which object wrappers will be created.
     */
    public MenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Wraps a {@link MenuItem}. The wrapper returned is cached and associated with the underlying
     * object for future use.
     *
     * @param menuItem the object to be wrapped
     * @return {@code menuItem} if it cannot be wrapped; otherwise, a wrapper object.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Only MenuItemWrapper2 instances are wrapped. Anything else passes through unchanged and
        // uncached.
        if (menuItem instanceof MenuItemWrapper2) {
            MenuItemWrapper2 item = (MenuItemWrapper2) menuItem;
            // Caches are created lazily on first wrap. Until then, removeGroup and removeItem
            // return immediately.
            if (menuItemCache == null) {
                menuItemCache = new WrapperMap<>();
            }
            MenuItem wrappedItem = menuItemCache.get(item);
            if (wrappedItem == null) {
                wrappedItem = new MenuItemWrapper(context, item);
                menuItemCache.put(item, wrappedItem);
            }
            return wrappedItem;
        }
        return menuItem;
    }

    /**
     * Wraps a {@link SubMenu}. The wrapper returned is cached and associated with the underlying
     * object for future use.
     *
     * @param subMenu the object to be wrapped
     * @return {@code subMenu} if it cannot be wrapped; otherwise a wrapper object.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        // Only SubMenuWrapper2 instances are wrapped. Anything else passes through unchanged and
        // uncached.
        if (subMenu instanceof SubMenuWrapper2) {
            SubMenuWrapper2 subMenuWrapper = (SubMenuWrapper2) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new WrapperMap<>();
            }
            SubMenu wrappedMenu = subMenuCache.get(subMenuWrapper);
            if (wrappedMenu == null) {
                wrappedMenu = new SubMenuWrapper(context, subMenuWrapper);
                subMenuCache.put(subMenuWrapper, wrappedMenu);
            }
            return wrappedMenu;
        }
        return subMenu;
    }

    /**
     * Clears the item and submenu wrapper caches.
     */
    public final void clearCache() {
        // A null cache was never created, so there is nothing to clear.
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /**
     * Removes a group of items from the wrapper cache.
     *
     * @param groupId the group identifier to be removed
     */
    public final void removeGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        // removeAt shifts later entries down, so i steps back to recheck the same slot.
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.valueAt(i).getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Removes a single item from the wrapper cache.
     *
     * @param id the item identifier to be removed
     */
    public final void removeItem(int id) {
        if (menuItemCache == null) {
            return;
        }

        // Stops at the first match; other cached entries with the same id remain.
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.valueAt(i).getItemId() == id) {
                menuItemCache.removeAt(i);
                break;
            }
        }
    }
}
