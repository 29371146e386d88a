/*
 * Holds two score values, one for the country and one worldwide, as boxed Longs, so an unset or
 * absent score is null rather than zero.
 */
package net.zenriria.cubi.data.networking.user.model;

public class UserScore {

    private Long countryScore;
    private Long worldwideScore;

    public Long getCountryScore() {
        return countryScore;
    }

    public void setCountryScore(Long countryScore) {
        this.countryScore = countryScore;
    }

    public Long getWorldwideScore() {
        return worldwideScore;
    }

    public void setWorldwideScore(Long worldwideScore) {
        this.worldwideScore = worldwideScore;
    }
}
