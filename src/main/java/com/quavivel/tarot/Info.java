/*
 * Shows the info layout, but only when the inherited isOnline check passes.
 */
package com.quavivel.tarot;

import android.os.Bundle;

public class Info extends Tarot {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOnline()) {
            setContentView(R.layout.info);
        }
    }
}
