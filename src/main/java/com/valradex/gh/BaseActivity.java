package com.valradex.gh;

import android.app.Activity;

/**
 * Base of every screen. The theme already drops the title bar, since each screen draws its own
 * top bar.
 */
public class BaseActivity extends Activity {

}
