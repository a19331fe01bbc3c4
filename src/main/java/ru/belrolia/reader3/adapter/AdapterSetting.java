/*
 * Builds one row view per setting in a settings list, choosing the layout and behaviour from the
 * part of the setting's type string before the first '|'. Check types show a check box whose state
 * is written back as "true" or "false". Selectors open a single-choice dialog whose options are
 * the remaining '|' parts, and multi-selectors toggle entries of a serialized boolean array. Text
 * settings open an edit dialog with optional mail or phone input. Every change goes straight into
 * the DataSetting through SetValue, and rows are never reused: each getView inflates a new view,
 * and setTextView applies the shared label styling.
 */
package ru.belrolia.reader3.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import rianvova.ActivityContent;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.SettingHelper;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.ui.UiDialogList;

public class AdapterSetting extends BaseAdapter {
    /**
     * The settings passed in, held by reference; rows write their changes straight into these
     * objects.
     */
    private ArrayList<DataSettingGroup.DataSetting> mArray;
    private LayoutInflater mInflater;
    
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile( "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+" );

    public AdapterSetting(Context context, ArrayList<DataSettingGroup.DataSetting> arrayList) {
        try {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mArray = arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    static class ViewHolder {
        TextView text;
    }

    @Override
    public int getCount() {
        int result = 0;
        try {
            result = mArray.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        try {
            result = mArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            // On a bad position, the Integer 0 is returned in place of a setting.
            result = 0;
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Styles the name and value labels shared by the row layouts. It sets the name text, enlarges
     * text and padding on devices that are not phones, switches the name to the light text colour
     * on the black screen, and gives the value label the app's text typeface.
     */
    private void setTextView(View v, final DataSettingGroup.DataSetting data)
    {
        int color_text = ReaderApplication.Self().getResources().getColor(R.color.text_for_black);
        boolean is_black = Loader.Self() != null && Loader.Self().GetIsBlackScreen();

        TextView name = ((TextView)v.findViewById(R.id.textView_settingname));
        name.setText(data.nam);
        if (!Vova.Utils.IsPhone())
        {
            // The size is computed in real pixels by Q.getRealSize and divided by Q.getScale
            // before setTextSize. The same pixel size is reused as the top and bottom padding of
            // the name.
            int text_size = (int)Q.getRealSize(18);
            int text_padding = (int)Q.getRealSize(15);
            name.setTextSize(text_size / Q.getScale());
            name.setPadding(text_padding, text_size, 0, text_size);
        }
        if (is_black)
            try {
                ((TextView)v.findViewById(R.id.textView_settingname)).setTextColor(color_text);
            } catch (Exception e) {
            }
            
            
        // If the inflated layout has no value label, findViewById gives null and the caught
        // exception skips the value styling.
        try
        {
            TextView value = (TextView)v.findViewById(R.id.textView_settingvalue);
            value.setTypeface(Loader.GetTypefaceText());
            if (!Vova.Utils.IsPhone())
            {
                int text_size = (int)Q.getRealSize(18);
                value.setTextSize(text_size / Q.getScale());
            }
        }
        catch (Exception e)
        {
            
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        try {
            // The type string holds the kind and its options separated by '|'. For example,
            // "selector|A|B|C" gives parts {"selector","A","B","C"} and type "selector".
            final DataSettingGroup.DataSetting data = mArray.get(position);
            final String[] parts = data.type.split("\\|");
            String type = parts[0];
            
            int color_text = ReaderApplication.Self().getResources().getColor(R.color.text_for_black);
            // Read once per row, so the row's colours follow the theme that was active when the
            // row was built.
            final boolean is_black = Loader.Self() != null && Loader.Self().GetIsBlackScreen();

            if (type.equals("check") || type.equals("checkbox")) {
                
                // "check" uses the draggable layout and "checkbox" the plain one; both share the
                // same check box and click handling.
                if (type.equals("check"))
                    view = mInflater.inflate(R.layout.article_settingcheck_drag, null);
                else
                    view = mInflater.inflate(R.layout.article_settingcheck, null);
                final CheckBox check = (CheckBox) view.findViewById(R.id.checkBox_settingvalue);
                RelativeLayout frame = (RelativeLayout) view.findViewById(R.id.frame_settingcheckclick);
                
                // The stored value is applied before the listener below is attached, so loading it
                // does not write it back through SetValue. Because Boolean.parseBoolean is used,
                // anything other than "true" (ignoring case) shows as unchecked.
                check.setChecked(Boolean.parseBoolean(data.GetValue().toString()));

                // A click anywhere on the row toggles the box; the change listener then fires too,
                // and both store the same string.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        check.setChecked(!check.isChecked());
                        data.SetValue(String.valueOf(check.isChecked()));
                    }
                });
                
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        data.SetValue(String.valueOf(buttonView.isChecked()));
                    }
                });
                
                // The plain check-box row hides the anchor image that the "check" layout keeps
                // visible.
                if (type.equals("checkbox"))
                {
                    ((ImageView)view.findViewById(R.id.frame_anchor)).setVisibility(View.GONE);
                }
                setTextView(view, data);
            } else if (type.equals("selector")) {
                view = mInflater.inflate(R.layout.article_settingselector, null);
                setTextView(view, data);

                final TextView value = (TextView) view.findViewById(R.id.textView_settingvalue);
                if (is_black)
                    value.setTextColor(color_text);
                value.setText((CharSequence) data.GetValue());
                
                final boolean blackTheme = is_black;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is themed from ActivityContent.Self() rather than from the
                        // row's context, using the black or light style captured when the row was
                        // built.
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper( ActivityContent.Self(), blackTheme ? R.style.AlertDialogCustom_black : R.style.AlertDialogCustom));
                        builder.setTitle("");
                        // The options are the parts after the type. With parts
                        // {"selector","A","B","C"} and a stored value "B", labels is {"A","B","C"}
                        // and current is 1. If no option equals the value, the first option (index
                        // 0) is preselected.
                        final String[] labels = new String[parts.length - 1];
                        int current = 0;
                        for (int i = 1; i < parts.length; i++) {
                            labels[i - 1] = parts[i];
                            if ((data.GetValue()).equals(parts[i]))
                                current = i - 1;
                        }
                        final int g_current = current; 
                        

                        final BaseAdapter adapter = new BaseAdapter() {
                            
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = null;

                                // Padding of 15 is converted from dp to pixels with the screen
                                // density, for example 45 px at density 3.
                                float scale = ReaderApplication.Self().getResources().getDisplayMetrics().density;
                                
                                TextView tv = new TextView(v.getContext());
                                tv.setText(labels[position]);
                                tv.setTextSize(18);
                                tv.setPadding((int)(15 * scale), (int)(15 * scale), 0, (int)(15 * scale));
                                if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
                                    tv.setBackgroundResource(R.drawable.button_highlight_black);
                                    tv.setTextColor(0xFFFFFFFF);
                                } else {
                                    tv.setBackgroundResource(R.drawable.button_highlight_white);
                                    tv.setTextColor(0xFF000000);
                                }
                                
                                
                                
                                // The preselected option is drawn in the foreground colour,
                                // overriding the black or white text set above.
                                if (position == g_current)
                                    tv.setTextColor(v.getResources().getColor(R.color.foreground));
                                
                                view = tv;
                                return view;
                            }
                            
                            @Override
                            public long getItemId(int position) {
                                return 0;
                            }
                            
                            @Override
                            public Object getItem(int position) {
                                return null;
                            }
                            
                            @Override
                            public int getCount() {
                                return labels.length;
                            }
                        };
                        // Picking the option already stored does nothing and leaves the dialog
                        // open. Only a different choice stores the value, updates the row text and
                        // dismisses the dialog.
                        builder.setSingleChoiceItems(adapter, g_current, new DialogInterface.OnClickListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                if (!data.GetValue().toString().equals(labels[item])) {
                                    
                                    // For the setting whose id equals this literal, a
                                    // language-change event is sent with the old value before
                                    // SetValue replaces it.
                                    if (data.id.equals("Язык"))
                                        SettingHelper.Event(S.EVENT_CHANGE_LANG, data.GetValue().toString());
                                    
                                    data.SetValue(labels[item]);
                                    value.setText(labels[item]);
                                    try
                                    {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                }
                            }
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();

                    }
                });
            } else if (type.equals("selector_multi")) {
                view = mInflater.inflate(R.layout.article_settingselector, null);
                setTextView(view, data);

                // The stored value is a serialized boolean array with one flag per option, in the
                // same order as labels. Clicks update this same array in place and write it back
                // after each toggle.
                final boolean[] clicked = (boolean[])Vova.Utils.StringToObject(data.value.toString());
                
                final TextView value = (TextView) view.findViewById(R.id.textView_settingvalue);
                value.setText("");
                
                final boolean blackTheme = is_black;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper( v.getContext(), blackTheme ? R.style.AlertDialogCustom_black : R.style.AlertDialogCustom));
                        final String[] labels = new String[parts.length - 1];
                        int current = 0;
                        for (int i = 1; i < parts.length; i++) {
                            labels[i - 1] = parts[i];
                            if ((data.GetValue()).equals(parts[i]))
                                current = i - 1;
                        }
                        
                        final BaseAdapter adapter = new BaseAdapter() {
                            
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = null;
                                
                                // Options rejected by the setting's constraint are drawn as an
                                // empty View, so they show no visible text.
                                if (data.constraint != null &&  !data.constraint.isValid(labels[position]))
                                {
                                    
                                    view = new View(v.getContext());
                                } else
                                {

                                    float scale = ReaderApplication.Self().getResources().getDisplayMetrics().density;
                                    
                                    TextView tv = new TextView(v.getContext());
                                    tv.setText(labels[position]);
                                    tv.setTextSize(18);
                                    tv.setPadding((int)(15 * scale), (int)(15 * scale), 0, (int)(15 * scale));
                                    if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
                                        tv.setBackgroundResource(R.drawable.button_highlight_black);
                                        tv.setTextColor(0xFFFFFFFF);
                                    } else {
                                        tv.setBackgroundResource(R.drawable.button_highlight_white);
                                        tv.setTextColor(0xFF000000);
                                    }
                                    
                                    // Dim the items that are not selected
                                    if (clicked[position] == false)
                                    {
                                        if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
                                            tv.setTextColor(0xFF444444);
                                        } else {
                                            tv.setTextColor(0xFFBBBBBB);
                                        }
                                    }
                                    
                                    view = tv;
                                }
                                return view;
                            }
                            
                            @Override
                            public long getItemId(int position) {
                                return 0;
                            }
                            
                            @Override
                            public Object getItem(int position) {
                                return null;
                            }
                            
                            @Override
                            public int getCount() {
                                return labels.length;
                            }
                        };
                            
                        // Each tap flips that option's flag, redraws the list and stores the whole
                        // array again. There is no confirm step, and the dialog stays open for
                        // further taps.
                        final UiDialogList dialog = new UiDialogList(v.getContext(), adapter, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                clicked[position] = !clicked[position];
                                adapter.notifyDataSetChanged();
                                data.SetValue(Vova.Utils.ObjectToString(clicked));
                            }
                            
                            
                        });
                        // The list is the dialog's only content; no title or buttons are set on
                        // this builder.
                        builder.setView(dialog);
                        final AlertDialog alert = builder.create();
                        alert.show();

                    }
                });
                
            } else if (type.equals("text")) {
                view = mInflater.inflate(R.layout.article_settingselector, null);
                setTextView(view, data);

                final TextView value = (TextView) view.findViewById(R.id.textView_settingvalue);
                value.setText((CharSequence) data.GetValue());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built on ActivityContent.Self() with the setting's name as the title,
                        // and prefilled with the current value below.
                        final Dialog dialog = new Dialog(ActivityContent.Self());
                        dialog.setTitle(data.nam);
                        dialog.setContentView(R.layout.dialog_textsetting);
                        Button b_ok = (Button) dialog.findViewById(R.id.button_ok);
                        Button b_cancel = (Button) dialog.findViewById(R.id.button_cancel);
                        final EditText edit_tax = (EditText) dialog.findViewById(R.id.editText_tax);
                        
                        edit_tax.setText(data.GetValue().toString());
                        // A second part selects the keyboard: "text|mail" gives e-mail input and
                        // "text|phone" a phone pad. Plain "text" or any other option keeps the
                        // layout's default input type.
                        if (parts.length > 1)
                        {
                            if (parts[1].equals("mail"))
                                edit_tax.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            else if (parts[1].equals("phone"))
                                edit_tax.setInputType(InputType.TYPE_CLASS_PHONE);
                            
                        }
                                
                        
                        b_cancel.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                
                            }
                        });

                        b_ok.setOnClickListener(new View.OnClickListener() {

                            
                            @Override
                            public void onClick(View v) {
                                
                                // For mail settings, text that fails EMAIL_ADDRESS_PATTERN is
                                // ignored and the dialog stays open, with no message shown.
                                if (parts.length > 1)
                                {
                                    if (parts[1].equals("mail"))
                                    {
                                        if (!EMAIL_ADDRESS_PATTERN.matcher(edit_tax.getText().toString()).matches())
                                            return;
                                    }
                                    
                                }
                                // A failure while storing or showing the new value is swallowed,
                                // and the dialog stays open.
                                try {
                                    data.SetValue(edit_tax.getText().toString());
                                    value.setText((CharSequence) data.GetValue());
                                    try
                                    {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                        
                        dialog.show();

                    }
                });
            } else if (type.equals("title")) {
                // Title rows get only the name styling and no click handling.
                view = mInflater.inflate(R.layout.article_settingtitle, null);
                setTextView(view, data);
            } else
            {
                // Any unknown type falls back to the plain layout with just the name styling, so
                // it shows as a row that does nothing when tapped.
                view = mInflater.inflate(R.layout.article_settingnull, null);
                setTextView(view, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building a row, such as a missing view id or a value of an
            // unexpected type, yields an empty view instead of an exception.
            view = new View(parent.getContext());
        }
        return view;

    }
}
