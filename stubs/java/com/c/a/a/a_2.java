// Stand-in for an obfuscated outside class that the start screen creates and calls once. Nothing
// in the app's code tells what it does, so this stand-in does nothing.
package com.c.a.a;

import android.app.Activity;

public class a_2 {

    public a_2(Activity activity) {
    }

    public void a() {
    }
}
