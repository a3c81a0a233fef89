package NorbeRia;

import static NorbeRia.ComparisonOperator.*;
import static NorbeRia.FunctionTest.eval;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.LocalDate;
import org.junit.jupiter.api.Test;

/** Rules, branches and error paths of the functions, the comparisons, dates and formatters. */
class FunctionRulesTest {
    static String failure(Function f, Object... args) {
        return assertThrows(ApplicationException.class, () -> eval(f, args)).getMessage();
    }

    @Test
    void nullArgumentsAndArgumentCounts() throws Exception {
        Function[] oneArg = {new MinuteFunction(), new TanFunction(), new SpaceFunction(), new OctetLengthFunction(),
            new QuarterFunction(), new NegateFunction(), new JsonEscapeFunction()};
        for (Function f : oneArg) {
            assertNull(eval(f, (Object) null), f.getName());
        }
        assertNull(eval(new PowerFunction(), null, 2));
        assertNull(eval(new ModFunction(), null, 3));
        assertNull(eval(new StringToDateFunction(), null, "x"));
        assertNull(eval(new JsonExtractFunction(), null, "$.a"));
        assertTrue(failure(new UtcDateTimeFunction(), 1).contains("SYSUTCDATETIME"));
        assertThrows(ApplicationException.class, () -> new ModFunction().evaluate(null, null));
    }

    @Test
    void numericRules() throws Exception {
        assertEquals(32768, eval(new NegateFunction(), (short) -32768));
        assertEquals(Integer.MIN_VALUE, eval(new NegateFunction(), Integer.MIN_VALUE));
        assertEquals(0x0L, Double.doubleToRawLongBits((Double) eval(new NegateFunction(), -0.0d)));
        assertEquals(new BigDecimal("-1.50"), eval(new NegateFunction(), new BigDecimal("1.50")));
        assertEquals(-2.5f, eval(new NegateFunction(), 2.5f));
        assertEquals("Invalid dataTypes for Function NEGATE.", failure(new NegateFunction(), "a"));
        assertEquals(1.5, eval(new ModFunction(), 7.5d, 2));
        assertEquals(-1L, eval(new ModFunction(), -7L, 3));
        assertEquals(1, eval(new ModFunction(), (short) 7, 3));
        assertEquals(4, eval(new QuarterFunction(), new DateValue(2024, 12, 1)));
    }

    @Test
    void strWidthDecimalsAndRounding() throws Exception {
        Function str = new NumberToStringFunction();
        assertEquals("123", eval(str, 123.456));
        assertEquals("-5", eval(str, -5.4, 2));
        assertEquals("***", eval(str, 12345, 3));
        assertNull(eval(str, 1, 0));
        assertEquals("1.15", eval(str, 1.15, 10, 2));
        assertEquals("3.00", eval(str, 2.999, 10, 2));
        assertEquals("You must specify a positive number for the length.", failure(str, 1, -1));
        assertEquals("You must provide a positive number for the decimal parameter.", failure(str, 1, 5, -1));
        assertEquals("You must provide a number to convert.", failure(str, "abc"));
    }

    @Test
    void isNullAndTextRules() throws Exception {
        assertEquals("a", eval(new IsNullFunction(), "a", "x"));
        assertEquals("x", eval(new IsNullFunction(), null, "x"));
        assertEquals("The parameter is not a valid value.", failure(new JsonEscapeFunction(), 5));
        assertEquals("a\\\\b\\t\\u0001", eval(new JsonEscapeFunction(), "a\\b\t\u0001"));
        assertNull(eval(new StringToDateFunction(), "x", "yyyy-MM-dd"));
        assertNull(eval(new SplitFunction(), "a,b,c", ",", 0));
        FieldInfo target = new FieldInfo();
        target.dataType = 4;
        target.size = 10;
        assertEquals(5, new IsNullFunction().evaluate(FunctionTest.context(null, target), new Object[] {null, "5"}));
    }

