/*
 * Renders one notification as a list row: it inflates the item_notification layout, keeps
 * references to its child views, and sends clicks on the row, the title, the text and the more
 * button to an externally set EventDelegate. bind fills the row from a Notification. It applies
 * read or unread styling, loads the avatar, sets the title and text, and builds either an
 * accept/ignore pair for friend requests or up to two of the notification's own action buttons.
 * Binding an equal notification again does nothing. When a bind removes every action button the
 * section previously held, HeightAnimation collapses that section over 300 ms. onLayout then pins
 * a wrapping text view to its measured height, once per bound notification.
 */
package im.getsocial.sdk.ui.internal.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;
import im.getsocial.sdk.internal.context.AppContext;
import im.getsocial.sdk.internal.util.BitmapEncoder;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationButton;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.display.DensityHelper;
import im.getsocial.sdk.ui.internal.styling.ViewStyler;
import im.getsocial.sdk.ui.internal.styling.ViewPositioner;

public class NotificationContainerView extends RelativeLayout {
    /**
     * Filled by ViewInjector.inject in initViews, which runs before any bind reads its strings or
     * passes it to the timestamp formatter.
     */
    @Inject
    AppContext appContext;
    /**
     * The last bound notification; bind compares the incoming one against it with equals to decide
     * whether to rebuild. It is null until the first bind.
     */
    private Notification notification;
    private View divider;

    /**
     * Receives every click; each listener checks it for null, so clicks made before it is assigned
     * are dropped.
     */
    public EventDelegate eventDelegate;

    private ImageView avatarView;
    private TextView createdAtView;

    /**
     * Package-visible rather than private; onLayout reads its Layout to decide on the height fix.
     */
    TextView textView;
    private TextView titleView;
    private AssetButton moreButton;
    private LinearLayout actionButtonSection;

    /**
     * Set once the height fix has been posted, and cleared by bind, so each newly bound
     * notification gets at most one fix.
     */
    private boolean heightAdjusted;
    private ViewStyler viewStyler;

    public NotificationContainerView(final Context context) {
        super(context);
        initViews();
    }

