package com.zallalin.aplication.template.helpers;

import com.zallalin.aplication.template.R;

import java.lang.reflect.Field;

/**
 * App-wide values, one shared instance.
 */
public class Constants {

    private static final Constants instance = new Constants();

    public static Constants getInstance() {
        return instance;
    }

    /**
     * Counts the app's drawables named the prefix and a number, with or without "_" between them:
     * frame_1, frame_2 for "frame", pin1, pin2 for "pin".
     */
    public int listNo(String prefix) {
        int count = 0;
        // The whole field name must match, and the prefix goes into the regex as is, so
        // frame_2_big doesn't count.
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().matches(prefix + "_?\\d+")) {
                count++;
            }
        }
        return count;
    }
}