    @Test
    void jsonExtractPaths() throws Exception {
        Function f = new JsonExtractFunction();
        assertEquals("Bob", eval(f, "{\"Name\":\"Bob\"}", "x.NAME"));
        assertEquals("1,2,3", eval(f, "{\"c\":[1,2,3]}", "$.c"));
        assertEquals("20", eval(f, "{\"c\":[10,20,30]}", "$.c[last()-1]"));
        assertEquals("20", eval(f, "{\"c\":[10,20,30]}", "$['c'][1]"));
        assertEquals("x", eval(f, "{\"a\":{\"b\":\"x\"}}", "$.a['b']"));
        assertEquals("1,2,3", eval(f, "[1,2,3]", "$"));
        assertEquals("2", eval(f, "[1,2,3]", "$[1]"));
        assertEquals("{\"b\":\"x\\\"\"}", eval(f, "{\"a\":{\"b\":\"x\\\"\"}}", "$.a"));
        assertEquals("[{\"d\":true},{\"d\":null}]", eval(f, "{\"c\":[{\"d\":true},{\"d\":null}]}", "/json/c"));
        assertEquals("y", eval(f, "{\"a\":{\"b\":\"y\"}}", "a/b"));
        assertNull(eval(f, "{\"c\":[1]}", "$.c[5]"));
        assertNull(eval(f, "{\"a\":1}", "$.zz"));
        assertNull(eval(f, "{\"c\":[1]}", "$.c[last()+1]"));
        assertNull(eval(f, "{\"c\":[1]}", "$.c[last()-3]"));
        // '$.q' caches "/q"; the plain path "/q" must still get its own entry.
        assertEquals("v", eval(f, "{\"q\":\"v\"}", "$.q"));
        assertEquals("v", eval(f, "{\"q\":\"v\"}", "/q"));
        assertThrows(ApplicationException.class, () -> eval(f, "{\"a\":", "$.a"));
        assertEquals("1,3", eval(f, "[{\"a\":1},{\"b\":2},{\"a\":3}]", "$.a"));
        JsonReader reader = new JsonReader();
        reader.parse("{\"a\":{\"b\":[1,2]},\"s\":\"t\"}");
        assertNull(eval(f, reader, "$.q"));
        assertEquals("t", eval(f, reader, "/s"));
        assertEquals("t", eval(f, reader, "/Json/s"));
        assertEquals("{b: [1, 2]}", eval(f, reader, "$.a"));
        // The reader is dropped after each call, so a text call goes down the text branch again.
        assertEquals("x", eval(f, "{\"a\":{\"b\":\"x\"}}", "$.a.b"));
    }

    @Test
    void comparisonOperators() throws Exception {
        ComparisonEvaluator ce = new ComparisonEvaluator();
        DateValue may17 = new DateValue(2024, 5, 17);
        Object[][] rows = {
            {null, null, EQUAL, false}, {true, "1", EQUAL, true}, {"True", true, EQUAL, true}, {"false", true, EQUAL, false}, {0.1 + 0.2, 0.3, EQUAL, false}, {"a", "a", EQUAL, true},
            {3L, 3.5, SMALLER, true}, {"10", "9", BIGGER, false}, {may17, "2024-05-17", EQUAL, true}, {"hello", "h%o", LIKE, true}, {null, null, IS, true},
            {"a", "b", NOT_EQUAL, true}, {5, 5L, BIGGER_EQUAL, true}, {5, 6, BIGGER, false},
            {2.5, 2.5f, SMALLER_EQUAL, true}, {"a", null, SMALLER, false}, {may17, "2024-05-16", BIGGER, true},
            {may17, "2024-05-17", SMALLER_EQUAL, true}, {may17, "not a date", BIGGER_EQUAL, false},
            {may17, "not a date", SMALLER, false}, {2, "2", NOT_IN, true}, {3, new Object[] {1, 2}, IN, false},
            {"abcdef", "cd", CONTAINS, true}, {5, "5", CONTAINS, false}, {"hello", "h_", LIKE, false},
            {"abc", "a.c", LIKE, false}, {"Hello", "h%", LIKE, false},
            {"x", null, IS, false}, {"x", null, IS_NOT, true}, {"true", true, IS, true}, {1, 1, IS, false}};
        for (Object[] row : rows) {
            assertEquals(row[3], ce.evaluate(row[0], row[1], (ComparisonOperator) row[2]), java.util.Arrays.toString(row));
        }
    }

