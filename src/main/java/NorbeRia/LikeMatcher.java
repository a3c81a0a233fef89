package NorbeRia;

import java.util.regex.Pattern;

/** Matches text against a LIKE pattern made by StringUtil.toLikePattern; the whole text must match. */
public final class LikeMatcher {
    private LikeMatcher() {
    }

    public static boolean matches(String text, String pattern) {
        return Pattern.compile(pattern, Pattern.DOTALL).matcher(text).matches();
    }
}
