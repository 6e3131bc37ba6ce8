/*
 * Routes an incoming Action by its type string to one of four effects: opening a URL, sending a
 * friend request, claiming a promo code, or adding a group member. Each branch reads its
 * parameters from the action's data map under dollar-prefixed keys. When a required key is absent,
 * the branch logs a warning and does nothing more. Otherwise it hands the work to a use case
 * object whose success and failure callbacks are the private static methods at the end, which only
 * log. The urlOpener field is filled by ViewInjector in the constructor, so handleAction depends
 * on the instance having been built through that constructor.
 */
package im.getsocial.sdk.actions.handlers;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.actions.ActionListener;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UserUpdates;
import im.getsocial.sdk.communities.internal.usecases.FriendRequester;
import im.getsocial.sdk.communities.internal.usecases.GroupMemberUpdater;
import im.getsocial.sdk.internal.callbacks.UrlOpener;
import im.getsocial.sdk.internal.callbacks.exceptions.OpenUrlException;
import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;
import im.getsocial.sdk.internal.callbacks.logging.Logger;
import im.getsocial.sdk.internal.callbacks.logging.LoggerFactory;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.internal.usecases.PromoCodeClaimer;

import java.util.List;

/**
 * The implementation dispatches the actions to certain handler based on action type
 */
public final class ActionDispatcher implements ActionListener {

  private static final Logger logger = LoggerFactory.getLogger(ActionListener.class);

  /**
   * Populated by ViewInjector.inject in the constructor rather than by an assignment here; only
   * the open_url branch reads it.
   */
  @Inject
  UrlOpener urlOpener;

  public ActionDispatcher() {
    // Must run before handleAction is called, because the field stays null by default and the
    // open_url branch dereferences it.
    ViewInjector.inject(this);
  }

  @Override
  public final void handleAction(final Action action) {
    // The literal is compared first, so a null type matches no branch instead of throwing. A type
    // that matches none of the four strings runs nothing and logs nothing.
    if ("open_url".equals(action.getType())) {
      final String targetUrl = action.getData().get("$url");
      if (targetUrl == null) {
        logger.warn("open_url action should contain $url");
      } else {
        // An OpenUrlException is logged and swallowed here, so the caller of handleAction never
        // sees that opening failed.
        try {
          urlOpener.openUrl(targetUrl);
        } catch (OpenUrlException openUrlException) {
          logger.warn("Failed to open URL");
          logger.debug(openUrlException);
        }
      }
    } else if ("add_friend".equals(action.getType())) {
      final String userId = action.getData().get("$user_id");
      // The single id is wrapped into a one-element list; the Integer later passed to
      // onFriendAdded comes from FriendRequester and is only logged.
      if (userId != null) {
        new FriendRequester().addFriends(UserIdList.create(userId), ActionDispatcher::onFriendAdded, ActionDispatcher::onAddFriendFailed);
      } else {
        logger.warn("add_friend action should contain $user_id");
      }
    } else if ("claim_promo_code".equals(action.getType())) {
      final String promoCode = action.getData().get("$promo_code");
      if (promoCode != null) {
        new PromoCodeClaimer().claim(promoCode, ActionDispatcher::onPromoCodeClaimed, ActionDispatcher::onPromoCodeFailed);
      } else {
        logger.warn("claim_promo_code action should contain $promo_code");
      }
    } else if ("add_group_member".equals(action.getType())) {
      // The group id is required by both sub-cases below, so its absence ends the call before
      // either $user_id or $invitation_token is read.
      final String groupId = action.getData().get("$group_id");
      if (groupId == null) {
        logger.warn("add_group_member action should contain $group_id");
        return;
      }
      final String userId = action.getData().get("$user_id");
      final String invitationToken = action.getData().get("$invitation_token");

      // $user_id takes precedence. When both $user_id and $invitation_token are present, the token
      // is ignored and the named user gets MEMBER status with no role set.
      if (userId != null) {
        UpdateGroupMembersQuery query = UpdateGroupMembersQuery.create(groupId, UserIdList.create(userId)).withMemberStatus(MemberStatus.MEMBER);
        new GroupMemberUpdater().update(query, ActionDispatcher::onGroupMemberApproved, ActionDispatcher::onUpdateGroupMemberFailed);
      } else if (invitationToken != null) {
        final String role = action.getData().get("$role");
        final String status = action.getData().get("$status");
        if ((role == null) || (status == null)) {
          logger.warn("add_group_member action should contain $role and $status parameters");
          return;
        }
        // $role and $status must be decimal integer strings. A value such as "admin" makes
        // Integer.parseInt throw NumberFormatException out of handleAction. What findByValue
        // returns for an unknown code is decided by Role and MemberStatus.
        Role roleValue = Role.findByValue(Integer.parseInt(role));
        MemberStatus statusValue = MemberStatus.findByValue(Integer.parseInt(status));
        UpdateGroupMembersQuery query = UpdateGroupMembersQuery.create(groupId, UserUpdates.userIdList(UserId.currentUser())).withMemberStatus(statusValue).withRole(roleValue);
        // The token is set through UserUpdates because the query's invitationToken field is
        // package-private to the communities package.
        UserUpdates.setInvitationToken(query, invitationToken);
        new GroupMemberUpdater().update(query, ActionDispatcher::onGroupMemberJoined, ActionDispatcher::onAddGroupMemberFailed);
      } else {
        logger.warn("add_group_member action should contain $user_id or $invitation_token parameters");
      }
    }
  }

  /**
   * The callbacks below only log. Group update failures are logged at error level, while friend
   * and promo code failures are logged at debug level.
   */
  private static void onFriendAdded(final Integer number) {
    logger.debug("Friend added: " + number.toString());
  }

  private static void onAddFriendFailed(final GetSocialError getSocialError) {
    logger.debug("Failed to add friend: " + getSocialError.getMessage());
  }

  private static void onPromoCodeClaimed(final PromoCode promoCode) {
    logger.debug("PromoCode claimed: " + promoCode.toString());
  }

  private static void onPromoCodeFailed(final GetSocialError getSocialError) {
    logger.debug("Failed to claim promo code: " + getSocialError.getMessage());
  }

  private static void onGroupMemberJoined(final List memberOperationResults) {
    logger.debug("GroupMember joined: " + memberOperationResults.toString());
  }

  private static void onAddGroupMemberFailed(final GetSocialError getSocialError) {
    logger.error("Failed to add group member, error: " + getSocialError.getMessage());
  }

  private static void onGroupMemberApproved(final List memberOperationResults) {
    logger.debug("GroupMember approved: " + memberOperationResults.toString());
  }

  private static void onUpdateGroupMemberFailed(final GetSocialError getSocialError) {
    logger.error("Failed to update group member, error: " + getSocialError.getMessage());
  }
}
