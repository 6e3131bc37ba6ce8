/*
 * Callback contract for a task that yields playlists: a result list, an error message, or an empty
 * outcome with an integer code.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;

import java.util.ArrayList;

public interface OnTaskCompleted {
    void onTaskCompleted(ArrayList<SinglePlayList> result);
    void onTaskError(String error);
    void onTaskEmpty(Integer codeError);
}
