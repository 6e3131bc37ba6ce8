/*
 * Bridges string-named SDK calls to the GetSocial API, with JSON text for arguments and results,
 * for a caller that is likely a Unity layer given the Unity event and Unity bitmap helpers it
 * uses. callSync runs calls that return at once. callAsync and registerListener deliver results
 * later as JSON strings through Callback<String> objects. Incoming text is turned into SDK objects
 * through parse, parseQuery, parseParams and the small *Params holder classes, and outgoing
 * objects go through Getson. The static block registers custom Getson converters when the class
 * loads, so every later parse or toJson call already sees them.
 */
package im.getsocial.sdk.json;

import android.graphics.Bitmap;
import android.util.Base64;

import im.getsocial.sdk.Analytics;
import im.getsocial.sdk.Callback;
import im.getsocial.sdk.Communities;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.Invites;
import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.PromoCodes;
import im.getsocial.sdk.SdkEvents;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AddGroupMembersQuery;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.ConflictUser;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.ReactionsQuery;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.RemoveGroupMembersQuery;
import im.getsocial.sdk.communities.RemoveGroupsQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UserUpdate;
import im.getsocial.sdk.communities.UserUpdates;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.generated.api.model.UserUpdateJson;
import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.common.errors.ErrorConverter;
import im.getsocial.sdk.internal.common.logging.Logger;
import im.getsocial.sdk.internal.common.logging.LoggerFactory;
import im.getsocial.sdk.internal.imaging.BitmapEncoder;
import im.getsocial.sdk.internal.media.model.MediaSource;
import im.getsocial.sdk.internal.media.model.MediaType;
import im.getsocial.sdk.internal.unity.BitmapFactory;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUsersQuery;
import im.getsocial.sdk.json.serializer.Getson;
import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.media.MediaAttachments;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationContent;
import im.getsocial.sdk.notifications.NotificationContent.Badge;
import im.getsocial.sdk.notifications.NotificationContents;
import im.getsocial.sdk.notifications.NotificationContext;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;
import im.getsocial.sdk.notifications.model.json.NotificationContentJson;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state. The only shared state is the logger plus the converters this class
 * registers in Getson's global registry.
 */
public class GetSocialJson {

    /**
     * Used for warnings on unknown method names, failed calls, JSON errors and debug dumps of
     * async responses.
     */
    private static final Logger logger = LoggerFactory.getLogger("JSON");

    static {
        // Runs once, on first use of the class. Each registration tells Getson how to convert one
        // type, overriding its default handling of that type both here and anywhere else Getson is
        // used.
        Getson.registerCustomSerializer(Bitmap.class, (bitmap) -> encodeBitmap(bitmap));
        Getson.registerCustomSerializer(MediaAttachment.class, (attachment) -> serializeAttachment(attachment));
        Getson.registerCustomDeserializer(CommunitiesAction.class, (value) -> parseCommunitiesAction(value));
        Getson.registerCustomDeserializer(MemberStatus.class, (value) -> parseMemberStatus(value));
        Getson.registerCustomDeserializer(Role.class, (value) -> parseRole(value));
        Getson.registerCustomDeserializer(CommunitiesEntityType.class, (value) -> parseEntityType(value));
        // Role and CommunitiesEntityType are written as their getValue() result. This matches
        // parseRole and parseEntityType, which only accept numbers, so both types round-trip as
        // numbers.
        Getson.registerCustomSerializer(Role.class, Role::getValue);
        Getson.registerCustomSerializer(CommunitiesEntityType.class, CommunitiesEntityType::getValue);
        Getson.registerCustomDeserializer(UserUpdate.class, (value) -> parseUserUpdate(value));
        Getson.registerCustomDeserializer(MediaSource.class, (value) -> parseMediaSource(value));
        Getson.registerCustomDeserializer(MediaAttachment.class, (value) -> parseMediaAttachment(value));
        Getson.registerCustomDeserializer(NotificationContent.class, (value) -> parseNotificationContent(value));
        Getson.registerCustomSerializer(LocalizableText.class, (text) -> serializeLocalizableText(text));
        // Dates arrive as epoch seconds; see parseDate.
        Getson.registerCustomDeserializer(Date.class, (value) -> parseDate(value));
        Getson.registerCustomDeserializer(Badge.class, (value) -> parseBadge(value));
    }

