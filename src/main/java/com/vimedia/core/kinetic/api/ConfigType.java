/*
 * Three constants, CTYPE_AD, CTYPE_XYX and CTYPE_MM, with no fields or behaviour.
 */
package com.vimedia.core.kinetic.api;

public enum ConfigType {
    CTYPE_AD,
    CTYPE_XYX,
    CTYPE_MM
}
