/*
 * A popup content view with two help frames, an OK image and two UiGenreButton samples filled from
 * the layout and shown in their unselected state. The owner supplies the PopupWindow through
 * setPopup and the OK action through setOnClickOk. handle answers S.EVENT_MAINPAGES_BACK_POPUP_ON
 * by performing a click on the OK image, so the back event runs the same listener as OK.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import rianvova.A;
import rianvova.Q;
import rianvova.SettingHelper;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.S;

/**
 * A two-step help popup. showSecondPage fades the first frame out over 300 ms and the second in over
 * 800 ms.
 */
public class UiPopupHelp extends SettingHelper.BindedRelativeLayout {

	ImageView image_ok;
	RelativeLayout frame_help1;
	RelativeLayout frame_help2;
	PopupWindow popupWindow;
	
	public UiPopupHelp(Context context) {
		super(context);
		inflate(context, R.layout.ui_popup_help, this);
		
		image_ok=(ImageView) findViewById(R.id.image_popup_help_ok);
		frame_help1=(RelativeLayout) findViewById(R.id.frame_popup_help1);
		frame_help2=(RelativeLayout) findViewById(R.id.frame_popup_help2);
		
		UiGenreButton button_fav=(UiGenreButton)findViewById(R.id.button_popup_help_fav);		 
		UiGenreButton button_set=(UiGenreButton)findViewById(R.id.button_popup_help_settings);
		button_fav.SetValues(R.drawable.menustar_on, R.drawable.menustar, Q.getStr(R.string.favorites), null, null);
		button_set.SetValues(R.drawable.settings_on, R.drawable.settings, Q.getStr(R.string.settings), null, null);
		
		button_fav.SetUnselected();
		button_set.SetUnselected();
	}

	public void setOnClickOk (View.OnClickListener ocl) {
		image_ok.setOnClickListener(ocl);
	}

	public void setPopup (PopupWindow p) {
		popupWindow=p;
	}
	
	public void showSecondPage () {
		A.fadeout(frame_help1, 300);
		A.fadein(frame_help2, 800);
	}

	@Override
	public void handle(Integer eventType, Object value) {
		// Ignored until setPopup has supplied a window.
		if (S.EVENT_MAINPAGES_BACK_POPUP_ON == eventType && popupWindow!=null) {
			image_ok.performClick();
		}
	}


}
