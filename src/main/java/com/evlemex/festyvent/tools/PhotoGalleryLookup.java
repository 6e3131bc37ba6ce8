/*
 * Queries the device's external media store for images added during an event's official
 * start-to-end window and returns a cursor over them ordered by date added.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evlemex.festyvent.model.search.Events;

public class PhotoGalleryLookup {
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    public static Cursor getImagesForEvent(Context context, Events event) {
        // Defaults to descending order, newest first.
        return getImagesForEvent(context, event, true);
    }

    public static Cursor getImagesForEvent(Context context, Events event, boolean desc) {
        String[] projection = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE };
        // DATE_ADDED is in seconds, so the event's millisecond times are divided by 1000; for
        // example, 1,500,000,000,000 ms becomes 1,500,000,000. BETWEEN includes both ends.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Files.FileColumns.DATE_ADDED + " BETWEEN '" + (event.getOfficialStart().getTime() / 1000) + "' AND '" + (event.getOfficialEnd().getTime() / 1000) + "'";
        Uri queryUri = MediaStore.Files.getContentUri("external");

        CursorLoader cursorLoader = new CursorLoader(context, queryUri, projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " " + (desc ? "DESC" : "ASC"));
        // loadInBackground runs the query on the calling thread, and the caller owns the returned
        // cursor and must close it.
        Cursor cursor = cursorLoader.loadInBackground();
        return cursor;
    }
}
