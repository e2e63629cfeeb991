/*
 * Declares an empty public final class that has no declared members.
 */
package com.sydario.librarian;

public final class BookActivity$$ExternalSyntheticApiModelOutline0 {}
