/*
 * Converts HSL triples to packed ARGB and to hex strings, taking hue and saturation from the grid
 * colours. Worked example: hue 220, saturation 60 and lightness 50 give a chroma of 0.6 and an
 * offset of 0.2. That makes RGB (0.2, 0.4, 0.8), which is 51, 102, 204, or #3366cc.
 */
package ch.schiller.commons.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HSLColorTest {

    @Test
    void convertsGridColorsToArgbAndHex() {
        int lightness = EGridColorLightness.Normal.getLightness();
        assertEquals(0xffd98c8c, HSLColor.convertHSLtoARGB(EGridColor.Red.getHue(), EGridColor.Red.getSaturation(), lightness));
        assertEquals("#8cb3d9", HSLColor.convertHSLtoHEX(EGridColor.Azure.getHue(), EGridColor.Azure.getSaturation(), lightness));
        assertEquals("#808080", HSLColor.convertHSLtoHEX(EGridColor.Grey.getHue(), EGridColor.Grey.getSaturation(), 50));
        assertEquals("#3366cc", HSLColor.convertHSLtoHEX(220, 60, 50));
    }
}
