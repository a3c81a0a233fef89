/*
 * Decides a comparison operator for two values by first choosing one comparison kind from their
 * runtime types and then converting both sides with a shared converter. compareKind picks that
 * kind, and the equal, greater and less helpers each branch on it. IN reuses equality item by
 * item, and NOT_EQUAL, NOT_IN and IS_NOT negate their positive forms. Conversion falls back to
 * empty text, zero or a null date, and the equality test answers false whenever the second value
 * is null.
 */
package NorbeRia;

public class ComparisonEvaluator {
    /**
     * Static, so one converter serves every evaluator instance.
     */
    private static ValueConverter converter = new ValueConverter();

    public boolean evaluate(Object value1, Object value2, ComparisonOperator operator) throws Exception {
        boolean result;
        switch (operator) {
            case EQUAL:
                result = isEqual(value1, value2);
                break;
            case NOT_EQUAL:
                result = !isEqual(value1, value2);
                break;
            case BIGGER:
                result = isGreater(value1, value2, false);
                break;
            case BIGGER_EQUAL:
                result = isGreater(value1, value2, true);
                break;
            case SMALLER:
                result = isLess(value1, value2, false);
                break;
            case SMALLER_EQUAL:
                result = isLess(value1, value2, true);
                break;
            case IN:
                result = isIn(value1, value2);
                break;
            case NOT_IN:
                result = !isIn(value1, value2);
                break;
            case CONTAINS:
                result = isContained(value1, value2);
                break;
            case LIKE:
                result = isLike(value1, value2);
                break;
            case IS:
                result = isIdentical(value1, value2);
                break;
            case IS_NOT:
                result = !isIdentical(value1, value2);
                break;
            // Operators without a case here evaluate to false.
            default:
                result = false;
                break;
        }
        return result;
    }

    // 1 = text, 2 = integer or boolean, 3 = floating point, 4 = date
    private static int compareKind(Object value1, Object value2) {
        // The order sets precedence: a Boolean on either side wins over a date, a date over a
        // floating value, and a floating value over an integer. For Integer 5 against Double 5.0
        // the kind is 3, so both become 5.0 and compare equal. Two strings, or two nulls, fall
        // through to text.
        if (isBoolean(value1) || isBoolean(value2)) {
            return 2;
        }
        if (isDateValue(value1) || isDateValue(value2)) {
            return 4;
        }
        if (isFloating(value1) || isFloating(value2)) {
            return 3;
        }
        return (isInteger(value1) || isInteger(value2)) ? 2 : 1;
    }

    private static boolean isInteger(Object value) {
        // Only the four boxed integral types match here; other Number types such as BigDecimal do
        // not.
        return (value instanceof Long) || (value instanceof Integer) || (value instanceof Short) || (value instanceof Byte);
    }

    private static boolean isFloating(Object value) {
        return (value instanceof Double) || (value instanceof Float);
    }

    private static boolean isDateValue(Object value) {
        return value instanceof DateValue;
    }

    private static boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    private static boolean isEqual(Object value1, Object value2) throws Exception {
        int kind = compareKind(value1, value2);
        if (kind == 1) {
            // A null second value never equals anything, not even a null first value, because this
            // test comes before conversion; IS is the operator that handles nulls.
            if (value2 == null) {
                return false;
            }
            String str1 = converter.asString(value1, "");
            String str2 = converter.asString(value2, "");
            // Equality uses StringUtil.textEquals, while the ordering helpers below use
            // String.compareTo.
            return StringUtil.textEquals(str1, str2);
        } else if (kind == 2) {
            if (value2 == null) {
                return false;
            }
            // Booleans land in this branch too, so both sides are compared as the longs the
            // converter makes of them.
            long long1 = converter.asLong(value1, 0L);
            long long2 = converter.asLong(value2, 0L);
            return long1 == long2;
        } else if (kind == 3) {
            if (value2 == null) {
                return false;
            }
            double double1 = converter.asDouble(value1, 0.0d);
            double double2 = converter.asDouble(value2, 0.0d);
            // Equality is exact, so a computed 0.1 + 0.2 does not equal 0.3.
            return double1 == double2;
        } else if (kind != 4) {
            return value1 == value2;
        } else {
            if (value2 == null) {
                return false;
            }
            DateValue date1 = converter.asDate(value1, null);
            DateValue date2 = converter.asDate(value2, null);
            // If the converter cannot turn either side into a date, the result is false.
            if (date1 == null || date2 == null) {
                return false;
            }
            return date1.getTime() == date2.getTime();
        }
    }

