/*
 * Holds a fixed public static array of three integer ids.
 */
package com.bratemex.business.card2;

public final class AttrIds {
    public static final int[] ids = {2130903162, 2130904116, 2130904118};
}
