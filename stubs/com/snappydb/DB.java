/* Stand-in for SnappyDB (com.snappydb), whose native store does not load on a JVM:
   a key-value store keeping one file per key in its folder (file name = SHA-1 of the key;
   the file holds the key, then the value written with this database's Kryo instance).
   Data stays on disk across close/reopen. */
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every call that takes a key, and findKeys, first checks that the database is open, so after
 * close or destroy they throw SnappydbException; close itself leaves the files in place. A put
 * writes the key and value to a temporary file and renames it over the key's file. A read skips
 * the stored key and decodes the value, and a missing file gives "Key not found". findKeys opens
 * each .kv file in the folder to read its key, keeps those with the prefix and sorts them. getLong
 * accepts only a stored Long.
 */
public class DB {

    private static final String SUFFIX = ".kv";

    private final File dir;
    private final Kryo kryo;
    private boolean open = true;

    DB(File dir, Kryo kryo) {
        this.dir = dir;
        if (kryo == null) {
            kryo = new Kryo();
            // Use no-arg constructors where they exist, otherwise build objects without one.
            Kryo.DefaultInstantiatorStrategy strategy = new Kryo.DefaultInstantiatorStrategy();
            strategy.setFallbackInstantiatorStrategy(new StdInstantiatorStrategy());
            kryo.setInstantiatorStrategy(strategy);
        }
        this.kryo = kryo;
    }

    public Kryo getKryoInstance() {
        return kryo;
    }

    public synchronized void put(String key, Object value) throws SnappydbException {
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("Value for key " + key + " is null");
        }
        write(key, value);
    }

    public synchronized void putLong(String key, long value) throws SnappydbException {
        checkKey(key);
        write(key, Long.valueOf(value));
    }

    public synchronized <T> T get(String key, Class<T> className) throws SnappydbException {
        return getObject(key, className);
    }

    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        Object value = read(key);
        if (!className.isInstance(value)) {
            throw new SnappydbException("Value for key " + key + " is a " + value.getClass().getName()
                    + ", not a " + className.getName());
        }
        return className.cast(value);
    }

    public synchronized long getLong(String key) throws SnappydbException {
        Object value = read(key);
        if (!(value instanceof Long)) {
            throw new SnappydbException("Value for key " + key + " is not a long");
        }
        return (Long) value;
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        checkKey(key);
        return fileFor(key).isFile();
    }

    public synchronized void del(String key) throws SnappydbException {
        checkKey(key);
        File file = fileFor(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Cannot delete key " + key);
        }
    }

    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        checkOpen();
        if (prefix == null) {
            throw new SnappydbException("Prefix is null");
        }
        List<String> keys = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(SUFFIX)) {
                    continue;
                }
                String key = readKey(file);
                if (key != null && key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys);
        return keys.toArray(new String[keys.size()]);
    }

    public synchronized void close() {
        open = false;
    }

    public synchronized void destroy() throws SnappydbException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        open = false;
    }

    private void write(String key, Object value) throws SnappydbException {
        File file = fileFor(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        Output output = null;
        try {
            output = new Output(new FileOutputStream(tmp));
            output.writeString(key);
            kryo.writeClassAndObject(output, value);
            output.close();
            output = null;
            if (!tmp.renameTo(file) && !(file.delete() && tmp.renameTo(file))) {
                throw new SnappydbException("Cannot store key " + key);
            }
        } catch (IOException e) {
            throw new SnappydbException("Cannot store key " + key + ": " + e.getMessage(), e);
        } catch (KryoException e) {
            throw new SnappydbException("Cannot serialize key " + key + ": " + e.getMessage(), e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (KryoException ignored) {
                }
            }
            tmp.delete();
        }
    }

    private Object read(String key) throws SnappydbException {
        checkKey(key);
        File file = fileFor(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key not found: " + key);
        }
        Input input = null;
        try {
            input = new Input(new FileInputStream(file));
            input.readString();
            Object value = kryo.readClassAndObject(input);
            if (value == null) {
                throw new SnappydbException("Key not found: " + key);
            }
            return value;
        } catch (IOException e) {
            throw new SnappydbException("Cannot read key " + key + ": " + e.getMessage(), e);
        } catch (KryoException e) {
            throw new SnappydbException("Cannot deserialize key " + key + ": " + e.getMessage(), e);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    private String readKey(File file) {
        Input input = null;
        try {
            input = new Input(new FileInputStream(file));
            return input.readString();
        } catch (IOException e) {
            return null;
        } catch (KryoException e) {
            return null;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    private void checkKey(String key) throws SnappydbException {
        checkOpen();
        if (key == null || key.length() == 0) {
            throw new SnappydbException("Key is empty");
        }
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed");
        }
    }

    private File fileFor(String key) throws SnappydbException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.append(SUFFIX).toString());
        } catch (Exception e) {
            throw new SnappydbException("Cannot name key " + key, e);
        }
    }
}
