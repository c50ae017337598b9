/*
 * Holds one chart segment: an integer amount in values, a color string in valuesColor and a kind
 * label, set and read without checks; toString labels its output ChartCircle.
 */
package com.dev.team.vo;

public class ChartCircleData {

	private int values;
	
	private String valuesColor;
	
	private String kind;

	public int getValues() {
		return values;
	}

	public void setValues(int values) {
		this.values = values;
	}

	public String getValuesColor() {
		return valuesColor;
	}

	public void setValuesColor(String valuesColor) {
		this.valuesColor = valuesColor;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	@Override
	public String toString() {
		return "ChartCircle [values=" + values + ", valuesColor="
				+ valuesColor + ", kind=" + kind + "]";
	}
	
	
	
}