    public NotificationContainerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NotificationContainerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The four-argument super constructor exists only from API 21; TargetApi silences lint but
     * does not add the constructor on older devices.
     */
    @TargetApi(21)
    public NotificationContainerView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // getLayout returns null before the TextView has been laid out; in that case nothing
        // happens and a later layout pass checks again.
        final Layout actionTextLayout = textView.getLayout();
        if (actionTextLayout != null) {
            final int actionTextLine = textView.getLineCount();
            final int actionTextHeight = actionTextLayout.getHeight();
            if (actionTextLine > 1 && !heightAdjusted) {
                // setHeight requests another layout, so it is posted to run after the current pass
                // instead of being called inside onLayout. Example: text wrapping to two lines
                // with a layout height of 96 px gets setHeight(96) once, because heightAdjusted
                // blocks later passes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setHeight(actionTextHeight);
                    }
                });
                heightAdjusted = true;
            }
        }
    }

    /**
     * Calls equals on the argument and isEmpty on its title and text, so the notification, its
     * title, its text, its status and its sender must be non-null.
     */
    public final void bind(final Notification notification) {
        if (!notification.equals(this.notification)) {
            this.notification = notification;
            // Clearing the flag lets onLayout fix the height again for the new content.
            heightAdjusted = false;

            // The comparison ignores case, so "UNREAD" is also styled as unread; every other
            // status, including "consumed", gets the read style.
            if ("unread".equalsIgnoreCase(this.notification.getStatus())) {
                this.viewStyler.applyUnreadStyle(this);
            } else {
                this.viewStyler.applyReadStyle(this);
            }

            viewStyler.loadAvatar(this.notification.getSender().getAvatarUrl(), avatarView);
            viewStyler.styleMoreButton(true, moreButton);

            String title = this.notification.getTitle() ;
            String text = this.notification.getText();
            boolean textCAsTitle = false;
            // An empty title promotes the text into the title view with body-text styling, and
            // text is nulled so it is not shown twice. Example: title "" and text "Hi" shows "Hi"
            // in the title view and hides the text view; if both are empty, the title view is
            // hidden.
            if (title.isEmpty()) {
                title = this.notification.getText();
                textCAsTitle = true;
                text = null;
            }

            if (title.isEmpty()) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
                titleView.setContentDescription(title);
                titleView.setClickable(true);
                if (textCAsTitle) {
                    this.viewStyler.styleText(titleView);
                } else {
                    this.viewStyler.styleTitle(titleView);
                }
            }

            // A consumed add_friend notification shows the consumedText string as its body, even
            // when the original text was moved into the title.
            if (hasAddFriendAction() && this.notification.getStatus().equalsIgnoreCase("consumed")) {
                text = appContext.getStrings().consumedText;
            }

            if ((text != null) && !text.isEmpty()) {
                textView.setVisibility(VISIBLE);
                textView.setText(text);
                textView.setClickable(true);
                textView.setContentDescription(text);
                viewStyler.styleText(textView);
            } else {
                textView.setVisibility(GONE);
            }

            // The count is read before clearing so the collapse check below can tell whether
            // buttons were removed.
            int childNumber = actionButtonSection.getChildCount();
            actionButtonSection.removeAllViews();
            // A section collapsed for an earlier notification gets its height back
            clearAnimation();
            actionButtonSection.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // A consumed friend request shows no action buttons
            if (!hasAddFriendAction() || !this.notification.getStatus().equalsIgnoreCase("consumed")) {
                if (hasAddFriendAction()) {
                    actionButtonSection.setVisibility(View.VISIBLE);

                    this.viewStyler.setTopMargin(actionButtonSection, 35);
                    AssetButton consumeButton = new AssetButton(getContext());
                    // The ids "consume" and "ignore" are the same ids that select primary and
                    // secondary styling in the general branch; the delegate receives these locally
                    // built NotificationButton objects.
                    final NotificationButton consumeNotificationButton = NotificationButton.create(appContext.getStrings().consumeTitle, "consume");

                    consumeButton.setTitle(consumeNotificationButton.getTitle());
                    consumeButton.setContentDescription(consumeNotificationButton.getTitle());
                    consumeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (eventDelegate != null) {
                                eventDelegate.onActionClicked(consumeNotificationButton);
                            }
                        }
                    });
                    consumeButton.applyStyle();
                    this.viewStyler.stylePrimaryButton(consumeButton);
                    actionButtonSection.addView(consumeButton);

                    AssetButton ignoreButton = new AssetButton(getContext());
                    ignoreButton.setTitle(appContext.getStrings().ignoreTitle);
                    ignoreButton.setContentDescription(appContext.getStrings().ignoreTitle);
                    final NotificationButton ignoreNotificationButton = NotificationButton.create(appContext.getStrings().ignoreTitle, "ignore");
                    ignoreButton.setTitle(ignoreNotificationButton.getTitle());
                    ignoreButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (eventDelegate != null) {
                                eventDelegate.onActionClicked(ignoreNotificationButton);
                            }
                        }
                    });
                    ignoreButton.applyStyle();
                    this.viewStyler.styleSecondaryButton(ignoreButton);
                    actionButtonSection.addView(ignoreButton);
                } else if ((this.notification.getActionButtons() != null) && !this.notification.getActionButtons().isEmpty()) {
                    actionButtonSection.setVisibility(View.VISIBLE);

                    this.viewStyler.setTopMargin(actionButtonSection, 35);
                    // The i != 2 bound shows at most two buttons, so with three only the first two
                    // appear. The switch on getId needs a non-null id, because switching on a null
                    // String throws NullPointerException.
                    for (int i = 0; i < this.notification.getActionButtons().size() && i != 2; i++) {
                        final NotificationButton actionButton = this.notification.getActionButtons().get(i);
                        final AssetButton button = new AssetButton(getContext());

                        switch (actionButton.getId()) {
                        case "consume":
                            this.viewStyler.stylePrimaryButton(button);
                            break;
                        case "ignore":
                            this.viewStyler.styleSecondaryButton(button);
                            break;
                        default:
                            this.viewStyler.styleDefaultButton(button);
                            break;
                        }

                        button.setTitle(actionButton.getTitle());
                        button.setContentDescription(actionButton.getTitle());
                        // The tag stores the button's index in the notification's list.
                        button.setTag(i);
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if (eventDelegate != null) {
                                    eventDelegate.onActionClicked(actionButton);
                                }
                            }
                        });
                        button.applyStyle();
                        actionButtonSection.addView(button);
                    }
                } else {
                    actionButtonSection.setVisibility(View.GONE);
                }

                // A lone button gets a right padding of 10 dp, converted to pixels by
                // DensityHelper.
                if (actionButtonSection.getChildCount() == 1) {
                    final View button = actionButtonSection.getChildAt(0);
                    button.setPadding(button.getPaddingLeft(), button.getPaddingLeft(), DensityHelper.getInstance().dpToPx(10.0F), button.getPaddingLeft());
                }

                // Exactly two buttons are styled together as a pair by the styler.
                if (actionButtonSection.getChildCount() == 2) {
                    this.viewStyler.styleButtonPair(actionButtonSection.getChildAt(0), actionButtonSection.getChildAt(1));
                    ViewPositioner.position(actionButtonSection.getChildAt(1), actionButtonSection.getChildAt(1), ViewPositioner.Placement.AFTER);
                }
            }

            final int childNumberAfter = actionButtonSection.getChildCount();
            // The section animates only when it goes from having buttons to having none. For
            // example, 2 before and 0 after collapses it, while 0 before and 0 after does not. The
            // animation is started on the whole row but changes the section's layout params.
            if (childNumberAfter == 0 && childNumberAfter != childNumber) {
                final Animation animation = new HeightAnimation(actionButtonSection);
                animation.setDuration(300);
                this.startAnimation(animation);
            }

            // The formatted string is also converted into a separate content description for
            // accessibility.
            String createdAt = BitmapEncoder.formatTimestamp(this.notification.getCreatedAt(), appContext);
            createdAtView.setText(createdAt);
            createdAtView.setContentDescription(BitmapEncoder.toContentDescription(createdAt));
            createdAtView.setClickable(true);
            this.viewStyler.styleDivider(divider, false);
        }
    }

    // Shrinks the view's height down to 1 pixel
    private static class HeightAnimation extends Animation {
        /**
         * initialHeight is the layout-param value captured at construction, not the measured
         * height.
         */
        private final int initialHeight;
        private final View view;
        private final LinearLayout.LayoutParams layoutParams;

        HeightAnimation(View view) {
            // The cast requires the animated view to sit inside a LinearLayout; any other parent
            // makes this throw ClassCastException.
            this.layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
            this.view = view;
            this.initialHeight = layoutParams.height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            System.out.println("### changing height from " + initialHeight );
            System.out.println("### changing height to " + 1);
            // Linear interpolation from initialHeight down to 1 px. Example: with initialHeight
            // 201 at interpolatedTime 0.5, (int)(100.5 + 0.5) gives 101.
            layoutParams.height = (int) (initialHeight * (1 - interpolatedTime) + (1 * interpolatedTime));
            view.setLayoutParams(layoutParams);
            // Setting the params and requesting layout on every frame makes the parent re-measure
            // the shrinking section.
            view.requestLayout();
        }
    }

    private boolean hasAddFriendAction() {
        // The type check ignores case; a null action counts as not add_friend.
        return (this.notification.getAction() != null) && "add_friend".equalsIgnoreCase(this.notification.getAction().getType());
    }


    private void initViews() {
        // Injection comes first so appContext exists before any bind, and inflation must come
        // before every findViewById below.
        ViewInjector.inject(this);
        inflate(getContext(), R.layout.item_notification, this);

        this.viewStyler = ViewStyler.forContext(getContext());

        avatarView = (ImageView) findViewById(R.id.image_view_user_avatar);
        // These fixed English descriptions are placeholders; bind replaces the title, text and
        // created-at descriptions with the actual content.
        avatarView.setContentDescription("User avatar");
        titleView = (TextView) findViewById(R.id.text_view_title);
        titleView.setContentDescription("Title");
        moreButton = (AssetButton) findViewById(R.id.button_more);
        moreButton.setContentDescription("More option");
        textView = (TextView) findViewById(R.id.text_view_text);
        textView.setContentDescription("Text content");
        createdAtView = (TextView) findViewById(R.id.text_view_created_at);
        createdAtView.setContentDescription("Created at");
        divider = findViewById(R.id.divider);
        actionButtonSection = (LinearLayout) findViewById(R.id.action_button_section);

        // Initial styling for an unbound row; bind restyles the title, text and divider for each
        // notification.
        this.viewStyler.styleDivider(divider, false);
        this.viewStyler.styleTitle(titleView);
        this.viewStyler.styleText(textView);
        this.viewStyler.styleDate(createdAtView);

        // Limits the text to one line, which in turn caps the line count that onLayout checks.
        textView.setMaxLines(1);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onMoreClicked();
                }
            }
        });

        // The title, the text and the row itself all report onNotificationClicked; bind also marks
        // the title and text views clickable.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onNotificationClicked();
                }
            }
        });

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onNotificationClicked();
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventDelegate != null) {
                    eventDelegate.onNotificationClicked();
                }
            }
        });
        // Applies the layout direction to the more button.
        ViewPositioner.applyLayoutDirection(moreButton);
    }

    /**
     * Callbacks the row's owner implements to react to a tap on the row, the more button, or an
     * action button, which arrives as the NotificationButton it was built from.
     */
    public interface EventDelegate {
        void onNotificationClicked();
        void onMoreClicked();
        void onActionClicked(NotificationButton button);
    }
}
