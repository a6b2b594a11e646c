/*
 * Parses decimal strings into Int or Long without throwing. Each parser returns null for empty
 * input, a lone sign, any non-digit, or a value out of range. throwInvalidNumber instead throws
 * NumberFormatException quoting the input.
 */
package unnamed;

public abstract class StringNumbersKt extends h10 {
    public static final void throwInvalidNumber(String input) {
        Intrinsics.r(input, "input");
        throw new NumberFormatException("Invalid number format: '" + input + '\'');
    }

    public static Integer toIntOrNull(String text) {
        Intrinsics.r(text, "<this>");
        DialogUtils.q(10);
        int length = text.length();
        if (length != 0) {
            char charAt = text.charAt(0);
            // When Intrinsics.x of the first character against 48 is negative, that character must
            // be '+' or '-' with more text after it. Otherwise parsing starts at index 0, and a
            // non-digit fails in the loop.
            int x = Intrinsics.x(charAt, 48);
            // The magnitude is built as a negative number so Integer.MIN_VALUE, which has no
            // positive counterpart, can be reached. limit is the most negative result allowed: one
            // above MIN_VALUE, or MIN_VALUE itself after a minus sign.
            int limit = -2147483647;
            boolean isNegative = false;
            int index = 1;
            if (x < 0) {
                if (length == 1) {
                    return null;
                }
                if (charAt != '+') {
                    if (charAt != '-') {
                        return null;
                    }
                    limit = Integer.MIN_VALUE;
                    isNegative = true;
                }
            } else {
                index = 0;
            }
            int result = 0;
            int limitForMultiply = -59652323;
            while (index < length) {
                int digit = Character.digit((int) text.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                // This is a quick check against a fixed bound. On the first crossing the bound is
                // replaced by limit / 10, and only a result below that can overflow when
                // multiplied by 10.
                if (result < limitForMultiply) {
                    if (limitForMultiply != -59652323) {
                        return null;
                    }
                    limitForMultiply = limit / 10;
                    if (result < limitForMultiply) {
                        return null;
                    }
                }
                int multiplied = result * 10;
                // Subtracting the digit must not pass limit. For "2147483648", -214748364 times 10
                // is -2147483640, which is below limit + 8 = -2147483639, so the result is null.
                // For "-2147483648" the limit is MIN_VALUE and -2147483648 is accepted.
                if (multiplied < limit + digit) {
                    return null;
                }
                result = multiplied - digit;
                index++;
            }
            // After a minus sign the negative accumulator is returned as it is; otherwise it is
            // negated. Negation cannot overflow, because limit kept the value at or above
            // -Integer.MAX_VALUE.
            return isNegative ? Integer.valueOf(result) : Integer.valueOf(-result);
        }
        return null;
    }

    public static Long toLongOrNull(String text) {
        Intrinsics.r(text, "<this>");
        DialogUtils.q(10);
        int length = text.length();
        if (length != 0) {
            char charAt = text.charAt(0);
            int x = Intrinsics.x(charAt, 48);
            // Uses the same scheme as toIntOrNull in long arithmetic. limit starts one above
            // Long.MIN_VALUE and drops to MIN_VALUE after a minus sign. index moves to 1 only when
            // the first character was a sign.
            long limit = -9223372036854775807L;
            boolean isNegative = false;
            int index = 0;
            if (x < 0) {
                if (length == 1) {
                    return null;
                }
                if (charAt != '+') {
                    if (charAt != '-') {
                        return null;
                    }
                    limit = Long.MIN_VALUE;
                    isNegative = true;
                }
                index = 1;
            }
            long result = 0;
            long limitForMultiply = -256204778801521550L;
            while (index < length) {
                int digit = Character.digit((int) text.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                if (result < limitForMultiply) {
                    if (limitForMultiply != -256204778801521550L) {
                        return null;
                    }
                    limitForMultiply = limit / 10;
                    if (result < limitForMultiply) {
                        return null;
                    }
                }
                long multiplied = result * 10;
                long digitValue = digit;
                if (multiplied < limit + digitValue) {
                    return null;
                }
                result = multiplied - digitValue;
                index++;
            }
            return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
        }
        return null;
    }
}
