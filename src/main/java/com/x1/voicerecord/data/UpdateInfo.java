package com.x1.voicerecord.data;

/**
 * The update server's answer; the fields are named as its JSON keys.
 */
public class UpdateInfo {
	public boolean is_update;
	public boolean is_must;
	public String ver;
	public String title;
	public String content;
	public String url;
}
