/*
 * Sums up the reactions on an item: the comment count, the commenting users, a count per reaction
 * string, and the current user's own reactions.
 */
package im.getsocial.sdk.internal.rpc.model;

import im.getsocial.sdk.internal.model.User2;

import java.util.List;
import java.util.Map;

public final class ReactionsSummary {

    public Integer commentsCount;
    public List<User2> commenters;
    /**
     * The values are boxed, so get on a reaction string that is absent returns null, not zero.
     */
    public Map<String, Integer> reactionCounts;
    public List<String> myReactions;

    public ReactionsSummary() {
    }

    @Override
    public final String toString() {
        return "ReactionsSummary{" +
                "commentsCount=" + commentsCount +
                ", commenters=" + commenters +
                ", reactionCounts=" + reactionCounts +
                ", myReactions=" + myReactions +
                '}';
    }
}
