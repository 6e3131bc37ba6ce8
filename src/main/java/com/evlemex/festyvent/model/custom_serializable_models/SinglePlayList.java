/*
 * Wraps one Spotify album, playlist or track along with an optional title, image, description and
 * content URI read through Gson names. When those fields are empty, the getters fall back to data
 * from the wrapped Spotify object. The album, playlist and track setters each also record the
 * type, so whichever was called last decides what getName and getDescription prefer. getImage
 * ignores the type and checks track, then playlist, then album. A boolean favourites array can be
 * stored alongside.
 */
package com.evlemex.festyvent.model.custom_serializable_models;

import com.evlemex.festyvent.model.event.SpotifyURI;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.PlaylistBase;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.TrackSimple;

/**
 * A single playlist for spotify
 */
public class SinglePlayList {
    private Album album;
    private Playlist playlist;
    private Track track;
    private boolean[] favList;

    public Album getAlbum() {
        return album;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * Set by setAlbum, setPlaylist and setTrack; while it is null, getName and getDescription skip
     * the album and playlist branches and try the track.
     */
    SpotifyTypes type;

    public boolean[] getFavList() {
        return favList;
    }

    public void setFavList(boolean[] favList) {
        this.favList = favList;
    }

    public void setAlbum(Album album) {
        this.album = album;
        this.type = SpotifyTypes.Album;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        this.type = SpotifyTypes.PlayList;
    }

    public void setTrack(Track track) {
        this.track = track;
        this.type = SpotifyTypes.Track;
    }

    public SpotifyTypes getType() {
        return type;
    }

    public String getSong() {
        // Throws NullPointerException if no content URI was set or read.
        return song.getURI();
    }

    public void setSong(String song) {
        this.song = new SpotifyURI(song);
    }

    @SerializedName("contentURI")
    private SpotifyURI song;

    @SerializedName("title")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // A non-empty title wins. Otherwise the name comes from the object that matches the type,
        // then from the track if there is one, and else it is an empty string.
        if (name != null && !name.equals("")) {
            return name;
        }

        if (type == SpotifyTypes.Album && album != null)
            return album.name;

        if (type == SpotifyTypes.PlayList && playlist != null)
            return playlist.name;

        if (track != null)
            return track.name;

        return "";
    }

    @SerializedName("image")
    private String image;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        if (image != null && image.length() > 0) {
            return image;
        }

        // Takes the first image of the track's album, so track.album and its image list must be
        // non-null whenever a track is present.
        if (track != null && track.album.images.size() > 0) {
            return track.album.images.get(0).url;
        }

        if (playlist != null && playlist.images.size() > 0) {
            return playlist.images.get(0).url;
        }

        if (album != null && album.images.size() > 0) {
            return album.images.get(0).url;
        }

        return "";
    }

    @SerializedName("description")
    private String description;

    public String getDescription() {
        if (description != null && !description.equals("")) {
            // Removes anything shaped like an HTML tag, e.g. "<b>Hi</b> there" becomes "Hi there".
            return description.replaceAll("\\<.*?>", "");
        }

        if (type == SpotifyTypes.Album && album != null) {
            // Joins the album artist names with semicolons and no spaces, e.g. A, B, C gives
            // "A;B;C"; an empty artist list gives "".
            String ret = "";
            List<ArtistSimple> artists = album.artists;
            for (int i = 0; i < artists.size(); i++) {
                ret += artists.get(i).name;
                if (i < artists.size() - 1) {
                    ret += ";";
                }
            }
            return ret;
        }

        // For a playlist this returns the playlist description with tags removed, or "" if it has
        // none; the track branch below is never reached.
        if (type == SpotifyTypes.PlayList && playlist != null)
            if (playlist.description != null)
                return playlist.description.replaceAll("\\<.*?>", "");
            else
                return "";

        // Falls back to the track's artists, joined the same way; with no track or no artists the
        // result is "".
        String ret = "";
        if (track != null && track.artists != null) {
            List<ArtistSimple> artists = track.artists;
            for (int i = 0; i < artists.size(); i++) {
                ret += artists.get(i).name;
                if (i < artists.size() - 1) {
                    ret += ";";
                }
            }
        }


        return ret;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public enum SpotifyTypes {
        /**
         * getValue gives fixed codes: Track 0, Album 1, PlayList 2.
         */
        Track(0), Album(1), PlayList(2);
        private final int value;

        SpotifyTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
