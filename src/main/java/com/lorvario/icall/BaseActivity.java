package com.lorvario.icall;

import android.app.Activity;

/**
 * Base of the tab activities MainTabActivity hosts.
 */
public class BaseActivity extends Activity {

}
