/*
 * Defines a fixed set of nine singleton instances; the private constructor prevents others, so
 * they are compared by reference. The mutable static searchActivity holds the shared current
 * selection, starting at AZ.
 */
package com.sydario.librarian;

class SearchActivity {
	final static SearchActivity AVAILABLE = new SearchActivity();
	final static SearchActivity OUT = new SearchActivity();
	final static SearchActivity LOST = new SearchActivity();
	final static SearchActivity WHISH = new SearchActivity();
	final static SearchActivity AZ = new SearchActivity();
	final static SearchActivity ZA = new SearchActivity();
	final static SearchActivity AUTHOR = new SearchActivity();
	final static SearchActivity POSITION = new SearchActivity();
	final static SearchActivity SOLD = new SearchActivity();
	static SearchActivity searchActivity = AZ;

	private SearchActivity() { }
}
