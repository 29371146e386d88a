package net.zenriria.cubi.utils.common

import java.util.regex.Pattern

object ValidationUtils {

    /**
     * Uppercase letters, spaces and all other characters are rejected.
     */
    private const val USERNAME_PATTERN = "^[0-9a-z._]{5,20}$"
    fun isValidUserName(input: String): Boolean {

        //Explain:
        // username must contains: lower character,number, character '.', character '_'
        // required length between 5 and 20 characters
        return Pattern.compile(USERNAME_PATTERN)
            .matcher(input).matches()
    }

    fun isValidPassword(password: String): Boolean {
        val length = password.length
        // Only the length is checked, counted in UTF-16 chars. There are no character rules.
        return length in 8..20
    }
}
