/*
 * Runs one SELECT that calls sixteen SQL functions through DriverManager against the server that
 * StandIn starts. It compares the first fifteen columns as text, and checks the sixteenth, a UTC
 * timestamp, only to within five seconds of the test's own clock. A second test calls the
 * attribute formatters directly and needs no server.
 */
package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The SQL functions (through DriverManager and the stand-in) and the value formatters. */
class FunctionTest {
    static EvalContext context(Session session, FieldInfo target) {
        return new EvalContext() {
            public Session getSession() {
                return session;
            }

            public FieldInfo getTargetField() {
                return target;
            }
        };
    }

    static Object eval(Function f, Object... args) throws Exception {
        return f.evaluate(context(null, null), args);
    }

    @Test
    void functionsInOneSelect() throws Exception {
        // The column order must match the expected list below. For example, MOD(7, 3) is expected
        // as 1, QUARTER of a May date as 2, and SPLIT with index -1 as the last piece, c.
        String sql = "SELECT MINUTE('2024-05-17 10:42:07'), TAN(0), POWER(2, 10), NEGATE(5), MOD(7, 3), SPACE(3), STR(3.25, 3, 2),"
                + " QUARTER('2024-05-17'), JSON_EXTRACT('{\"a\":{\"b\":\"x\"}}', '$.a.b'), JSON_ESCAPE('say \"hi\"'), SPLIT('a,b,c', ',;', -1),"
                + " OCTET_LENGTH('\u00e9'), ISNULL('', 'x'), STRTODATE('17/05/2024', 'dd/MM/yyyy'), LAST_MONTH(), SYSUTCDATETIME()";
        try (Connection c = DriverManager.getConnection(StandIn.url("")); ResultSet rs = c.createStatement().executeQuery(sql)) {
            assertTrue(rs.next());
            List<String> values = new ArrayList<>();
            for (int i = 1; i <= 15; i++) {
                values.add(rs.getString(i));
            }
            assertEquals(List.of("42", "0.0", "1024.0", "-5", "1", "   ", "3.2", "2", "x", "say \\\"hi\\\"", "c", "2", "x",
                    "2024-05-17 00:00:00", LocalDate.now().minusMonths(1) + " 00:00:00"), values);
            // The value comes as date, space, time; putting T in place of the space lets
            // LocalDateTime.parse read it as ISO-8601.
            LocalDateTime utc = LocalDateTime.parse(rs.getString(16).replace(' ', 'T'));
            assertTrue(Math.abs(Duration.between(utc, LocalDateTime.now(ZoneOffset.UTC)).toMillis()) < 5000, utc.toString());
            assertFalse(rs.next());
        }
    }

    @Test
    void formatters() throws Exception {
        assertEquals("<span style=\"color: red\">a&lt;b &amp; c</span>", new SpanFunction().formatAttribute(new String[] {"a<b & c"}, new String[] {"color: red"}));
        assertEquals("2024-05-17", new FormatDateFunction().formatAttribute(new String[] {"yyyy-MM-dd"}, new String[] {"17.05.2024", "dd.MM.yyyy"}));
        assertEquals("42", new IncrementFunction().format(new String[] {"41"}, null));
        // Under the GS1 mod-10 rule, weights 3 and 1 alternate starting from the rightmost digit.
        // The twelve weighted digits sum to 57, and 60 - 57 gives the check digit 3.
        assertEquals("3", new Gs1CheckDigitFunction().format(new String[] {"629104150021"}, null));
        // An empty value array must fail with this exact message, not with an array index error.
        ApplicationException e = assertThrows(ApplicationException.class, () -> new IncrementFunction().format(new String[0], null));
        assertEquals("Attribute value is required.", e.getMessage());
    }
}
