/* Stand-in for the GetSocial SDK's start-up provider (im.getsocial.sdk), which no registry serves:
 * declared in the app's manifest, it is created when the app's process starts and starts the SDK
 * (GetSocial.init). It holds no data. */
package im.getsocial.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class GetSocialInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        GetSocial.init();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
