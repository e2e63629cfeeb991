/*
 * Holds one user's details in memory as plain boxed fields. The constructor fills all twenty-one
 * at once, and each has a getter and setter with no validation or copying. The fields mirror the
 * values SQLiteHelper.insertUser and updateUser take, plus an ID and a ColumnIndex that insertUser
 * does not receive. Getters are package-private while setters are public, so code outside the
 * package can set values but cannot read them back through this class.
 */
package com.sydario.librarian;

public class Users {
    /**
     * A nullable Integer; if it is handed to updateUser or deleteUser it must be non-null, because
     * they convert it with Integer.toString and a null makes them return false.
     */
    private Integer ID;
    private String Name;
    /**
     * If this value is passed to insertUser, which binds it with bindLong, a null throws there;
     * the same holds for the other boxed numeric fields.
     */
    private Long Birthday;
    private String Address;
    private String City;
    private String PostalCode;
    private String Country;
    private String IdentityCard;
    private String PhoneNumber;
    private String EmailAddress;
    private Integer CheckOutDays;
    private String LibraryID;
    private Long MemberSince;
    private Long MemberTo;
    private String Notes;
    /**
     * The array is assigned and returned by reference, so changes made through any holder's
     * reference show up here; SQLiteHelper stores these bytes in column IMAGE.
     */
    private byte[] Avatar;
    private Integer AvatarID;
    private Integer LandscapeID;
    private Integer FrameID;
    /**
     * None of SQLiteHelper's user methods takes a matching parameter, so this value lives only in
     * this object.
     */
    private Integer ColumnIndex;
    //tax information of the user
    private String TaxInfo;

    //Constructor
    Users (
            Integer id,
            String name,
            Long birthday,
            String address,
            String city,
            String postalCode,
            String country,
            String identityCard,
            String phoneNumber,
            String emailAddress,
            Integer checkOutDays,
            String libraryID,
            Long memberSince,
            Long memberTo,
            String notes,
            byte[] avatar,
            Integer avatarID,
            Integer landscapeID,
            Integer frameID,
            Integer columnIndex,
            String taxInfo
    ) {
        //set private variables
        ID = id;
        Name = name;
        Birthday = birthday;
        Address = address;
        City = city;
        PostalCode = postalCode;
        Country = country;
        IdentityCard = identityCard;
        PhoneNumber = phoneNumber;
        EmailAddress = emailAddress;
        CheckOutDays = checkOutDays;
        LibraryID = libraryID;
        MemberSince = memberSince;
        MemberTo = memberTo;
        Notes = notes;
        Avatar = avatar;
        AvatarID = avatarID;
        LandscapeID = landscapeID;
        FrameID = frameID;
        ColumnIndex = columnIndex;
        TaxInfo = taxInfo;
    }

    //Getters & Setters
    Integer getID() {
        return ID;
    }
    public void setID(Integer id) {
        ID = id;
    }

    String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }

    Long getBirthday() {
        return Birthday;
    }
    public void setBirthday(Long birthday) {
        Birthday = birthday;
    }

    String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        Address = address;
    }

    String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }

    String getPostalCode() {
        return PostalCode;
    }
    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    String getCountry() {
        return Country;
    }
    public void setCountry(String country) {
        Country = country;
    }

    String getIdentityCard() {
        return IdentityCard;
    }
    public void setIdentityCard(String identityCard) {
        IdentityCard = identityCard;
    }

    String getPhoneNumber() {
        return PhoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    String getEmailAddress() {
        return EmailAddress;
    }
    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    Integer getCheckOutDays() {
        return CheckOutDays;
    }
    public void setCheckOutDays(Integer checkOutDays) {
        CheckOutDays = checkOutDays;
    }

    String getLibraryID() {
        return LibraryID;
    }
    public void setLibraryID(String libraryID) {
        LibraryID = libraryID;
    }

    Long getMemberSince() {
        return MemberSince;
    }
    public void setMemberSince(Long memberSince) {
        MemberSince = memberSince;
    }

    Long getMemberTo() {
        return MemberTo;
    }
    public void setMemberTo(Long memberTo) {
        MemberTo = memberTo;
    }

    String getNotes() {
        return Notes;
    }
    public void setNotes(String notes) {
        Notes = notes;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this object's avatar
     * too.
     */
    byte[] getAvatar() {
        return Avatar;
    }
    public void setAvatar(byte[] avatar) {
        Avatar = avatar;
    }

    Integer getAvatarID() {
        return AvatarID;
    }
    public void setAvatarID(Integer avatarID) {
        AvatarID = avatarID;
    }

    Integer getLandscapeID() {
        return LandscapeID;
    }
    public void setLandscapeID(Integer landscapeID) {
        LandscapeID = landscapeID;
    }

    Integer getFrameID() {
        return FrameID;
    }
    public void setFrameID(Integer frameID) {
        FrameID = frameID;
    }

    Integer getColumnIndex() {
        return ColumnIndex;
    }
    public void setColumnIndex(Integer columnIndex) {
        ColumnIndex = columnIndex;
    }

    //getter and setter for user's tax information
    String getTaxInfo() {
        return TaxInfo;
    }
    public void setTaxInfo(String taxInfo) {
        TaxInfo = taxInfo;
    }
}
