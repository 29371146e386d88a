/*
 * Holds one user's profile as read from JSON by Gson, plus fields the app fills itself for phone
 * editing and confirmation. Annotated fields follow the server keys, while countryName,
 * countryCode, phoneWithoutDial and the three confirmation fields carry no annotation and are set
 * through setters. A combined phone string is derived on demand by setNewPhoneNumberWithDial from
 * two of those fields, so they must be set before it is called. Being Serializable, the whole
 * object can be passed as one value.
 */
package net.zenriria.cubi.data.networking.user.model.infor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every instance field takes part in Java serialization, so the two Object-typed fields must hold
 * Serializable values at runtime or writing the object throws NotSerializableException.
 */
public class User implements Serializable {

    @SerializedName(value = "userUUID")
    private String userUUID;
    @SerializedName(value = "username")
    private String username;
    @SerializedName(value = "phoneNumber")
    private String phoneNumber;
    /**
     * Two-letter country code from the server; it is separate from countryCode below, which is
     * what setNewPhoneNumberWithDial reads.
     */
    @SerializedName(value = "isoAlpha2")
    private String isoAlpha2;

    /**
     * Not annotated: these four are filled through setters, and newPhoneNumberWithDial only
     * through setNewPhoneNumberWithDial.
     */
    private String countryName;
    private String countryCode;
    private String phoneWithoutDial;
    private String newPhoneNumberWithDial;

