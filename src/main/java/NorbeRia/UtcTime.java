/*
 * Turns the ASCII digits of a UTCTime element into an Instant at UTC; a null element gives null.
 */
package NorbeRia;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** A UTCTime value, YYMMDDhhmmssZ (X.690 11.8); two-digit years below 50 are 20YY (RFC 5280). */
class UtcTime {
    private final Instant instant;

    private UtcTime(Instant instant) {
        this.instant = instant;
    }

    static UtcTime from(FilterStream element) {
        if (element == null) {
            return null;
        }
        String text = new String(element.data, StandardCharsets.US_ASCII);
        // Years 00 to 49 become 20YY and 50 to 99 become 19YY, so 491231235959Z reads as
        // 2049-12-31 and 500101000000Z as 1950-01-01; only the first twelve characters are parsed,
        // so the Z is not read.
        String century = Integer.parseInt(text.substring(0, 2)) < 50 ? "20" : "19";
        LocalDateTime time = LocalDateTime.parse(century + text.substring(0, 12), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        return new UtcTime(time.toInstant(ZoneOffset.UTC));
    }

    Instant toInstant() {
        return instant;
    }
}
