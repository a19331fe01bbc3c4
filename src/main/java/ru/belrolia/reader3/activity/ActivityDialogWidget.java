/*
 * Lets the user choose which feed a home-screen widget shows. A single-choice dialog lists every
 * feed title from the handshake and preselects the one WidgetProvider holds for this widget id.
 * Choosing an item stores that title, refreshes the widget and closes the activity; cancelling the
 * dialog or any setup error simply finishes it.
 */
package ru.belrolia.reader3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.WidgetProvider;
import ru.belrolia.reader3.data.DataHandshake;

public class ActivityDialogWidget extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there is no data then leave this
		if (Loader.Self() == null) {
			finish();
			return;
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("");

			// Falls back to widget id 0 when the extra is missing.
			final int id_widget = getIntent().getIntExtra("id", 0);

			int cur = 0;

			final ArrayList<DataHandshake.DataFeed> list = Loader.Self().GetHandshake().GetAllFeedsList();
			final String[] str = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				str[i] = list.get(i).title;
				// Matching is by title: with no match the first item stays selected, and with
				// duplicates the last match wins.
				if (WidgetProvider.feed(id_widget).equals(str[i]))
					cur = i;
			}

			builder.setSingleChoiceItems(str, cur, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The title itself, not its index, is stored for the widget.
					WidgetProvider.setFeed(id_widget, str[item]);
					WidgetProvider.Update(id_widget);
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ActivityDialogWidget.this.finish();
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ActivityDialogWidget.this.finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
}
