/*
 * Holds one app-wide mutable static string field, LandingData.
 */
package com.obnetra.marathisuperhits;

public class Constant {
    public static String LandingData="";
}
