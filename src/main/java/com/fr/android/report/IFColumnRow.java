/*
 * Converts between 0-based column and row numbers and spreadsheet cell names, reading the letters
 * as a base-26 count that has no zero digit.
 */
package com.fr.android.report;

/**
 * Turns 0-based column and row numbers into a cell name such as "A1" or "AB12" and back.
 */
public class IFColumnRow {

    private static final int LETTERS = 26;

    private IFColumnRow() {
    }

    /**
     * Column 0 row 0 gives "A1", column 27 row 9 gives "AB10".
     */
    public static String getStringWithColRow(int col, int row) {
        StringBuilder letters = new StringBuilder();
        // Columns count from 1 here: for col 27, n 28 gives rest 1 ("B"), then n 1 gives rest 0
        // ("A"), so "AB".
        int n = col + 1;
        while (n > 0) {
            int rest = (n - 1) % LETTERS;
            letters.insert(0, (char) ('A' + rest));
            n = (n - 1) / LETTERS;
        }
        return letters.toString() + (row + 1);
    }

    /**
     * The 0-based column of a cell name ("$" signs and case are ignored); -1 when it has no
     * letters.
     */
    public static int colFromString(String location) {
        String name = clean(location);
        int col = 0;
        int i = 0;
        for (; i < name.length() && Character.isLetter(name.charAt(i)); i++) {
            // Each letter adds its 1-based value: "AB" gives 1, then 1*26+2 = 28, returned as
            // column 27.
            col = col * LETTERS + (name.charAt(i) - 'A' + 1);
        }
        return i == 0 ? -1 : col - 1;
    }

    /**
     * The 0-based row of a cell name; -1 when it has no digits.
     */
    public static int rowFromString(String location) {
        String name = clean(location);
        int i = 0;
        while (i < name.length() && Character.isLetter(name.charAt(i))) {
            i++;
        }
        try {
            // After the letters, "12" parses to row 11; an empty or non-numeric rest throws and
            // yields -1.
            return Integer.parseInt(name.substring(i)) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String clean(String location) {
        if (location == null) {
            // Null becomes an empty name, so both parsers then return -1.
            return "";
        }
        return location.replace("$", "").trim().toUpperCase();
    }
}
