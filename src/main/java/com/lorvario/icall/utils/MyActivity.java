/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.lorvario.icall.utils;

import android.app.Activity;

public class MyActivity extends Activity{

}
