/*
 * A mutable holder for one settings row. The type is fixed when the row is constructed; every
 * other field starts as null or false and is filled in through its setter.
 */
package com;

/**
 * One row of a settings list: its view type (2 button, 0 switch, 4 header, 5 and 6 spacers) and
 * the texts and state the row shows.
 */
public class SettingsRow implements SettingsItem {
    /**
     * Final, so a row cannot change its view type once an adapter has chosen a holder for it.
     */
    private final int type;
    private String key;
    private String action;
    /**
     * Title, subtitle and value stay null until set; SettingsRowHolder hides the text view of any
     * that is null or empty.
     */
    private String title;
    private String subtitle;
    private String value;
    private boolean checked;

    public SettingsRow(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
