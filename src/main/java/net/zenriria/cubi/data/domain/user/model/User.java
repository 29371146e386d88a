/*
 * Holds one user's account and display data as a mutable bean; some fields have setters, while id,
 * email, password, avatarUrl, the two Cognito values and both scores have getters only, so this
 * class's methods never change them.
 */
package net.zenriria.cubi.data.domain.user.model;

public class User {

    /**
     * Primitive, so it reads 0 until assigned.
     */
    private long id;

    private String email;

    private String password;

    private String countryCode;

    private String name;

    private boolean hasTerms;

    private int idLoginType;

    private String avatarUrl;

    /**
     * Null until setDistanceUnit is called; the enum constants are shared, so
     * DistanceUnit.setValue changes the value seen through every User.
     */
    private DistanceUnit distanceUnit;

    private String cognitoIdentityId;

    private String cognitoToken;

    /**
     * Boxed Long, so it may be null and unboxing it to long would throw NullPointerException;
     * countryScore works the same way.
     */
    private Long worldwideScore;

    private Long countryScore;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasTerms() {
        return hasTerms;
    }

    public void setHasTerms(boolean hasTerms) {
        this.hasTerms = hasTerms;
    }

    public int getIdLoginType() {
        return idLoginType;
    }

    public void setIdLoginType(int idLoginType) {
        this.idLoginType = idLoginType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getCognitoIdentityId() {
        return cognitoIdentityId;
    }

    public String getCognitoToken() {
        return cognitoToken;
    }

    public Long getWorldwideScore() {
        return worldwideScore;
    }

    public Long getCountryScore() {
        return countryScore;
    }
}
