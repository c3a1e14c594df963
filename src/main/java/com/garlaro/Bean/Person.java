/*
 * Holds a name and number, which the constructor sets to empty strings.
 */
package com.garlaro.Bean;

public class Person {
	public String name;
	public String number;

	public Person() {
		super();
		this.name = "";
		this.number = "";
	}

}
