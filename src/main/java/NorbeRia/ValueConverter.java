package NorbeRia;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converts values between Java types. The to* methods are strict: the default stands only for
 * null, and a value that does not convert throws. The as* methods are lenient: the default also
 * stands for a value that does not convert.
 */
public class ValueConverter {
    /** Set when a subclass returns text unchanged instead of formatting it. */
    protected boolean passThrough;
    protected DateTimeFormat options = new DateTimeFormat(null);
    protected DateTimeFormat parser = options;
    protected DateTimeFormat formatter = options;

    public ValueConverter() {
    }

    public String toText(Object value, String dflt) {
        return value == null ? dflt : String.valueOf(value);
    }

    public int toInt(Object value, int dflt) throws ApplicationException {
        return value == null ? dflt : toNumber(value).intValue();
    }

    public long toLong(Object value, long dflt) throws ApplicationException {
        return value == null ? dflt : toNumber(value).longValue();
    }

    public short toShort(Object value, short dflt) throws ApplicationException {
        return value == null ? dflt : toNumber(value).shortValue();
    }

    public float toFloat(Object value, float dflt) throws ApplicationException {
        return (float) toDouble(value, dflt);
    }

    public double toDouble(Object value, double dflt) throws ApplicationException {
        if (value == null) {
            return dflt;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : toNumber(value).doubleValue();
    }

    public boolean toBoolean(Object value, boolean dflt) throws ApplicationException {
        if (value == null) {
            return dflt;
        }
        return toNumber(value).doubleValue() != 0;
    }

    /** Text is read by DateValue.parse with no pattern. */
    public DateValue toDateTime(Object value, DateValue dflt) throws ApplicationException {
        if (value == null) {
            return dflt;
        }
        if (value instanceof DateValue) {
            return (DateValue) value;
        }
        if (value instanceof String) {
            return DateValue.parse((String) value, null);
        }
        throw cannotConvert(value, "DATETIME");
    }

    public String asString(Object value, String dflt) {
        return toText(value, dflt);
    }

    public long asLong(Object value, long dflt) {
        try {
            return toLong(value, dflt);
        } catch (ApplicationException e) {
            return dflt;
        }
    }

    public double asDouble(Object value, double dflt) {
        try {
            return toDouble(value, dflt);
        } catch (ApplicationException e) {
            return dflt;
        }
    }

    public boolean asBoolean(Object value, boolean dflt) {
        try {
            return toBoolean(value, dflt);
        } catch (ApplicationException e) {
            return dflt;
        }
    }

    public DateValue asDate(Object value, DateValue dflt) {
        try {
            return toDateTime(value, dflt);
        } catch (ApplicationException e) {
            return dflt;
        }
    }

    /**
     * Converts to the java.sql.Types type the driver's columns have (VARCHAR, INTEGER, DOUBLE,
     * BOOLEAN, TIMESTAMP); text is cut to size when size is positive. Other types keep the value.
     */
    public Object convert(Object value, int sqlType, int size, String format) throws ApplicationException {
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.VARCHAR:
                String text = toText(value, null);
                return size > 0 && text.length() > size ? text.substring(0, size) : text;
            case Types.INTEGER:
                return toInt(value, 0);
            case Types.DOUBLE:
                return toDouble(value, 0.0);
            case Types.BOOLEAN:
                return toBoolean(value, false);
            case Types.TIMESTAMP:
                return toDateTime(value, null);
            default:
                return value;
        }
    }

    /** Text to the java.sql.Types type; a date or time is read by the parser with the options' format. */
    public Object convert(String value, int targetType, int precision) throws ApplicationException {
        if (value != null && (targetType == Types.TIMESTAMP || targetType == Types.TIME)) {
            return parser.parse(value, options.getFormat(), precision);
        }
        return convert(value, targetType, 0, options.getFormat());
    }

    private BigDecimal toNumber(Object value) throws ApplicationException {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean || value instanceof String && ((String) value).trim().matches("(?i)true|false")) {
            return Boolean.parseBoolean(value.toString().trim()) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof String) {
            try {
                return new BigDecimal(((String) value).trim());
            } catch (NumberFormatException e) {
                // fall through to the error
            }
        }
        throw cannotConvert(value, "a number");
    }

    private static ApplicationException cannotConvert(Object value, String type) {
        return new ApplicationException("ValueConverter", "Cannot convert '" + value + "' to " + type + ".");
    }
}
