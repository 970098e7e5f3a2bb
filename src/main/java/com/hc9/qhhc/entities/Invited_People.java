/*
 * Holds one invited person's name with two summed amounts, a bonus total and a tender total, read
 * and set through plain accessors.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Invited_People  implements Serializable {
	protected String name;
	/**
	 * SumBounes has no initializer and SumTenderMonney is set to 0.0. Both still read 0.0 until
	 * set, because double fields default to zero.
	 */
	protected double SumBounes;// 奖金
	protected double SumTenderMonney = 0.0;

	public double getSumTenderMonney() {
		return SumTenderMonney;
	}

	public void setSumTenderMonney(double sumTenderMonney) {
		SumTenderMonney = sumTenderMonney;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getSumBounes() {
		return SumBounes;
	}

	public void setSumBounes(double sumBounes) {
		SumBounes = sumBounes;
	}

	@Override
	public String toString() {
		return "Invited_People{" +
				"SumTenderMonney=" + SumTenderMonney +
				", name='" + name + '\'' +
				", SumBounes=" + SumBounes +
				'}';
	}
}
