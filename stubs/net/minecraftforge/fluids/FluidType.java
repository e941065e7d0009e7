// Stand-in for Forge's FluidType: a fluid's shared properties and its client extension.
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    private final String descriptionId;
    private IClientFluidTypeExtensions client;

    public FluidType(Properties properties) { descriptionId = properties.descriptionId; }

    public String getDescriptionId() { return descriptionId; } // host

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    public IClientFluidTypeExtensions clientExtensions() { // host: asks initializeClient once
        if (client == null) {
            client = IClientFluidTypeExtensions.DEFAULT;
            initializeClient(extensions -> client = extensions);
        }
        return client;
    }

    // Density, viscosity, light and source conversion shape how a fluid flows and shines: none of it is modelled.
    public static final class Properties {
        private String descriptionId = "fluid.unnamed";

        public static Properties create() { return new Properties(); }

        public Properties density(int density) { return this; }

        public Properties viscosity(int viscosity) { return this; }

        public Properties lightLevel(int lightLevel) { return this; }

        public Properties canConvertToSource(boolean canConvert) { return this; }

        public Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }
    }
}