    @Test
    void timestampRewriteRulesAndCallErrors() throws Exception {
        TimestampCastRewriter rewriter = new TimestampCastRewriter();
        ExpressionList one = new ExpressionList();
        one.add(new LiteralExpression(new SqlValue(SqlValueType.STRING, "2024-05-17")));
        Expression cast = rewriter.rewrite(new FunctionCall("TIMESTAMP", one));
        assertEquals(new DateValue(2024, 5, 17), cast.evaluate(null));
        ExpressionList three = new ExpressionList();
        three.addAll(one);
        three.addAll(one);
        three.addAll(one);
        assertFalse(rewriter.canRewrite(new FunctionCall("TIMESTAMP", three)));
        FunctionCall now = new FunctionCall("NOW", new ExpressionList());
        assertFalse(rewriter.canRewrite(now));
        assertSame(now, rewriter.rewrite(now));
        ExpressionList withNull = new ExpressionList();
        withNull.addAll(one);
        withNull.add(new LiteralExpression(new SqlValue(SqlValueType.NULL, null)));
        assertNull(rewriter.rewrite(new FunctionCall("TIMESTAMP", withNull)).evaluate(null));
        assertEquals("Unknown function NOSUCH.", DriverTest.error(StandIn.url(""), "SELECT NOSUCH(1)"));
    }

    @Test
    void thisMonthBoundsAreFirstDays() {
        ThisMonthFunction f = new ThisMonthFunction(FunctionTest.context(null, null));
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        assertEquals(new DateValue(first.getYear(), first.getMonthValue(), 1), f.getLowerBound().getValue());
        LocalDate next = first.plusMonths(1);
        assertEquals(new DateValue(next.getYear(), next.getMonthValue(), 1), f.getUpperBound().getValue());
    }

    @Test
    void timeFormatConverterShowsFractionOnlyWhenSet() throws Exception {
        TimeFormatConverter c = new TimeFormatConverter();
        assertEquals("10:15:30", c.convert("10:15:30", 12, 0));
        assertEquals("10:15:30.250", c.convert("10:15:30.25", 12, 0));
        assertEquals(5, c.convert("5", 4, 0));
        c.passThrough = true;
        assertEquals("10:15:30.25", c.convert("10:15:30.25", 12, 0));
    }

    @Test
    void formatterErrors() throws Exception {
        SpanFunction span = new SpanFunction();
        assertEquals("You must set one parameter.", assertThrows(ApplicationException.class,
            () -> span.formatAttribute(new String[] {"hi"}, new String[0])).getMessage());
        assertEquals("This formatter accepts only single valued attributes.", assertThrows(ApplicationException.class,
            () -> span.formatAttribute(new String[] {"a", "b"}, new String[] {"x"})).getMessage());
        assertTrue(assertThrows(ApplicationException.class,
            () -> span.formatAttribute(new String[] {null}, new String[] {"x"})).getMessage().startsWith("The attribute does not exist."));
        assertEquals("FormatDateFunction", assertThrows(ApplicationException.class, () -> new FormatDateFunction()
            .formatAttribute(new String[] {"yyyy"}, new String[] {"not a date", "yyyy-MM-dd"})).getCode());
        assertEquals("3.75", new IncrementFunction().formatValue("1.5", new String[] {"2.25"}));
        assertEquals("1", new IncrementFunction().formatValue("abc", new String[] {"x"}));
        Gs1CheckDigitFunction gs1 = new Gs1CheckDigitFunction();
        assertEquals("2", gs1.formatValue("12345678901", new String[] {"GS1-128"}));
        assertEquals("0", gs1.formatValue("0000000000000", null));
        assertEquals("", gs1.formatValue("", null));
        assertEquals("Unknown checksum type: EAN.", assertThrows(ApplicationException.class,
            () -> gs1.formatValue("123", new String[] {"EAN"})).getMessage());
        assertEquals("This formatter accepts only single valued attributes.", assertThrows(ApplicationException.class,
            () -> gs1.format(new String[] {"1", "2"}, null)).getMessage());
    }
}
