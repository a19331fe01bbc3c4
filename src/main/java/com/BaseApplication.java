package com;

import android.app.Application;

/**
 * Root of the application classes: WidgetApp and ReaderApp build on it.
 */
public class BaseApplication extends Application {
}
