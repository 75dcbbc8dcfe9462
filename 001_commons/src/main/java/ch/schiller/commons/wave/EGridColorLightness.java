/*
 * Pairs five lightness percentages, from 80 down to 60 in steps of 5, with inverted lightness
 * values from 40 down to 20, each 40 below its lightness.
 */
package ch.schiller.commons.wave;

public enum EGridColorLightness {

	Lightest(80, 40), Lighter(75, 35), Normal(70, 30), Darker(65, 25), Darkest(60, 20);

	private final int lightness;
	private final int invertedLightness;

	EGridColorLightness(int lightness, int invertedLightness) {
		this.lightness = lightness;
		this.invertedLightness = invertedLightness;
	}

	public int getLightness() {
		return lightness;
	}

	public int getInvertedLightness() {
		return invertedLightness;
	}

}
