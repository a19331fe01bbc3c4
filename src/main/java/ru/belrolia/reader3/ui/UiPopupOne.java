/*
 * A popup content view with two frames and an OK image, built like the help popup but without
 * sample buttons. handle turns S.EVENT_ONE_BACK_POPUP_ON into a click on the OK image, once
 * setPopup has supplied a window.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import rianvova.A;
import rianvova.SettingHelper;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.S;

public class UiPopupOne extends SettingHelper.BindedRelativeLayout {

	ImageView image_ok;
	RelativeLayout frame_one1;
	RelativeLayout frame_one2;
	PopupWindow popupWindow;
	
	public UiPopupOne(Context context) {
		super(context);
		inflate(context, R.layout.ui_popup_one, this);
		
		image_ok=(ImageView) findViewById(R.id.image_popup_one_ok);
		frame_one1=(RelativeLayout) findViewById(R.id.frame_popup_one1);
		frame_one2=(RelativeLayout) findViewById(R.id.frame_popup_one2);			
	}

	public void setOnClickOk (View.OnClickListener ocl) {
		image_ok.setOnClickListener(ocl);
	}

	public void setPopup (PopupWindow p) {
		popupWindow=p;
	}
	
	/**
	 * The first frame goes to A.fadeout with 300 and the second to A.fadein with 800.
	 */
	public void showSecondPage () {
		A.fadeout(frame_one1, 300);
		A.fadein(frame_one2, 800);
	}

	@Override
	public void handle(Integer eventType, Object value) {
		if (S.EVENT_ONE_BACK_POPUP_ON == eventType && popupWindow!=null) {
			image_ok.performClick();
		}
	}


}
