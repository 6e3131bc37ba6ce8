/*
 * Holds one page of event search results, with paging counts and the expiry time and ETag that
 * ServerWrapper requires. The paging fields are plain values that callers set, and nothing here
 * checks that the page, page size, page count and total results agree with each other or with the
 * list.
 */
package com.evlemex.festyvent.model.search;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.ArrayList;
import java.util.Calendar;

public class EventSearch implements ServerWrapper {

    private long page;
    private long pageSize;
    private long numPages;
    private long totalResults;
    private Calendar expired;
    private ArrayList<Events> events;

    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }

    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String getEtag() {
        return eTag;
    }

    private String eTag;

    /**
     * Starts with an empty event list, so getEvents returns a list even before setEvents is
     * called. setEvents then replaces the reference instead of copying the list.
     */
    public EventSearch(){
        this.events = new ArrayList<>();
    }

    public long getNumPages() {
        return numPages;
    }

    public void setNumPages(long numPages) {
        this.numPages = numPages;
    }

    public long getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(long totalResults) {
        this.totalResults = totalResults;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public ArrayList<Events> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Events> events) {
        this.events = events;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }
}
