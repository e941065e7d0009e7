// Stand-in for tc4revival's Aspect: an aspect by its tag, with colour and icon.
package tc4revival.aspect;

import net.minecraft.resources.ResourceLocation;

public record Aspect(String tag, int color) {
    public ResourceLocation texture() { return new ResourceLocation("thaumcraft:textures/aspects/" + tag + ".png"); }

    public String displayName() { return Character.toUpperCase(tag.charAt(0)) + tag.substring(1); }
}
