/*
 * Stand-in for the maker's licence-type package check (not served here): it always refuses.
 */
package com.raldator.security;

public class SecurityVerify {

    public static boolean securityPackageName(String packageName, String security) {
        return false;
    }
}
