// Stand-in for Botania's mod class: the mod loader finds and constructs it, so the mod list names botania.
package vazkii.botania.forge;

import net.minecraftforge.fml.common.Mod;

@Mod("botania")
public class ForgeCommonInitializer {
}
