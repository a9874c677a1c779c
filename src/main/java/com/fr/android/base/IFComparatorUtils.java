/*
 * Loose equality and ordering for mixed values such as strings, numbers, dates, booleans, arrays
 * and collections. equals parses a non-number when the other side is numeric, recurses into
 * arrays, lists and sets, and passes dates to compare. compare orders nulls first, dates by epoch
 * time, numbers through compareNumber and anything else by lower-cased text. compareNumber sends
 * BigDecimal and BigInteger operands to exact comparisons and otherwise compares doubles within a
 * 1e-9 tolerance.
 */
package com.fr.android.base;

import android.graphics.drawable.shapes.Shape;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IFComparatorUtils {
    private IFComparatorUtils() {
    }

    /**
     * @param obj1 比较对象
     * @param obj2 比较对象
     * @return boolean obj1 和 obj2 是否相同
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Identity covers two nulls and the same instance; past this check, a single null operand
        // means unequal.
        if (obj1 == obj2) {
            return true;
        }
        if ((obj1 == null) || (obj2 == null)) {
            return (obj1 == null && obj2 == null) ? true : false;
        }
        if (obj1 instanceof String && obj2 instanceof String) {
            return obj1.equals(obj2);
        } else if (!(obj1 instanceof Date) && !(obj2 instanceof Date)) {
            try {
                // A String against a BigDecimal is compared by value, so "1.0" equals BigDecimal 1
                // because compareTo ignores scale. A string that new BigDecimal cannot parse
                // throws, and the result is false.
                if((obj1 instanceof String) && (obj2 instanceof BigDecimal)){
                    return ((BigDecimal) obj2).compareTo(new BigDecimal((String) obj1)) == 0;
                }
                if((obj2 instanceof String) && (obj1 instanceof BigDecimal)){
                    return ((BigDecimal) obj1).compareTo(new BigDecimal((String) obj2)) == 0;
                }
            } catch(Exception e) {
                return false;
            }
            // 字符串类型尝试进行转换
            if (obj1 instanceof Number && !(obj2 instanceof Number)) {
                obj2 = parseDouble(obj2);
                if(!(obj2 instanceof Number)) {
                    return false;
                }
            }
            if (obj2 instanceof Number && !(obj1 instanceof Number)) {
                obj1 = parseDouble(obj1);
                if(!(obj1 instanceof Number)) {
                    return false;
                }
            }
            if (obj1 instanceof Number && obj2 instanceof Number) {
                return compareNumber((Number) obj1, (Number) obj2) == 0;
            } else if ((obj1 instanceof Boolean) || (obj2 instanceof Boolean)) {
                return obj1.toString().equals(obj2.toString());
            } else if ((obj1 instanceof Shape) && (obj2 instanceof Shape)) {
                return obj1.equals(obj2);
            } else if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
                int len1 = Array.getLength(obj1);
                int len2 = Array.getLength(obj2);
                if (len1 != len2) {
                    return false;
                }
                for (int i = 0; i < len1; i++) {
                    if (!equals(Array.get(obj1, i), Array.get(obj2, i))) {
                        return false;
                    }
                }
                return true;
            } else if ((obj1 instanceof List) && (obj2 instanceof List)) {
                if (((List<Object>) obj1).size() != ((List<Object>) obj2).size()) {
                    return false;
                }
                for (int i = 0; i < ((List<Object>) obj1).size(); i++) {
                    if (!equals(((List<Object>) obj1).get(i), ((List<Object>) obj2).get(i))) {
                        return false;
                    }
                }
                return true;
            } else if ((obj1 instanceof Set) && (obj2 instanceof Set)) {
                if (((Set<Object>) obj1).size() != ((Set<Object>) obj2).size()) {
                    return false;
                }
                Iterator<Object> it1 = ((Set<Object>) obj1).iterator();
                Iterator<Object> it2 = ((Set<Object>) obj2).iterator();
                while (it1.hasNext()) {
                    if (!equals(it1.next(), it2.next())) {
                        return false;
                    }
                }
                return true;
            } else {
                return obj1.equals(obj2);
            }
        } else {
            return (compare(obj1, obj2) == 0);
        }
    }

    /**
     * Tolerance under which two double values count as equal in compareNumber.
     */
    private static final double NUMBER_FOR_PRECISE_COMPARE = 1e-9;

    /**
     * Returns a Double when IFNumberParser gives anything other than its EMPTY sentinel, and the
     * original object unchanged otherwise; callers detect that case by checking instanceof Number.
     */
    private static Object parseDouble(Object obj2) {
        IFNumberParser tmp = IFNumberParser.readJavaFormatString(obj2.toString());
        if(tmp != IFNumberParser.EMPTY) {
            obj2 = new Double(tmp.doubleValue());
        }
        return obj2;
    }

    /**
     * Returns a sign in the way a Comparator does: null sorts before any value, and two nulls are
     * equal.
     */
    public static int compare(Object obj1, Object obj2) {
        if ((obj1 == null) || (obj2 == null)) {
            return ((obj1 == null) && (obj2 == null)) ? 0 : (obj1 == null) ? -1 : 1;
        }
        if ((obj1 instanceof Date) || (obj2 instanceof Date)) {
            // If either side is a date, both are converted with IFDateUtils.object2Date, and a
            // value that does not convert counts as time 0.
            Date d1 = IFDateUtils.object2Date(obj1, true);
            Date d2 = IFDateUtils.object2Date(obj2, true);
            long t1 = (d1 == null) ? 0 : d1.getTime();
            long t2 = (d2 == null) ? 0 : d2.getTime();
            return (t1 < t2) ? -1 : (t1 == t2) ? 0 : 1;
        } else {
            if ((obj1 instanceof Number) && !(obj2 instanceof Number)) {
                obj2 = parseDouble(obj2);
            }
            if ((obj2 instanceof Number) && !(obj1 instanceof Number)) {
                obj1 = parseDouble(obj1);
            }
            if ((obj1 instanceof Number) && (obj2 instanceof Number)) {
                return compareNumber((Number) obj1, (Number) obj2);
            } else {
                // Pairs that are still not both numbers compare case-insensitively by text; for
                // example, "abc" against "ABD" compares "abc" with "abd" and is negative.
                return obj1.toString().toLowerCase().compareTo(obj2.toString().toLowerCase());
            }
        }
    }

    /**
     * Integer 1 and Long 1 fail equals, but their double difference is 0, so they compare as 0.
     * Likewise 0.1 + 0.2 against 0.3 differs by about 5.5e-17 and counts as equal.
     */
    private static int compareNumber(Number obj1, Number obj2) {
        if ((obj1 instanceof BigDecimal) || (obj2 instanceof BigDecimal)) {
            return compareIfHasBigDecimal(obj1, obj2);
        } else {
            if ((obj1 instanceof BigInteger) || (obj2 instanceof BigInteger)) {
                return compareIfHasBigInteger(obj1, obj2);
            }
            if (obj1.equals(obj2)) {
                return 0;
            }
            double diff = obj1.doubleValue() - obj2.doubleValue();
            if (Math.abs(diff) < NUMBER_FOR_PRECISE_COMPARE) {
                return 0;
            }
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * An infinite Double cannot become a BigDecimal, so it is ranked above the BigDecimal operand.
     * Otherwise the BigDecimal side drives the comparison, and the result is negated when the
     * BigDecimal was the second operand.
     */
    private static int compareIfHasBigDecimal(Number obj1, Number obj2) {
        if ((obj1 instanceof BigDecimal) && (obj2 instanceof BigDecimal)) {
            return ((BigDecimal) obj1).compareTo((BigDecimal) obj2);
        } else if (obj1 instanceof Double && ((Double) obj1).isInfinite()) {
            if (obj2 instanceof Double && ((Double) obj2).isInfinite()) {
                return 0;
            } else {
                return 1;
            }
        } else if (obj2 instanceof Double && ((Double) obj2).isInfinite()) {
            return -1;
        }

        if (obj1 instanceof BigDecimal) {
            return compareBigDecimalWithOther((BigDecimal) obj1, obj2);
        } else {
            return -compareBigDecimalWithOther((BigDecimal) obj2, obj1);
        }
    }

    /**
     * Integer types convert exactly through longValue. Other types go through toString, so Double
     * 0.1 becomes BigDecimal 0.1 rather than the binary expansion that new BigDecimal(double)
     * gives.
     */
    private static int compareBigDecimalWithOther(BigDecimal obj1, Number obj2) {
        if (isCommonIntNumber(obj2)) {
            return obj1.compareTo(new BigDecimal(obj2.longValue()));
        }
        return obj1.compareTo(new BigDecimal(obj2.toString()));
    }

    /**
     * Negation keeps the sign in the caller's argument order when the BigInteger is the second
     * operand.
     */
    private static int compareIfHasBigInteger(Number obj1, Number obj2) {
        if ((obj1 instanceof BigInteger) && (obj2 instanceof BigInteger)) {
            return ((BigInteger) obj1).compareTo((BigInteger) obj2);
        } else if (obj1 instanceof BigInteger) {
            return compareBigIntegerWithOther((BigInteger) obj1, obj2);
        } else {
            return -compareBigIntegerWithOther((BigInteger) obj2, obj1);
        }
    }

    /**
     * Boxed integer types whose longValue is exact.
     */
    private static Class[] commonIntNumberType = {Integer.class, Long.class, Short.class, Byte.class};

    /**
     * Non-integer operands are compared as BigDecimal; for example, BigInteger 3 against Double
     * 2.5 returns 1.
     */
    private static int compareBigIntegerWithOther(BigInteger obj1, Number obj2) {
        if (isCommonIntNumber(obj2)) {
            return obj1.compareTo(BigInteger.valueOf(obj2.longValue()));
        }
        return new BigDecimal(obj1).compareTo(new BigDecimal(obj2.toString()));
    }

    private static boolean isCommonIntNumber(Number number) {
        //只需要判断是否是Integer,Long,Short,Byte这几种
        return isBelongTypeArray(commonIntNumberType, number);
    }

    private static boolean isBelongTypeArray(Class[] typeArray, Number number) {
        for (int i = 0; i < typeArray.length; i++) {
            if (typeArray[i].isInstance(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nulls become empty strings before lower-casing, so null equals "" and "ABC" equals "abc".
     */
    public static boolean equalsNoCap(String strA, String strB) {
        strA = (strA == null) ? "" : strA.toLowerCase();
        strB = (strB == null) ? "" : strB.toLowerCase();
        return equals(strA, strB);
    }

}
