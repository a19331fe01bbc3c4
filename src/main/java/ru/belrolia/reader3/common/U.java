package ru.belrolia.reader3.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ru.belrolia.reader3.ui.UiPopupHelp;
import ru.belrolia.reader3.ui.UiPopupOne;

/**
 * The first-run help popups over the list screen and over the article screen. The first tap on OK
 * shows the help's second page, the next closes it; while open, Back is sent to it as an event.
 */
public class U {
	public static void Popup(Activity aActivity, View aAnchor) {
		final UiPopupHelp help = new UiPopupHelp(aActivity);
		Show(aAnchor, help, S.EVENT_MAINPAGES_POPUP_ON, S.EVENT_MAINPAGES_POPUP_OFF, new Pages() {
			@Override
			public void Second() {
				help.showSecondPage();
			}

			@Override
			public void Set(PopupWindow aWindow, View.OnClickListener aOk) {
				help.setPopup(aWindow);
				help.setOnClickOk(aOk);
			}
		});
	}

	public static void PopupOne(Activity aActivity, View aAnchor) {
		final UiPopupOne one = new UiPopupOne(aActivity);
		Show(aAnchor, one, S.EVENT_ONE_POPUP_ON, S.EVENT_ONE_POPUP_OFF, new Pages() {
			@Override
			public void Second() {
				one.showSecondPage();
			}

			@Override
			public void Set(PopupWindow aWindow, View.OnClickListener aOk) {
				one.setPopup(aWindow);
				one.setOnClickOk(aOk);
			}
		});
	}

	interface Pages {
		void Second();

		void Set(PopupWindow aWindow, View.OnClickListener aOk);
	}

	static void Show(View aAnchor, View aContent, int aOn, final int aOff, final Pages aPages) {
		final PopupWindow window = new PopupWindow(aContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		aPages.Set(window, new View.OnClickListener() {
			boolean second;

			@Override
			public void onClick(View v) {
				if (!second) {
					second = true;
					aPages.Second();
				} else {
					window.dismiss();
					rianvova.SettingHelper.Event(aOff, null);
				}
			}
		});
		window.showAtLocation(aAnchor, Gravity.CENTER, 0, 0);
		rianvova.SettingHelper.Event(aOn, null);
	}
}
