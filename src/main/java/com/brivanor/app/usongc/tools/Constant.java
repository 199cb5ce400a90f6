/*
 * Holds the shared AES key and IV strings as mutable static fields.
 */
package com.brivanor.app.usongc.tools;

public class Constant {


    public static String AES_KEY = "YOUR_AES_KEY_16B";
    public static String AES_IV = "2645153698456721";

}
