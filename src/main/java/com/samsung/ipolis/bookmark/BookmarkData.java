/*
 * Plain holder for one stored bookmark row, filled field by field from database cursors.
 */
package com.samsung.ipolis.bookmark;

public class BookmarkData {
    public byte[] thumbnail;
    public String name;
    public long time;
    public String comment;
    public String camera;
    public String cameraName;
    public int overlap;
    public String dst;
    public String playType;
    public int rowId;
}
