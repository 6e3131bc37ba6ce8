/*
 * Map tile provider that serves the event map's tiles from the app's assets, one PNG per tile at
 * tiles/{zoom}/{x}/{y}.png (the usual slippy-map layout). Tiles that are not bundled give NO_TILE.
 */
package com.evlemex.festyvent;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomMapTileProvider implements TileProvider {

    /**
     * Width and height reported for every tile. The PNG's own size is never read, so these numbers
     * are what the map is told.
     */
    private static final int TILE_SIZE = 256;
    private static final int BUFFER_SIZE = 16 * 1024;

    private AssetManager assets;

    public CustomMapTileProvider(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // readTileImage gives null when the asset cannot be opened or read. That becomes NO_TILE,
        // so the map draws nothing at that spot.
        byte[] image = readTileImage(x, y, zoom);
        if (image == null) {
            return NO_TILE;
        }
        return new Tile(TILE_SIZE, TILE_SIZE, image);
    }

    private byte[] readTileImage(int x, int y, int zoom) {
        InputStream in = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            in = assets.open(getTileFilename(x, y, zoom));
            int nRead;
            byte[] data = new byte[BUFFER_SIZE];

            // Reads in 16 KB chunks until read returns -1. Only nRead bytes of each chunk are
            // copied, because the last chunk is usually partial.
            while ((nRead = in.read(data, 0, BUFFER_SIZE)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // in is still null when open failed, so there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String getTileFilename(int x, int y, int zoom) {
        // For example, x=3, y=5, zoom=17 gives tiles/17/3/5.png.
        return "tiles/" + zoom + "/" + x + "/" + y + ".png";
    }
}
