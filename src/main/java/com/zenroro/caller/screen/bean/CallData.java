package com.zenroro.caller.screen.bean;

import java.util.Date;

/**
 * One call-log row. dir is null for call types the log screen does not sort.
 */
public class CallData {

	String dir, number, duration, name, cid;
	Date date;

	public CallData(String dir, String number, Date date, String duration, String name, String cid) {
		this.dir = dir;
		this.number = number;
		this.date = date;
		this.duration = duration;
		this.name = name;
		this.cid = cid;
	}

	public String getDir() {
		return dir;
	}

	public String getNumber() {
		return number;
	}

	public Date getDate() {
		return date;
	}

	public String getName() {
		return name;
	}
}
