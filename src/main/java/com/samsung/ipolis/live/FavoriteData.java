/*
 * Plain record for one saved favorite: row id, texts and thumbnail bytes.
 */
package com.samsung.ipolis.live;

public class FavoriteData 
{
	public int rowId;
	public int sequence;
	public int profile;
	public String model;
	public String name;
	public String comment;
	public String channel;
	public byte[] thumbnail;
}
