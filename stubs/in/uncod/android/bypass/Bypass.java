/*
 * Stand-in for the bypass markdown renderer (in.uncod.android.bypass), which no registry serves.
 * Turns markdown into styled text with android.text spans: paragraphs (split by blank lines),
 * headers (# to ######), bold (**x**, __x__), italic (*x*, _x_), bold italic (***x***),
 * links [text](url) and backslash escapes. Line breaks inside a paragraph are kept.
 */
package in.uncod.android.bypass;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

public class Bypass {

    private static final float[] HEADER_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};
    private static final String ESCAPABLE = "\\`*_{}[]()#+-.!<>";

    public Bypass() {
    }

    public CharSequence markdownToSpannable(String markdown) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (markdown == null) {
            return out;
        }
        StringBuilder paragraph = new StringBuilder();
        for (String rawLine : markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            String line = rawLine.trim();
            int level = headerLevel(line);
            if (line.isEmpty() || level > 0) {
                flushParagraph(out, paragraph);
            }
            if (level > 0) {
                startBlock(out);
                int start = out.length();
                appendInline(out, headerText(line, level));
                setSpan(out, new StyleSpan(Typeface.BOLD), start);
                setSpan(out, new RelativeSizeSpan(HEADER_SIZES[level - 1]), start);
            } else if (!line.isEmpty()) {
                if (paragraph.length() > 0) {
                    paragraph.append('\n');
                }
                // Every line is trimmed and added to the paragraph as it stands, so list items,
                // block quotes and indented code blocks come out as plain paragraph text. Bypass,
                // unlike this stub, renders lists with bullets, quotes with a quote span and code
                // in a monospace face.
                paragraph.append(line);
            }
        }
        flushParagraph(out, paragraph);
        return out;
    }

    private static void startBlock(SpannableStringBuilder out) {
        if (out.length() > 0) {
            out.append("\n\n");
        }
    }

    private static void flushParagraph(SpannableStringBuilder out, StringBuilder paragraph) {
        if (paragraph.length() == 0) {
            return;
        }
        startBlock(out);
        appendInline(out, paragraph.toString());
        paragraph.setLength(0);
    }

    // number of leading '#' of an ATX header line ("# Title"), or 0
    private static int headerLevel(String line) {
        int n = 0;
        while (n < line.length() && line.charAt(n) == '#') {
            n++;
        }
        if (n == 0 || n > 6) {
            return 0;
        }
        return n == line.length() || line.charAt(n) == ' ' ? n : 0;
    }

    private static String headerText(String line, int level) {
        String text = line.substring(level).trim();
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '#') {
            end--;
        }
        if (end == 0 || text.charAt(end - 1) == ' ') {
            text = text.substring(0, end);
        }
        return text.trim();
    }

    private static void setSpan(SpannableStringBuilder out, Object span, int start) {
        if (out.length() > start) {
            out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendInline(SpannableStringBuilder out, String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && ESCAPABLE.indexOf(s.charAt(i + 1)) >= 0) {
                out.append(s.charAt(i + 1));
                i += 2;
            } else if (c == '[') {
                i = appendLink(out, s, i);
            } else if (c == '*' || c == '_') {
                i = appendEmphasis(out, s, i);
            } else {
                // A backtick code span is copied as literal text, backticks and all. Bypass
                // instead sets its content in a monospace face.
                out.append(c);
                i++;
            }
        }
    }

    // [text](url "title"): returns the index after what was consumed
    private static int appendLink(SpannableStringBuilder out, String s, int open) {
        int close = findClosingBracket(s, open);
        if (close < 0 || close + 1 >= s.length() || s.charAt(close + 1) != '(') {
            out.append('[');
            return open + 1;
        }
        int paren = s.indexOf(')', close + 2);
        if (paren < 0) {
            out.append('[');
            return open + 1;
        }
        String target = s.substring(close + 2, paren).trim();
        int space = target.indexOf(' ');
        if (space >= 0) {
            target = target.substring(0, space);
        }
        if (target.startsWith("<") && target.endsWith(">")) {
            target = target.substring(1, target.length() - 1);
        }
        int start = out.length();
        appendInline(out, s.substring(open + 1, close));
        if (!target.isEmpty()) {
            setSpan(out, new URLSpan(target), start);
        }
        return paren + 1;
    }

    private static int findClosingBracket(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '[') {
                depth++;
            } else if (c == ']' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    // *x*, **x**, ***x*** (or with _): returns the index after what was consumed
    private static int appendEmphasis(SpannableStringBuilder out, String s, int open) {
        char mark = s.charAt(open);
        int n = runLength(s, open);
        int innerStart = open + n;
        boolean opens = n <= 3 && innerStart < s.length()
                && !Character.isWhitespace(s.charAt(innerStart))
                && (mark == '*' || open == 0 || !Character.isLetterOrDigit(s.charAt(open - 1)));
        int close = opens ? findCloser(s, innerStart, mark, n) : -1;
        if (close < 0) {
            out.append(s, open, innerStart);
            return innerStart;
        }
        int start = out.length();
        appendInline(out, s.substring(innerStart, close));
        int style = n == 1 ? Typeface.ITALIC : n == 2 ? Typeface.BOLD : Typeface.BOLD_ITALIC;
        setSpan(out, new StyleSpan(style), start);
        return close + n;
    }

    private static int runLength(String s, int i) {
        int j = i;
        while (j < s.length() && s.charAt(j) == s.charAt(i)) {
            j++;
        }
        return j - i;
    }

    // start of the first run of exactly n marks that can close an emphasis, or -1
    private static int findCloser(String s, int from, char mark, int n) {
        int i = from;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c != mark) {
                i++;
                continue;
            }
            int len = runLength(s, i);
            int after = i + len;
            boolean closes = len == n && i > from && !Character.isWhitespace(s.charAt(i - 1))
                    && (mark == '*' || after == s.length() || !Character.isLetterOrDigit(s.charAt(after)));
            if (closes) {
                return i;
            }
            i = after;
        }
        return -1;
    }
}
