package com.syritec.yunkemeng.model;

import java.io.Serializable;

/** A customer row; id "-1" marks the placeholder row. */
public class CustomerItem implements Serializable {
    public String id;
    public String name;
}
