/*
 * Shows a settings group's name as one row: the constructor inflates the row layout into itself
 * and keeps its name view, and Set copies the group's name into it.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.data.DataSettingGroup;

/** A row of the settings screen naming a settings group. */
public class UiSettingGroup extends RelativeLayout {
	final TextView name;

	public UiSettingGroup(Context context) {
		super(context);
		// Inflation must come before findViewById, which looks the name view up among the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.article_settinggroup, this);
		name = (TextView) findViewById(R.id.textView_settinggroupname);
	}

	public void Set(DataSettingGroup aGroup) {
		name.setText(aGroup.name);
	}
}
