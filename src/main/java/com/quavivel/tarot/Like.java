/*
 * Shows the like layout only while a connected network is reported; offline the screen's content
 * stays empty.
 */
package com.quavivel.tarot;

import android.os.Bundle;

public class Like extends Tarot {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOnline()) {
            setContentView(R.layout.like);
        }
    }
}
