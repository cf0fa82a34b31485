/*
 * Checks that YyContentProvider keeps a single row per table. Inserting a second person replaces
 * the first, and the channel value inserted under the column "channel" is read back as
 * "channel_id". The provider is registered with Robolectric under its authority and driven through
 * the application's ContentResolver.
 */
package com.melvifen.discout.contentprovider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps keep one person and one channel row in the shared database. */
@RunWith(RobolectricTestRunner.class)
public class YyContentProviderTest {

    @Test
    public void insertTwiceKeepsOneUpdatedRow() {
        // Registering the provider under this authority lets the content URIs below resolve to it.
        Robolectric.setupContentProvider(YyContentProvider.class, "com.melvifen.jzq.db");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri person = Uri.parse("content://com.melvifen.jzq.db/person");
        Uri channel = Uri.parse("content://com.melvifen.jzq.db/channel");

        resolver.insert(person, personValues("13800000000", "old"));
        // The second insert has different values, and the count of 1 below shows it replaced the
        // first row rather than adding one.
        resolver.insert(person, personValues("13900000000", "new"));
        ContentValues ch = new ContentValues();
        ch.put("channel", "official");
        resolver.insert(channel, ch);

        try (Cursor c = resolver.query(person, new String[]{"phone", "password"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("13900000000", c.getString(0));
            assertEquals("new", c.getString(1));
        }
        // The value was inserted as "channel" but is queried as "channel_id".
        try (Cursor c = resolver.query(channel, new String[]{"channel_id"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("official", c.getString(0));
        }
    }

    private static ContentValues personValues(String phone, String password) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("password", password);
        return values;
    }
}