    /**
     * Encodes a bitmap as Base64 text with the DEFAULT flag. parseMediaSource decodes with the
     * same flag, so image bytes round-trip. A null bitmap is written as null.
     */
    private static Object encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return Base64.encodeToString(BitmapEncoder.toByteArray(bitmap), Base64.DEFAULT);
    }

    /**
     * Writes an attachment as a JSON object that can carry both URL forms and both Base64 content
     * forms. Each content form is produced by MediaAttachments.encodeContent for its media type. A
     * null attachment serializes to null.
     */
    private static Object serializeAttachment(MediaAttachment attachment) {
        if (attachment == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("imageUrl", attachment.getImageUrl());
            json.put("videoUrl", attachment.getVideoUrl());
            json.put("video", MediaAttachments.encodeContent(attachment, MediaType.VIDEO));
            json.put("image", MediaAttachments.encodeContent(attachment, MediaType.IMAGE));
        } catch (JSONException e) {
            logger.error(e);
        }
        return json;
    }

    /**
     * Accepts either the numeric value or the name text of an action. Any other JSON type,
     * including null, yields null instead of an error.
     */
    private static CommunitiesAction parseCommunitiesAction(Object value) {
        if (value instanceof Number) {
            return CommunitiesAction.findByValue(((Number) value).intValue());
        } else if (value instanceof String) {
            return CommunitiesAction.findByName((String) value);
        }
        return null;
    }

    /**
     * Member status, like Role and entity type below, is only recognised as a number. Text or null
     * input gives null.
     */
    private static MemberStatus parseMemberStatus(Object value) {
        if (value instanceof Number) {
            return MemberStatus.findByValue(((Number) value).intValue());
        } else {
            return null;
        }
    }

    private static Role parseRole(Object value) {
        if (value instanceof Number) {
            return Role.findByValue(((Number) value).intValue());
        } else {
            return null;
        }
    }

    private static CommunitiesEntityType parseEntityType(Object value) {
        if (value instanceof Number) {
            return CommunitiesEntityType.findByValue(((Number) value).intValue());
        } else {
            return null;
        }
    }

    /**
     * Two steps: the raw object is first read into the generated UserUpdateJson model, then
     * converted to the public UserUpdate. A non-object value fails the cast with a
     * ClassCastException.
     */
    private static UserUpdate parseUserUpdate(Object json) {
        UserUpdateJson userUpdateJson = Getson.fromJson((JSONObject) json, UserUpdateJson.class);
        return UserUpdates.toUserUpdate(userUpdateJson);
    }

    /**
     * Builds a MediaSource from the first non-null key, in this order: image, video, imageUrl,
     * videoUrl. Inline Base64 content therefore wins over URLs. For example,
     * {"imageUrl":"u","video":"QUJD"} becomes a video source of the decoded bytes. If none of the
     * keys is set, the result is null.
     */
    private static MediaSource parseMediaSource(Object json) {
        if (json == null) {
            return null;
        }
        JSONObject j = (JSONObject) json;
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either
            // counts as absent.
            if (!j.isNull("image")) {
                byte[] decode = Base64.decode(j.getString("image"), Base64.DEFAULT);
                return MediaSource.ofImage(decode);
            } else if (!j.isNull("video")) {
                byte[] decode = Base64.decode(j.getString("video"), Base64.DEFAULT);
                return MediaSource.ofVideo(decode);
            } else if (!j.isNull("imageUrl")) {
                return MediaSource.ofImageUrl(j.getString("imageUrl"));
            } else if (!j.isNull("videoUrl")) {
                return MediaSource.ofVideoUrl(j.getString("videoUrl"));
            } else {
                return null;
            }
        } catch (JSONException e) {
            // The JSONException is rethrown unchanged but unchecked. Inside callAsync it ends up
            // in the catch-all and becomes a failure callback.
            throw sneakyThrow(e);
        }
    }

    /**
     * Depends on the MediaSource deserializer registered above. When no source key is present, the
     * attachment itself is null rather than an empty attachment.
     */
    private static MediaAttachment parseMediaAttachment(Object json) {
        MediaSource mediaSource = Getson.fromJson((JSONObject) json, MediaSource.class);
        if (mediaSource == null) {
            return null;
        }
        return MediaAttachments.fromSource(mediaSource);
    }

    /**
     * Same two-step pattern as parseUserUpdate: JSON to the NotificationContentJson model, then to
     * the public NotificationContent.
     */
    private static NotificationContent parseNotificationContent(Object json) {
        NotificationContentJson content = Getson.fromJson((JSONObject) json, NotificationContentJson.class);
        return NotificationContents.toNotificationContent(content);
    }

    /**
     * Only the resolved localised string is written, so the other translations are not sent. The
     * text must be non-null, because the call is made without a check.
     */
    private static Object serializeLocalizableText(LocalizableText text) {
        return text.getLocalisedString();
    }

    /**
     * Treats the number as epoch seconds and multiplies by 1000 for Date's milliseconds.
     * Non-numbers and 0 both mean no date and give null.
     */
    private static Date parseDate(Object json) {
        if (!(json instanceof Number)) {
            return null;
        }
        Number num = (Number) json;
        if (num.longValue() == 0) {
            return null;
        }
        // Example: 90 becomes new Date(90000), i.e. 90 seconds after the epoch. The multiplication
        // is done in long arithmetic.
        return new Date(num.longValue() * 1000);
    }

    /**
     * A non-zero "increase" takes precedence over "value". {"increase":2,"value":5} gives
     * increaseBy(2), and {"increase":0,"value":5} gives setTo(5). With neither key set, or with
     * only a zero increase, the result is null.
     */
    private static Badge parseBadge(Object json) {
        if (json == null) {
            return null;
        }
        JSONObject obj = (JSONObject) json;
        try {
            if (!obj.isNull("increase") && obj.getInt("increase") != 0) {
                return Badge.increaseBy(obj.getInt("increase"));
            } else if (!obj.isNull("value")) {
                return Badge.setTo(obj.getInt("value"));
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    /**
     * Dispatches a call that finishes immediately. The result object is serialized by Getson and
     * returned as JSON text. Depending on the method, json is a JSON document or a plain string
     * passed on unchanged. Calls with no result, and unknown names, leave result as null. Only
     * JSONException is turned into an unchecked throw; other exceptions propagate to the caller as
     * they are.
     */
    public static String callSync(String name, String json) {
        Object result = null;
        try {
            switch (name) {
                case "GetSocial.getCurrentUser": {
                    result = GetSocial.getCurrentUser();
                    break;
                }
                case "GetSocial.handleAction": {
                    // parse returns null for the text "null", so the action handed to
                    // GetSocial.handle may be null.
                    GetSocial.handle(parse(json, Action.class));
                    break;
                }
                case "GetSocial.getLanguage": {
                    result = GetSocial.getLanguage();
                    break;
                }
                case "GetSocial.isInitialized": {
                    result = GetSocial.isInitialized();
                    break;
                }
                case "GetSocial.setLanguage": {
                    // Here json is the language value itself, not JSON, and
                    // GetSocial.setLanguage's return value becomes the response.
                    result = GetSocial.setLanguage(json);
                    break;
                }
                case "GetSocial.handleOnStartUnityEvent": {
                    SdkEvents.handleOnStart();
                    break;
                }
                case "GetSocial.removeOnCurrentUserChangedListener": {
                    // json is handed through as a plain string; registerListener returns the value
                    // that addOnCurrentUserChangedListener gives.
                    GetSocial.removeOnUserChangedListener(json);
                    break;
                }
                case "GetSocial.init": {
                    // Plain init: json is passed as a raw string, not parsed.
                    GetSocial.init(json);
                    break;
                }
                case "GetSocial.isTestDevice": {
                    result = GetSocial.Device.isTestDevice();
                    break;
                }
                case "GetSocial.getDeviceId": {
                    result = GetSocial.Device.getIdentifier();
                    break;
                }
                case "Analytics.trackPurchase": {
                    // Unlike parse, new JSONObject does not special-case "null"; that text fails
                    // with a JSONException here.
                    PurchaseData purchaseData = Getson.fromJson(new JSONObject(json), PurchaseData.class);
                    result = Analytics.trackPurchaseEvent(purchaseData);
                    break;
                }
                case "Analytics.trackCustomEvent": {
                    // The event name and a flat string-to-string data map are read from one
                    // object, then passed as two arguments.
                    TrackCustomEventParams params = Getson.fromJson(new JSONObject(json), TrackCustomEventParams.class);
                    result = Analytics.trackCustomEvent(params.eventName, params.eventData);
                    break;
                }
                case "Notifications.registerDevice": {
                    Notifications.registerDevice();
                    break;
                }
                // Always answers false without calling any SDK method.
                case "Invites.registerPlugin": {
                    result = false;
                    break;
                }
                // Unknown names are logged, not thrown, and the caller gets the serialized form of
                // null.
                default: {
                    logger.warn("Unknown method " + name + " {" + json + "}");
                    result = null;
                    break;
                }
            }
            // A null serialization returns Java null rather than the text "null".
            Object resultJson = Getson.toJson(result);
            if (resultJson == null) {
                return null;
            }
            return resultJson.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Dispatches a call whose result comes later. Each outcome reaches successCallback as
     * serialized JSON, or failCallback as a serialized GetSocialError. Parsing errors, a missing
     * current user and unknown names are all routed to the failure path instead of being thrown to
     * the caller.
     */
    public static void callAsync(String name, String json, final Callback<String> successCallback, final Callback<String> failCallback) {
        // Adapts the SDK's FailureCallback to the string callback. It is used both by the SDK
        // calls and by the catch block below.
        FailureCallback failureCallback = (e) -> respondError(failCallback, e);
        try {
            // Raw Callback so any SDK result type can be passed in. Every value goes through
            // respond, which serializes it before handing it on.
            Callback sc = result -> respond(successCallback, result);
            // Read once before dispatch, even by cases that do not use it. The CurrentUser cases
            // check it for null so that an uninitialized SDK gives SDK_NOT_INITIALIZED instead of
            // a NullPointerException.
            CurrentUser currentUser = GetSocial.getCurrentUser();
            switch (name) {
                case "GetSocial.initWithIdentity": {
                    GetSocial.init(parse(json, Identity.class), () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "CurrentUser.addIdentity": {
                    if (currentUser != null) {
                        // Three outcomes: success answers null, a conflicting account answers with
                        // the ConflictUser serialized through sc, and errors go to
                        // failureCallback.
                        currentUser.addIdentity(parse(json, Identity.class), () -> respondNull(sc), (conflictUser) -> respondConflictUser(sc, conflictUser), failureCallback);
                    } else {
                        failureCallback.onFailure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "GetSocial is not initialized"));
                    }
                    break;
                }
                case "CurrentUser.removeIdentity": {
                    if (currentUser != null) {
                        currentUser.removeIdentity(json, () -> respondNullResult(sc), failureCallback);
                    } else {
                        failureCallback.onFailure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "GetSocial is not initialized"));
                    }
                    break;
                }
                case "CurrentUser.updateDetails": {
                    if (currentUser != null) {
                        currentUser.updateDetails(parse(json, UserUpdate.class), () -> respondNullResult(sc), failureCallback);
                    } else {
                        failureCallback.onFailure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "GetSocial is not initialized"));
                    }
                    break;
                }
                case "CurrentUser.refresh": {
                    if (currentUser != null) {
                        currentUser.refresh(() -> respondNullResult(sc), failureCallback);
                    } else {
                        failureCallback.onFailure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "GetSocial is not initialized"));
                    }
                    break;
                }
                case "GetSocial.switchUser": {
                    GetSocial.switchUser(parse(json, Identity.class), () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "GetSocial.resetUser": {
                    GetSocial.resetUser(() -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "GetSocial.resetUserWithoutInit": {
                    GetSocial.reset(() -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.getActivities": {
                    // List calls use parseQuery, which expects the filter under "query" plus
                    // "limit" and "next". Count calls such as getFriendsCount parse the bare
                    // filter object instead.
                    Communities.getActivities(parseQuery(json, ActivitiesQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getAnnouncements": {
                    Communities.getAnnouncements(parse(json, AnnouncementsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getActivity": {
                    // json here is the raw activity id text, not JSON. getTopic, getGroup,
                    // PromoCodes.get and claim likewise take raw strings.
                    Communities.getActivity(json, sc, failureCallback);
                    break;
                }
                case "Communities.postActivity": {
                    PostActivityParams postActiviyParams = parse(json, PostActivityParams.class);
                    // The argument order is content, target, while updateActivity below takes
                    // target first.
                    Communities.postActivity(postActiviyParams.content, postActiviyParams.target, sc, failureCallback);
                    break;
                }
                case "Communities.updateActivity": {
                    UpdateActivityParams params = parse(json, UpdateActivityParams.class);
                    Communities.updateActivity(params.target, params.content, sc, failureCallback);
                    break;
                }
                case "Communities.removeActivities": {
                    // Removal calls have no payload, so success is answered with null.
                    Communities.removeActivities(parse(json, RemoveActivitiesQuery.class), () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.getReactions": {
                    Communities.getReactions(parseQuery(json, ReactionsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.addReaction": {
                    ReactionParams params = parse(json, ReactionParams.class);
                    Communities.addReaction(params.reaction, params.activityId, () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.removeReaction": {
                    ReactionParams params = parse(json, ReactionParams.class);
                    Communities.removeReaction(params.reaction, params.activityId, () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.getTags": {
                    Communities.getTags(parse(json, TagsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.reportActivity": {
                    ReportActivityParams params = parse(json, ReportActivityParams.class);
                    Communities.reportActivity(params.activityId, params.reason, params.explanation, () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.addFriends": {
                    // UserIdList is read with parse, so json must be a JSON object, not a bare
                    // array.
                    Communities.addFriends(parse(json, UserIdList.class), sc, failureCallback);
                    break;
                }
                case "Communities.removeFriends": {
                    Communities.removeFriends(parse(json, UserIdList.class), sc, failureCallback);
                    break;
                }
                case "Communities.getFriends": {
                    Communities.getFriends(parseQuery(json, FriendsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getFriendsCount": {
                    Communities.getFriendsCount(parse(json, FriendsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getSuggestedFriends": {
                    // Builds a simple paging query by hand because there is no filter object. A
                    // missing "limit" reads as 0 through optInt.
                    JSONObject j = new JSONObject(json);
                    SimplePagingQuery query = SimplePagingQuery.simple(j.optInt("limit"));
                    String next = j.optString("next", "");
                    // The text "null", in any letter case, is treated as no paging cursor and
                    // replaced by an empty one. Example: "next":"NULL" becomes next("").
                    final String EXCLUDE_NEXT = "null";
                    if (EXCLUDE_NEXT.equalsIgnoreCase(next)) {
                        next = "";
                    }
                    query.next(next);
                    Communities.getSuggestedFriends(query, sc, failureCallback);
                    break;
                }
                case "Communities.areFriends": {
                    Communities.areFriends(parse(json, UserIdList.class), sc, failureCallback);
                    break;
                }
                case "Communities.setFriends": {
                    Communities.setFriends(parse(json, UserIdList.class), sc, failureCallback);
                    break;
                }
                case "Communities.isFriend": {
                    Communities.isFriend(parse(json, UserId.class), sc, failureCallback);
                    break;
                }
                case "Communities.isFollowing": {
                    IsFollowingParams params = parse(json, IsFollowingParams.class);
                    Communities.isFollowing(params.userId, params.query, sc, failureCallback);
                    break;
                }
                case "Communities.getUsers": {
                    Communities.getUsers(parseQuery(json, UsersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getUsersByIds": {
                    Communities.getUsers(parse(json, UserIdList.class), sc, failureCallback);
                    break;
                }
                case "Communities.getUserById": {
                    Communities.getUser(parse(json, UserId.class), sc, failureCallback);
                    break;
                }
                case "Communities.getUsersCount": {
                    Communities.getUsersCount(parse(json, UsersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getTopics": {
                    Communities.getTopics(parseQuery(json, TopicsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getTopic": {
                    Communities.getTopic(json, sc, failureCallback);
                    break;
                }
                case "Communities.getTopicsCount": {
                    Communities.getTopicsCount(parse(json, TopicsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.follow": {
                    Communities.follow(parse(json, FollowQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.unfollow": {
                    Communities.unfollow(parse(json, FollowQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getFollowers": {
                    Communities.getFollowers(parseQuery(json, FollowersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getFollowersCount": {
                    Communities.getFollowersCount(parse(json, FollowersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.createGroup": {
                    Communities.createGroup(parse(json, GroupContent.class), sc, failureCallback);
                    break;
                }
                case "Communities.updateGroup": {
                    UpdateGroupParams params = parse(json, UpdateGroupParams.class);
                    Communities.updateGroup(params.groupId, params.content, sc, failureCallback);
                    break;
                }
                case "Communities.removeGroups": {
                    // Unlike the other cases, removeGroups expects a bare JSON array of group ids,
                    // e.g. ["g1","g2"].
                    JSONArray jsonArray = new JSONArray(json);
                    List<String> groupIds = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        groupIds.add(jsonArray.getString(i));
                    }

                    Communities.removeGroups(RemoveGroupsQuery.groups(groupIds), () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.getGroupMembers": {
                    Communities.getGroupMembers(parseQuery(json, MembersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getGroups": {
                    Communities.getGroups(parseQuery(json, GroupsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getGroupsCount": {
                    Communities.getGroupsCount(parse(json, GroupsQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getGroup": {
                    Communities.getGroup(json, sc, failureCallback);
                    break;
                }
                case "Communities.updateGroupMembers": {
                    Communities.updateGroupMembers(parse(json, UpdateGroupMembersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.addGroupMembers": {
                    Communities.addGroupMembers(parse(json, AddGroupMembersQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.removeGroupMembers": {
                    Communities.removeGroupMembers(parse(json, RemoveGroupMembersQuery.class), () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Communities.areGroupMembers": {
                    AreGroupMembersParams params = parse(json, AreGroupMembersParams.class);
                    Communities.areGroupMembers(params.groupId, params.userIdList, sc, failureCallback);
                    break;
                }
                case "Communities.sendChatMessage": {
                    SendChatMessageParams params = parse(json, SendChatMessageParams.class);
                    Communities.sendChatMessage(params.content, params.target, sc, failureCallback);
                    break;
                }
                case "Communities.getChatMessages": {
                    // Chat messages and chats use parse rather than parseQuery, so their paging
                    // fields are read directly by Getson from the top-level object.
                    Communities.getChatMessages(parse(json, ChatMessagesPagingQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getChats": {
                    Communities.getChats(parse(json, SimplePagingQuery.class), sc, failureCallback);
                    break;
                }
                case "Communities.getChat": {
                    Communities.getChat(parse(json, ChatId.class), sc, failureCallback);
                    break;
                }
                case "Invites.getAvailableChannels": {
                    Invites.getAvailableChannels(sc, failureCallback);
                    break;
                }
                case "Invites.send": {
                    SendInviteParams params = parse(json, SendInviteParams.class);
                    // Link params may carry "$image" as Base64 text. It is replaced by a Bitmap in
                    // place before sending. content must be present, or getLinkParams throws and
                    // the call fails.
                    decodeImage(params.content.getLinkParams());
                    // Success answers null and cancellation answers the literal text "cancel",
                    // both through sc.
                    Invites.send(params.content, params.channelId, () -> respondNullValue(sc), () -> respondCancel(sc), failureCallback);
                    break;
                }
                case "Invites.create": {
                    InviteContent params = parse(json, InviteContent.class);
                    decodeImage(params.getLinkParams());
                    Invites.create(params, sc, failureCallback);
                    break;
                }
                case "Invites.createLink": {
                    // createLink takes a loose key-to-value map, not a typed object; see
                    // parseParams for the image handling.
                    Invites.createLink(parseParams(json), sc, failureCallback);
                    break;
                }
                case "Invites.getReferredUsers": {
                    Invites.getReferredUsers(parseQuery(json, ReferralUsersQuery.class), sc, failureCallback);
                    break;
                }
                case "Invites.getReferrerUsers": {
                    Invites.getReferrerUsers(parseQuery(json, ReferralUsersQuery.class), sc, failureCallback);
                    break;
                }
                case "Invites.setReferrer": {
                    SetReferrerParams params = parse(json, SetReferrerParams.class);
                    Invites.setReferrer(params.userId, params.eventName, params.customData, () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "PromoCodes.create": {
                    PromoCodes.create(parse(json, PromoCodeContent.class), sc, failureCallback);
                    break;
                }
                case "PromoCodes.get": {
                    PromoCodes.get(json, sc, failureCallback);
                    break;
                }
                case "PromoCodes.claim": {
                    PromoCodes.claim(json, sc, failureCallback);
                    break;
                }
                case "Notifications.get": {
                    Notifications.get(parseQuery(json, NotificationsQuery.class), sc, failureCallback);
                    break;
                }
                case "Notifications.count": {
                    Notifications.getCount(parse(json, NotificationsQuery.class), sc, failureCallback);
                    break;
                }
                case "Notifications.setStatus": {
                    SetNotificationStatusParams params = parse(json, SetNotificationStatusParams.class);
                    Notifications.setStatus(params.status, params.notificationIds, () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Notifications.setEnabled": {
                    // json is "true" or "false". Boolean.parseBoolean ignores case and treats any
                    // other text, or null, as false.
                    Notifications.setPushNotificationsEnabled(Boolean.parseBoolean(json), () -> respondNullResult(sc), failureCallback);
                    break;
                }
                case "Notifications.areEnabled": {
                    Notifications.arePushNotificationsEnabled(sc, failureCallback);
                    break;
                }
                case "Notifications.send": {
                    SendNotificationParams params = parse(json, SendNotificationParams.class);
                    Notifications.send(params.content, params.target, () -> respondNullResult(sc), failureCallback);
                    break;
                }
                default: {
                    // Thrown only to reach the catch below, which turns it into a failure
                    // callback.
                    throw new RuntimeException("Unsupported method: " + name + ", body: " + json);
                }
            }
        } catch (Exception e) {
            // Catches everything thrown during dispatch: parse errors, sneaky-thrown
            // JSONExceptions, casts and unknown names. ErrorConverter maps each one to a
            // GetSocialError.
            logger.warn("Call failed: " + name + ", body: " + json);
            logger.error(e);
            failureCallback.onFailure(ErrorConverter.toGetSocialError(e));
        }
    }

    private static class SendInviteParams {
        @Key("content")
        InviteContent content;
        @Key("channelId")
        String channelId;
    }

    /**
     * Written out by respondNotificationClick as {"notification":…,"context":…}; it is not read by
     * parse.
     */
    private static class NotificationClickParams {
        @Key("notification")
        public Notification notification;
        @Key("context")
        public NotificationContext context;

        NotificationClickParams(Notification notification, NotificationContext context) {
            this.notification = notification;
            this.context = context;
        }
    }

    /**
     * Payload for reportActivity: the activity id, the reason, and free-text explanation.
     */
    private static class ReportActivityParams {
        @Key("activityId")
        String activityId;
        @Key("reason")
        ReportingReason reason;
        @Key("explanation")
        String explanation;
    }

    /**
     * Shared by addReaction and removeReaction.
     */
    private static class ReactionParams {
        @Key("activityId")
        String activityId;
        @Key("reaction")
        String reaction;
    }

    /**
     * For updates the target is a plain activity id string, while PostActivityParams uses a
     * PostActivityTarget.
     */
    private static class UpdateActivityParams {
        @Key("target")
        String target;
        @Key("content")
        ActivityContent content;
    }

    private static class PostActivityParams {
        @Key("target")
        PostActivityTarget target;
        @Key("content")
        ActivityContent content;
    }

    /**
     * Pairs the user to test with the follow query it is checked against.
     */
    private static class IsFollowingParams {
        @Key("userId")
        public UserId userId;
        @Key("query")
        public FollowQuery query;
    }

    private static class UpdateGroupParams {
        @Key("groupId")
        String groupId;
        @Key("content")
        GroupContent content;
    }

    /**
     * Group id plus the users whose membership is checked.
     */
    private static class AreGroupMembersParams {
        @Key("groupId")
        String groupId;
        @Key("userIdList")
        UserIdList userIdList;
    }

    private static class SendChatMessageParams {
        @Key("target")
        ChatId target;
        @Key("content")
        ChatMessageContent content;
    }

    /**
     * customData is a flat string-to-string map passed as is to setReferrer.
     */
    private static class SetReferrerParams {
        @Key("userId")
        UserId userId;
        @Key("eventName")
        String eventName;
        @Key("customData")
        Map<String, String> customData;
    }

    private static class TrackCustomEventParams {
        @Key("eventName")
        String eventName;
        @Key("eventData")
        Map<String, String> eventData;
    }

    private static class SendNotificationParams {
        @Key("content")
        NotificationContent content;
        @Key("target")
        SendNotificationTarget target;
    }

    /**
     * status is passed through as text to Notifications.setStatus, along with the ids it applies
     * to.
     */
    private static class SetNotificationStatusParams {
        @Key("notificationIds")
        List<String> notificationIds;
        @Key("status")
        String status;
    }

    /**
     * Failures reach the caller through the fail callback's onSuccess, carrying the GetSocialError
     * as JSON text.
     */
    private static void respondError(Callback<String> failCallback, GetSocialError e) {
        Object resultJson = Getson.toJson(e);
        failCallback.onSuccess(resultJson.toString());
    }

    /**
     * Serializes any result and logs it at debug level. A null serialization is logged as an empty
     * string but delivered as Java null.
     */
    private static void respond(Callback<String> sc, Object object) {
        Object resultJson = Getson.toJson(object);
        logger.debug("JSON RESPONSE: " + (resultJson == null ? "" : resultJson.toString()));
        sc.onSuccess(resultJson == null ? null : resultJson.toString());
    }

    /**
     * Used only for a successful addIdentity. Since it receives sc, the null still passes through
     * respond.
     */
    private static void respondNull(Callback<String> sc) {
        sc.onSuccess(null);
    }

    /**
     * sc is callAsync's wrapper, so the ConflictUser is serialized to JSON by respond before
     * reaching the string callback.
     */
    private static void respondConflictUser(Callback sc, ConflictUser user) {
        sc.onSuccess(user);
    }

    /**
     * The literal text lets the caller tell a cancelled invite apart from a successful one, which
     * answers null.
     */
    private static void respondCancel(Callback<String> sc) {
        sc.onSuccess("cancel");
    }

    private static void respondNullValue(Callback<String> sc) {
        sc.onSuccess(null);
    }


    /**
     * Reads a flat JSON object into a map, keeping each value as org.json gives it (String,
     * Number, JSONObject, JSONArray…). Java null and the text "null" both yield a null map.
     */
    private static Map<String, Object> parseParams(String json) {

        if (json == null || json.equals("null")) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A "$image64" entry is also decoded into a Bitmap under "$image". If decoding
                // gives null, no "$image" entry is added.
                if (key.equals("$image64")) {
                    String imageBase64String = jsonObject.getString(key);
                    Bitmap bitmap = BitmapFactory.decodeBase64(imageBase64String);
                    if (bitmap != null) {
                        map.put("$image", bitmap);
                    }
                }
                // Every key is copied, "$image64" included, so the raw Base64 stays in the map
                // next to any decoded bitmap.
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Registers a long-lived SDK listener that forwards each event as a string. Only the
     * current-user case returns a value, the one GetSocial.addOnCurrentUserChangedListener
     * returns; every other name returns null, and unknown names are only logged.
     */
    public static String registerListener(String name, Callback<String> callback) {
        switch (name) {
            case "GetSocial.addOnInitializedListener": {
                GetSocial.addOnInitializeListener(() -> respondEmptyString(callback));
                break;
            }
            case "GetSocial.addOnCurrentUserChangedListener": {
                // Returns straight away, skipping the shared return null below.
                return GetSocial.addOnCurrentUserChangedListener((user) -> respondCurrentUser(callback, user));
            }
            case "Notifications.setOnNotificationReceivedListener": {
                Notifications.setOnNotificationReceivedListener((notification) -> respondNotification(callback, notification));
                break;
            }
            case "Notifications.setOnNotificationClickedListener": {
                Notifications.setOnNotificationClickedListener((notification, context) -> respondNotificationClick(callback, notification, context));
                break;
            }
            case "Notifications.setOnTokenReceivedListener": {
                // The push token is forwarded as is, without JSON encoding.
                Notifications.setOnTokenReceivedListener(callback::onSuccess);
                break;
            }
            case "Invites.setOnReferralDataReceivedListener": {
                // A null referral payload is forwarded as Java null rather than serialized.
                Invites.setReferralDataListener((referralData -> respondReferralData(callback, referralData)));
                break;
            }
            default:
                logger.warn("Unknown method " + name);
        }
        return null;
    }

    /**
     * Signals initialization with an empty string, because the event carries no data.
     */
    private static void respondEmptyString(Callback<String> sc) {
        sc.onSuccess("");
    }

    /**
     * The user must serialize to a non-null value, or toString throws.
     */
    private static void respondCurrentUser(Callback<String> callback, CurrentUser user) {
        Object resultJson = Getson.toJson(user);
        callback.onSuccess(resultJson.toString());
    }

    private static void respondNotification(Callback<String> callback, Notification notification) {
        Object resultJson = Getson.toJson(notification);
        callback.onSuccess(resultJson.toString());
    }

    private static void respondNotificationClick(Callback<String> callback, Notification notification, NotificationContext context) {
        // Wraps both arguments so the caller gets one JSON object with "notification" and
        // "context" keys.
        String result = toJson(new NotificationClickParams(notification, context));
        callback.onSuccess(result);
    }

    private static void respondReferralData(Callback<String> callback, ReferralData referralData) {
        callback.onSuccess(referralData == null ? null : Getson.toJson(referralData).toString());
    }

    private static void respondNullResult(Callback<String> successCallback) {
        successCallback.onSuccess(null);
    }

    /**
     * Requires Getson to return a non-null value, so passing null is expected to throw here.
     */
    public static String toJson(Object objToJsonify) {
        return Getson.toJson(objToJsonify).toString();
    }

    /**
     * Produces JSON text with object keys in sorted order at every nesting level, so equal objects
     * give identical text. The value must serialize to a JSONObject, or the cast fails.
     */
    public static String toSortedJson(Object objToJsonify) {
        StringBuilder json = new StringBuilder();
        appendSortedObject((JSONObject) Getson.toJson(objToJsonify), json);
        return json.toString();
    }

    /**
     * Writes the elements in their array order, since only object keys are sorted. Strings are
     * quoted, and numbers and booleans are written by their toString.
     */
    private static void appendSortedArray(JSONArray jsonArray, StringBuilder result) {
        result.append("[");
        for (int i = 0; i < jsonArray.length(); ++i) {
            Object obj = jsonArray.opt(i);
            if (obj == null) {
                result.append("null");
            } else if (obj instanceof JSONObject) {
                appendSortedObject((JSONObject) obj, result);
            } else if (obj instanceof String) {
                result.append("\"").append(obj).append("\"");
            } else {
                result.append(obj);
            }
            result.append(",");
        }
        // Removes the comma after the last element. An empty array never writes one and stays
        // "[]".
        if (result.charAt(result.length() - 1) == ',') {
            result.deleteCharAt(result.length() - 1);
        }
        result.append("]");
    }

    /**
     * Collects the keys, sorts them, then writes each key followed by its value, recursing into
     * nested objects and arrays.
     */
    private static void appendSortedObject(JSONObject json, StringBuilder result) {
        result.append("{");
        Iterator<String> keys = json.keys();
        List<String> sortedKeys = new ArrayList<>();
        while (keys.hasNext()) {
            sortedKeys.add(keys.next());
        }
        // Natural String order compares UTF-16 code units, so "B" sorts before "a".
        Collections.sort(sortedKeys);
        for (String key : sortedKeys) {
            result.append("\"").append(key).append("\":");
            Object obj = json.opt(key);
            if (obj == null) {
                result.append("null");
            } else if (obj instanceof JSONObject) {
                appendSortedObject((JSONObject) obj, result);
            } else if (obj instanceof JSONArray) {
                appendSortedArray((JSONArray) obj, result);
            } else if (obj instanceof String) {
                // A string value is written with a trailing colon that the check below removes.
                // For example, key "k" with value "v" first writes "k":"v": and then ends as
                // "k":"v".
                result.append("\"").append(obj).append("\":");
            } else {
                result.append(obj);
            }
            // Also runs after non-string values, but a key's own colon is never last there,
            // because some value text always follows it.
            if (result.charAt(result.length() - 1) == ':') {
                result.deleteCharAt(result.length() - 1);
            }
            result.append(",");
        }
        // Drops the comma after the last pair; an object with no keys stays "{}".
        if (result.charAt(result.length() - 1) == ',') {
            result.deleteCharAt(result.length() - 1);
        }
        result.append("}");
    }

    /**
     * Reads a JSON object into clazz using Getson and the converters registered above. Java null
     * and the text "null" both return null. Text that is not a JSON object throws a JSONException,
     * sneakily and unchecked.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.equals("null")) {
            return null;
        }

        try {
            return Getson.fromJson(new JSONObject(json), clazz);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Expects {"query":{…},"limit":n,"next":"…"}. A missing "query" throws, a missing limit
     * becomes 0, and a missing next or the text "null" becomes an empty cursor. Example:
     * {"query":{},"limit":20,"next":"null"} yields limit 20 and next "".
     */
    private static <Q> PagingQuery<Q> parseQuery(String json, Class<Q> clazz) {
        try {
            JSONObject obj = new JSONObject(json);
            Q query = Getson.fromJson(obj.getJSONObject("query"), clazz);
            PagingQuery<Q> pagingQuery = new PagingQuery<>(query);
            pagingQuery.withLimit(obj.optInt("limit"));
            String next = obj.optString("next", "");
            final String EXCLUDE_NEXT = "null";
            if (EXCLUDE_NEXT.equalsIgnoreCase(next)) {
                next = "";
            }
            pagingQuery.next(next);
            return pagingQuery;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Replaces a Base64 "$image" string in params with a decoded Bitmap. params must be non-null.
     * Other value types, including an existing Bitmap, are left untouched.
     */
    private static void decodeImage(Map<String, Object> params) {
        if (params.containsKey("$image")) {
            Object maybeImage = params.get("$image");
            if (maybeImage instanceof String) {
                String imageString = (String) maybeImage;
                // Text starting with "http" is kept as a URL and empty text is skipped. Everything
                // else is tried as Base64.
                if (!imageString.startsWith("http") && imageString.length() > 0) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeBase64(imageString);
                        if (bitmap != null) {
                            params.put("$image", bitmap);
                        }
                    } catch (Exception e) {
                        // A failed decode is logged and the original string stays in place, so the
                        // call continues without a bitmap.
                        GetSocialJson.logger.info("Failed to decode base64 encoded image: " + e.getMessage());
                    }
                }
            }
        }
    }

    // Rethrows a checked exception unchanged, without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original exception object. The RuntimeException return type
        // only lets callers write throw sneakyThrow(e) so that the compiler sees the branch end,
        // since the method never returns normally.
        throw (T) thrown;
    }
}
