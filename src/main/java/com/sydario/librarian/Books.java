/*
 * Holds the values of one book record as plain mutable fields, filled all at once by the
 * constructor and then read or replaced one at a time through accessors. No method checks or
 * converts a value, so nulls and any strings pass through unchanged. Reads are package-private
 * while writes are public, so code outside this package can change a record but cannot read it
 * back.
 */
package com.sydario.librarian;

public class Books {

    /**
     * Every field uses a boxed or reference type, so each one may hold null, and nothing here
     * substitutes a default for a missing value.
     */
    private Integer ID;
    private String Title;
    private String Author;
    private Integer Category;
    /**
     * Year is kept as text rather than a number, so no parsing happens here and any string,
     * including a non-numeric one, is accepted.
     */
    private String Year;
    private String Position;
    private Integer Status;
    private String Code;
    private Integer Copies;
    /**
     * Price is text too, so its format is left to whoever fills and displays the record.
     */
    private String Price;
    private String Description;
    /**
     * The array reference is stored as given, so a caller that later changes the array's contents
     * also changes what getImage returns.
     */
    private byte[] Image;
    private Integer CheckOutID;
    /**
     * Both dates are Long values whose unit and origin this class does not define.
     */
    private Long CheckOutDate;
    private Long ReturnDate;
    private Integer ColumnIndex;

    private String Editor;
    private Integer Pages;
    private Integer LatestRead;
    private String InfoUrl;
    private String PreviewUrl;
    private String Lender;

    /**
     * Package-private and takes all 22 values by position; many neighbouring parameters share a
     * type (several Strings, several Integers), so swapping two of them still compiles, and
     * callers must match this exact order.
     */
    Books(Integer ID, String Title, String Author, Integer Category, String Year, String Position, Integer Status, String Code, Integer Copies, String Price, String Description, byte[] Image, Integer CheckOutID, Long CheckOutDate, Long ReturnDate, Integer ColumnIndex, String Editor, Integer Pages, Integer LatestRead, String InfoUrl, String PreviewUrl, String Lender) {
        this.ID = ID;
        this.Title = Title;
        this.Author = Author;
        this.Category = Category;
        this.Year = Year;
        this.Position = Position;
        this.Status = Status;
        this.Code = Code;
        this.Copies = Copies;
        this.Price = Price;
        this.Description = Description;
        this.Image = Image;
        this.CheckOutID = CheckOutID;
        this.CheckOutDate = CheckOutDate;
        this.ReturnDate = ReturnDate;
        this.ColumnIndex = ColumnIndex;
        this.Editor = Editor;
        this.Pages = Pages;
        this.LatestRead = LatestRead;
        this.InfoUrl = InfoUrl;
        this.PreviewUrl = PreviewUrl;
        this.Lender = Lender;
    }

    /**
     * Unboxing the result into an int throws a NullPointerException when the record holds a null
     * ID.
     */
    Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    Integer getCategory() {
        return Category;
    }

    public void setCategory(Integer Category) {
        this.Category = Category;
    }

    String getYear() {
        return Year;
    }

    public void setYear(String Year) {
        this.Year = Year;
    }

    String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer Status) {
        this.Status = Status;
    }

    String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    Integer getCopies() {
        return Copies;
    }

    public void setCopies(Integer Copies) {
        this.Copies = Copies;
    }

    String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * Returns the same array object that was stored, not a copy.
     */
    byte[] getImage() {
        return Image;
    }

    public void setImage(byte[] Image) {
        this.Image = Image;
    }

    Integer getCheckOutID() {
        return CheckOutID;
    }

    public void setCheckOutID(Integer CheckOutID) {
        this.CheckOutID = CheckOutID;
    }

    Long getCheckOutDate() {
        return CheckOutDate;
    }

    public void setCheckOutDate(Long CheckOutDate) {
        this.CheckOutDate = CheckOutDate;
    }

    Long getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(Long ReturnDate) {
        this.ReturnDate = ReturnDate;
    }

    Integer getColumnIndex() {
        return ColumnIndex;
    }

    public void setColumnIndex(Integer ColumnIndex) {
        this.ColumnIndex = ColumnIndex;
    }

    String getEditor() {
        return Editor;
    }

    public void setEditor(String Editor) {
        this.Editor = Editor;
    }

    Integer getPages() {
        return Pages;
    }

    public void setPages(Integer Pages) {
        this.Pages = Pages;
    }

    Integer getLatestRead() {
        return LatestRead;
    }

    public void setLatestRead(Integer LatestRead) {
        this.LatestRead = LatestRead;
    }

    String getInfoUrl() {
        return InfoUrl;
    }

    public void setInfoUrl(String InfoUrl) {
        this.InfoUrl = InfoUrl;
    }

    String getPreviewUrl() {
        return PreviewUrl;
    }

    public void setPreviewUrl(String PreviewUrl) {
        this.PreviewUrl = PreviewUrl;
    }

    String getLender() {
        return Lender;
    }

    public void setLender(String Lender) {
        this.Lender = Lender;
    }
}
