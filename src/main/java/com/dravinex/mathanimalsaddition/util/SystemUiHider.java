package com.dravinex.mathanimalsaddition.util;

/**
 * Type of the unused mSystemUiHider fields in Main and PlayActivity; nothing calls into it.
 */
public class SystemUiHider {
}
