/* Stand-in for the SDK's social server (Hades), which is not here: it answers the HadesClient calls
 * from memory, one server per process (all state is static). It keeps the users (id, password,
 * display name, avatar url, identities), the sessions, the activities (posts to topics and comments
 * on activities) with each user's reactions, and the reports received (REPORTS). Attachments are
 * kept as the urls they carry (the SDK uploads pictures before posting). The
 * feed of topic SEED_TOPIC starts with SEED_POSTS posts by two members. The calls the app does not
 * use fail as not available (UnavailableCalls). */
package im.getsocial.sdk.internal.callbacks.network.client;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.internal.model.AppPlatformProperties;
import im.getsocial.sdk.internal.model.ApplicationInfo;
import im.getsocial.sdk.internal.model.CreateActivityRequest;
import im.getsocial.sdk.internal.model.CreateActivityResponse;
import im.getsocial.sdk.internal.model.CreateReactionRequest;
import im.getsocial.sdk.internal.model.Creator;
import im.getsocial.sdk.internal.model.DeleteActivitiesRequest;
import im.getsocial.sdk.internal.model.DeleteReactionRequest;
import im.getsocial.sdk.internal.model.EntityType;
import im.getsocial.sdk.internal.model.ErrorInfo;
import im.getsocial.sdk.internal.model.Errors;
import im.getsocial.sdk.internal.model.GetActivitiesRequest;
import im.getsocial.sdk.internal.model.GetActivitiesResponse;
import im.getsocial.sdk.internal.model.GetActivityRequest;
import im.getsocial.sdk.internal.model.GetActivityResponse;
import im.getsocial.sdk.internal.model.Identity2;
import im.getsocial.sdk.internal.model.Pagination;
import im.getsocial.sdk.internal.model.PrivateUser;
import im.getsocial.sdk.internal.model.ReactionTarget;
import im.getsocial.sdk.internal.model.ReactorInfo;
import im.getsocial.sdk.internal.model.ReportEntityRequest;
import im.getsocial.sdk.internal.model.SdkAuthAllInOneResponse;
import im.getsocial.sdk.internal.model.SdkAuthRequest;
import im.getsocial.sdk.internal.model.SdkAuthRequestAllInOne;
import im.getsocial.sdk.internal.model.SdkAuthResponse;
import im.getsocial.sdk.internal.model.TrackLatencyRequest;
import im.getsocial.sdk.internal.model.User2;
import im.getsocial.sdk.internal.rpc.model.ActivityAttachment;
import im.getsocial.sdk.internal.rpc.model.ActivityContentData;
import im.getsocial.sdk.internal.rpc.model.ActivityInfo;
import im.getsocial.sdk.internal.rpc.model.EntityReference;
import im.getsocial.sdk.internal.rpc.model.ReactionsSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class HadesServer extends UnavailableCalls {
    /** Entries per page when the request names no limit. */
    static final int PAGE_SIZE = 20;
    static final int SEED_POSTS = 25;
    /** The topic of the app's feed, where the seed posts are. */
    static final String SEED_TOPIC = "main";
    /** Reports received: "activity id\treason\treporter id\texplanation". */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private static final class Member {
        final String id;
        final String password = UUID.randomUUID().toString();
        String displayName;
        String avatarUrl = "";
        /** Provider id to provider user id. */
        final Map<String, String> identities = new LinkedHashMap<>();

        Member(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
    }

    private static final class Post {
        String id;
        String authorId;
        /** The topic posted to; null for a comment. */
        String topic;
        /** The activity commented on; null for a post to a topic. */
        String commentedId;
        long createdAt;
        Map<String, ActivityContentData> content;
        Map<String, String> properties;
        /** User id to that user's reactions. */
        final Map<String, Set<String>> reactions = new LinkedHashMap<>();
    }

    private static final Map<String, Member> users = new HashMap<>();
    /** "provider\nprovider user id" to the id of the user that owns the identity. */
    private static final Map<String, String> owners = new HashMap<>();
    /** Session id to user id. */
    private static final Map<String, String> sessions = new HashMap<>();
    /** Every activity by id, oldest first. */
    private static final Map<String, Post> posts = new LinkedHashMap<>();
    private static int lastId;
    private static final HadesServer INSTANCE = new HadesServer();

    static {
        Member crew = newMember("member-crew", "Festival crew");
        Member alex = newMember("member-alex", "Alex");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= SEED_POSTS; i++) {
            ActivityContentData content = new ActivityContentData();
            content.text = "Post " + i + " from the festival grounds";
            content.attachments = new ArrayList<>();
            Post post = new Post();
            post.authorId = i % 2 == 0 ? alex.id : crew.id;
            post.topic = SEED_TOPIC;
            post.createdAt = now - 3600L * (SEED_POSTS + 1 - i);
            post.content = Collections.singletonMap("en", content);
            post.properties = new HashMap<>();
            store(post);
        }
    }

    private HadesServer() {
    }

    /** The one server of the process. */
    public static HadesServer instance() {
        return INSTANCE;
    }

    /** A session for the identity's owner (new if none), the user id with its password, or a new user. */
    @Override
    public synchronized SdkAuthResponse authenticateSdk(SdkAuthRequest request) {
        Member member;
        boolean created = false;
        if (request.identity != null) {
            String owner = owners.get(key(request.identity.provider, request.identity.providerId));
            member = owner == null ? null : users.get(owner);
            if (member == null) {
                member = newMember(UUID.randomUUID().toString(), "");
                link(member, request.identity);
                created = true;
            }
        } else if (request.userId == null) {
            member = newMember(UUID.randomUUID().toString(), "");
            created = true;
        } else {
            member = users.get(request.userId);
            if (member == null || !member.password.equals(request.password)) {
                throw error(ErrorCode.INVALID_PASSWORD, "Wrong user id or password", null);
            }
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, member.id);
        SdkAuthResponse response = new SdkAuthResponse();
        response.sessionId = sessionId;
        response.user = privateUser(member);
        response.serverTime = System.currentTimeMillis() / 1000;
        response.firstSession = created;
        response.applicationInfo = new ApplicationInfo();
        response.applicationInfo.properties = new HashMap<>();
        response.appPlatformProperties = new AppPlatformProperties();
        return response;
    }

    /** The session as authenticateSdk makes it; there is no referral data nor invite channels. */
    @Override
    public synchronized SdkAuthAllInOneResponse authenticateSdkAllInOne(SdkAuthRequestAllInOne request) {
        SdkAuthAllInOneResponse response = new SdkAuthAllInOneResponse();
        response.authResponse = authenticateSdk(request.sdkAuthRequest);
        return response;
    }

    /* Accepted and forgotten. */
    @Override public synchronized void trackLatency(TrackLatencyRequest request) { me(request.sessionId); }

    /** Sets the display name and avatar url the update carries (null leaves one as it is). */
    @Override
    public synchronized PrivateUser updateUser(String sessionId, PrivateUser user) {
        Member me = me(sessionId);
        if (user.displayName != null) {
            me.displayName = user.displayName;
        }
        if (user.avatarUrl != null) {
            me.avatarUrl = user.avatarUrl;
        }
        return privateUser(me);
    }

    /** An identity another user owns: IDENTITY_CONFLICT, message = that user's display name (also in context). */
    @Override
    public synchronized PrivateUser addIdentity(String sessionId, Identity2 identity) {
        Member me = me(sessionId);
        String owner = owners.get(key(identity.provider, identity.providerId));
        if (owner != null && !owner.equals(me.id)) {
            Member other = users.get(owner);
            Map<String, String> context = new HashMap<>();
            context.put("userId", other.id);
            context.put("displayName", other.displayName);
            throw error(ErrorCode.IDENTITY_CONFLICT, other.displayName, context);
        }
        String present = me.identities.get(identity.provider);
        if (present != null && !present.equals(identity.providerId)) {
            throw error(ErrorCode.UNKNOWN, "The user already has an identity of provider " + identity.provider, null);
        }
        link(me, identity);
        return privateUser(me);
    }

    @Override
    public synchronized PrivateUser getPrivateUserByIdentity(String sessionId, Identity2 identity) {
        me(sessionId);
        String owner = owners.get(key(identity.provider, identity.providerId));
        if (owner == null) {
            throw error(ErrorCode.UNKNOWN, "No user has the identity " + identity.provider + " " + identity.providerId, null);
        }
        return privateUser(users.get(owner));
    }

    /** Stores the activity by the session's user in a topic or as a comment; pictures are uploaded. */
    @Override
    public synchronized CreateActivityResponse createActivity(CreateActivityRequest request) {
        Member me = me(request.sessionId);
        Post post = new Post();
        if (is(request.target, EntityType.TOPIC) && request.target.id != null) {
            post.topic = request.target.id;
        } else if (is(request.target, EntityType.ACTIVITY)) {
            post.commentedId = post(request.target.id).id;
        } else {
            throw error(ErrorCode.UNKNOWN, "An activity can be posted only to a topic or as a comment on an activity", null);
        }
        post.content = new HashMap<>();
        boolean empty = true;
        if (request.texts != null) {
            for (Map.Entry<String, ActivityContentData> entry : request.texts.entrySet()) {
                ActivityContentData part = new ActivityContentData();
                part.text = entry.getValue().text;
                part.button = entry.getValue().button;
                part.attachments = new ArrayList<>();
                if (entry.getValue().attachments != null) {
                    for (ActivityAttachment attachment : entry.getValue().attachments) {
                        if (attachment != null && (attachment.image != null || attachment.video != null)) {
                            part.attachments.add(attachment);
                        }
                    }
                }
                empty &= (part.text == null || part.text.trim().isEmpty()) && part.attachments.isEmpty();
                post.content.put(entry.getKey(), part);
            }
        }
        if (empty) {
            throw error(ErrorCode.UNKNOWN, "An activity needs a text or an attachment", null);
        }
        post.authorId = me.id;
        post.createdAt = System.currentTimeMillis() / 1000;
        post.properties = request.properties == null ? new HashMap<String, String>() : new HashMap<>(request.properties);
        store(post);
        CreateActivityResponse response = new CreateActivityResponse();
        response.activity = info(post, me);
        return response;
    }

    /** Newest first, the posts of a topic (every topic when it has no id; comments left out). Offset cursors. */
    @Override
    public synchronized GetActivitiesResponse getActivitiesV2(GetActivitiesRequest request) {
        Member me = me(request.sessionId);
        ReactionTarget target = request.target;
        // A request that names tags or a user id throws the unavailable error here, and so does
        // any target that is not a topic, although the GetSocial SDK's activity queries can filter
        // by tag and by author.
        if (!is(target, EntityType.TOPIC) || (request.tags != null && !request.tags.isEmpty()) || request.userId != null) {
            throw unavailable("Activities other than a topic's");
        }
        List<Post> selected = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.commentedId == null && (target.id == null || target.id.equals(post.topic))) {
                selected.add(post);
            }
        }
        Collections.reverse(selected);
        int from = offset(request.pagination);
        int to = Math.min(selected.size(), from + limit(request.pagination));
        GetActivitiesResponse response = new GetActivitiesResponse();
        response.activities = new ArrayList<>();
        response.users = new HashMap<>();
        Map<ReactionTarget, EntityReference> references = new LinkedHashMap<>();
        for (int i = from; i < to; i++) {
            ActivityInfo info = info(selected.get(i), me);
            response.activities.add(info);
            response.users.put(info.author.publicUser.id, info.author.publicUser);
            for (User2 commenter : info.reactions.commenters) {
                response.users.put(commenter.id, commenter);
            }
            references.put(info.reference.target, info.reference);
        }
        response.references = new ArrayList<>(references.values());
        response.nextCursor = to < selected.size() ? String.valueOf(to) : "";
        return response;
    }

    @Override
    public synchronized GetActivityResponse getActivityByID(GetActivityRequest request) {
        Member me = me(request.sessionId);
        GetActivityResponse response = new GetActivityResponse();
        response.activity = info(post(request.activityId), me);
        return response;
    }

    /** Removes the activities, with their comments, if all are the session user's; else none. */
    @Override
    public synchronized void deleteActivities(DeleteActivitiesRequest request) {
        Member me = me(request.sessionId);
        Set<String> ids = request.ids == null ? Collections.<String>emptySet() : request.ids;
        for (String id : ids) {
            if (!post(id).authorId.equals(me.id)) {
                throw error(ErrorCode.UNKNOWN, "Activity " + id + " is not the user's own", null);
            }
        }
        for (Iterator<Post> it = posts.values().iterator(); it.hasNext(); ) {
            Post post = it.next();
            if (ids.contains(post.id) || ids.contains(post.commentedId)) {
                it.remove();
            }
        }
    }

    /** Adds the reaction to the user's reactions on the activity, or replaces them unless additive. */
    @Override
    public synchronized void createReaction(CreateReactionRequest request) {
        Member me = me(request.sessionId);
        Post post = targetPost(request.target);
        if (request.reaction == null || request.reaction.isEmpty()) {
            throw error(ErrorCode.UNKNOWN, "A reaction needs a name", null);
        }
        Set<String> mine = post.reactions.get(me.id);
        if (mine == null) {
            mine = new LinkedHashSet<>();
            post.reactions.put(me.id, mine);
        }
        if (!Boolean.TRUE.equals(request.additive)) {
            mine.clear();
        }
        mine.add(request.reaction);
    }

    @Override
    public synchronized void deleteReaction(DeleteReactionRequest request) {
        Member me = me(request.sessionId);
        Set<String> mine = targetPost(request.target).reactions.get(me.id);
        if (mine != null) {
            mine.remove(request.reaction);
        }
    }

    @Override
    public synchronized void reportEntityV2(ReportEntityRequest request) {
        Member me = me(request.sessionId);
        Post post = targetPost(request.entity);
        REPORTS.add(post.id + "\t" + request.reason + "\t" + me.id + "\t" + (request.explanation == null ? "" : request.explanation));
    }

    /** The user of the session; an unknown or missing session fails with SDK_NOT_INITIALIZED. */
    private static Member me(String sessionId) {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        if (userId == null) {
            throw error(ErrorCode.SDK_NOT_INITIALIZED, "No session " + sessionId, null);
        }
        return users.get(userId);
    }

    private static Member newMember(String id, String displayName) {
        Member member = new Member(id, displayName);
        users.put(id, member);
        return member;
    }

    private static void link(Member member, Identity2 identity) {
        member.identities.put(identity.provider, identity.providerId);
        owners.put(key(identity.provider, identity.providerId), member.id);
    }

    private static String key(String provider, String providerUserId) {
        if (provider == null || providerUserId == null) {
            throw error(ErrorCode.UNKNOWN, "An identity needs a provider and a provider user id", null);
        }
        return provider + "\n" + providerUserId;
    }

    private static void store(Post post) {
        post.id = String.valueOf(++lastId);
        posts.put(post.id, post);
    }

    private static Post post(String id) {
        Post post = id == null ? null : posts.get(id);
        if (post == null) {
            throw error(ErrorCode.UNKNOWN, "No activity " + id, null);
        }
        return post;
    }

    private static Post targetPost(ReactionTarget target) {
        if (!is(target, EntityType.ACTIVITY)) {
            throw error(ErrorCode.UNKNOWN, "Only activities can be reacted to or reported", null);
        }
        return post(target.id);
    }

    private static boolean is(ReactionTarget target, EntityType type) {
        return target != null && target.type != null && target.type == type.value;
    }

    private static int offset(Pagination pagination) {
        String cursor = pagination == null ? null : pagination.nextCursor;
        try {
            return cursor == null || cursor.isEmpty() ? 0 : Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            throw error(ErrorCode.UNKNOWN, "Invalid cursor " + cursor, null);
        }
    }

    private static int limit(Pagination pagination) {
        return pagination == null || pagination.limit == null || pagination.limit <= 0 ? PAGE_SIZE : pagination.limit;
    }

    /** The activity as the user sees it: counts, the user's own reactions, commenters. */
    private static ActivityInfo info(Post post, Member me) {
        ActivityInfo info = new ActivityInfo();
        info.id = post.id;
        info.content = post.content;
        info.author = creator(post.authorId);
        info.type = "post";
        info.isAnnouncement = false;
        info.mentions = new ArrayList<>();
        info.properties = post.properties;
        info.createdAt = post.createdAt;
        info.status = "approved";
        info.reference = new EntityReference();
        info.reference.target = new ReactionTarget();
        info.reference.target.type = post.commentedId == null ? EntityType.TOPIC.value : EntityType.ACTIVITY.value;
        info.reference.target.id = post.commentedId == null ? post.topic : post.commentedId;
        info.reactors = new ArrayList<>();
        info.reactions = new ReactionsSummary();
        info.reactions.reactionCounts = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : post.reactions.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                info.reactors.add(reactor(entry.getKey(), entry.getValue()));
            }
            for (String reaction : entry.getValue()) {
                Integer count = info.reactions.reactionCounts.get(reaction);
                info.reactions.reactionCounts.put(reaction, count == null ? 1 : count + 1);
            }
        }
        Set<String> mine = post.reactions.get(me.id);
        info.reactions.myReactions = mine == null ? new ArrayList<String>() : new ArrayList<>(mine);
        Map<String, User2> commenters = new LinkedHashMap<>();
        int comments = 0;
        for (Post other : posts.values()) {
            if (post.id.equals(other.commentedId)) {
                comments++;
                commenters.put(other.authorId, user2(other.authorId));
            }
        }
        info.reactions.commentsCount = comments;
        info.reactions.commenters = new ArrayList<>(commenters.values());
        return info;
    }

    private static ReactorInfo reactor(String userId, Set<String> reactions) {
        ReactorInfo reactor = new ReactorInfo();
        reactor.user = creator(userId);
        reactor.reactions = new ArrayList<>(reactions);
        return reactor;
    }

    private static Creator creator(String userId) {
        Creator creator = new Creator();
        creator.publicUser = user2(userId);
        return creator;
    }

    private static User2 user2(String userId) {
        Member member = users.get(userId);
        User2 user = new User2();
        user.id = member.id;
        user.displayName = member.displayName;
        user.avatarUrl = member.avatarUrl;
        return user;
    }

    private static PrivateUser privateUser(Member member) {
        PrivateUser user = new PrivateUser();
        user.id = member.id;
        user.password = member.password;
        user.displayName = member.displayName;
        user.avatarUrl = member.avatarUrl;
        user.identities = new ArrayList<>();
        for (Map.Entry<String, String> entry : member.identities.entrySet()) {
            Identity2 identity = new Identity2();
            identity.provider = entry.getKey();
            identity.providerId = entry.getValue();
            user.identities.add(identity);
        }
        return user;
    }

    static Errors error(int code, String message, Map<String, String> context) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = code;
        info.errorMsg = message;
        info.context = context;
        Errors errors = new Errors();
        errors.errors = Collections.singletonList(info);
        return errors;
    }
}
