package com.sydario.librarian.googlebooks.model;

/**
 * One Google Books search result, as GoogleLibraryActivity.parseJson reads it. Missing values
 * arrive already replaced by the screen's "no value" texts or the text "null".
 */
public class GoogleBook {
    private final String title;
    private final String authors;
    private final String publishedDate;
    private final String description;
    private final String categories;
    private final String thumbnail;
    private final String buy;
    private final String preview;
    private final String price;
    private final String amount;
    private final int pageCount;
    private final String url;
    private final String isbn;
    private final String publisher;

    public GoogleBook(String title, String authors, String publishedDate, String description, String categories,
                      String thumbnail, String buy, String preview, String price, String amount, int pageCount,
                      String url, String isbn, String publisher) {
        this.title = title;
        this.authors = authors;
        this.publishedDate = publishedDate;
        this.description = description;
        this.categories = categories;
        this.thumbnail = thumbnail;
        this.buy = buy;
        this.preview = preview;
        this.price = price;
        this.amount = amount;
        this.pageCount = pageCount;
        this.url = url;
        this.isbn = isbn;
        this.publisher = publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthors() {
        return authors;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getDescription() {
        return description;
    }

    public String getCategories() {
        return categories;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getBuy() {
        return buy;
    }

    public String getPreview() {
        return preview;
    }

    /** The price with its currency, e.g. "9.99 EUR", or the not-for-sale text. */
    public String getPrice() {
        return price;
    }

    /** The bare amount, e.g. "9.99", or the not-for-sale text. */
    public String getAmount() {
        return amount;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The book's info page. */
    public String getUrl() {
        return url;
    }

    public String getISBN() {
        return isbn;
    }

    public String getPublisher() {
        return publisher;
    }
}
