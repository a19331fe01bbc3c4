package ru.belrolia.reader4.event.webview_activity;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the web page screen to close (its toolbar's navigation button).
 */
public class CloseWebView extends BaseEvent {
}
