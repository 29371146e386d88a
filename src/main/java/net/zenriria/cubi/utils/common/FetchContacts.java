/*
 * Reads the device's contacts on a background thread and publishes the usable ones on RxBus. The
 * constructor builds the query's name column, filter, sort order and projection. doInBackground
 * walks the contact rows and runs one email query per contact, plus a phone query when the contact
 * has a phone. It keeps only contacts that can be reached by email or phone, and returns null if
 * anything throws. onPostExecute then publishes the list on the main thread, unless it is null.
 */
package net.zenriria.cubi.utils.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;

import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;

public class FetchContacts extends AsyncTask<Void, Void, ArrayList<AddFriendRequest.Contact>> {
    private final String DISPLAY_NAME;
    private final String FILTER;
    private final String ORDER;
    private final String[] PROJECTION;
    Activity activity;

    public FetchContacts(Activity activity) {
        // Picks DISPLAY_NAME_PRIMARY on API 11 and up, or DISPLAY_NAME on older versions. FILTER,
        // ORDER and PROJECTION are all built from this choice, so they always name the same
        // column.
        DISPLAY_NAME = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;
        // SQL LIKE with '%@%' drops contacts whose display name contains "@", meaning a name that
        // is only an email address.
        FILTER = DISPLAY_NAME + " NOT LIKE '%@%'";
        // Sorts ascending by display name, ignoring case.
        ORDER = String.format("%1$s COLLATE NOCASE", DISPLAY_NAME);
        // The loop reads only these three columns, looking each up by name through getColumnIndex.
        PROJECTION = new String[]{ContactsContract.Contacts._ID, DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Contactables.HAS_PHONE_NUMBER};
        // The activity supplies the ContentResolver, so it must still be usable when
        // doInBackground runs.
        this.activity = activity;
    }

    @Override
    protected ArrayList<AddFriendRequest.Contact> doInBackground(Void... voids) {
        // Any exception during the queries ends the task with null, and onPostExecute then
        // publishes nothing.
        try {
            ArrayList<AddFriendRequest.Contact> results = new ArrayList<>();
            ContentResolver cr = activity.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    PROJECTION, FILTER, null, ORDER);

            // A null or empty cursor skips the loop, and an empty list is still returned and
            // published.
            if (cur != null && cur.moveToFirst()) {
                do {
                    // names comes in hand sometimes
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(DISPLAY_NAME));

                    Integer hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.HAS_PHONE_NUMBER));
                    String email = "";

                    // get email
                    Cursor emailCur = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // Only the first email row is used; with no sort order, which row comes first
                    // is up to the provider.
                    if (emailCur != null) {
                        if (emailCur.moveToFirst()) {
                            email = emailCur.getString(
                                    emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        emailCur.close();
                    }

                    String phoneNo = "";
                    // The phone query runs only when the contact's HAS_PHONE_NUMBER flag is
                    // positive, which saves a query per contact without a phone.
                    if (hasPhone > 0) {
                        Cursor phoneCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        if (phoneCur != null) {
                            if (phoneCur.moveToFirst()) {
                                phoneNo = phoneCur.getString(
                                        phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phoneCur.close();
                        }
                    }
                    // A contact is kept if it has a well-formed email that differs from its name
                    // (ignoring case), or if it has any phone number. For example, email "abc"
                    // with phone "555" is kept, and "abc" is still stored as its email.
                    if ((!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.equalsIgnoreCase(name)) || !TextUtils.isEmpty(phoneNo)) {
                        AddFriendRequest.Contact contact = new AddFriendRequest.Contact();
                        contact.setName(name);
                        contact.setEmail(email);
                        contact.setPhoneNumber(phoneNo);
                        // A contact with a blank name is shown by its phone number instead. That
                        // number is empty when the contact was kept only for its email.
                        if (name == null || name.isEmpty()) {
                            contact.setName(phoneNo);
                        }
                        results.add(contact);
                    }
                } while (cur.moveToNext());
            }
            if (cur != null) {
                cur.close();
            }
            return results;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AddFriendRequest.Contact> listContact) {
        // A null list means the background work failed, so nothing is published.
        if (listContact != null) {
            RxBus.INSTANCE.publish(new RxEvent.EventGetListContact(listContact));
        }
    }
}
