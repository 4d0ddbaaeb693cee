/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant.
 */
package com.brivavex.org.findmylostphonepro;

public final class Manifest {
   public static final class permission {
      public static final String MAPS_RECEIVE="com.brivavex.org.findmylostphonepro.MAPS_RECEIVE";
   }
}
