// Stand-in for Minecraft's EntityModelSet: bakes the model layers the game defines.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    /**
     * Only this one layer exists here, so others throw, while the game bakes every registered
     * layer.
     */
    private final Map<ModelLayerLocation, LayerDefinition> layers = Map.of(ModelLayers.f_171271_, BookModel.m_170476_());

    public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
        LayerDefinition definition = layers.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.m_171564_();
    }
}
