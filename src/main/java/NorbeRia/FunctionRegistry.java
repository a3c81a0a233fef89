package NorbeRia;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/** The SQL functions by name. Each lookup makes a new instance, as some functions keep state while they run. */
public final class FunctionRegistry {
    private static final Map<String, Supplier<Function>> FUNCTIONS = new HashMap<>();

    static {
        add(MinuteFunction::new);
        add(TanFunction::new);
        add(UtcDateTimeFunction::new);
        add(JsonEscapeFunction::new);
        add(PowerFunction::new);
        add(LastMonthFunction::new);
        add(SpaceFunction::new);
        add(OctetLengthFunction::new);
        add(StringToDateFunction::new);
        add(QuarterFunction::new);
        add(NegateFunction::new);
        add(ModFunction::new);
        add(IsNullFunction::new);
        add(NumberToStringFunction::new);
        add(JsonExtractFunction::new);
        add(CastFunction::new);
        add(ConcatFunction::new);
        add(SplitFunction::new);
    }

    private FunctionRegistry() {
    }

    private static void add(Supplier<Function> supplier) {
        FUNCTIONS.put(supplier.get().getName(), supplier);
    }

    /** @return a new instance of the named function (any case), or null when there is none */
    public static Function create(String name) {
        Supplier<Function> supplier = name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
        return supplier == null ? null : supplier.get();
    }
}
