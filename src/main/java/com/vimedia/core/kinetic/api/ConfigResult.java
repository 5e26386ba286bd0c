/*
 * Four constants, SUCCESS and three FAIL_ variants, with no fields or behaviour.
 */
package com.vimedia.core.kinetic.api;

public enum ConfigResult {
    SUCCESS,
    FAIL_EXPIRES,
    FAIL_NET,
    FAIL_CONNECT_ERROR
}
