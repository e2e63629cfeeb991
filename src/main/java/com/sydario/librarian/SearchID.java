/*
 * Two mutable static ints shared app-wide, each 0 until assigned.
 */
package com.sydario.librarian;

public class SearchID {
    public static int bookID;
    public static int userID;
}
