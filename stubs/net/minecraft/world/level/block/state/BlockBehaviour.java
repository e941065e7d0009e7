// Stand-in for Minecraft's BlockBehaviour: the block properties velneno sets, no more.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties f_60439_; // properties

    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; }

    public static class Properties {
        public boolean hasCollision = true, canOcclude = true, isAir, replaceable, noLootTable, dropsNothing;
        public float destroyTime, explosionResistance;
        public SoundType soundType = SoundType.STONE;
        public ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties m_284310_() { return new Properties(); } // of
        /**
         * Only the fields kept here are copied; Minecraft's copy also carries map colour,
         * friction, speed factors, push reaction and further flags.
         */
        public static Properties m_60926_(BlockBehaviour block) { // copy
            Properties from = block.f_60439_, to = new Properties();
            to.hasCollision = from.hasCollision; to.canOcclude = from.canOcclude; to.isAir = from.isAir; to.replaceable = from.replaceable;
            to.noLootTable = from.noLootTable; to.dropsNothing = from.dropsNothing; to.destroyTime = from.destroyTime; to.explosionResistance = from.explosionResistance;
            to.soundType = from.soundType; to.lightEmission = from.lightEmission;
            return to;
        }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); } // strength
        public Properties m_60913_(float destroyTime, float resistance) { this.destroyTime = destroyTime; this.explosionResistance = resistance; return this; } // strength
        public Properties m_60966_() { return m_60978_(0); } // instabreak
        public Properties m_60918_(SoundType sound) { this.soundType = sound; return this; } // sound
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; } // lightLevel
        public Properties m_60955_() { canOcclude = false; return this; } // noOcclusion
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; } // noCollission
        public Properties m_60999_() { return this; } // requiresCorrectToolForDrops: tools are not modelled
        public Properties m_222994_() { noLootTable = true; return this; } // noLootTable
        public Properties air() { isAir = true; return replaceable(); }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties dropsNothing() { dropsNothing = true; return this; }
    }
}
