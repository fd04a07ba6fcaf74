package com.rennelix.entity;

/** "VirtualNumber" signal: viewers added to the online count. */
public class VirtualNumberBean {
    private int number;

    public int getNumber() {
        return number;
    }
}
