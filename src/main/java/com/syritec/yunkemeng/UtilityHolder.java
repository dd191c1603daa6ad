package com.syritec.yunkemeng;

/**
 * Final and empty; it holds no fields or methods.
 */
public final class UtilityHolder {
}
