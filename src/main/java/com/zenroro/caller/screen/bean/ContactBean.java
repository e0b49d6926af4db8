/*
 * Holds one contact's display name and phone number, as ContactList reads them for its rows.
 */
package com.zenroro.caller.screen.bean;

public class ContactBean {

	String name, number;

	public ContactBean(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
