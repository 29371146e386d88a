/*
 * String constants used as keys for phone, code, user, password, country and bundle values and for
 * a confirmation UUID. The class holds only these fields and no methods.
 */
package net.zenriria.cubi.views.activities.signup.tab;

public final class Const {
    public static final String PHONE = "PHONE";
    public static final String CODE = "CODE";
    public static final String USER_INFOR = "USER_INFOR";
    /**
     * The value is "ID", not the field's name, so lookups must use this constant rather than the
     * spelled-out name.
     */
    public static final String USER_ID = "ID";
    public static final String PW = "PW";
    public static final String ISO_ALPHA2 = "ISO_ALPHA2";

    public static final String COUNTRY_NAME = "COUNTRY_NAME";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";

    public static final String BUNDLE_1 = "BUNDLE1";
    public static final String BUNDLE_2 = "BUNDLE2";
    public static final String CONFIRMATION_UUID = "UUID";
}
