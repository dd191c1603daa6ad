package com.syritec.yunkemeng.model;

import java.io.Serializable;

/** A collected shop; id "-1" marks the placeholder row. */
public class CollectionItem implements Serializable {
    public String id;
    public String collectionId;
    public String name;
    public String address;
    public String phone;
    public String logo;
}
