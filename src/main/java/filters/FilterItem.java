package filters;

/**
 * One entry of a filter list: the effect and its thumbnail.
 */
public class FilterItem {
    private final CurvedFilters.EffectType type;
    private final int drawableRes;

    public FilterItem(CurvedFilters.EffectType type, int drawableRes) {
        this.type = type;
        this.drawableRes = drawableRes;
    }

    public CurvedFilters.EffectType getType() {
        return type;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
