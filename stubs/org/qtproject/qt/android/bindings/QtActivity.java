// Stand-in for Qt for Android's QtActivity (not served): a plain Activity, without Qt's loader.
package org.qtproject.qt.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