    /**
     * Builds the value from the current countryCode and phoneWithoutDial, so set both first; for
     * example "1" and "2025550100" give "+1-2025550100". A null part prints as the text null, a
     * code that already starts with + yields "++", and the stored result does not follow later
     * changes to either part until this runs again.
     */
    public void setNewPhoneNumberWithDial() {
        this.newPhoneNumberWithDial = String.format("+%s-%s", getCountryCode(), getPhoneWithoutDial());
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneWithoutDial() {
        return phoneWithoutDial;
    }

    public void setPhoneWithoutDial(String phoneWithoutDial) {
        this.phoneWithoutDial = phoneWithoutDial;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @SerializedName(value = "email")
    private String email;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "description")
    private String description;
    /**
     * Boxed, so it is null, not false, when the key is missing; getTermsOfAgreement() must be
     * null-checked before unboxing.
     */
    @SerializedName(value = "termsOfAgreement")
    private Boolean termsOfAgreement;
    @SerializedName(value = "cognitoIdentityToken")
    private String cognitoIdentityToken;
    /**
     * Boxed Integer, so a missing key leaves null and callers must check before unboxing.
     */
    @SerializedName(value = "cognitoIdentityExpire")
    private Integer cognitoIdentityExpire;
    /**
     * The counts are strings defaulting to "0": Gson runs the implicit no-arg constructor, so a
     * key missing from the JSON keeps "0" instead of null. Callers that need numbers must parse
     * them.
     */
    @SerializedName(value = "countOfFollowings")
    private String countOfFollowings = "0";
    @SerializedName(value = "countOfFollowers")
    private String countOfFollowers = "0";
    @SerializedName(value = "countOfGroups")
    private String countOfGroups = "0";
    @SerializedName(value = "countOfCoins")
    private String countOfCoins = "0";
    /**
     * Typed Object, so Gson stores whatever JSON shape arrives (string, number, boolean, map or
     * list) and readers must check the runtime type before casting.
     */
    @SerializedName(value = "cognitoIdentityIssuedAt")
    private Object cognitoIdentityIssuedAt;
    @SerializedName(value = "defaultLocale")
    private Object defaultLocale;
    /**
     * Starts as the empty string rather than null, so a missing key still gives a non-null value.
     */
    @SerializedName(value = "profileImageUrl")
    private String profileImageUrl = "";
    @SerializedName(value = "updatedAt")
    private String updatedAt;
    @SerializedName(value = "createdAt")
    private String createdAt;

    /**
     * Confirmation state set through the setters below; none of these three appear in toString.
     */
    private String confirmationCode;
    private String confirmationUUID;
    private String confirmedCode;

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIsoAlpha2() {
        return isoAlpha2;
    }

    public void setIsoAlpha2(String isoAlpha2) {
        this.isoAlpha2 = isoAlpha2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getTermsOfAgreement() {
        return termsOfAgreement;
    }

    public void setTermsOfAgreement(Boolean termsOfAgreement) {
        this.termsOfAgreement = termsOfAgreement;
    }

    public String getCognitoIdentityToken() {
        return cognitoIdentityToken;
    }

    public void setCognitoIdentityToken(String cognitoIdentityToken) {
        this.cognitoIdentityToken = cognitoIdentityToken;
    }

    public Integer getCognitoIdentityExpire() {
        return cognitoIdentityExpire;
    }

    public void setCognitoIdentityExpire(Integer cognitoIdentityExpire) {
        this.cognitoIdentityExpire = cognitoIdentityExpire;
    }

    public String getCountOfFollowings() {
        return countOfFollowings;
    }

    public void setCountOfFollowings(String countOfFollowings) {
        this.countOfFollowings = countOfFollowings;
    }

    public String getCountOfFollowers() {
        return countOfFollowers;
    }

    public void setCountOfFollowers(String countOfFollowers) {
        this.countOfFollowers = countOfFollowers;
    }

    public String getCountOfGroups() {
        return countOfGroups;
    }

    public void setCountOfGroups(String countOfGroups) {
        this.countOfGroups = countOfGroups;
    }

    public String getCountOfCoins() {
        return countOfCoins;
    }

    public void setCountOfCoins(String countOfCoins) {
        this.countOfCoins = countOfCoins;
    }

    public Object getCognitoIdentityIssuedAt() {
        return cognitoIdentityIssuedAt;
    }

    public void setCognitoIdentityIssuedAt(Object cognitoIdentityIssuedAt) {
        this.cognitoIdentityIssuedAt = cognitoIdentityIssuedAt;
    }

    public Object getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(Object defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public String getConfirmationUUID() {
        return confirmationUUID;
    }

    public void setConfirmationUUID(String confirmationUUID) {
        this.confirmationUUID = confirmationUUID;
    }

    /**
     * Returns null until setNewPhoneNumberWithDial has run at least once.
     */
    public String getNewPhoneNumberWithDial() {
        return newPhoneNumberWithDial;
    }

    /**
     * Primitive, so a missing key leaves false and the getter never returns null.
     */
    @SerializedName(value = "follow")
    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getConfirmedCode() {
        return confirmedCode;
    }

    public void setConfirmedCode(String confirmedCode) {
        this.confirmedCode = confirmedCode;
    }

    /**
     * Lists the server-side fields, printing the identity token in full; the four app-filled phone
     * fields and the three confirmation fields are left out, and quoted fields show a null as
     * 'null'.
     */
    @Override
    public String toString() {
        return "User{" +
                "userUUID='" + userUUID + '\'' +
                ", username='" + username + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", isoAlpha2='" + isoAlpha2 + '\'' +
                ", email=" + email +
                ", name=" + name +
                ", description=" + description +
                ", termsOfAgreement=" + termsOfAgreement +
                ", cognitoIdentityToken='" + cognitoIdentityToken + '\'' +
                ", cognitoIdentityExpire=" + cognitoIdentityExpire +
                ", countOfFollowings=" + countOfFollowings +
                ", countOfFollowers=" + countOfFollowers +
                ", countOfGroups=" + countOfGroups +
                ", countOfCoins=" + countOfCoins +
                ", cognitoIdentityIssuedAt=" + cognitoIdentityIssuedAt +
                ", defaultLocale=" + defaultLocale +
                ", profileImageUrl=" + profileImageUrl +
                ", updatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                ", follow=" + follow +
                '}';
    }
}
