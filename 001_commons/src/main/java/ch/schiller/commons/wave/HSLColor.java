/*
 * Converts hue in degrees and saturation and lightness in percent into 8-bit RGB channels,
 * returned either as an opaque ARGB int or as a lowercase #rrggbb string. Both public methods call
 * getRGB. It handles grey separately and otherwise computes each channel with
 * hslComponentToRgbComponent, using the hue shifted by plus or minus one third.
 */
package ch.schiller.commons.wave;

/**
 * Provides a mechanism to convert HSL color values into RGB colors.
 */
public final class HSLColor {
	
	private HSLColor() {
	}

	public static int convertHSLtoARGB(int h, int s, int l) {
		RGB rgb = getRGB(h, s, l);
		return (0xff) << 24 | (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
	}
	
	public static String convertHSLtoHEX(int h, int s, int l) {
		RGB rgb = getRGB(h, s, l);
		return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
	}

	private static RGB getRGB(int h, int s, int l) {
		int r;
		int g;
		int b;
		float lightness = l / 100.f;
		
		// Zero saturation gives grey: all channels equal the lightness scaled to 0..255 and
		// rounded, so l=70 gives 0.7*255+0.5, which truncates to 179.
		if (s == 0) {
			int value = (int) (lightness * 255.0f + 0.5f);
			r = value;
			g = value;
			b = value;
		} else {
			float hue = h / 360.f;
			float saturation = s / 100.f;
			// Each channel lies between q and p. For example, s=50 and l=70 give p=1.2-0.35=0.85
			// and q=1.4-0.85=0.55, so the channels span 140 to 217.
			float p = (lightness < 0.5f) ? lightness * (1.f + saturation) : (lightness + saturation) - (saturation * lightness);
			float q = 2.f * lightness - p;
			r = hslComponentToRgbComponent(p, q, hue + (1.f / 3.f));
			g = hslComponentToRgbComponent(p, q, hue);
			b = hslComponentToRgbComponent(p, q, hue - (1.f / 3.f));
		}

		return RGB.of(r, g, b);
	}

	private static int hslComponentToRgbComponent(float p, float q, float vH) {
		// A single wrap brings a hue that is one third outside 0..1 back into range.
		if (vH < 0.f) {
			vH += 1.f;
		} else if (vH > 1.f) {
			vH -= 1.f;
		}
	
		if ((6.f * vH) < 1.f) {
			return (int) ((q + (p - q) * 6.f * vH) * 255.0f + 0.5f);
		} else if ((2.f * vH) < 1.f) {
			return (int) ((p) * 255.0f + 0.5f);
		} else if ((3.f * vH) < 2.f) {
			return (int) ((q + (p - q) * ((2.f / 3.f) - vH) * 6.f) * 255.0f + 0.5f);
		} else {
			return (int) ((q) * 255.0f + 0.5f);
		} 
	}

	private static class RGB {

		private int red;
		private int green;
		private int blue;

		private RGB(int r, int g, int b) {
			red = r;
			green = g;
			blue = b;
		}

		public static RGB of(int r, int g, int b) {
			return new RGB(r, g, b);
		}

	}
}
