package im.getsocial.sdk.ui;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int custom_pn_layout_image_plus_multilinetext_collapsed = 2131492980;

        public static final int custom_pn_layout_image_plus_multilinetext_expanded = 2131492981;

        public static final int custom_pn_background_image_layout = 2131492979;

        public static final int contentview_invite_provider_list = 2131492973;

        public static final int item_invite = 2131493066;

        public static final int contentview_activity_likers = 2131492971;

        public static final int item_activity_liker = 2131493063;

        public static final int expanded_media_view = 2131493006;

        public static final int contentview_comments = 2131492972;

        public static final int header_comments_view = 2131493059;

        public static final int post_input_button_container = 2131493112;

        public static final int placeholder_view = 2131493107;

        public static final int mentions_view = 2131493072;

        public static final int item_user_suggestion = 2131493070;

        public static final int item_tag_suggestion = 2131493069;

        public static final int contentview_activities = 2131492970;

        public static final int item_activity_post = 2131493064;

        public static final int contentview_notificationcenter = 2131492974;

        public static final int item_notification = 2131493067;

        public static final int window_frame = 2131493136;

        public static final int sectionheader_notificationcenter = 2131493115;

        public static final int overscroll_view = 2131493102;
    }

    public static final class id {
        private id() {
        }

        public static final int content_image = 2131296498;

        public static final int content_video = 2131296501;

        public static final int video_play_image = 2131297360;

        public static final int placeholder_image = 2131297037;

        public static final int video_play_pause_image = 2131297361;

        public static final int video_overlay = 2131297359;

        public static final int placeholder_title = 2131297039;

        public static final int placeholder_text = 2131297038;

        public static final int imageViewInviteIcon = 2131296778;

        public static final int textViewInviteName = 2131297261;

        public static final int list_view_activity_likers = 2131296838;

        public static final int text_view_likes = 2131297269;

        public static final int text_view_likes_count = 2131297270;

        public static final int button_like = 2131296420;

        public static final int container_likes = 2131296491;

        public static final int button_back = 2131296413;

        public static final int divider = 2131296609;

        public static final int media_content = 2131296913;

        public static final int text_view_posted_time = 2131297272;

        public static final int image_view_user_avatar = 2131296782;

        public static final int user_name_section = 2131297353;

        public static final int right_content_section = 2131297110;

        public static final int action_button_section = 2131296315;

        public static final int text_view_user_name = 2131297276;

        public static final int media_content_header = 2131296914;

        public static final int load_more_button = 2131296851;

        public static final int load_more_button_container = 2131296852;

        public static final int list_view_comments = 2131296839;

        public static final int post_comment_container = 2131297075;

        public static final int edit_text_post_comment = 2131296644;

        public static final int button_post_comment = 2131296424;

        public static final int container_comments = 2131296489;

        public static final int container_likes_comments = 2131296492;

        public static final int header_activity_post_view = 2131296759;

        public static final int text_view_comments = 2131297266;

        public static final int text_view_comments_count = 2131297267;

        public static final int layoutContent = 2131296816;

        public static final int layoutHeader = 2131296818;

        public static final int layoutWindowFrame = 2131296819;

        public static final int titleViewWindowTitle = 2131297302;

        public static final int buttonClose = 2131296409;

        public static final int progress_bar_loading = 2131297093;

        public static final int text_view_loading = 2131297271;

        public static final int button_more = 2131296423;

        public static final int image_view_activity_image = 2131296781;

        public static final int text_view_text = 2131297274;

        public static final int text_view_activity_text = 2131297265;

        public static final int text_view_created_at = 2131297268;

        public static final int list_view_invite_providers = 2131296840;

        public static final int list_view_suggestions = 2131296841;

        public static final int text_view_tag_name = 2131297273;

        public static final int container_extras = 2131296490;

        public static final int text_view_title = 2131297275;

        public static final int button_action = 2131296412;

        public static final int rounded_corners_view = 2131297126;

        public static final int container_activities = 2131296487;

        public static final int buttonBack = 2131296407;

        public static final int container_notifications = 2131296493;

        public static final int rounded_corners_drawable = 2131297125;

        public static final int notification_content = 2131296972;

        public static final int notification_title = 2131296991;

        public static final int notification_message = 2131296990;

        public static final int notification_background = 2131296971;

        public static final int notification_list_item = 2131296987;

        public static final int notification_layout_big_picture = 2131296982;

        public static final int notification_layout_notificationTitle = 2131296985;

        public static final int notification_layout_notificationContent = 2131296984;

        public static final int notification_layout_image_plus_text_margin = 2131296983;

        public static final int multiline = 2131296950;

        public static final int container_activity_content = 2131296488;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int rounded_corners_drawable = 2131231099;
    }

    public static final class raw {
        private raw() {
        }

        public static final int default_configuration = 2131755009;
    }

    public static final class color {
        private color() {
        }

        public static final int transparent = 2131099822;

        public static final int grey = 2131099775;
    }

    public static final class style {
        private style() {
        }

        public static final int NotificationTitle = 2131886271;
        public static final int NotificationContent = 2131886270;
        public static final int NotificationAppName = 2131886269;
    }
}
