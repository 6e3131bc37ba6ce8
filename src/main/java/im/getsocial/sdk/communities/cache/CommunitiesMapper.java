/*
 * Converts between the public communities model (topics, groups, members, activities,
 * announcements, chats, follows, friends, reactions, tags) and the internal request and response
 * objects exchanged with the backend. Outbound methods read a public query or content object and
 * fill a fresh request. Inbound methods walk a response, map each element, and wrap lists with
 * ModelConverters.toPagingResult together with the response's next cursor. Activities and chat
 * messages resolve authors against a users map from the same response, falling back to the user
 * embedded in each item. Integer-coded enums are translated both ways through switch blocks, and
 * unknown or missing values become null or are dropped instead of raising; every member is static
 * and no state is kept between calls.
 */
package im.getsocial.sdk.communities.cache;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityButton;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.Chat;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.ChatMessagesPagingResult;
import im.getsocial.sdk.communities.ChatMessagesQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntity;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.CommunitiesSettings;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.Mention;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.ReactionsQuery;
import im.getsocial.sdk.communities.RemoveGroupMembersQuery;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.SuggestedFriend;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserReactions;
import im.getsocial.sdk.communities.UserUpdates;
import im.getsocial.sdk.communities.internal.CommunitiesIds;
import im.getsocial.sdk.core.internal.users.UserMapper;
import im.getsocial.sdk.internal.core.util.ConversionUtils;
import im.getsocial.sdk.internal.common.ModelConverters;
import im.getsocial.sdk.internal.media.source.MediaSource;
import im.getsocial.sdk.internal.model.MediaType;
import im.getsocial.sdk.internal.rpc.model.ActionType;
import im.getsocial.sdk.internal.model.GetActivitiesRequest;
import im.getsocial.sdk.internal.model.GetActivitiesResponse;
import im.getsocial.sdk.internal.rpc.model.ActivityAttachment;
import im.getsocial.sdk.internal.rpc.model.ActivityContentData;
import im.getsocial.sdk.internal.rpc.model.ActivityInfo;
import im.getsocial.sdk.internal.model.GetActivityResponse;
import im.getsocial.sdk.internal.model.Announcement;
import im.getsocial.sdk.internal.model.GetAnnouncementsRequest;
import im.getsocial.sdk.internal.model.GetAnnouncementsResponse;
import im.getsocial.sdk.internal.rpc.model.ButtonData;
import im.getsocial.sdk.internal.rpc.model.ChatAttachment;
import im.getsocial.sdk.internal.model.GetChatRequest;
import im.getsocial.sdk.internal.model.ChatMessage2;
import im.getsocial.sdk.internal.model.User2;
import im.getsocial.sdk.internal.model.GetChatMessagesRequest;
import im.getsocial.sdk.internal.model.GetChatMessagesResponse;
import im.getsocial.sdk.internal.model.GetChatResponse;
import im.getsocial.sdk.internal.model.GetChatsResponse;
import im.getsocial.sdk.internal.model.CreateActivityRequest;
import im.getsocial.sdk.internal.model.CreateGroupRequest;
import im.getsocial.sdk.internal.model.UpdateActivityRequest;
import im.getsocial.sdk.internal.rpc.model.EntityReference;
import im.getsocial.sdk.internal.model.ReactionTarget;
import im.getsocial.sdk.internal.model.GetGroupsRequest;
import im.getsocial.sdk.internal.model.FindTagsRequest;
import im.getsocial.sdk.internal.model.GetTopicsRequest;
import im.getsocial.sdk.internal.model.FollowEntitiesRequest;
import im.getsocial.sdk.internal.model.GetEntityFollowersRequest;
import im.getsocial.sdk.internal.model.GetEntityFollowersResponse;
import im.getsocial.sdk.internal.model.GetFriendsRequest;
import im.getsocial.sdk.internal.model.GetFriendsResponse;
import im.getsocial.sdk.internal.model.SGGroup;
import im.getsocial.sdk.internal.model.GroupMember2;
import im.getsocial.sdk.internal.model.GetMembersResponse;
import im.getsocial.sdk.internal.model.UpdateMembersResponse;
import im.getsocial.sdk.internal.model.GetGroupsResponse;
import im.getsocial.sdk.internal.model.EntityType;
import im.getsocial.sdk.internal.model.IsFollowingRequest;
import im.getsocial.sdk.internal.rpc.model.MemberStatusType;
import im.getsocial.sdk.internal.model.GetMembersRequest;
import im.getsocial.sdk.internal.model.MembershipInfo;
import im.getsocial.sdk.internal.model.AreMembersResponse;
import im.getsocial.sdk.internal.rpc.model.MentionData;
import im.getsocial.sdk.internal.rpc.model.MentionType;
import im.getsocial.sdk.internal.rpc.model.MessagesCursor;
import im.getsocial.sdk.internal.model.GetChatsRequest;
import im.getsocial.sdk.internal.model.CreateActivityResponse;
import im.getsocial.sdk.internal.model.GetReactionsRequest;
import im.getsocial.sdk.internal.model.GetReactionsResponse;
import im.getsocial.sdk.internal.rpc.model.ReactionsSummary;
import im.getsocial.sdk.internal.model.RemoveGroupMembersRequest;
import im.getsocial.sdk.internal.rpc.model.RoleType;
import im.getsocial.sdk.internal.model.SendChatMessageRequest;
import im.getsocial.sdk.internal.model.SendChatMessageResponse;
import im.getsocial.sdk.internal.model.Settings2;
import im.getsocial.sdk.internal.model.SuggestedFriend2;
import im.getsocial.sdk.internal.model.GetSuggestedFriendsResponse;
import im.getsocial.sdk.internal.model.FindTagsResponse;
import im.getsocial.sdk.internal.model.IsFollowingResponse;
import im.getsocial.sdk.internal.model.Topic2;
import im.getsocial.sdk.internal.model.GetTopicsResponse;
import im.getsocial.sdk.internal.model.UnfollowEntitiesRequest;
import im.getsocial.sdk.internal.model.UpdateGroupRequest;
import im.getsocial.sdk.internal.model.UpdateMembersRequest;
import im.getsocial.sdk.internal.model.UpdateActivityResponse;
import im.getsocial.sdk.internal.model.AreFriendsResponse;
import im.getsocial.sdk.internal.model.ReactorInfo;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.media.MediaAttachments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CommunitiesMapper {

    /**
     * The private constructor keeps this a static-only holder that is never instantiated.
     */
    private CommunitiesMapper() {
    }

    /**
     * Builds a public Topic from the internal one. Null title or description maps are replaced by
     * empty maps before LocalizableText picks the localized string, so a topic with no titles
     * still passes that step. Wrapper numbers and booleans go through ModelConverters.toPrimitive,
     * and settings go through toSettings, which also tolerates null.
     */
    public static Topic toTopic(Topic2 topic) {
        Map<String, String> titles = topic.title == null ? new HashMap<>() : topic.title;
        Map<String, String> descriptions = topic.topicDescription == null ? new HashMap<>() : topic.topicDescription;

        return new Topic(
                topic.id,
                new LocalizableText(titles).getLocalisedString(),
                new LocalizableText(descriptions).getLocalisedString(),
                topic.avatarUrl,
                ModelConverters.toPrimitive(topic.createdAt),
                ModelConverters.toPrimitive(topic.updatedAt),
                ModelConverters.toPrimitive(topic.followersCount),
                ModelConverters.toPrimitive(topic.isFollower),
                toSettings(topic.settings)
        );
    }

    /**
     * Same shape as toTopic, plus the members count and the caller's membership. Unlike toTopic,
     * the title and description maps are handed to LocalizableText as received, with no empty-map
     * substitute. The membership may be null when toMembership cannot map the info.
     */
    public static Group toGroup(SGGroup group) {
        return new Group(
                group.id,
                new LocalizableText(group.title).getLocalisedString(),
                new LocalizableText(group.groupDescription).getLocalisedString(),
                group.avatarUrl,
                ModelConverters.toPrimitive(group.createdAt),
                ModelConverters.toPrimitive(group.updatedAt),
                ModelConverters.toPrimitive(group.followersCount),
                ModelConverters.toPrimitive(group.isFollower),
                ModelConverters.toPrimitive(group.membersCount),
                toMembership(group.membership),
                toSettings(group.settings)
        );
    }

    /**
     * Maps internal membership info to a public Membership, or to null when anything needed is
     * missing: null info, a null or unrecognised role, or a null or unrecognised status. For
     * example, the RoleType.ADMIN value with status APPROVED gives Membership(Role.ADMIN,
     * MemberStatus.MEMBER, token, createdAt). APPROVED becomes MEMBER on the public side, and
     * toStatusValue does the reverse.
     */
    private static Membership toMembership(MembershipInfo membershipInfo) {
        if (membershipInfo == null) {
            return null;
        }

        Integer role = membershipInfo.role;
        if (role == null) {
            return null;
        }

        // findByValue yields null for integers it does not know; communitiesRole then stays null
        // and the guard below returns null.
        RoleType internalRole = RoleType.findByValue(role);
        Role communitiesRole = null;
        if (internalRole != null) {
            switch (internalRole) {
                case ADMIN:
                    communitiesRole = Role.ADMIN;
                    break;
                case MEMBER:
                    communitiesRole = Role.MEMBER;
                    break;
                case OWNER:
                    communitiesRole = Role.OWNER;
                    break;
            }
        }

        // This guard means a Membership is never built with a null role.
        if (communitiesRole == null) {
            return null;
        }

        Integer status = membershipInfo.status;
        if (status == null) {
            return null;
        }

        // Unknown status integers behave like unknown roles: internalStatus is null, memberStatus
        // stays null, and the method returns null.
        MemberStatusType internalStatus = MemberStatusType.findByValue(status);
        MemberStatus memberStatus = null;
        if (internalStatus != null) {
            switch (internalStatus) {
                case APPROVED:
                    memberStatus = MemberStatus.MEMBER;
                    break;
                case APPROVAL_PENDING:
                    memberStatus = MemberStatus.APPROVAL_PENDING;
                    break;
                case INVITATION_PENDING:
                    memberStatus = MemberStatus.INVITATION_PENDING;
                    break;
            }
        }

        if (memberStatus == null) {
            return null;
        }

        return new Membership(communitiesRole, memberStatus, membershipInfo.invitationToken, ModelConverters.toPrimitive(membershipInfo.createdAt));
    }

    /**
     * A missing settings object is replaced by a freshly built Settings2, so every field flows
     * through the same emptyIfNull and toPrimitive conversions as a received one instead of
     * needing a separate null branch.
     */
    private static CommunitiesSettings toSettings(Settings2 settings) {
        if (settings == null) {
            settings = new Settings2();
        }

        return new CommunitiesSettings(
                toFlagsByAction(ConversionUtils.emptyIfNull(settings.allowedActions)),
                ConversionUtils.emptyIfNull(settings.properties),
                ModelConverters.toPrimitive(settings.isDiscoverable),
                ModelConverters.toPrimitive(settings.isPrivate),
                toRolesByAction(ConversionUtils.emptyIfNull(settings.permissions))
        );
    }

    /**
     * Returns whichever value the map's iterator yields first, with no preference for any key, and
     * null for a null or empty map. toActivity uses it to take one language's content from the
     * per-language content map, so with several languages the chosen entry depends on the map's
     * iteration order.
     */
    private static <T> T firstValue(Map<String, T> items) {
        if (items == null) {
            return null;
        }
        if (items.isEmpty()) {
            return null;
        }
        return items.values().iterator().next();
    }

    /**
     * Turns the internal permission map (action value to role value) into public actions mapped to
     * Role. Each internal action can expand to several public actions through toActions, and
     * unknown action values expand to none and are dropped. For example, {FEED_POST_INTERACT:
     * MEMBER value} gives {COMMENT: MEMBER, REACT: MEMBER}. If two internal keys expand to the
     * same public action, the one iterated later overwrites the earlier.
     */
    private static Map<CommunitiesAction, Role> toRolesByAction(Map<Integer, Integer> internal) {
        Map<CommunitiesAction, Role> rolesByAction = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : internal.entrySet()) {
            ActionType internalAction = ActionType.findByValue(entry.getKey());
            CommunitiesAction[] communitiesAction = toActions(internalAction);
            for (CommunitiesAction action : communitiesAction) {
                rolesByAction.put(action, Role.findByValue(entry.getValue()));
            }
        }
        return rolesByAction;
    }

    /**
     * Uses the same expansion as toRolesByAction but carries the allowed flag unchanged; for
     * example, {FEED_POST: true} becomes {POST: true}. The local named rolesByAction holds
     * booleans here.
     */
    private static Map<CommunitiesAction, Boolean> toFlagsByAction(Map<Integer, Boolean> internal) {
        Map<CommunitiesAction, Boolean> rolesByAction = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : internal.entrySet()) {
            ActionType internalAction = ActionType.findByValue(entry.getKey());
            CommunitiesAction[] communitiesAction = toActions(internalAction);
            for (CommunitiesAction action : communitiesAction) {
                rolesByAction.put(action, entry.getValue());
            }
        }
        return rolesByAction;
    }

    /**
     * Only two internal actions have public equivalents. Null and every other ActionType give an
     * empty array, so the calling loops add nothing for that entry.
     */
    private static CommunitiesAction[] toActions(ActionType internalAction) {
        if (internalAction == null) {
            return new CommunitiesAction[]{};

        }

        switch (internalAction) {
            case FEED_POST:
                return new CommunitiesAction[]{CommunitiesAction.POST};
            case FEED_POST_INTERACT:
                return new CommunitiesAction[]{CommunitiesAction.COMMENT, CommunitiesAction.REACT};
            default:
                return new CommunitiesAction[]{};
        }
    }

    /**
     * Core activity conversion shared by the feed, announcement and single-activity paths. Text,
     * attachments and button come from the first value of activity.content. Commenters and
     * reactors are resolved through the users map. The entity the activity belongs to comes from
     * the passed reference when one is given, otherwise from activity.reference.
     * activity.reactions and at least one of the two references must be non-null, because both are
     * dereferenced without checks.
     */
    private static GetSocialActivity toActivity(ActivityInfo activity, User2 author, Map<String, User2> users, EntityReference reference) {
        ActivityContentData behalfOfTextContent = firstValue(activity.content);
        if (behalfOfTextContent == null) {
            // dont add activities without the content
            return null;
        }

        // The author record looked up by the caller is combined with the activity's own author
        // info; the single-activity paths pass null for the looked-up record.
        User activityAuthor = ModelConverters.toUser(author, activity.author);

        ReactionsSummary reactions = activity.reactions;
        // reactions is dereferenced here without a check. The commenters and reactors lists may
        // themselves be null; they are passed on to the ModelConverters list and set helpers.
        List<User2> commenters = reactions.commenters;
        List<ReactorInfo> reactors = activity.reactors;

        // Make sure that we don't have null in status
        String status = activity.status;
        if (status == null) {
            status = "";
        }

        String id = activity.id;
        String behalfOfText = behalfOfTextContent.text;
        List<MediaAttachment> attachments = ModelConverters.convertList(behalfOfTextContent.attachments, CommunitiesMapper::toMedia);
        String activityType = activity.type;
        boolean announcement = ModelConverters.toPrimitive(activity.isAnnouncement);
        // Each commenter goes through toUser(Map, User2), so a fuller record in the users map wins
        // over the copy embedded in the reactions summary.
        Set<User> commentersUsers = ModelConverters.convertSet(commenters, user -> toUser(users, user));

        int commentsCount = ModelConverters.toPrimitive(reactions.commentsCount);
        Map<String, Integer> reactionCounts = ConversionUtils.emptyIfNull(reactions.reactionCounts);
        // myReactions is copied into a new HashSet, so a repeated reaction name appears once and
        // the result does not share the response's list.
        Set<String> myReactions = new HashSet<>(ConversionUtils.emptyIfNull(reactions.myReactions));
        List<Mention> mentions = ModelConverters.convertList(ConversionUtils.emptyIfNull(activity.mentions), CommunitiesMapper::toMention);
        Map<String, String> properties = ConversionUtils.emptyIfNull(activity.properties);
        long createAt = ModelConverters.toPrimitive(activity.createdAt);
        List<UserReactions> reactionUsers = ModelConverters.convertList(reactors, (reactor) -> toUserReactions(reactor, users));
        ActivityButton button = null;
        if (behalfOfTextContent.button != null) {
            button = ActivityButton.create(behalfOfTextContent.button.title, behalfOfTextContent.button.action);
        }

        // The feed and announcement paths pass the match from findReference. When that match is
        // null, because nothing matched or the activity had no reference target, the activity's
        // own reference is used instead.
        if (reference == null) {
            reference = activity.reference;
        }

        // A reference whose target is null gets an empty ReactionTarget below; its null type then
        // maps to UNKNOWN and its id to null.
        ReactionTarget target = reference.target;
        CommunitiesEntityType entityType;
        if (target == null) {
            target = new ReactionTarget();
        }
        Integer type = target.type;
        if (type == null) {
            entityType = CommunitiesEntityType.UNKNOWN;
        } else {
            // Public enum values that findByValue does not recognise are also reported as UNKNOWN,
            // so entityType is never null at the name() call.
            entityType = CommunitiesEntityType.findByValue(type);
            if (entityType == null) {
                entityType = CommunitiesEntityType.UNKNOWN;
            }
        }

        String targetId = target.id;

        // The entity type string is the enum name lowercased with Locale.ROOT, so it does not vary
        // with the device locale; for example, GROUP becomes "group" and UNKNOWN becomes
        // "unknown".
        CommunitiesEntity entity = new CommunitiesEntity(entityType.name().toLowerCase(Locale.ROOT), targetId);
        return new GetSocialActivity(id, behalfOfText, activityAuthor, attachments, activityType, announcement, commentersUsers, commentsCount, reactionUsers, reactionCounts, myReactions, properties, createAt, mentions, button, entity, status);
    }

    private static UserReactions toUserReactions(Map users, ReactorInfo reactor) {
        return toUserReactions(reactor, users);
    }

    /**
     * Overload used by toFetchedActivity, toCreatedActivity and toUpdatedActivity. It passes a
     * null author record, an empty users map and a null reference, so authors and reactors come
     * only from data embedded in the activity, and the target comes from activity.reference.
     */
    private static GetSocialActivity toActivity(ActivityInfo activity, User2 author) {
        return toActivity(activity, null, new HashMap(), null);
    }

    /**
     * Converts a mention; the indices and user id are copied across, with the indices unwrapped by
     * toPrimitive. The type defaults to USER: a null type, a value MentionType does not recognise,
     * and every recognised type other than APP all end as USER. Only APP maps to Mention.Type.APP.
     */
    static Mention toMention(MentionData internal) {
        int startIndex = ModelConverters.toPrimitive(internal.startIndex);
        int endIndex = ModelConverters.toPrimitive(internal.endIndex);
        String userId = internal.userId;

        Mention.Type type = Mention.Type.USER;
        Integer typeValue = internal.type;
        if (typeValue != null) {
            MentionType mentionType = MentionType.findByValue(typeValue);
            if (mentionType == null) {
                type = Mention.Type.USER;
            } else {
                switch (mentionType) {
                    case APP:
                        type = Mention.Type.APP;
                        break;
                    default:
                        type = Mention.Type.USER;
                        break;
                }
            }
        }

        return new Mention(startIndex, endIndex, userId, type);
    }

    /**
     * A null attachment stays null; otherwise its image and video URLs are passed to
     * MediaAttachments.fromUrls.
     */
    static MediaAttachment toMedia(ActivityAttachment external) {
        if (external == null) {
            return null;
        }
        return MediaAttachments.fromUrls(external.image, external.video);
    }

    /**
     * Fills gaps in the server's answer: each requested id with no entry in response.flags is
     * added as false, so a caller can look up any id it asked about. It writes into and returns
     * the response's own map rather than a copy, and ids the server returned without being
     * requested stay in it. For example, ids {a, b} with flags {a: true} give {a: true, b: false}.
     * flags must be non-null.
     */
    public static Map<String, Boolean> toFollowingMap(Set<String> topicIds, IsFollowingResponse response) {
        Map<String, Boolean> flags = response.flags;
        for (String topicId : topicIds) {
            if (flags.get(topicId) == null) {
                flags.put(topicId, false);
            }
        }
        return flags;
    }

    /**
     * Applies the same gap-filling as toFollowingMap to response.result. Ids in the topicIds set
     * that are absent from the map are added as false, written into the response's own map.
     */
    public static Map<String, Boolean> toAreFriendsMap(Set<String> topicIds, AreFriendsResponse response) {
        Map<String, Boolean> failed = response.result;
        for (String userId : topicIds) {
            if (failed.get(userId) == null) {
                failed.put(userId, false);
            }
        }
        return failed;
    }

    /**
     * Each topic on the page goes through toTopic, and the response's next cursor is carried into
     * the PagingResult.
     */
    public static PagingResult<Topic> toTopicsPage(GetTopicsResponse topics) {
        return ModelConverters.toPagingResult(topics.topics, topics.nextCursor, CommunitiesMapper::toTopic);
    }

    /**
     * Copies the tags into a new list, treating null as empty, and maps each one through
     * toIdentity, which returns the string unchanged.
     */
    public static List<String> toTags(FindTagsResponse response) {
        return ModelConverters.convertList(new ArrayList<>(ConversionUtils.emptyIfNull(response.tags)), (internal) -> toIdentity(internal));
    }

    /**
     * Reactions from this endpoint are converted without a users map, so each reactor's embedded
     * publicUser is used.
     */
    public static PagingResult<UserReactions> toReactionsPage(GetReactionsResponse response) {
        return ModelConverters.toPagingResult(response.reactions, response.nextCursor, (reactor) -> toUserReactions(reactor));
    }

    private static UserReactions toUserReactions(ReactorInfo reactor) {
        return toUserReactions(reactor, null);
    }

    /**
     * Picks the fuller user record when one is available. If users has an entry for the reactor's
     * public user id, that entry is used; otherwise the publicUser embedded in the reactor is
     * used. A null or empty map skips the lookup. reactor.user is read on every path, and
     * reactor.user.publicUser is read whenever the map is non-empty. Reaction names are collected
     * into a fresh set.
     */
    private static UserReactions toUserReactions(ReactorInfo reactor, Map<String, User2> users) {
        User2 user = null;
        if (users != null && !users.isEmpty()) {
            user = users.get(reactor.user.publicUser.id);
        }

        if (user == null) {
            user = reactor.user.publicUser;
        }

        return new UserReactions(ModelConverters.toUser(user, reactor.user), new HashSet<>(ConversionUtils.emptyIfNull(reactor.reactions)));
    }

    /**
     * Followers are mapped directly by UserMapper.toUser, with no users-map lookup.
     */
    public static PagingResult<User> toFollowersPage(GetEntityFollowersResponse followersResponse) {
        return ModelConverters.toPagingResult(followersResponse.followers, followersResponse.nextCursor, UserMapper::toUser);
    }

    /**
     * Each activity is converted against the whole response, so the author lookup and reference
     * matching can use response.users and response.references.
     */
    public static PagingResult<GetSocialActivity> toActivitiesPage(GetActivitiesResponse response) {
        return ModelConverters.toPagingResult(response.activities, response.nextCursor, (activity) -> toActivity(response, activity));
    }

    /**
     * Looks up the author's full record in response.users by the embedded public user id. When the
     * activity author has no publicUser, null is passed and toActivity works from activity.author
     * alone. The reference passed on is the entry of response.references whose target equals the
     * activity's own reference target.
     */
    private static GetSocialActivity toActivity(GetActivitiesResponse response, ActivityInfo activity) {
        User2 user = activity.author.publicUser;
        return toActivity(activity, user == null ? null : response.users.get(user.id), response.users, findReference(activity.reference, response.references));
    }

    /**
     * A member with no user, or with a membership that toMembership cannot map, comes back as null
     * rather than as a partly filled GroupMember.
     */
    public static GroupMember toGroupMember(GroupMember2 member) {
        User2 user = member.user;
        if (user == null) {
            return null;
        }

        Membership membership = toMembership(member.membership);
        if (membership == null) {
            return null;
        }

        return new GroupMember(user.id, user.displayName, user.avatarUrl,
                membership);
    }

    // Finds the reference from the list that points to the same target as the input.
    private static EntityReference findReference(EntityReference input, List<EntityReference> references) {
        // A null input or a null target leaves nothing to match, so null is returned and
        // toActivity falls back to the activity's own reference.
        if (input == null) {
            return null;
        }

        if (input.target == null) {
            return null;
        }

        // Linear scan that returns the first reference whose target equals the input's target
        // under ReactionTarget.equals, or null when none does. references must be non-null once
        // the input has a target.
        for (EntityReference reference : references) {
            ReactionTarget target = reference.target;
            if (target != null && input.target.equals(target)) {
                return reference;
            }
        }

        return null;
    }

    /**
     * Each announcement carries its activity inside and is converted like a feed activity, using
     * response.authors as the users map.
     */
    public static List<GetSocialActivity> toAnnouncements(GetAnnouncementsResponse response) {
        return ModelConverters.convertList(response.data, (input) -> toAnnouncement(response, input));
    }

    /**
     * Mirrors toActivity(GetActivitiesResponse, ActivityInfo), but uses the announcement
     * response's authors and references; activity.author must be non-null.
     */
    private static GetSocialActivity toAnnouncement(GetAnnouncementsResponse response, Announcement input) {
        ActivityInfo activity = input.activity;
        User2 user = activity.author.publicUser;
        return toActivity(activity, user == null ? null : response.authors.get(user.id), response.authors, findReference(input.activity.reference, response.references));
    }

    /**
     * The three single-activity responses share the overload that uses no users map and no
     * reference lookup.
     */
    public static GetSocialActivity toFetchedActivity(GetActivityResponse response) {
        return toActivity(response.activity, null);
    }

    public static GetSocialActivity toCreatedActivity(CreateActivityResponse response) {
        return toActivity(response.activity, null);
    }

    public static GetSocialActivity toUpdatedActivity(UpdateActivityResponse response) {
        return toActivity(response.activity, null);
    }

    /**
     * Each group goes through toGroup, and the next cursor is carried over.
     */
    public static PagingResult<Group> toGroupsPage(GetGroupsResponse response) {
        return ModelConverters.toPagingResult(response.groups, response.nextCursor, CommunitiesMapper::toGroup);
    }

    /**
     * Members whose user or membership cannot be mapped are returned by toGroupMember as null.
     */
    public static List<GroupMember> toGroupMembers(UpdateMembersResponse response) {
        return ModelConverters.convertList(response.members, CommunitiesMapper::toGroupMember);
    }

    public static PagingResult<GroupMember> toMembersPage(GetMembersResponse response) {
        return ModelConverters.toPagingResult(response.members, response.nextCursor, CommunitiesMapper::toGroupMember);
    }

    /**
     * Converts per-user membership info into public Memberships under the same keys. A value stays
     * in the map as null when toMembership cannot map it, so containsKey alone does not
     * distinguish a member from a non-member. response.memberships must be non-null.
     */
    public static Map<String, Membership> toMemberships(AreMembersResponse response) {
        Map<String, MembershipInfo> internal = response.memberships;
        Map<String, Membership> communities = new HashMap<>();
        for (Map.Entry<String, MembershipInfo> entry : internal.entrySet()) {
            communities.put(entry.getKey(), toMembership(entry.getValue()));
        }
        return communities;
    }

    /**
     * Builds the update request with the title and description keyed by the given language. A null
     * title or description leaves its map empty rather than null. The avatar is sent as its image
     * URL, or null. Properties are copied into a new HashMap, so later edits to the content do not
     * reach the request, and content.getProperties() must be non-null for that copy. Permissions
     * go through toRoleValues.
     */
    public static UpdateGroupRequest toUpdateGroupRequest(String groupId, GroupContent content, String language) {
        UpdateGroupRequest request = new UpdateGroupRequest();
        request.groupId = groupId;

        request.titles = new HashMap<>();
        if (content.getTitle() != null) {
            request.titles.put(language, content.getTitle());
        }

        request.descriptions = new HashMap<>();
        if (content.getDescription() != null) {
            request.descriptions.put(language, content.getDescription());
        }

        request.avatarUrl = content.getAvatar() == null ? null : content.getAvatar().getImageUrl();
        request.discoverable = content.isDiscoverable();
        request.isPrivate = content.isPrivate();
        request.properties = new HashMap<>(content.getProperties());
        request.permissions = toRoleValues(content.getPermissions());

        return request;
    }

    /**
     * Same field mapping as toUpdateGroupRequest; the given id is stored as the new group's
     * groupId.
     */
    public static CreateGroupRequest toCreateGroupRequest(String communitiesId, GroupContent content, String language) {
        CreateGroupRequest request = new CreateGroupRequest();
        request.groupId = communitiesId;

        request.titles = new HashMap<>();
        if (content.getTitle() != null) {
            request.titles.put(language, content.getTitle());
        }

        request.descriptions = new HashMap<>();
        if (content.getDescription() != null) {
            request.descriptions.put(language, content.getDescription());
        }

        request.avatarUrl = content.getAvatar() == null ? null : content.getAvatar().getImageUrl();
        request.discoverable = content.isDiscoverable();
        request.isPrivate = content.isPrivate();
        request.properties = new HashMap<>(content.getProperties());
        request.permissions = toRoleValues(content.getPermissions());

        return request;
    }

    /**
     * Outgoing counterpart of toRolesByAction. COMMENT entries are skipped, and actions with a
     * null role are left out. For example, {POST: ADMIN, COMMENT: MEMBER, REACT: MEMBER} keeps
     * only the POST and REACT entries.
     */
    private static Map<Integer, Integer> toRoleValues(Map<CommunitiesAction, Role> permissions) {
        Map<Integer, Integer> result = new HashMap<>();
        for (CommunitiesAction action : permissions.keySet()) {
            if (action == CommunitiesAction.COMMENT) {
                continue;
            }

            Role role = permissions.get(action);
            if (role != null) {
                result.put(action.ordinal(), role.getValue());
            }
        }
        return result;
    }

    /**
     * Puts the content into texts under the single given language, so the request carries exactly
     * one language entry. Attachments are converted by toMediaType, which yields null for media
     * with neither an image nor a video URL. The target comes from UserUpdates.targetIds, and
     * toReactionTarget gives null when that result is null or has no entity type. Properties are
     * copied.
     */
    public static CreateActivityRequest toCreateActivityRequest(ActivityContent content, PostActivityTarget target, String language) {
        CreateActivityRequest request = new CreateActivityRequest();
        request.texts = new HashMap<>();

        ActivityContentData part = new ActivityContentData();
        part.button = toButton(content.getButton());
        part.text = content.getText();
        part.attachments = ModelConverters.convertList(content.getAttachments(), CommunitiesMapper::toMediaType);
        request.texts.put(language, part);
        request.target = toReactionTarget(UserUpdates.targetIds(target));
        request.properties = new HashMap<>(content.getProperties());

        return request;
    }

    /**
     * Packs the content the same way as toCreateActivityRequest, but addresses an existing
     * activity by activityId and sets no target.
     */
    public static UpdateActivityRequest toUpdateActivityRequest(ActivityContent content, String language, String activityId) {
        UpdateActivityRequest request = new UpdateActivityRequest();
        request.texts = new HashMap<>();

        ActivityContentData part = new ActivityContentData();
        part.button = toButton(content.getButton());
        part.text = content.getText();
        part.attachments = ModelConverters.convertList(content.getAttachments(), CommunitiesMapper::toMediaType);
        request.texts.put(language, part);

        request.activityId = activityId;
        request.properties = new HashMap<>(content.getProperties());

        return request;
    }

    /**
     * A null button stays null, which leaves the request's button field unset.
     */
    private static ButtonData toButton(ActivityButton button) {
        if (button == null) {
            return null;
        }
        ButtonData buttonData = new ButtonData();
        buttonData.title = button.getTitle();
        buttonData.action = button.getAction();
        return buttonData;
    }

    /**
     * Resolves the attachment's media source and reads its image and video URLs. If both are null
     * the result is null, so no empty attachment is built. For example, an image-only source gives
     * an attachment with image set and video null.
     */
    private static ChatAttachment toAttachmentMedia(MediaAttachment input) {
        MediaSource mediaSource = MediaAttachments.toSource(input);
        ChatAttachment attachment = new ChatAttachment();
        attachment.image = mediaSource.getUrl(MediaType.IMAGE);
        attachment.video = mediaSource.getUrl(MediaType.VIDEO);
        if (attachment.image == null && attachment.video == null) {
            return null;
        }
        return attachment;
    }

    /**
     * Activity-side counterpart of toAttachmentMedia, with the same rule that null is returned
     * when both URLs are null.
     */
    private static ActivityAttachment toMediaType(MediaAttachment mediaAttachment) {
        MediaSource mediaSource = MediaAttachments.toSource(mediaAttachment);
        ActivityAttachment mediaType = new ActivityAttachment();
        mediaType.image = mediaSource.getUrl(MediaType.IMAGE);
        mediaType.video = mediaSource.getUrl(MediaType.VIDEO);
        if (mediaType.image == null && mediaType.video == null) {
            return null;
        }
        return mediaType;
    }

    /**
     * The author id and tag come from UserUpdates accessors. A null tag leaves request.tags unset;
     * otherwise the tag is sent as an immutable one-element list. The target is built from
     * activitiesIds through toReactionTarget, and paging comes from the query.
     */
    public static GetActivitiesRequest toActivitiesRequest(PagingQuery<ActivitiesQuery> query) {
        ActivitiesQuery activitiesQuery = query.getQuery();

        GetActivitiesRequest request = new GetActivitiesRequest();
        request.userId = UserUpdates.userIdString(UserUpdates.authorOf(activitiesQuery));
        String tag = UserUpdates.tagOf(activitiesQuery);
        if (tag != null) {
            request.tags = Collections.singletonList(tag);
        }
        request.target = toReactionTarget(UserUpdates.activitiesIds(activitiesQuery));
        request.pagination = ModelConverters.toPagination(query);

        return request;
    }

    /**
     * Announcements are requested by target only; no pagination is set.
     */
    public static GetAnnouncementsRequest toAnnouncementsRequest(AnnouncementsQuery query) {
        GetAnnouncementsRequest request = new GetAnnouncementsRequest();
        request.target = toReactionTarget(UserUpdates.announcementsIds(query));
        return request;
    }

    /**
     * The three follow builders share one pattern. Entity type and ids come from
     * UserUpdates.followIds, the type goes through toEntityType, and the ids are copied into a
     * HashSet, so a duplicate id is sent once. The entity type must be non-null because
     * toEntityType switches on it.
     */
    public static UnfollowEntitiesRequest toUnfollowRequest(FollowQuery query) {
        UnfollowEntitiesRequest request = new UnfollowEntitiesRequest();
        CommunitiesIds queryData = UserUpdates.followIds(query);
        request.entityType = toEntityType(queryData.getEntityType()).value;
        request.entityIds = new HashSet<>(queryData.getIds());
        return request;
    }

    /**
     * Same construction as toUnfollowRequest, targeting the follow endpoint.
     */
    public static FollowEntitiesRequest toFollowRequest(FollowQuery query) {
        FollowEntitiesRequest request = new FollowEntitiesRequest();
        CommunitiesIds queryData = UserUpdates.followIds(query);
        request.entityType = toEntityType(queryData.getEntityType()).value;
        request.entityIds = new HashSet<>(queryData.getIds());
        return request;
    }

    /**
     * Same as the follow builders, plus the id of the user whose following state is checked.
     */
    public static IsFollowingRequest toIsFollowingRequest(FollowQuery query, UserId userId) {
        IsFollowingRequest request = new IsFollowingRequest();
        CommunitiesIds queryData = UserUpdates.followIds(query);
        request.entityType = toEntityType(queryData.getEntityType()).value;
        request.entityIds = new HashSet<>(queryData.getIds());
        request.userId = UserUpdates.userIdString(userId);
        return request;
    }

    /**
     * Copies the search term and stores the value from UserUpdates.topicIdOf as request.userId. No
     * pagination is set here; toTopicsPageRequest adds it.
     */
    public static GetTopicsRequest toTopicsRequest(TopicsQuery query) {
        GetTopicsRequest request = new GetTopicsRequest();
        request.searchTerm = query.getSearchTerm();
        request.userId = UserUpdates.topicIdOf(query);
        return request;
    }

    /**
     * Stores groupIdOf in request.userId and parentGroupIdOf in request.memberId; pagination is
     * added only by toGroupsPageRequest.
     */
    public static GetGroupsRequest toGroupsRequest(GroupsQuery query) {
        GetGroupsRequest request = new GetGroupsRequest();
        request.searchTerm = query.getSearchTerm();
        request.userId = UserUpdates.groupIdOf(query);
        request.memberId = UserUpdates.parentGroupIdOf(query);
        return request;
    }

    /**
     * Builds the base request from the inner query, then adds the pagination from the wrapper.
     */
    public static GetTopicsRequest toTopicsPageRequest(PagingQuery<TopicsQuery> query) {
        GetTopicsRequest request = toTopicsRequest(query.getQuery());
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    /**
     * Builds the base request from the inner query, then adds the pagination from the wrapper.
     */
    public static GetGroupsRequest toGroupsPageRequest(PagingQuery<GroupsQuery> query) {
        GetGroupsRequest request = toGroupsRequest(query.getQuery());
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    /**
     * The target is null when the query's ids carry no entity type; pagination is added by
     * toFollowersPageRequest.
     */
    public static GetEntityFollowersRequest toFollowersRequest(FollowersQuery query) {
        GetEntityFollowersRequest request = new GetEntityFollowersRequest();
        request.target = toReactionTarget(UserUpdates.followersIds(query));
        return request;
    }

    public static GetEntityFollowersRequest toFollowersPageRequest(PagingQuery<FollowersQuery> query) {
        GetEntityFollowersRequest request = toFollowersRequest(query.getQuery());
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    /**
     * Sets the pagination, the target from reactionsIds and the optional reaction name from the
     * inner query.
     */
    public static GetReactionsRequest toReactionsRequest(PagingQuery<ReactionsQuery> query) {
        GetReactionsRequest request = new GetReactionsRequest();
        request.pagination = ModelConverters.toPagination(query);
        request.target = toReactionTarget(UserUpdates.reactionsIds(query.getQuery()));
        request.reaction = query.getQuery().getReaction();
        return request;
    }

    /**
     * The target is set only when the query has one; otherwise request.target keeps its default.
     */
    public static FindTagsRequest toFindTagsRequest(TagsQuery query) {
        FindTagsRequest request = new FindTagsRequest();
        request.searchTerm = query.getSearchTerm();
        if (query.getTarget() != null) {
            request.target = toReactionTarget(UserUpdates.targetIds(query.getTarget()));
        }
        return request;
    }

    /**
     * A missing user is replaced by an empty User2, so the friend is still built, with a null id,
     * name and avatar.
     */
    public static SuggestedFriend toSuggestedFriend(SuggestedFriend2 friendInfo) {
        User2 user = friendInfo.user;
        if (user == null) {
            user = new User2();
        }

        return new SuggestedFriend(
                user.id,
                user.displayName,
                user.avatarUrl,
                ModelConverters.toPrimitive(friendInfo.mutualCount)
        );
    }

    /**
     * Builds the base request, then adds the pagination from the wrapper.
     */
    public static GetFriendsRequest toFriendsPageRequest(PagingQuery<FriendsQuery> query) {
        GetFriendsRequest request = toFriendsRequest(query.getQuery());
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    public static GetFriendsRequest toFriendsRequest(FriendsQuery query) {
        GetFriendsRequest request = new GetFriendsRequest();
        request.userId = UserUpdates.userIdString(query.getUserId());
        return request;
    }

    public static PagingResult<SuggestedFriend> toSuggestedFriendsPage(GetSuggestedFriendsResponse response) {
        return ModelConverters.toPagingResult(response.users, response.nextCursor, CommunitiesMapper::toSuggestedFriend);
    }

    /**
     * Friends are converted from the user objects alone, with a null second argument to
     * ModelConverters.toUser.
     */
    public static PagingResult<User> toFriendsPage(GetFriendsResponse response) {
        return ModelConverters.toPagingResult(response.users, response.nextCursor, user -> ModelConverters.toUser(user, null));
    }

    /**
     * A null input, or one with a null entity type, gives null, which leaves the request's target
     * unset.
     */
    private static ReactionTarget toReactionTarget(CommunitiesIds input) {
        if (input == null || input.getEntityType() == null) {
            return null;
        }
        ReactionTarget target = new ReactionTarget();
        target.type = toEntityType(input.getEntityType()).value;
        target.id = input.getId();
        return target;
    }

    /**
     * Each public type listed has an internal counterpart. The return after the switch covers any
     * constant not listed. A null argument throws from the switch, so callers must check first, as
     * toReactionTarget does.
     */
    private static EntityType toEntityType(CommunitiesEntityType type) {
        switch (type) {
            case USER:
                return EntityType.USER;
            case ACTIVITY:
                return EntityType.ACTIVITY;
            case GROUP:
                return EntityType.GROUP;
            case APP:
                return EntityType.APP;
            case TOPIC:
                return EntityType.TOPIC;
            case UNKNOWN:
                return EntityType.UNKNOWN;
        }

        return EntityType.UNKNOWN;
    }

    /**
     * Status and role go through toStatusValue and toRoleValue, so a null filter becomes a null
     * field. The user ids and invitation token come from UserUpdates.
     */
    public static UpdateMembersRequest toUpdateMembersRequest(UpdateGroupMembersQuery query) {
        UpdateMembersRequest request = new UpdateMembersRequest();
        request.groupId = query.getGroupId();
        request.userIds = UserUpdates.idsOf(query.getUsers());
        request.status = toStatusValue(query.getStatus());
        request.role = toRoleValue(query.getRole());
        request.invitationToken = UserUpdates.invitationTokenOf(query);
        return request;
    }

    /**
     * Builds the base request from the inner query, then adds the pagination from the wrapper.
     */
    public static GetMembersRequest toMembersPageRequest(PagingQuery<MembersQuery> query) {
        GetMembersRequest request = toMembersRequest(query.getQuery());
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    /**
     * A null status or role filter becomes a null field through the helper converters.
     */
    public static GetMembersRequest toMembersRequest(MembersQuery query) {
        GetMembersRequest request = new GetMembersRequest();
        request.groupId = query.getGroupId();
        request.status = toStatusValue(query.getStatus());
        request.role = toRoleValue(query.getRole());
        return request;
    }

    /**
     * Maps a public Role to its internal RoleType value; a null role, or any constant not listed,
     * gives null.
     */
    private static Integer toRoleValue(Role role) {
        if (role == null) {
            return null;
        }

        switch (role) {
            case ADMIN:
                return RoleType.ADMIN.value;
            case OWNER:
                return RoleType.OWNER.value;
            case MEMBER:
                return RoleType.MEMBER.value;
            default:
                return null;
        }
    }

    /**
     * Inverse of the status switch in toMembership, so MEMBER is sent as APPROVED. A null status,
     * or any constant not listed, gives null.
     */
    private static Integer toStatusValue(MemberStatus status) {
        if (status == null) {
            return null;
        }

        switch (status) {
            case MEMBER:
                return MemberStatusType.APPROVED.value;
            case APPROVAL_PENDING:
                return MemberStatusType.APPROVAL_PENDING.value;
            case INVITATION_PENDING:
                return MemberStatusType.INVITATION_PENDING.value;
            default:
                return null;
        }
    }

    /**
     * Sends only the group id and user ids, with no role or status.
     */
    public static RemoveGroupMembersRequest toRemoveMembersRequest(RemoveGroupMembersQuery query) {
        RemoveGroupMembersRequest request = new RemoveGroupMembersRequest();
        request.groupId = query.getGroupId();
        request.userIds = UserUpdates.idsOf(query.getUsers());
        return request;
    }

    /**
     * Text and attachments go into the internal body; attachments without any URL become null
     * through toAttachmentMedia. Properties are passed by reference rather than copied, unlike in
     * the activity and group builders.
     */
    public static SendChatMessageRequest toSendChatMessageRequest(ChatMessageContent content) {
        SendChatMessageRequest request = new SendChatMessageRequest();
        im.getsocial.sdk.internal.model.ChatMessageContent body = new im.getsocial.sdk.internal.model.ChatMessageContent();
        body.text = content.getText();
        body.attachments = ModelConverters.convertList(content.getAttachments(), CommunitiesMapper::toAttachmentMedia);
        request.body = body;
        request.properties = content.getProperties();
        return request;
    }

    /**
     * The sent message is converted with an empty users map, so its author comes either from the
     * current user or from the message's own author data.
     */
    public static ChatMessage toChatMessage(SendChatMessageResponse response) {
        return toChatMessage(response.message, new HashMap<>());
    }

    /**
     * The chat id and user id come from the ChatId. Both cursors write cursor.id, and the previous
     * cursor is applied second, so when both are non-empty the previous one is sent. Null or empty
     * cursors are ignored, and with neither set an empty MessagesCursor is sent.
     */
    public static GetChatMessagesRequest toChatMessagesRequest(ChatMessagesPagingQuery query) {
        ChatMessagesQuery messagesQuery = query.getQuery();
        GetChatMessagesRequest request = new GetChatMessagesRequest();

        request.chatId = messagesQuery.getChatId().getId();
        request.userId = UserUpdates.userIdString(messagesQuery.getChatId().getUserId());

        MessagesCursor cursor = new MessagesCursor();
        if (query.getNextMessagesCursor() != null && !query.getNextMessagesCursor().isEmpty()) {
            cursor.id = query.getNextMessagesCursor();
        }
        if (query.getPreviousMessagesCursor() != null && !query.getPreviousMessagesCursor().isEmpty()) {
            cursor.id = query.getPreviousMessagesCursor();
        }

        request.cursor = cursor;
        return request;
    }

    /**
     * Only pagination is set.
     */
    public static GetChatsRequest toChatsRequest(SimplePagingQuery query) {
        GetChatsRequest request = new GetChatsRequest();
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    public static Chat toChat(GetChatResponse response) {
        return toChat(response.chat);
    }

    /**
     * Copies the chat id and converts the ChatId's user id to its string form.
     */
    public static GetChatRequest toChatRequest(ChatId chatId) {
        GetChatRequest data = new GetChatRequest();
        data.chatId = chatId.getId();
        data.userId = UserUpdates.userIdString(chatId.getUserId());
        return data;
    }

    /**
     * Converts each message using response.authors; response.messages must be non-null. The
     * response's previousCursor is exposed as the result's next cursor and nextCursor as its
     * previous cursor, while the polling cursor passes through unchanged.
     */
    public static ChatMessagesPagingResult toChatMessagesPage(GetChatMessagesResponse response) {
        List<ChatMessage> messages = new ArrayList<>();
        for (ChatMessage2 message : response.messages) {
            messages.add(toChatMessage(message, response.authors));
        }

        String nextMessagesCursor = response.previousCursor;
        String previousMessagesCursor = response.nextCursor;
        String pollingCursor = response.pollingCursor;

        return new ChatMessagesPagingResult(messages, nextMessagesCursor, previousMessagesCursor, pollingCursor);
    }


    /**
     * A null message or null content gives null. When a current user exists and its id equals the
     * message author's public id, ignoring case, that current User object is reused. Otherwise the
     * author's record is looked up in users by public id, with null when there is no public user
     * or no entry, and combined with message.author. message.author must be non-null.
     */
    private static ChatMessage toChatMessage(ChatMessage2 message, Map<String, User2> users) {
        if (message == null) {
            return null;
        }

        im.getsocial.sdk.internal.model.ChatMessageContent body = message.content;
        if (body == null) {
            return null;
        }

        User author;
        if (GetSocial.getCurrentUser() != null
                && message.author.publicUser != null
                && GetSocial.getCurrentUser().getId().equalsIgnoreCase(message.author.publicUser.id)) {
            author = GetSocial.getCurrentUser();
        } else {
            author = ModelConverters.toUser(message.author.publicUser != null ? users.get(message.author.publicUser.id) : null, message.author);
        }

        List<MediaAttachment> attachments = ModelConverters.convertList(body.attachments, CommunitiesMapper::toMediaAttachment);
        Map<String, String> properties = ConversionUtils.emptyIfNull(message.properties);

        return new ChatMessage(
                message.id,
                body.text,
                author,
                attachments,
                properties,
                ModelConverters.toPrimitive(message.sentAt)
        );
    }

    /**
     * Each chat goes through toChat, and the next cursor is carried over.
     */
    public static PagingResult<Chat> toChatsPage(GetChatsResponse response) {
        return ModelConverters.toPagingResult(response.chats, response.nextCursor, (chatInfo) -> toChat(chatInfo));
    }

    /**
     * The last message is converted with an empty users map, and the other member is converted
     * with a null public-user record, so both rely only on the data embedded in the chat.
     */
    private static Chat toChat(im.getsocial.sdk.internal.model.Chat chatInfo) {
        return new Chat(
                chatInfo.id,
                chatInfo.title,
                ModelConverters.toPrimitive(chatInfo.createdAt),
                ModelConverters.toPrimitive(chatInfo.updatedAt),
                toChatMessage(chatInfo.lastMessage, new HashMap<>()),
                ModelConverters.toUser(null, chatInfo.otherMember)
        );
    }

    /**
     * Chat-side counterpart of toMedia: null stays null, and otherwise the image and video URLs go
     * to MediaAttachments.fromUrls.
     */
    static MediaAttachment toMediaAttachment(ChatAttachment internal) {
        if (internal == null) {
            return null;
        }
        return MediaAttachments.fromUrls(internal.image, internal.video);
    }

    /**
     * Prefers the users map's record for the user's id and falls back to the given user when there
     * is none. A null or empty map skips the lookup, and the raw map's value is cast to User2.
     */
    private static User toUser(Map users, User2 user) {
        User2 userData = null;
        if (users != null && !users.isEmpty()) {
            userData = (User2) users.get(user.id);
        }

        if (userData == null) {
            userData = user;
        }

        return UserMapper.toUser(userData);
    }

    /**
     * Returns its argument unchanged; toTags uses it as the per-element converter.
     */
    private static String toIdentity(String internal) {
        return internal;
    }

}
