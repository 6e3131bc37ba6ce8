package im.getsocial.sdk.communities.cache;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.actions.internal.mapping.ActionMapper;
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
import im.getsocial.sdk.communities.internal.FollowQueryData;
import im.getsocial.sdk.core.internal.users.UserMapper;
import im.getsocial.sdk.internal.core.util.ConversionUtils;
import im.getsocial.sdk.internal.mapping.Mappers;
import im.getsocial.sdk.internal.media.source.MediaSource;
import im.getsocial.sdk.internal.media.source.MediaType;
import im.getsocial.sdk.internal.rpc.model.ActionType;
import im.getsocial.sdk.internal.rpc.model.ActivitiesRequest;
import im.getsocial.sdk.internal.rpc.model.ActivitiesResponse;
import im.getsocial.sdk.internal.rpc.model.ActivityAttachment;
import im.getsocial.sdk.internal.rpc.model.ActivityContentData;
import im.getsocial.sdk.internal.rpc.model.ActivityInfo;
import im.getsocial.sdk.internal.rpc.model.ActivityResponse;
import im.getsocial.sdk.internal.rpc.model.AnnouncementItem;
import im.getsocial.sdk.internal.rpc.model.AnnouncementsRequest;
import im.getsocial.sdk.internal.rpc.model.AnnouncementsResponse;
import im.getsocial.sdk.internal.rpc.model.ButtonData;
import im.getsocial.sdk.internal.rpc.model.ChatAttachment;
import im.getsocial.sdk.internal.rpc.model.ChatIdData;
import im.getsocial.sdk.internal.rpc.model.ChatInfo;
import im.getsocial.sdk.internal.rpc.model.ChatMessageData;
import im.getsocial.sdk.internal.rpc.model.ChatMessagesRequest;
import im.getsocial.sdk.internal.rpc.model.ChatMessagesResponse;
import im.getsocial.sdk.internal.rpc.model.ChatResponse;
import im.getsocial.sdk.internal.rpc.model.ChatsResponse;
import im.getsocial.sdk.internal.rpc.model.CreateActivityRequest;
import im.getsocial.sdk.internal.rpc.model.CreateGroupRequest;
import im.getsocial.sdk.internal.rpc.model.CreateUserActivityRequest;
import im.getsocial.sdk.internal.rpc.model.EntityReference;
import im.getsocial.sdk.internal.rpc.model.EntityTarget;
import im.getsocial.sdk.internal.rpc.model.FindGroupsRequest;
import im.getsocial.sdk.internal.model.FindTagsRequest;
import im.getsocial.sdk.internal.rpc.model.FindTopicsRequest;
import im.getsocial.sdk.internal.rpc.model.FollowRequest;
import im.getsocial.sdk.internal.rpc.model.FollowersRequest;
import im.getsocial.sdk.internal.rpc.model.FollowersResponse;
import im.getsocial.sdk.internal.rpc.model.FriendsRequest;
import im.getsocial.sdk.internal.rpc.model.FriendsResponse;
import im.getsocial.sdk.internal.rpc.model.GroupInfo;
import im.getsocial.sdk.internal.rpc.model.GroupMemberData;
import im.getsocial.sdk.internal.rpc.model.GroupMembersPageResponse;
import im.getsocial.sdk.internal.rpc.model.GroupMembersResponse;
import im.getsocial.sdk.internal.rpc.model.GroupsResponse;
import im.getsocial.sdk.internal.rpc.model.InternalEntityType;
import im.getsocial.sdk.internal.model.IsFollowingRequest;
import im.getsocial.sdk.internal.rpc.model.MemberStatusType;
import im.getsocial.sdk.internal.rpc.model.MembersRequest;
import im.getsocial.sdk.internal.model.MembershipInfo;
import im.getsocial.sdk.internal.rpc.model.MembershipsResponse;
import im.getsocial.sdk.internal.rpc.model.MentionData;
import im.getsocial.sdk.internal.rpc.model.MentionType;
import im.getsocial.sdk.internal.rpc.model.MessageBody;
import im.getsocial.sdk.internal.rpc.model.MessagesCursor;
import im.getsocial.sdk.internal.rpc.model.PagedRequest;
import im.getsocial.sdk.internal.rpc.model.PostedActivityResponse;
import im.getsocial.sdk.internal.rpc.model.ReactionsRequest;
import im.getsocial.sdk.internal.rpc.model.ReactionsResponse;
import im.getsocial.sdk.internal.rpc.model.ReactionsSummary;
import im.getsocial.sdk.internal.rpc.model.RemoveMembersRequest;
import im.getsocial.sdk.internal.rpc.model.RoleType;
import im.getsocial.sdk.internal.rpc.model.SendMessageRequest;
import im.getsocial.sdk.internal.rpc.model.SendMessageResponse;
import im.getsocial.sdk.internal.rpc.model.SettingsInfo;
import im.getsocial.sdk.internal.rpc.model.SuggestedFriendData;
import im.getsocial.sdk.internal.rpc.model.SuggestedFriendsResponse;
import im.getsocial.sdk.internal.rpc.model.TagsResponse;
import im.getsocial.sdk.internal.rpc.model.TopicFlagsResponse;
import im.getsocial.sdk.internal.rpc.model.TopicInfo;
import im.getsocial.sdk.internal.rpc.model.TopicsResponse;
import im.getsocial.sdk.internal.rpc.model.UnfollowRequest;
import im.getsocial.sdk.internal.rpc.model.UpdateGroupRequest;
import im.getsocial.sdk.internal.rpc.model.UpdateMembersRequest;
import im.getsocial.sdk.internal.rpc.model.UpdatedActivityResponse;
import im.getsocial.sdk.internal.rpc.model.UserData;
import im.getsocial.sdk.internal.rpc.model.UserFlagsResponse;
import im.getsocial.sdk.internal.rpc.model.UserReactionsData;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.media.MediaAttachments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommunitiesMapper {

    private CommunitiesMapper() {
    }

    public static Topic toTopic(TopicInfo topic) {
        Map<String, String> titles = topic.title == null ? new HashMap<>() : topic.title;
        Map<String, String> descriptions = topic.description == null ? new HashMap<>() : topic.description;

        return new Topic(
                topic.id,
                new LocalizableText(titles).getLocalisedString(),
                new LocalizableText(descriptions).getLocalisedString(),
                topic.enabled,
                Mappers.unbox(topic.retentionStats),
                Mappers.unbox(topic.monthlyStats),
                Mappers.unbox(topic.viralStats),
                Mappers.unbox(topic.organicStats),
                toSettings(topic.settings)
        );
    }

    public static Group toGroup(GroupInfo group) {
        return new Group(
                group.id,
                new LocalizableText(group.title).getLocalisedString(),
                new LocalizableText(group.description).getLocalisedString(),
                group.enabled,
                Mappers.unbox(group.retentionStats),
                Mappers.unbox(group.updatedAt),
                Mappers.unbox(group.viralStats),
                Mappers.unbox(group.organicStats),
                Mappers.unbox(group.counters),
                toMembership(group.membership),
                toSettings(group.settings)
        );
    }

    private static Membership toMembership(MembershipInfo membershipInfo) {
        if (membershipInfo == null) {
            return null;
        }

        Integer role = membershipInfo.role;
        if (role == null) {
            return null;
        }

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

        if (communitiesRole == null) {
            return null;
        }

        Integer status = membershipInfo.status;
        if (status == null) {
            return null;
        }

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

        return new Membership(communitiesRole, memberStatus, membershipInfo.joinedAt, Mappers.unbox(membershipInfo.expiresAt));
    }

    private static CommunitiesSettings toSettings(SettingsInfo settings) {
        if (settings == null) {
            settings = new SettingsInfo();
        }

        return new CommunitiesSettings(
                toFlagsByAction(ConversionUtils.emptyIfNull(settings.actionFlags)),
                ConversionUtils.emptyIfNull(settings.roleFlags),
                Mappers.unbox(settings.moderated),
                Mappers.unbox(settings.allowJoin),
                toRolesByAction(ConversionUtils.emptyIfNull(settings.actionRoles))
        );
    }

    private static <T> T firstValue(Map<String, T> items) {
        if (items == null) {
            return null;
        }
        if (items.isEmpty()) {
            return null;
        }
        return items.values().iterator().next();
    }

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

    private static GetSocialActivity toActivity(ActivityInfo activity, UserData author, Map<String, UserData> users, EntityReference reference) {
        ActivityContentData behalfOfTextContent = firstValue(activity.content);
        if (behalfOfTextContent == null) {
            // dont add activities without the content
            return null;
        }

        User activityAuthor = Mappers.toUser(author, activity.author);

        ReactionsSummary reactions = activity.reactions;
        List<UserData> likes = reactions.likes;
        List<UserData> commenters = reactions.commenters;
        List<UserReactionsData> reactors = firstValue(activity.reactors);

        // Make sure that we don't have null in text
        String text = activity.text;
        if (text == null) {
            text = "";
        }

        String id = activity.id;
        String behalfOfText = behalfOfTextContent.text;
        List<MediaAttachment> attachments = Mappers.mapList(behalfOfTextContent.attachments, CommunitiesMapper::toMedia);
        String permalink = activity.permalink;
        boolean announcement = Mappers.unbox(activity.isAnnouncement);
        Set<User> commentersUsers = Mappers.mapSet(commenters, user -> toUser(users, user));

        int likesCount = Mappers.unbox(reactions.count);
        List<User> likesUsers = Mappers.mapList(likes, user -> toUser(users, user));
        Map<String, Integer> reactionCounts = ConversionUtils.emptyIfNull(reactions.reactionCounts);
        Set<String> myReactions = new HashSet<>(ConversionUtils.emptyIfNull(reactions.myReactions));
        Map<String, Mention> mentions = ConversionUtils.emptyIfNull(activity.mentions);
        long createAt = Mappers.unbox(activity.createdAt);
        List<UserReactions> reactionUsers = Mappers.mapList(reactors, (reactor) -> toUserReactions(reactor));
        ActivityButton button = null;
        if (behalfOfTextContent.button != null) {
            button = ActivityButton.create(behalfOfTextContent.button.title, ActionMapper.toAction(behalfOfTextContent.button.action));
        }

        if (reference == null) {
            reference = activity.reference;
        }

        EntityTarget target = reference.target;
        CommunitiesEntityType entityType;
        if (target == null) {
            target = new EntityTarget();
        }
        Integer type = target.type;
        if (type == null) {
            entityType = CommunitiesEntityType.UNKNOWN;
        } else {
            entityType = CommunitiesEntityType.findByValue(type);
            if (entityType == null) {
                entityType = CommunitiesEntityType.UNKNOWN;
            }
        }

        String targetId = target.id;
        boolean hidden = Mappers.unbox(reference.hidden);
        int commentsCount = Mappers.unbox(reference.count);
        String parentId = toIdentity(reference.parentId);
        String parentTitle = reference.parentTitle;
        Map<CommunitiesAction, Boolean> allowedActions = toFlagsByAction(ConversionUtils.emptyIfNull(reference.allowedActions));


        CommunitiesEntity entity = new CommunitiesEntity(entityType, targetId, hidden, commentsCount, parentId, parentTitle, allowedActions);
        return new GetSocialActivity(id, behalfOfText, activityAuthor, attachments, permalink, announcement, commentersUsers, likesCount, likesUsers, reactionCounts, myReactions, mentions, createAt, reactionUsers, button, entity, text);
    }

    private static UserReactions toUserReactions(Map users, UserReactionsData reactor) {
        return toUserReactions(reactor, users);
    }

    private static GetSocialActivity toActivity(ActivityInfo activity, UserData author) {
        return toActivity(activity, null, new HashMap(), null);
    }

    static Mention toMention(MentionData internal) {
        int startIndex = Mappers.unbox(internal.startIndex);
        int endIndex = Mappers.unbox(internal.endIndex);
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

    static MediaAttachment toMedia(ActivityAttachment external) {
        if (external == null) {
            return null;
        }
        return MediaAttachments.fromUrls(external.image, external.video);
    }

    public static Map<String, Boolean> toFlags(Set<String> topicIds, TopicFlagsResponse response) {
        Map<String, Boolean> flags = response.flags;
        for (String topicId : topicIds) {
            if (flags.get(topicId) == null) {
                flags.put(topicId, false);
            }
        }
        return flags;
    }

    public static Map<String, Boolean> toFlags(Set<String> topicIds, UserFlagsResponse response) {
        Map<String, Boolean> failed = response.flags;
        for (String userId : topicIds) {
            if (failed.get(userId) == null) {
                failed.put(userId, false);
            }
        }
        return failed;
    }

    public static PagingResult<Topic> toTopics(TopicsResponse topics) {
        return Mappers.toPagingResult(topics.topics, topics.paging, CommunitiesMapper::toTopic);
    }

    public static List<String> toTagNames(TagsResponse response) {
        return Mappers.mapList(new ArrayList<>(ConversionUtils.emptyIfNull(response.tags)), (internal) -> toIdentity(internal));
    }

    public static PagingResult<UserReactions> toUserReactionsPage(ReactionsResponse response) {
        return Mappers.toPagingResult(response.reactions, response.paging, (reactor) -> toUserReactions(reactor));
    }

    private static UserReactions toUserReactions(UserReactionsData reactor) {
        return toUserReactions(reactor, null);
    }

    private static UserReactions toUserReactions(UserReactionsData reactor, Map<String, UserData> users) {
        UserData user = null;
        if (users != null && !users.isEmpty()) {
            user = users.get(reactor.user.profile.id);
        }

        if (user == null) {
            user = reactor.user.profile;
        }

        return new UserReactions(Mappers.toUser(user, reactor.user), new HashSet<>(ConversionUtils.emptyIfNull(reactor.reactions)));
    }

    public static PagingResult<User> toUsers(FollowersResponse followersResponse) {
        return Mappers.toPagingResult(followersResponse.followers, followersResponse.paging, UserMapper::toUser);
    }

    public static PagingResult<GetSocialActivity> toActivities(ActivitiesResponse response) {
        return Mappers.toPagingResult(response.activities, response.paging, (activity) -> toActivity(response, activity));
    }

    private static GetSocialActivity toActivity(ActivitiesResponse response, ActivityInfo activity) {
        UserData user = activity.author.profile;
        return toActivity(activity, user == null ? null : response.users.get(user.id), response.users, findReference(activity.reference, response.references));
    }

    public static GroupMember toGroupMember(GroupMemberData member) {
        UserData user = member.user;
        if (user == null) {
            return null;
        }

        Membership membership = toMembership(member.membership);
        if (membership == null) {
            return null;
        }

        return new GroupMember(user.id, user.displayName, user.profile,
                UserMapper.toProperties(user.properties),
                ConversionUtils.emptyIfNull(user.groups),
                false,
                membership);
    }

    // Finds the reference from the list that points to the same target as the input.
    private static EntityReference findReference(EntityReference input, List<EntityReference> references) {
        if (input == null) {
            return null;
        }

        if (input.target == null) {
            return null;
        }

        for (EntityReference reference : references) {
            EntityTarget target = reference.target;
            if (target != null && input.target.equals(target)) {
                return reference;
            }
        }

        return null;
    }

    public static List<GetSocialActivity> toAnnouncements(AnnouncementsResponse response) {
        return Mappers.mapList(response.announcements, (input) -> toAnnouncement(response, input));
    }

    private static GetSocialActivity toAnnouncement(AnnouncementsResponse response, AnnouncementItem input) {
        ActivityInfo activity = input.activity;
        UserData user = activity.author.profile;
        return toActivity(activity, user == null ? null : response.users.get(user.id), response.users, findReference(input.activity.reference, response.references));
    }

    public static GetSocialActivity toActivity(ActivityResponse response) {
        return toActivity(response.activity, null);
    }

    public static GetSocialActivity toActivity(PostedActivityResponse response) {
        return toActivity(response.activity, null);
    }

    public static GetSocialActivity toActivity(UpdatedActivityResponse response) {
        return toActivity(response.activity, null);
    }

    public static PagingResult<Group> toGroups(GroupsResponse response) {
        return Mappers.toPagingResult(response.groups, response.paging, CommunitiesMapper::toGroup);
    }

    public static List<GroupMember> toGroupMembers(GroupMembersResponse response) {
        return Mappers.mapList(response.members, CommunitiesMapper::toGroupMember);
    }

    public static PagingResult<GroupMember> toGroupMembersPage(GroupMembersPageResponse response) {
        return Mappers.toPagingResult(response.members, response.paging, CommunitiesMapper::toGroupMember);
    }

    public static Map<String, Membership> toMemberships(MembershipsResponse response) {
        Map<String, MembershipInfo> internal = response.memberships;
        Map<String, Membership> communities = new HashMap<>();
        for (Map.Entry<String, MembershipInfo> entry : internal.entrySet()) {
            communities.put(entry.getKey(), toMembership(entry.getValue()));
        }
        return communities;
    }

    public static UpdateGroupRequest toUpdateGroupRequest(GroupContent content, String language) {
        UpdateGroupRequest request = new UpdateGroupRequest();
        request.groupId = content.getId();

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

    public static CreateActivityRequest toCreateActivityRequest(ActivityContent content, PostActivityTarget target, String language) {
        CreateActivityRequest request = new CreateActivityRequest();
        request.texts = new HashMap<>();

        ActivityContentData part = new ActivityContentData();
        part.button = toButton(content.getButton());
        part.text = content.getText();
        part.attachments = Mappers.mapList(content.getAttachments(), CommunitiesMapper::toMediaType);
        request.texts.put(language, part);
        request.target = toReactionTarget(UserUpdates.dataOf(target));
        request.properties = new HashMap<>(content.getProperties());

        return request;
    }

    public static CreateUserActivityRequest toCreateUserActivityRequest(ActivityContent content, String userId, String language) {
        CreateUserActivityRequest request = new CreateUserActivityRequest();
        request.texts = new HashMap<>();

        ActivityContentData part = new ActivityContentData();
        part.button = toButton(content.getButton());
        part.text = content.getText();
        part.attachments = Mappers.mapList(content.getAttachments(), CommunitiesMapper::toMediaType);
        request.texts.put(language, part);

        request.userId = userId;
        request.properties = new HashMap<>(content.getProperties());

        return request;
    }

    private static ButtonData toButton(ActivityButton button) {
        if (button == null) {
            return null;
        }
        ButtonData buttonData = new ButtonData();
        buttonData.title = button.getTitle();
        buttonData.action = ActionMapper.toActionData(button.getAction());
        return buttonData;
    }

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

    public static ActivitiesRequest toActivitiesRequest(PagingQuery<ActivitiesQuery> query) {
        ActivitiesQuery activitiesQuery = query.getQuery();

        ActivitiesRequest request = new ActivitiesRequest();
        request.userId = UserUpdates.toInternalId(UserUpdates.userIdOf(activitiesQuery));
        String activityId = UserUpdates.activityIdOf(activitiesQuery);
        if (activityId != null) {
            request.ids = Collections.singletonList(activityId);
        }
        request.target = toReactionTarget(UserUpdates.dataOf(activitiesQuery));
        request.paging = Mappers.toPagingRequest(query);

        return request;
    }

    public static AnnouncementsRequest toAnnouncementsRequest(AnnouncementsQuery query) {
        AnnouncementsRequest request = new AnnouncementsRequest();
        request.target = toReactionTarget(UserUpdates.dataOf(query));
        return request;
    }

    public static UnfollowRequest toUnfollowRequest(FollowQuery query) {
        UnfollowRequest request = new UnfollowRequest();
        FollowQueryData queryData = UserUpdates.dataOf(query);
        request.entityType = toEntityType(queryData.getEntityType()).value;
        request.ids = new HashSet<>(queryData.getIds());
        return request;
    }

    public static FollowRequest toFollowingRequest(FollowQuery query) {
        FollowRequest request = new FollowRequest();
        FollowQueryData queryData = UserUpdates.dataOf(query);
        request.entityType = toEntityType(queryData.getEntityType()).value;
        request.ids = new HashSet<>(queryData.getIds());
        return request;
    }

    public static IsFollowingRequest toIsFollowingRequest(FollowQuery query, UserId userId) {
        IsFollowingRequest request = new IsFollowingRequest();
        FollowQueryData queryData = UserUpdates.dataOf(query);
        request.entityType = toEntityType(queryData.getEntityType()).value;
        request.ids = new HashSet<>(queryData.getIds());
        request.userId = UserUpdates.toInternalId(userId);
        return request;
    }

    public static FindTopicsRequest toFindTopicsRequest(TopicsQuery query) {
        FindTopicsRequest request = new FindTopicsRequest();
        request.searchTerm = query.getSearchTerm();
        request.queryFilter = UserUpdates.queryFilterOf(query);
        return request;
    }

    public static FindGroupsRequest toFindGroupsRequest(GroupsQuery query) {
        FindGroupsRequest request = new FindGroupsRequest();
        request.searchTerm = query.getSearchTerm();
        request.queryFilter = UserUpdates.queryFilterOf(query);
        request.filters = UserUpdates.filtersOf(query);
        return request;
    }

    public static FindTopicsRequest toFindTopicsPaged(PagingQuery<TopicsQuery> query) {
        FindTopicsRequest request = toFindTopicsRequest(query.getQuery());
        request.paging = Mappers.toPagingRequest(query);
        return request;
    }

    public static FindGroupsRequest toFindGroupsPaged(PagingQuery<GroupsQuery> query) {
        FindGroupsRequest request = toFindGroupsRequest(query.getQuery());
        request.paging = Mappers.toPagingRequest(query);
        return request;
    }

    public static FollowersRequest toFollowersRequest(FollowersQuery query) {
        FollowersRequest request = new FollowersRequest();
        request.target = toReactionTarget(UserUpdates.dataOf(query));
        return request;
    }

    public static FollowersRequest toFollowersPaged(PagingQuery<FollowersQuery> query) {
        FollowersRequest request = toFollowersRequest(query.getQuery());
        request.paging = Mappers.toPagingRequest(query);
        return request;
    }

    public static ReactionsRequest toReactionsRequest(PagingQuery<ReactionsQuery> query) {
        ReactionsRequest request = new ReactionsRequest();
        request.paging = Mappers.toPagingRequest(query);
        request.target = toReactionTarget(UserUpdates.dataOf(query.getQuery()));
        request.reaction = query.getQuery().getReaction();
        return request;
    }

    public static FindTagsRequest toFindTagsRequest(TagsQuery query) {
        FindTagsRequest request = new FindTagsRequest();
        request.searchTerm = query.getSearchTerm();
        if (query.getTarget() != null) {
            request.target = toReactionTarget(UserUpdates.dataOf(query.getTarget()));
        }
        return request;
    }

    public static SuggestedFriend toSuggestedFriend(SuggestedFriendData friendInfo) {
        UserData user = friendInfo.user;
        if (user == null) {
            user = new UserData();
        }

        Map<String, String> properties = UserMapper.toProperties(user.properties);

        return new SuggestedFriend(
                user.id,
                user.displayName,
                user.profile,
                properties,
                ConversionUtils.emptyIfNull(user.groups),
                Mappers.unbox(friendInfo.mutualCount)
        );
    }

    public static FriendsRequest toFriendsPaged(PagingQuery<FriendsQuery> query) {
        FriendsRequest request = toFriendsRequest(query.getQuery());
        request.paging = Mappers.toPagingRequest(query);
        return request;
    }

    public static FriendsRequest toFriendsRequest(FriendsQuery query) {
        FriendsRequest request = new FriendsRequest();
        request.userId = UserUpdates.toInternalId(query.getUserId());
        return request;
    }

    public static PagingResult<SuggestedFriend> toSuggestedFriends(SuggestedFriendsResponse response) {
        return Mappers.toPagingResult(response.friends, response.paging, CommunitiesMapper::toSuggestedFriend);
    }

    public static PagingResult<User> toFriends(FriendsResponse response) {
        return Mappers.toPagingResult(response.friends, response.paging, UserMapper::toUser);
    }

    private static EntityTarget toReactionTarget(FollowQueryData input) {
        if (input == null || input.getEntityType() == null) {
            return null;
        }
        EntityTarget target = new EntityTarget();
        target.type = toEntityType(input.getEntityType()).value;
        target.id = input.getId();
        return target;
    }

    private static InternalEntityType toEntityType(CommunitiesEntityType type) {
        switch (type) {
            case USER:
                return InternalEntityType.USER;
            case ACTIVITY:
                return InternalEntityType.ACTIVITY;
            case GROUP:
                return InternalEntityType.GROUP;
            case APP:
                return InternalEntityType.APP;
            case TOPIC:
                return InternalEntityType.TOPIC;
            case UNKNOWN:
                return InternalEntityType.UNKNOWN;
        }

        return InternalEntityType.UNKNOWN;
    }

    public static UpdateMembersRequest toUpdateMembersRequest(UpdateGroupMembersQuery query) {
        UpdateMembersRequest request = new UpdateMembersRequest();
        request.groupId = query.getGroupId();
        request.userIds = UserUpdates.toInternalIds(query.getUsers());
        request.status = toStatusValue(query.getStatus());
        request.role = toRoleValue(query.getRole());
        request.paging = UserUpdates.pagingOf(query);
        return request;
    }

    public static MembersRequest toMembersPaged(PagingQuery<MembersQuery> query) {
        MembersRequest request = toMembersRequest(query.getQuery());
        request.paging = Mappers.toPagingRequest(query);
        return request;
    }

    public static MembersRequest toMembersRequest(MembersQuery query) {
        MembersRequest request = new MembersRequest();
        request.groupId = query.getGroupId();
        request.status = toStatusValue(query.getStatus());
        request.role = toRoleValue(query.getRole());
        return request;
    }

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

    public static RemoveMembersRequest toRemoveMembersRequest(RemoveGroupMembersQuery query) {
        RemoveMembersRequest request = new RemoveMembersRequest();
        request.groupId = query.getGroupId();
        request.userIds = UserUpdates.toInternalIds(query.getUsers());
        return request;
    }

    public static SendMessageRequest toSendMessageRequest(ChatMessageContent content) {
        SendMessageRequest request = new SendMessageRequest();
        MessageBody body = new MessageBody();
        body.text = content.getText();
        body.attachments = Mappers.mapList(content.getAttachments(), CommunitiesMapper::toAttachmentMedia);
        request.body = body;
        request.properties = content.getProperties();
        return request;
    }

    public static ChatMessage toChatMessage(SendMessageResponse response) {
        return toChatMessage(response.message, new HashMap<>());
    }

    public static ChatMessagesRequest toChatMessagesRequest(ChatMessagesPagingQuery query) {
        ChatMessagesQuery messagesQuery = query.getQuery();
        ChatMessagesRequest request = new ChatMessagesRequest();

        request.chatId = messagesQuery.getChatId().getId();
        request.userId = UserUpdates.toInternalId(messagesQuery.getChatId().getUserId());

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

    public static PagedRequest toPagedRequest(SimplePagingQuery query) {
        PagedRequest request = new PagedRequest();
        request.paging = Mappers.toPagingRequest(query);
        return request;
    }

    public static Chat toChat(ChatResponse response) {
        return toChat(response.chat);
    }

    public static ChatIdData toChatIdData(ChatId chatId) {
        ChatIdData data = new ChatIdData();
        data.chatId = chatId.getId();
        data.userId = UserUpdates.toInternalId(chatId.getUserId());
        return data;
    }

    public static ChatMessagesPagingResult toChatMessagesPage(ChatMessagesResponse response) {
        List<ChatMessage> messages = new ArrayList<>();
        for (ChatMessageData message : response.messages) {
            messages.add(toChatMessage(message, response.users));
        }

        String nextMessagesCursor = Mappers.cursorOf(response.previousCursor);
        String previousMessagesCursor = Mappers.cursorOf(response.nextCursor);
        String pollingCursor = Mappers.cursorOf(response.pollingCursor);

        return new ChatMessagesPagingResult(messages, nextMessagesCursor, previousMessagesCursor, pollingCursor);
    }


    private static ChatMessage toChatMessage(ChatMessageData message, Map<String, UserData> users) {
        if (message == null) {
            return null;
        }

        MessageBody body = message.body;
        if (body == null) {
            return null;
        }

        User author;
        if (GetSocial.getCurrentUser() != null
                && message.author.profile != null
                && GetSocial.getCurrentUser().getId().equalsIgnoreCase(message.author.profile.id)) {
            author = GetSocial.getCurrentUser();
        } else {
            author = Mappers.toUser(message.author.profile != null ? users.get(message.author.profile.id) : null, message.author);
        }

        List<MediaAttachment> attachments = Mappers.mapList(body.attachments, CommunitiesMapper::toMediaAttachment);
        Map<String, String> properties = ConversionUtils.emptyIfNull(message.properties);

        return new ChatMessage(
                message.id,
                body.text,
                author,
                attachments,
                properties,
                Mappers.unbox(message.createdAt)
        );
    }

    public static PagingResult<Chat> toChats(ChatsResponse response) {
        return Mappers.toPagingResult(response.chats, response.paging, (chatInfo) -> toChat(chatInfo));
    }

    private static Chat toChat(ChatInfo chatInfo) {
        return new Chat(
                chatInfo.id,
                chatInfo.title,
                chatInfo.description,
                Mappers.unbox(chatInfo.createdAt),
                Mappers.unbox(chatInfo.updatedAt),
                Mappers.unbox(chatInfo.lastActivity),
                toChatMessage(chatInfo.lastMessage, new HashMap<>()),
                Mappers.toUser(null, chatInfo.otherMember)
        );
    }

    static MediaAttachment toMediaAttachment(ChatAttachment internal) {
        if (internal == null) {
            return null;
        }
        return MediaAttachments.fromUrls(internal.image, internal.video);
    }

    private static User toUser(Map users, UserData user) {
        UserData userData = null;
        if (users != null && !users.isEmpty()) {
            userData = (UserData) users.get(user.id);
        }

        if (userData == null) {
            userData = user;
        }

        return UserMapper.toUser(userData);
    }

    private static String toIdentity(String internal) {
        return internal;
    }

}
