/*
 * Static mappers between the invite types the SDK exposes and the wire models. They turn app-open
 * device details into a Fingerprint and string-keyed referrer maps into enum-keyed ones. They also
 * turn server referral data, invite settings and pages of referral users back into public objects.
 * Four of them return null for a null model. Maps are copied into new HashMaps, so later edits to
 * a model do not reach the result.
 */
package im.getsocial.sdk.invites.converter;

import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.internal.callbacks.AppOpenInfo;
import im.getsocial.sdk.internal.model.Fingerprint;
import im.getsocial.sdk.internal.model.InviteProviders;
import im.getsocial.sdk.internal.model.ReferralDataModel;
import im.getsocial.sdk.internal.model.ReferrerDataKey;
import im.getsocial.sdk.internal.model.ReferrerSource;
import im.getsocial.sdk.invites.InviteChannels;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.model.InviteUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the invite and app-open types of the SDK and the models sent to and received
 * from the server.
 */
public final class InvitesConverter {

    private InvitesConverter() {
    }

    /**
     * The seven device fields are copied one to one, with no conversion.
     */
    public static Fingerprint toAppOpenInfoModel(final AppOpenInfo appOpenInfo) {
        if (appOpenInfo == null) {
            return null;
        }
        final Fingerprint fingerprint = new Fingerprint();
        fingerprint.screenWidth = appOpenInfo.screenWidth;
        fingerprint.screenHeight = appOpenInfo.screenHeight;
        fingerprint.devicePixelRatio = appOpenInfo.devicePixelRatio;
        fingerprint.osName = appOpenInfo.osName;
        fingerprint.osVersion = appOpenInfo.osVersion;
        fingerprint.deviceBrand = appOpenInfo.deviceBrand;
        fingerprint.deviceModel = appOpenInfo.deviceModel;
        return fingerprint;
    }

    /**
     * Inner keys are matched to ReferrerDataKey by name, ignoring case; a key the wire enum does not
     * know is left out.
     */
    public static Map<ReferrerSource, Map<ReferrerDataKey, String>> toReferrerDataModel(final Map<ReferrerSource, Map<String, String>> referrerData) {
        if (referrerData == null) {
            return null;
        }
        final Map<ReferrerSource, Map<ReferrerDataKey, String>> model = new HashMap<>();
        for (Map.Entry<ReferrerSource, Map<String, String>> source : referrerData.entrySet()) {
            // A source whose inner map is null still gets an entry with an empty map, so the
            // source key is kept.
            final Map<ReferrerDataKey, String> data = new HashMap<>();
            if (source.getValue() != null) {
                for (Map.Entry<String, String> entry : source.getValue().entrySet()) {
                    // Two names that differ only in case map to the same key; the one iterated
                    // last wins, and HashMap iteration order is unspecified.
                    final ReferrerDataKey key = toReferrerDataKey(entry.getKey());
                    if (key != null) {
                        data.put(key, entry.getValue());
                    }
                }
            }
            model.put(source.getKey(), data);
        }
        return model;
    }

    private static ReferrerDataKey toReferrerDataKey(final String name) {
        for (ReferrerDataKey key : ReferrerDataKey.values()) {
            // equalsIgnoreCase returns false for null, so a null name finds no key and the entry
            // is dropped.
            if (key.name().equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Null when the server matched no referral.
     */
    public static ReferralData toReferralData(final ReferralDataModel model) {
        if (model == null) {
            return null;
        }
        // Boolean.TRUE.equals turns a null flag into false. linkParams is copied, and a missing
        // map becomes an empty one, so ReferralData built here never holds a null map.
        return new ReferralData(
                model.token,
                model.referrerUserId,
                model.referrerChannelId,
                Boolean.TRUE.equals(model.isFirstMatch),
                Boolean.TRUE.equals(model.isReinstall),
                model.linkParams == null ? new HashMap<>() : new HashMap<>(model.linkParams)
        );
    }

    /**
     * Null when the server sent no default invite content.
     */
    public static InviteChannels toInviteChannels(final InviteProviders model) {
        // A model without defaultInviteContent yields null rather than an InviteChannels with
        // every field empty.
        if (model == null || model.defaultInviteContent == null) {
            return null;
        }
        // subject and text are wrapped only when present, because
        // LocalizableText.getLocalisedString reads its map without a null check.
        return new InviteChannels(
                model.defaultInviteContent.imageUrl,
                model.defaultInviteContent.subject == null ? null : new LocalizableText(model.defaultInviteContent.subject),
                model.defaultInviteContent.text == null ? null : new LocalizableText(model.defaultInviteContent.text),
                model.defaultInviteContent.gifUrl,
                model.defaultInviteContent.videoUrl);
    }

    /**
     * There is no null check, so a null url gives an InviteUrl whose getUrl returns null.
     */
    public static InviteUrl toInviteUrl(final String url) {
        return new InviteUrl(url);
    }

    /**
     * The page was read from offset with the given limit; a full page gets the offset of the page
     * after it as its next cursor, a shorter or empty one is the last page.
     */
    public static PagingResult<ReferralUser> toReferralUsersPage(final List<im.getsocial.sdk.internal.model.ReferralUser> users, final int offset, final int limit) {
        // A null list is treated as an empty page.
        final List<ReferralUser> entries = new ArrayList<>();
        if (users != null) {
            for (im.getsocial.sdk.internal.model.ReferralUser user : users) {
                entries.add(toReferralUser(user));
            }
        }
        // With offset 20 and limit 10, ten entries give a next cursor of "30", while seven entries
        // or none give an empty cursor. If limit is 0 or less, a non-empty page always gets a next
        // cursor.
        final String next = entries.isEmpty() || entries.size() < limit ? "" : String.valueOf(offset + entries.size());
        return new PagingResult<>(entries, next);
    }

    private static ReferralUser toReferralUser(final im.getsocial.sdk.internal.model.ReferralUser model) {
        // An entry without a user still converts, with a null id, name and avatar; its custom data
        // is copied, and a null map becomes an empty one.
        final boolean hasUser = model.user != null;
        return new ReferralUser(
                hasUser ? model.user.id : null,
                hasUser ? model.user.displayName : null,
                hasUser ? model.user.avatarUrl : null,
                model.event,
                model.eventDate,
                model.customData == null ? new HashMap<>() : new HashMap<>(model.customData)
        );
    }
}
