/*
 * Models a performance that groups several artist entries and exposes its own bio, links and
 * images alongside those of each artist. Indexed methods treat index 0 as the performance itself
 * and index n as the artist at position n-1 in the artist list. Image and link lookups match a
 * role or name without regard to case. The cell image falls back from the performance, to the
 * primary artist, and then to the first artist by name that has one. sortArtists replaces the list
 * with a sorted copy, so it changes which artist each index from 1 upward refers to.
 */
package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.tools.ArtistListInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Performances implements ArtistListInterface, AttendingListingInterface {
    private long id;
    private String bio;
    private String name;
    private String idString;
    private String soundcloudUrl;

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    /**
     * Backs indexes 1 to getSize()-1. Its order decides which artist an index reaches.
     */
    private ArrayList<Artists> artists;
    private ArrayList<URL> urls;
    /**
     * Starts as an empty list, so role lookups find nothing rather than failing before setImages
     * is called.
     */
    private ArrayList<Images> images = new ArrayList<>();

    public ArrayList<Images> getImages() {
        return images;
    }

    public void setImages(ArrayList<Images> images) {
        this.images = images;
    }

    //GETTERS & SETTERS
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBio() {
        return this.bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public ArrayList<Artists> getArtists(){
        return this.artists;
    }

    public void setArtists(ArrayList<Artists> artists){
        this.artists = artists;
    }

    public String getName(){
        return name;
    }

    /**
     * Merges genres from every artist, keeping the order of first appearance and skipping artists
     * with no Artist or no genres. For example, [rock, pop] and [pop, jazz] give [rock, pop,
     * jazz].
     */
    public ArrayList<String> getGenres(){
        ArrayList<String> genres = new ArrayList<String>();
        for(Artists artist : artists){
            if(artist.getArtist() != null) {
                if (artist.getArtist().getGenres() != null) {
                    for (String genre : artist.getArtist().getGenres()) {
                        if (!genres.contains(genre)) genres.add(genre);
                    }
                }
            }
        }
        return genres;
    }

    public Images getCellImage(){
        return getArtistCellImage();
    }

    public void setName(String name){
        this.name = name;
    }

    public ArrayList<URL> getUrls() {
        return this.urls;
    }

    public void setUrls(ArrayList<URL> urls) {
        this.urls = urls;
    }

    /**
     * Returns the first URL whose name equals type, ignoring case, or null if none matches. For
     * example, "facebook" finds a URL named "FACEBOOK".
     */
    public URL getUrl(String type){
        //Loop through the URL's and return the one that matches the type in the name
        for(int i = 0; i < this.urls.size(); ++i) {
            if(this.urls.get(i).getName().toUpperCase().equals(type.toUpperCase())) {
                return this.urls.get(i);
            }
        }
        return null;
    }

    /**
     * Returns only the first image with that role, or null when the list is null or nothing
     * matches.
     */
    public Images getImage(String type){
        //Loop through the Images and return the one that matches the type in the role
        if(images != null){
            for(int i = 0; i < this.images.size(); ++i) {
                if(this.images.get(i).getRole().toUpperCase().equals(type.toUpperCase())) {
                    return this.images.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Unlike getImage(String), collects every matching image in list order and returns an empty
     * list when none match.
     */
    public List<Images> getImages(String type){
        //Loop through the Images and return the ones that match the type in the role
        List<Images> images_returned = new ArrayList<Images>();
        for(int i = 0; i < this.images.size(); ++i) {
            if(this.images.get(i).getRole().toUpperCase().equals(type.toUpperCase())) {
                images_returned.add(this.images.get(i));
            }
        }
        return images_returned;
    }

    /**
     * Puts the performance's own MEDIA_IMAGE images first, then each artist's media images in
     * artist-list order.
     */
    public List<Images> getMediaImages(){
        List<Images> images_returned = this.getMediaImages(0);
        for(Artists artists : this.artists) {
            images_returned.addAll(artists.getArtist().getMediaImages(0));
        }
        return images_returned;
    }

    public Images getArtistCellImage() {
        // The performance's own ARTIST_CELL image takes priority over any artist image.
        Images img = getImage("ARTIST_CELL");
        Artist primary_artist;
        if(img == null){
            primary_artist = getPrimaryArtist();
            if(primary_artist != null) img = primary_artist.getImage("ARTIST_CELL");
        }
        if(img == null){
            // Sorts a copy so the stored artist order, which the indexed methods depend on, is
            // left unchanged.
            List<Artists> arts = new ArrayList<>(getArtists());
            Collections.sort(arts, new ArtistNameComparator());
            for(Artists artist : arts){
                img = artist.getArtist().getImage("ARTIST_CELL");
                if(img != null) break;
            }
        }
        return img;
    }
    /**
     * The value is whatever setSoundcloudUrl stored. Nothing is searched.
     */
    public String searchForSoundcloud() {
        //Performances just return the soundcloudUrl if it exists.
        return soundcloudUrl;
    }

    /**
     * Matches on the wrapped Artist's id and returns the Artists entry, or null if no artist has
     * that id.
     */
    public Artists getArtist(long id){
        for(int i = 0; i < this.artists.size(); ++i) {
            if(id == this.artists.get(i).getArtist().getId()) {
                return this.artists.get(i);
            }
        }
        return null;
    }
    /**
     * The extra one counts the performance itself at index 0. With three artists the size is 4 and
     * the valid indexes are 0 to 3.
     */
    public int getSize(){
        return this.artists.size()+1;
    }

    public String getId(int index){
        // String concatenation turns the numeric id into text, matching the artist branch.
        if(index == 0) return ""+this.id;
        else return ""+this.artists.get(index-1).getArtist().getId();
    }

    public String getName(int index){
        if(index == 0) return ""+this.name;
        else return ""+this.artists.get(index-1).getArtist().getName();
    }

    public String getBio(int index){
        String bio = (index == 0) ? this.bio : this.artists.get(index-1).getArtist().getBio();
        // A missing bio becomes an empty string, for both the performance and its artists.
        return bio == null ? "" : bio;
    }

    public String getImage(){
        return null;
    }

    public String getSlogan(){
        return null;
    }

    public String getBackground(){
        // Returns the URI of the first BACKGROUND_IMAGE image, or null when there is none.
        if(this.getImage("BACKGROUND_IMAGE") != null){
            return this.getImage("BACKGROUND_IMAGE").getUri();
        } else {
            return null;
        }
    }

    /**
     * Index 0 returns the performance's own list. Other indexes return the artist's list.
     */
    public ArrayList<URL> getUrls(int index){
        if(index == 0){
            return this.urls;
        } else {
            return this.artists.get(index-1).getArtist().getUrls();
        }
    }

    /**
     * Index 0 filters the performance's images by the MEDIA_IMAGE role. Other indexes delegate to
     * the artist's own getMediaImages(0).
     */
    public ArrayList<Images> getMediaImages(int index){
        if(index == 0){
            ArrayList<Images> media_images = new ArrayList<Images>();
            for(int i = 0; i < this.images.size(); ++i) {
                if(this.images.get(i).getRole().toUpperCase().equals("MEDIA_IMAGE")) {
                    media_images.add(this.images.get(i));
                }
            }
            return media_images;
        } else {
            return this.artists.get(index-1).getArtist().getMediaImages(0);
        }
    }

    public ArrayList<Images> getImages(int index){
        if(index == 0){
            return this.images;
        } else {
            return this.artists.get(index-1).getArtist().getImages();
        }
    }

    /**
     * Index 0 searches the performance's URLs by name. Other indexes search that artist's URLs.
     */
    public URL getUrl(int index, String type){
        if(index == 0){
            return this.getUrl(type);
        } else {
            return this.getArtists().get(index-1).getArtist().getUrl(type);
        }
    }

    public String searchForSoundCloud(int index){
        if(index == 0){
            return this.searchForSoundcloud();
        } else {
            return this.getArtists().get(index-1).getArtist().searchForSoundcloud();
        }
    }

    /**
     * The performance has no Facebook link of its own, so index 0 gives null. The Twitter and
     * Instagram methods below follow the same rule.
     */
    public String getFbUrl(int index){
        if(index == 0){
            return null;
        } else {
            return this.getArtists().get(index-1).getArtist().getFbUrl();
        }
    }

    public String getTwitterUrl(int index){
        if(index == 0){
            return null;
        } else {
            return this.getArtists().get(index-1).getArtist().getTwitterUrl();
        }
    }

    public String getInstagramHandle(int index){
        if(index == 0){
            return null;
        } else {
            return this.getArtists().get(index-1).getArtist().getInstagramHandle();
        }
    }


    //Class Methods
    public Artist getPrimaryArtist(){
        // Picks the first entry flagged primary in list order. It returns null when the list is
        // null or no entry is primary.
        Artist artist = null;
        if(this.artists != null) {
            for(int i = 0; i < this.artists.size(); ++i) {
                if(this.artists.get(i).getPrimary()) {
                    artist = this.artists.get(i).getArtist();
                    break;
                }
            }
        }
        return artist;
    }

    public String getSoundcloudUrl() {
        return soundcloudUrl;
    }

    public void setSoundcloudUrl(String soundcloudUrl) {
        this.soundcloudUrl = soundcloudUrl;
    }

    public void sortArtists() {
        // Sorts a fresh ArrayList, so the raw cast back to ArrayList holds.
        List<Artists> arts = new ArrayList<>(this.artists);
        Collections.sort(arts, new ArtistNameComparatorPrimary());
        this.artists = (ArrayList) arts;
    }

    /**
     * Orders by artist name using String.compareTo, which is case-sensitive. Uppercase names sort
     * before lowercase ones.
     */
    public class ArtistNameComparator implements Comparator<Artists>
    {
        public int compare(Artists left, Artists right) {
            return left.getArtist().getName().compareTo(right.getArtist().getName());
        }
    }

    public class ArtistNameComparatorPrimary implements Comparator<Artists>
    {
        public int compare(Artists left, Artists right) {
            // Primary entries sort before non-primary ones. Within each group, entries sort by
            // name. For example, primary "Zed" comes before non-primary "Amy", and "Amy" comes
            // before "Bob".
            if(left.getPrimary() && !right.getPrimary()){
                return -1;
            } else if (!left.getPrimary() && right.getPrimary()){
                return 1;
            }
            return left.getArtist().getName().compareTo(right.getArtist().getName());
        }
    }
}
