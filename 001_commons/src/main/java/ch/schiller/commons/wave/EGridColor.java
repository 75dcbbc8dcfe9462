/*
 * Defines thirteen named grid colors as a hue in degrees and a saturation in percent. Grey has
 * zero saturation; the twelve others share 50 and step the hue by 30 degrees.
 */
package ch.schiller.commons.wave;

/**
 * Predefined Grid Colors with Hue and Saturation.
 */
public enum EGridColor {

	Grey(0, 0),
	
	Red(0, 50), Orange(30, 50), Yellow(60, 50), 
	Lime(90, 50), Green(120, 50), Mint(150, 50), 
	Cyan(180, 50), Azure(210, 50), Blue(240, 50), 
	Violet(270, 50), Magenta(300, 50), Rose(330, 50);
	
	private final int hue;
	private final int saturation;

	EGridColor(int hue, int saturation) {
		this.hue = hue;
		this.saturation = saturation;
	}

	public int getHue() {
		return hue;
	}

	public int getSaturation() {
		return saturation;
	}
	
}
