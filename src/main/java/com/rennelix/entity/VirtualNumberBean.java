package com.rennelix.entity;

/** "VirtualNumber" signal: viewers added to the online count; type 1: leaving users still lower the count. */
public class VirtualNumberBean {
    private int number, type;

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