    private static boolean isGreater(Object value1, Object value2, boolean orEqual) throws Exception {
        int kind = compareKind(value1, value2);
        if (kind == 1) {
            if (value2 == null) {
                return false;
            }
            String str1 = converter.asString(value1, "");
            String str2 = converter.asString(value2, "");
            if (orEqual) {
                // Text ordering is case-sensitive and goes by UTF-16 code unit, so "10" sorts
                // before "9" and "Z" sorts before "a".
                return str1.compareTo(str2) >= 0;
            }
            return str1.compareTo(str2) > 0;
        } else if (kind == 2) {
            if (value2 == null) {
                return false;
            }
            long long1 = converter.asLong(value1, 0L);
            long long2 = converter.asLong(value2, 0L);
            if (orEqual) {
                return long1 >= long2;
            }
            return long1 > long2;
        } else if (kind == 3) {
            if (value2 == null) {
                return false;
            }
            double double1 = converter.asDouble(value1, 0.0d);
            double double2 = converter.asDouble(value2, 0.0d);
            if (orEqual) {
                return double1 >= double2;
            }
            return double1 > double2;
        } else if (kind != 4) {
            return false;
        } else {
            DateValue date1 = converter.asDate(value1, null);
            DateValue date2 = converter.asDate(value2, null);
            if (date1 == null || date2 == null) {
                return false;
            }
            // Dates are ordered by their getTime values.
            long time1 = date1.getTime();
            long time2 = date2.getTime();
            if (orEqual) {
                return time1 >= time2;
            }
            return time1 > time2;
        }
    }

    private static boolean isLess(Object value1, Object value2, boolean orEqual) throws Exception {
        int kind = compareKind(value1, value2);
        if (kind == 1) {
            if (value2 == null) {
                return false;
            }
            String str1 = converter.asString(value1, "");
            String str2 = converter.asString(value2, "");
            if (orEqual) {
                return str1.compareTo(str2) <= 0;
            }
            return str1.compareTo(str2) < 0;
        } else if (kind == 2) {
            if (value2 == null) {
                return false;
            }
            long long1 = converter.asLong(value1, 0L);
            long long2 = converter.asLong(value2, 0L);
            if (orEqual) {
                return long1 <= long2;
            }
            return long1 < long2;
        } else if (kind == 3) {
            if (value2 == null) {
                return false;
            }
            double double1 = converter.asDouble(value1, 0.0d);
            double double2 = converter.asDouble(value2, 0.0d);
            if (orEqual) {
                return double1 <= double2;
            }
            return double1 < double2;
        } else if (kind != 4) {
            return false;
        } else {
            DateValue date1 = converter.asDate(value1, null);
            DateValue date2 = converter.asDate(value2, null);
            if (date1 == null || date2 == null) {
                return false;
            }
            long time1 = date1.getTime();
            long time2 = date2.getTime();
            if (orEqual) {
                return time1 <= time2;
            }
            return time1 < time2;
        }
    }

    private static boolean isContained(Object container, Object part) throws Exception {
        // Both sides must be of the text kind. A number on either side makes CONTAINS false
        // instead of searching its digits. The search is case-sensitive, and an empty part is
        // found in any text.
        if (compareKind(container, part) != 1) {
            return false;
        }
        String containerText = converter.asString(container, "");
        String partText = converter.asString(part, "");
        return containerText.contains(partText);
    }

    private static boolean isLike(Object textObj, Object patternObj) throws Exception {
        // As with CONTAINS, only text pairs can match. The pattern is first rewritten by
        // StringUtil.toLikePattern and then passed to LikeMatcher.
        if (compareKind(textObj, patternObj) != 1) {
            return false;
        }
        String text = converter.asString(textObj, "");
        String pattern = converter.asString(patternObj, "");
        return LikeMatcher.matches(text, StringUtil.toLikePattern(pattern));
    }

    private static boolean isIn(Object value, Object container) throws Exception {
        // Only an Object[] container is searched; any other container gives false, which makes
        // NOT_IN true. Each item goes through isEqual, so a null item never matches, and IN with
        // {null} is false even for a null value.
        if (container instanceof Object[]) {
            Object[] items = (Object[]) container;
            for (Object item : items) {
                if (isEqual(value, item)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private static boolean isIdentical(Object left, Object right) throws Exception {
        // IS null is true only when the left side is null. Against a Boolean, both sides are
        // converted with false as the default. Any other right-hand value gives false.
        if (right == null) {
            return left == null;
        }
        if (right instanceof Boolean) {
            boolean bool1 = converter.asBoolean(left, false);
            boolean bool2 = converter.asBoolean(right, false);
            return bool1 == bool2;
        }
        return false;
    }
}
