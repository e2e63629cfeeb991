/*
 * Defines three fixed singleton instances; the shared static searchMode holds the current one,
 * starting at LIBRARY.
 */
package com.sydario.librarian;

class SearchMode {
    final static SearchMode LIBRARY = new SearchMode();
    final static SearchMode CHECKOUT = new SearchMode();
    final static SearchMode RETURN = new SearchMode();
    static SearchMode searchMode = LIBRARY;

    private SearchMode() {
    }
}
