package NorbeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import org.junit.jupiter.api.Test;

/** One test per job of the SQL functions, the rewrite, the comparisons and the formatters. */
class FunctionJobsTest {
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
    void dateFunctions() throws Exception {
        assertEquals(42, eval(new MinuteFunction(), "2024-05-17 10:42:07"));
        assertEquals(2, eval(new QuarterFunction(), "2024-05-17"));
        assertEquals(new DateValue(2024, 5, 17), eval(new StringToDateFunction(), "17/05/2024", "dd/MM/yyyy"));
        assertNull(eval(new StringToDateFunction(), "x", "yyyy-MM-dd"));
        DateValue utc = (DateValue) eval(new UtcDateTimeFunction());
        long skew = utc.getTime() - new DateValue(LocalDateTime.now(ZoneOffset.UTC)).getTime();
        assertTrue(Math.abs(skew) < 1000);
        LocalDate last = LocalDate.now().minusMonths(1);
        assertEquals(new DateValue(last.getYear(), last.getMonthValue(), last.getDayOfMonth()), eval(new LastMonthFunction()));
    }

    @Test
    void numericFunctions() throws Exception {
        assertEquals(0.0, eval(new TanFunction(), 0));
        assertEquals(1024.0, eval(new PowerFunction(), 2, 10));
        assertEquals(-5, eval(new NegateFunction(), 5));
        assertEquals(1, eval(new ModFunction(), 7, 3));
        assertEquals("3.2", eval(new NumberToStringFunction(), 3.25, 3, 2));
    }

    @Test
    void textFunctions() throws Exception {
        assertEquals("say \\\"hi\\\"\\n", eval(new JsonEscapeFunction(), "say \"hi\"\n"));
        assertEquals("   ", eval(new SpaceFunction(), 3));
        assertEquals(2, eval(new OctetLengthFunction(), "é"));
        assertEquals("x", eval(new IsNullFunction(), "", "x"));
        assertEquals("c", eval(new SplitFunction(), "a,b,c", ",;", -1));
        assertNull(eval(new SplitFunction(), "a,b,c", ",", 0));
        FieldInfo target = new FieldInfo();
        target.dataType = 4;
        target.size = 10;
        assertEquals(5, new IsNullFunction().evaluate(context(null, target), new Object[] {null, "5"}));
    }

    @Test
    void jsonExtractReadsTextAndReader() throws Exception {
        JsonExtractFunction f = new JsonExtractFunction();
        assertEquals("x", eval(f, "{\"a\":{\"b\":\"x\"}}", "$.a.b"));
        assertEquals("1,2", eval(f, "{\"items\":[{\"id\":1},{\"id\":2}]}", "$.items.id"));
        JsonReader reader = new JsonReader();
        reader.parse("{\"a\":{\"b\":[1,2]}}");
        assertEquals("[1, 2]", eval(f, reader, "a.b"));
        assertEquals("{b: [1, 2]}", eval(f, reader, "$.a"));
    }

    @Test
    void thisMonthBoundsAreFirstDays() {
        ThisMonthFunction f = new ThisMonthFunction(context(null, null));
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        assertEquals(new DateValue(first.getYear(), first.getMonthValue(), 1), f.getLowerBound().getValue());
        LocalDate next = first.plusMonths(1);
        assertEquals(new DateValue(next.getYear(), next.getMonthValue(), 1), f.getUpperBound().getValue());
        assertEquals(SqlValueType.DATETIME, f.getUpperBound().getType());
    }

    @Test
    void timestampRewritesToCastAndEvaluates() throws Exception {
        ExpressionList args = new ExpressionList();
        args.add(new LiteralExpression(new SqlValue(SqlValueType.STRING, "2024-05-17")));
        args.add(new LiteralExpression(new SqlValue(SqlValueType.STRING, "10:30:00")));
        FunctionCall parent = new FunctionCall("MINUTE", new ExpressionList());
        FunctionCall call = new FunctionCall("timestamp", parent, args);
        TimestampCastRewriter rewriter = new TimestampCastRewriter();
        assertTrue(rewriter.canRewrite(call));
        FunctionCall cast = (FunctionCall) rewriter.rewrite(call);
        assertEquals("CAST", cast.getName());
        assertSame(parent, cast.getParent());
        assertEquals("CONCAT", ((ExpressionNode) cast.getArguments().get(0)).getName());
        assertEquals(new DateValue(2024, 5, 17, 10, 30, 0), cast.evaluate(context(null, null)));
    }

    @Test
    void comparisonEvaluatorComparesByOperandKind() throws Exception {
        ComparisonEvaluator ce = new ComparisonEvaluator();
        assertTrue(ce.evaluate(3L, 3.5, ComparisonOperator.SMALLER));
        assertFalse(ce.evaluate("10", "9", ComparisonOperator.BIGGER));
        assertTrue(ce.evaluate(new DateValue(2024, 5, 17), "2024-05-17", ComparisonOperator.EQUAL));
        assertTrue(ce.evaluate("hello", "h%o", ComparisonOperator.LIKE));
        assertTrue(ce.evaluate(2, new Object[] {1, 2}, ComparisonOperator.IN));
        assertTrue(ce.evaluate(null, null, ComparisonOperator.IS));
    }

    @Test
    void timeFormatConverterShowsFractionOnlyWhenSet() throws Exception {
        TimeFormatConverter c = new TimeFormatConverter();
        assertEquals("10:15:30", c.convert("10:15:30", 12, 0));
        assertEquals("10:15:30.250", c.convert("10:15:30.25", 12, 0));
    }

    @Test
    void formatters() throws Exception {
        assertEquals("<span style='color:red'>hi</span>", new SpanFunction().formatAttribute(new String[] {"hi"}, new String[] {"'color:red'"}));
        assertEquals("2024-05-17", new FormatDateFunction().formatAttribute(new String[] {"yyyy-MM-dd"}, new String[] {"17.05.2024", "dd.MM.yyyy"}));
        assertEquals("42", new IncrementFunction().format(new String[] {"41"}, null));
        assertEquals("3", new Gs1CheckDigitFunction().format(new String[] {"629104150021"}, null));
        ApplicationException e = assertThrows(ApplicationException.class, () -> new IncrementFunction().format(new String[0], null));
        assertEquals("Attribute value is required.", e.getMessage());
    }
}
