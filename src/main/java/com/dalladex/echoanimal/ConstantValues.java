/*
 * Holds one mutable static setting, eraser_bg, which starts at 1.
 */
package com.dalladex.echoanimal;

public class ConstantValues {
    public static int eraser_bg=1;
}
