package com.cm.gags.view.link;

import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the links in a video title into MyURLSpan spans: web addresses, topics written as
 * #name# (opened by name through the "com.cm.gags_cn.topic" scheme) and mentions written as @name
 * ("com.cm.gags_cn.at" scheme).
 */
public class LinkifyUtils {
    private static final Pattern WEB = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");
    private static final Pattern MENTION = Pattern.compile("@([\\w\\u4e00-\\u9fa5\\-]+)");

    /**
     * A null title gives an empty text. Spans never overlap: a web address wins over a topic or
     * mention inside it.
     */
    public static CharSequence linkify(String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        add(s, WEB.matcher(s), null);
        add(s, TOPIC.matcher(s), "com.cm.gags_cn.topic://");
        add(s, MENTION.matcher(s), "com.cm.gags_cn.at://");
        return s;
    }

    private static void add(SpannableString s, Matcher m, String scheme) {
        while (m.find()) {
            if (s.getSpans(m.start(), m.end(), MyURLSpan.class).length > 0) {
                continue;
            }
            String url = scheme == null ? m.group() : scheme + m.group(1);
            s.setSpan(new MyURLSpan(url, null), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
