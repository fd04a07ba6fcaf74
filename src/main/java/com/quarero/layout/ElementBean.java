package com.quarero.layout;

/** One cell of a video grid: size and offset inside the grid. */
public class ElementBean {
    public int width;
    public int height;
    public int x;
    public int y;
}
