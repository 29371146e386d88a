/*
 * A request body that is built one contact at a time. The list starts empty and addContacts
 * appends to it, so a request with no calls serializes an empty contacts array. Gson writes each
 * field under its SerializedName key.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body for adding friends from contacts: {"userName", "contacts": [{"email", "name",
 * "phoneNumber"}]}.
 */
public class AddFriendRequest {

    @SerializedName("userName")
    private String userName;

    /**
     * The list is initialized here so that addContacts never meets a null list. Duplicates are not
     * filtered out; each call adds one entry.
     */
    @SerializedName("contacts")
    private List<Contact> contacts = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Any argument may be null. Gson leaves null fields out by default, so that key is simply
     * absent for that contact.
     */
    public void addContacts(String email, String name, String phoneNumber) {
        contacts.add(new Contact(email, name, phoneNumber));
    }

    public static class Contact {

        @SerializedName("email")
        private String email;

        @SerializedName("name")
        private String name;

        @SerializedName("phoneNumber")
        private String phoneNumber;

        /**
         * A no-argument constructor, used when Gson builds a Contact.
         */
        public Contact() {
        }

        public Contact(String email, String name, String phoneNumber) {
            this.email = email;
            this.name = name;
            this.phoneNumber = phoneNumber;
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

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
