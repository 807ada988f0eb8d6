/*
 * Supplies the body typeface, plain system sans-serif; Main bolds it for headlines.
 */
package com.prileren.connect;

import android.content.Context;
import android.graphics.Typeface;

public class FontClass {

    /**
     * The typeface of body text.
     */
    public static Typeface Body(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
