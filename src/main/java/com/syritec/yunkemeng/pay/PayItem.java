/*
 * Pairs a code, matched against bsType, with the label shown.
 */
package com.syritec.yunkemeng.pay;

/**
 * option table
 */
public class PayItem {
    public String code;
    public String label;
}
