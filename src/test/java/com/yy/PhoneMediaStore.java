/*
 * A Robolectric shadow of MediaStore.Images.Media whose insertImage never reads the file. It calls
 * onInsert, appends the path to a static list and returns a content URI numbered by the size of
 * that list.
 */
package com.yy;

import android.content.ContentResolver;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The phone's media store, which Robolectric's legacy bitmap decoding can't feed (SDK 35's
 * insertImage decodes the file): it records each image handed to it. Used by the start command
 * and the tests.
 */
@Implements(MediaStore.Images.Media.class)
public class PhoneMediaStore {
    /**
     * Never cleared in this class, so the numbering keeps counting up across calls.
     */
    static final List<String> inserted = new ArrayList<>();
    /** The start command prints each image as it comes. */
    static Consumer<String> onInsert = path -> { };

    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
        onInsert.accept(imagePath);
        inserted.add(imagePath);
        // The first insert returns …/media/1 and the second returns …/media/2.
        return "content://media/external/images/media/" + inserted.size();
    }
}
