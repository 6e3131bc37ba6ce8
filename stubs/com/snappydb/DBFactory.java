/* Stand-in for SnappyDB (com.snappydb), whose native store does not load on a JVM:
   opens a file-backed key-value store in a folder under the app's files directory. */
package com.snappydb;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;

import java.io.File;

public class DBFactory {

    private static final String DEFAULT_NAME = "snappydb";

    private DBFactory() {
    }

    public static DB open(Context context, Kryo... kryo) throws SnappydbException {
        return open(context, DEFAULT_NAME, kryo);
    }

    public static DB open(Context context, String dbName, Kryo... kryo) throws SnappydbException {
        if (context == null || dbName == null || dbName.length() == 0) {
            throw new SnappydbException("A context and a database name are needed");
        }
        File dir = new File(context.getFilesDir(), dbName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Cannot create database folder " + dir);
        }
        return new DB(dir, kryo != null && kryo.length > 0 ? kryo[0] : null);
    }
}
