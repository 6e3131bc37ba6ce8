package im.getsocial.sdk.invites;

import java.util.Locale;
import java.util.Map;

/**
 * A text in several languages, keyed by language code.
 */
public final class LocalizableText {

    private static final String DEFAULT_LANGUAGE = "en";

    private final Map<String, String> texts;

    public LocalizableText(final Map<String, String> texts) {
        this.texts = texts;
    }

    /**
     * The text in the device's language, else the English one, else any; null when there is none.
     */
    public String getLocalisedString() {
        final String text = texts.get(Locale.getDefault().getLanguage());
        if (text != null) {
            return text;
        }
        if (texts.containsKey(DEFAULT_LANGUAGE)) {
            return texts.get(DEFAULT_LANGUAGE);
        }
        return texts.isEmpty() ? null : texts.values().iterator().next();
    }
}
