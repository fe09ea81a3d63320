/*
 * Both checks use String.matches, which needs the whole string to fit the pattern; null fails.
 */
package com.nd.overseas.util;

/**
 * Rules for new accounts: a user name of 6 to 20 letters, digits or underscores starting with a
 * letter; a password of 6 to 12 visible ASCII characters.
 */
public class ValidateUtil {

    public static boolean isValidAccount(String account) {
        // "a_1234" passes, while "1abcde" fails for its leading digit.
        return account != null && account.matches("[A-Za-z][A-Za-z0-9_]{5,19}");
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{6,12}");
    }
}
