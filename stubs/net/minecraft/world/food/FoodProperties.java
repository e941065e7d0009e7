// Stand-in for Minecraft's FoodProperties and its builder.
package net.minecraft.world.food;

/**
 * Only nutrition, saturation and always-eat are kept, while Minecraft's food also carries meat,
 * fast-eating and effect settings.
 */
public class FoodProperties {
    public final int nutrition;
    public final float saturationModifier;
    public final boolean canAlwaysEat;

    FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat) {
        this.nutrition = nutrition; this.saturationModifier = saturationModifier; this.canAlwaysEat = canAlwaysEat;
    }

    public static class Builder {
        private int nutrition;
        private float saturation;
        private boolean always;

        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; } // nutrition
        public Builder m_38758_(float saturation) { this.saturation = saturation; return this; } // saturationMod
        public Builder m_38765_() { always = true; return this; } // alwaysEat
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturation, always); } // build
    }
}
