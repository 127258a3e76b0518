/*
 * Holds one slot's effect type and four colour adjustments as plain values, with no checks or
 * ranges enforced by the setters; until set, the type is null and every adjustment is 0.
 */
package effects;

import filters.CurvedFilters;

/**
 * One photo slot's effect and colour adjustments, kept while the collage switches layout.
 */
public class EffectSettings {
    /**
     * Null until setType is called.
     */
    private CurvedFilters.EffectType type;
    private float bright;
    private float contrast;
    private float saturation;
    private float hue;

    public CurvedFilters.EffectType getType() {
        return type;
    }

    public void setType(CurvedFilters.EffectType type) {
        this.type = type;
    }

    public float getBright() {
        return bright;
    }

    public void setBright(float bright) {
        this.bright = bright;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }
}
