/*
 * Holds customerServiceQq, a mutable public static string shared app-wide.
 */
package com.bratemex.business.card2.auth;

public class AppConstants {

    public static String customerServiceQq = "YOUR_APP_SECRET";
}
