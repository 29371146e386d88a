/*
 * Pairs a user entity with its score so both travel as one value; each field stays null until its
 * setter is called.
 */
package net.zenriria.cubi.data.networking.user.model;

public class UserResponse {

    private UserEntity user;
    private UserScore userScore;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public UserScore getUserScore() {
        return userScore;
    }

    public void setUserScore(UserScore userScore) {
        this.userScore = userScore;
    }
}
