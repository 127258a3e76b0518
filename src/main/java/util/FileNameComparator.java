/*
 * Walks both lowercased names with separate indices and returns at the first difference. Digit
 * runs are compared by numeric value and other characters one by one.
 */
package util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, with runs of digits compared as numbers, so "2.png" comes before "10.png".
 */
public class FileNameComparator implements Comparator<File> {
    public static final FileNameComparator INSTANCE = new FileNameComparator();

    @Override
    public int compare(File first, File second) {
        String a = first.getName().toLowerCase(), b = second.getName().toLowerCase();
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            char x = a.charAt(i), y = b.charAt(j);
            if (Character.isDigit(x) && Character.isDigit(y)) {
                int endA = i, endB = j;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) endA++;
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) endB++;
                // Leading zeros are stripped but one digit is kept, so "007" becomes "7" and "000"
                // becomes "0". Runs that differ only in zeros count as equal.
                String numberA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
                String numberB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
                // A longer stripped run is the larger number, so "12" against "9" gives 1. Runs of
                // equal length compare digit by digit, with no overflow.
                int order = numberA.length() != numberB.length() ? numberA.length() - numberB.length() : numberA.compareTo(numberB);
                if (order != 0) return order;
                i = endA;
                j = endB;
            } else {
                if (x != y) return x - y;
                i++;
                j++;
            }
        }
        // When one name runs out, the name with characters left sorts after, so "a" comes before
        // "a1".
        return (a.length() - i) - (b.length() - j);
    }
}
