/*
 * Reply of HadesClient.findTagsV2: the matching tag strings as a list, which toString prints
 * whole.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class FindTagsResponse {

    public List<String> tags;

    public FindTagsResponse() {
    }

    @Override
    public final String toString() {
        return "FindTagsResponse{" +
                "tags=" + tags +
                '}';
    }
}
