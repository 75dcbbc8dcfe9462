/*
 * Names three grid line widths as float values (0.5, 0.75 and 1.0), returned by getValue.
 */
package ch.schiller.commons.wave;

/**
 * Predefined Grid Line Width.
 */
public enum ELineWidth {

	Thinner(.5f), Normal(.75f), Thicker(1.f);

	private final float value;

	ELineWidth(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}

}
